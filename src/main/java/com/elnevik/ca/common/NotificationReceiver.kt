/*
 * Handles taps on the action buttons of breaking-news notifications. onReceive reads the
 * notification id, the action_type and the original RemoteMessage from the Intent, then dismisses
 * that notification and closes system dialogs. It branches first on action type and then on the
 * Intent's action string. Depending on the button, it logs an analytics event, sends a tracking
 * event through SnowPlowTrackerEvents, and opens either notification settings or SplashActivity
 * with the message data.
 */
package com.elnevik.ca.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.RemoteMessage
import com.elnevik.ca.R
import com.elnevik.ca.enumerators.NotificationActionTypes
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.settings.NotificationSettingsFragment
import com.elnevik.ca.view.splash.SplashActivity

class NotificationReceiver : BroadcastReceiver() {

    /**
     * Actions are matched against string resource text, so the Intent behind each button must
     * carry exactly that text as its action. An unmatched action falls to the not-useful branch on
     * three-action notifications and is ignored on one-action ones.
     */
    override fun onReceive(context: Context, intentData: Intent) {

        val notificationId = intentData.getStringExtra("notification_id")
        val actionTypes = intentData.getStringExtra("action_type")
        val remoteMessage = intentData.getParcelableExtra<RemoteMessage>("data")

        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
        // notification_id must be present and hold a decimal integer string: !! throws on a
        // missing extra, and toInt throws NumberFormatException otherwise. Cancelling runs before
        // any branching, so every tap dismisses the notification.
        notificationManager.cancel(notificationId!!.toInt())
        context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))

       if (actionTypes == NotificationActionTypes.BREAKING_1ACTION.text) {
            if (intentData.action == context.resources.getString(R.string.notification_settings_edit)) {
                ApplicationHelper.logAnalyticEvent(FirebaseEvents.EVENT_NOTIFICATION_BREAKING_SETTINGS)
                openNotificationSettings(context)
            }

        } else if (actionTypes == NotificationActionTypes.BREAKING_3ACTIONS.text) {
            when (intentData.action) {
                context.resources.getString(R.string.notification_settings_edit) -> {
                    ApplicationHelper.logAnalyticEvent(FirebaseEvents.EVENT_NOTIFICATION_BREAKING_SETTINGS)
                    openNotificationSettings(context)
                }
                context.resources.getString(R.string.more_notification) -> {
                    ApplicationHelper.logAnalyticEvent(FirebaseEvents.EVENT_NOTIFICATION_BREAKING_USEFUL)
                    SnowPlowTrackerEvents.trackUnstructuredEvent(
                        SnowPlowTrackerEvents.prepareSnowPlowHashData(
                            "notification_useful",
                            remoteMessage!!.data["content_id"].toString(),
                            "content",
                            "", "", ""
                        )
                    )
                    val intent = Intent(context, SplashActivity::class.java).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                        .putExtra("From", "Notification")
                    // Copies every key of the message data into extras, so SplashActivity receives
                    // the push's own fields next to From set to Notification.
                    for (key in remoteMessage.data.keys) {
                        intent.putExtra(key, remoteMessage.data[key])
                    }
                    context.startActivity(intent)
                }
                else -> {
                    ApplicationHelper.logAnalyticEvent(FirebaseEvents.EVENT_NOTIFICATION_BREAKING_NOT_USEFUL)
                    SnowPlowTrackerEvents.trackUnstructuredEvent(
                        SnowPlowTrackerEvents.prepareSnowPlowHashData(
                            "notification_not_useful",
                            remoteMessage!!.data["content_id"].toString(),
                            "content",
                            "", "", ""
                        )
                    )

                }
            }
        }
    }

    private fun openNotificationSettings(context: Context) {
        // CLEAR_TASK with NEW_TASK clears the target task before DetailsActivity starts, and the
        // settings fragment's class name travels under fragmentName.
        val intent = Intent(context.applicationContext, DetailsActivity::class.java)
            .setClassName(context.packageName, DetailsActivity::class.java.name)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra(
                "fragmentName",
                NotificationSettingsFragment::class.java.name
            )
            .putExtra("From", "Notification")
        context.startActivity(intent)
    }

}
