/*
 * Builds and posts high-priority notifications from FCM messages on one default channel. The
 * public sendNotification copies the title, body, id, group, action type and image URL into
 * companion fields, builds a tap intent to SplashActivity and, for the two breaking action types,
 * broadcast buttons through createActionButtons. The internal sendNotification then reads those
 * same fields to build and post. With an image URL, posting waits for Glide, so the fields are
 * snapshotted and restored in the callback, because another message may overwrite them meanwhile.
 * On Android 8 and higher, createNotificationChannels has to run before posting.
 */
package com.elnevik.ca.FCM

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.firebase.messaging.RemoteMessage
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.NotificationReceiver
import com.elnevik.ca.enumerators.NotificationActionTypes
import com.elnevik.ca.view.splash.SplashActivity

import java.util.LinkedHashMap

class NotificationUtils(base: Context?) : ContextWrapper(base) {

    companion object {
        private const val DEFAULT_CHANNEL_ID = "DEFAULT_CHANNEL"
        private const val DEFAULT_CHANNEL_NAME = "موجز"
        /**
         * Set by sendNotification before createActionButtons reads it to build broadcast intents.
         */
        private lateinit var context: Context
        /**
         * Button title to broadcast intent, kept in insertion order so the buttons appear in the
         * order they were created.
         */
        private var actionsList: LinkedHashMap<String, PendingIntent> = linkedMapOf()
        /**
         * Must hold a decimal integer string, because it is parsed with toInt() as both the
         * PendingIntent request code and the notification id.
         */
        private var notificationID: String? = ""
        private var actionType: String? = ""
        /**
         * A non-empty value is also the signal that the internal sendNotification should set a
         * large icon.
         */
        var imageURL: String? = ""
        private var groupID: String? = ""
        private var title: String? = ""
        private var body: String? = ""

        @JvmStatic
        fun createNotificationChannels(context: Context) {
            //create notification channels for android 8 and higher
            //notice that it will not recreate the channel that was created before
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_NAME, importance)
                channel.enableLights(true)
                channel.enableVibration(true)
                // The two-argument getColor needs API 23, which the Android 8 check above already
                // covers.
                channel.lightColor = context.resources.getColor(R.color.colorPrimaryRed, null)
                val notificationManager = NotificationManagerCompat.from(context)
                notificationManager.createNotificationChannel(channel)
            }
        }

        @SuppressLint("UnspecifiedImmutableFlag")
        fun sendNotification(context: Context, remoteMessage: RemoteMessage) {
            val data = remoteMessage.data
            this.context = context
            // When "title" is absent, the title comes from the notification payload, which then
            // must exist or the !! throws.
            title = if (remoteMessage!!.data.containsKey("title")) remoteMessage!!.data["title"]
            else remoteMessage!!.notification!!.title

            body = if (remoteMessage!!.data.containsKey("desc")) {
                remoteMessage!!.data["desc"]
            } else remoteMessage!!.notification!!.body

            if (remoteMessage.data.containsKey("notif_id")) {
                notificationID = remoteMessage!!.data["notif_id"]
                groupID = remoteMessage!!.data["group_id"]
            } else {
                // Without "notif_id", the id comes from the current epoch seconds: "1234567890"
                // gives id "34567890" and group "1234567890". Keeping eight digits means the id
                // always fits in an Int for toInt().
                val time = (System.currentTimeMillis() / 1000).toString()
                notificationID = time.substring(time.length - 8)
                groupID = time
            }
            actionType = if (remoteMessage.data.containsKey("action_type"))
                remoteMessage!!.data["action_type"] else ""

            imageURL = if (remoteMessage.data.containsKey("image_url"))
                remoteMessage!!.data["image_url"] else ""

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val notificationManager = NotificationManagerCompat.from(context)
            val iconResID = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) R.drawable.notification_icon else R.mipmap.ic_launcher_round
            //opens the splash screen carrying the message data as extras
            val intent = Intent(context, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Every data entry is copied as an extra so SplashActivity can read the message
            // contents.
            for (key in data.keys) {
                intent.putExtra(key, data[key])
            }

            // FLAG_UPDATE_CURRENT means a later message with the same id replaces the extras of
            // this pending intent.
            val contentIntent = PendingIntent.getActivity(context, notificationID!!.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)

            // Each branch clears actionsList first, so buttons from an earlier message never
            // appear on this one.
            if (actionType == NotificationActionTypes.BREAKING_1ACTION.text) {
                actionsList.clear()
                createActionButtons(
                    arrayOf(
                        context.getString(R.string.notification_settings_edit)
                    ), notificationID!!, actionType!!, remoteMessage
                )
            } else if (actionType == NotificationActionTypes.BREAKING_3ACTIONS.text) {
                actionsList.clear()
                createActionButtons(
                    arrayOf(
                        context.getString(R.string.notification_settings_edit),
                        context.getString(R.string.less_notification),
                        context.getString(R.string.more_notification)
                    ), notificationID!!, actionType!!, remoteMessage
                )
            } else {
                actionsList.clear()
            }
            // The current values are captured in locals because the companion fields are shared
            // and may change before Glide finishes.
            if (!imageURL.equals("")) {
                val msgTitle = title
                val msgBody = body
                val msgID = notificationID
                val msgGroup = groupID
                val msgImage = imageURL
                // This is a copy, because the next incoming message clears the shared actionsList.
                val msgActions = LinkedHashMap(actionsList)
                val target: CustomTarget<Bitmap> = object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // The fields are restored before posting so the internal sendNotification
                        // sees this message's values, not those of a message that arrived during
                        // the load.
                        restoreMessage(msgTitle, msgBody, msgID, msgGroup, msgImage, msgActions)
                        sendNotification(context, iconResID, contentIntent, defaultSoundUri, notificationManager, resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        restoreMessage(msgTitle, msgBody, msgID, msgGroup, msgImage, msgActions)
                        // Emptying imageURL makes the internal sendNotification skip the large
                        // icon when no bitmap was loaded.
                        imageURL = ""
                        sendNotification(context, iconResID, contentIntent, defaultSoundUri, notificationManager, null)

                    }
                }

                // The load uses the application context, so the request is not tied to the service
                // instance.
                Glide.with(CaApplication.getInstance().applicationContext)
                    .asBitmap()
                    .load(imageURL)
                    .into(target)
            } else {
                // The URL was already empty or null, so it is normalised to "" for the large-icon
                // check.
                imageURL = ""
                sendNotification(context, iconResID, contentIntent, defaultSoundUri, notificationManager, null)
            }

        }

        /**
         * Reads title, body, groupID, imageURL, actionsList and notificationID from the companion
         * fields, so those must be set for this message before it is called.
         */
        internal fun sendNotification(
            context: Context,
            iconResID: Int,
            contentIntent: PendingIntent?,
            defaultSoundUri: Uri,
            notificationManager: NotificationManagerCompat,
            image: Bitmap?
        ) {
            // API 19 and above use NotificationCompat with the default channel id; older versions
            // use the platform builder without a channel or group.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                val builder = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
                    .setSmallIcon(iconResID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setColor(ContextCompat.getColor(context, R.color.colorPrimaryRed))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setGroup(groupID)
                    .setOnlyAlertOnce(true)
                    .setSound(defaultSoundUri)
                    .setStyle(
                        NotificationCompat.BigTextStyle()
                            .bigText(body)
                    )
                // The large icon is set only when the image loaded; the failure path empties
                // imageURL first.
                if (!imageURL.equals("")) {
                    builder.setLargeIcon(image)
                }
                // Any exception while adding buttons is ignored, so the notification is still
                // posted without them.
                try {
                    for ((key, value) in actionsList.entries) {
                        builder.addAction(0, key, value)
                    }
                } catch (e: Exception) {
                }

                // Posting again with the same numeric id replaces the existing notification
                // instead of adding another.
                notificationManager.notify(notificationID!!.toInt(), builder.build())
            } else {
                @Suppress("DEPRECATION")
                val builder = Notification.Builder(context)
                    .setSmallIcon(iconResID)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setSound(defaultSoundUri)

                builder.setStyle(
                    Notification.BigTextStyle()
                        .bigText(body)
                )

                if (!imageURL.equals("")) {
                    builder.setLargeIcon(image)
                }
                try {
                    for ((key, value) in actionsList.entries) {
                        builder.addAction(0, key, value)
                    }
                } catch (e: Exception) {
                }

                notificationManager.notify(notificationID!!.toInt(), builder.build())
            }
        }

        /**
         * Puts a snapshot taken before an asynchronous image load back into the shared companion
         * fields.
         */
        private fun restoreMessage(t: String?, b: String?, id: String?, g: String?, img: String?, a: LinkedHashMap<String, PendingIntent>) {
            title = t
            body = b
            notificationID = id
            groupID = g
            imageURL = img
            actionsList = a
        }

        @SuppressLint("UnspecifiedImmutableFlag")
        private fun createActionButtons(actionTitles: Array<String>, notificationID: String, actionType: String, remoteMessage: RemoteMessage) {
            for (title in actionTitles) {
                val broadcastIntent = Intent(context, NotificationReceiver::class.java)
                // The action string is set to the button title, so intents that share one request
                // code still compare as different and each button gets its own PendingIntent.
                broadcastIntent.action = title
                broadcastIntent.putExtra("notification_id", notificationID)
                broadcastIntent.putExtra("action_type", actionType)
                // The whole RemoteMessage travels as a Parcelable extra, so NotificationReceiver
                // gets the original payload.
                broadcastIntent.putExtra("data", remoteMessage)
                actionsList[title] = PendingIntent.getBroadcast(context, notificationID.toInt(), broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }

    }
}
