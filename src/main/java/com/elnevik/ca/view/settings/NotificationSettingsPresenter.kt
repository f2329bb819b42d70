/*
 * Keeps per-source breaking-news subscriptions in step between the local Realm store and Firebase
 * Cloud Messaging topics. Each call maps a source ID to a topic name through
 * AppUtils.getTopicName, updates the Realm record and subscribes or unsubscribes that topic. The
 * single-source calls write Realm first and report a failed Firebase task through the view. The
 * bulk calls loop over a Realm query and attach no completion listener. Every method catches and
 * drops any exception, so callers get no signal from a throw.
 */
package com.elnevik.ca.view.settings

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class NotificationSettingsPresenter : BasePresenter<NotificationSettingsContract.View>, NotificationSettingsContract.Presenter {

    internal lateinit var apiHelper: com.elnevik.ca.data.network.ApiHelper
    internal lateinit var backgroundScheduler: Scheduler
    internal lateinit var mainScheduler: Scheduler

    constructor(view: NotificationSettingsContract.View, apiHelper: com.elnevik.ca.data.network.ApiHelper) {
        this.view = view
        this.apiHelper = apiHelper
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
    }

    /**
     * Test constructor: one TestScheduler serves as both the background and the main scheduler, so
     * a test drives all scheduled work by advancing that single scheduler.
     */
    constructor(view: NotificationSettingsContract.View,
                apiHelper: com.elnevik.ca.data.network.ApiHelper, testBackgroundScheduler: TestScheduler) {
        this.view = view
        this.apiHelper = apiHelper
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
    }


    /**
     * Realm is updated synchronously before the Firebase request starts; if the task later fails,
     * only a message is shown and the Realm change stays.
     */
    override fun unSubscribeFromSource(sourceID: String) {
        try {
            val topic = AppUtils.getTopicName(sourceID)
            RealmUtils.getInstance().unSubscribeFromBreakingNews(sourceID, true)
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                    .addOnCompleteListener(object : OnCompleteListener<Void> {
                        // Runs when the Firebase task finishes, whether it succeeded or failed;
                        // the view is touched only on failure.
                        override fun onComplete(task: Task<Void>) {

                            if (!task.isSuccessful) {
                                view.showMessage(R.string.message_somthing_went_wrong)
                            }
                        }
                    })
        } catch (e: Exception) {

        }
    }

    override fun subscribeToSource(sourceID: String) {
        try {
            val topic = AppUtils.getTopicName(sourceID)
            RealmUtils.getInstance().subscribeToBreakingNews(sourceID)
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(object : OnCompleteListener<Void> {
                        override fun onComplete(task: Task<Void>) {

                            if (!task.isSuccessful) {
                                view.showMessage(R.string.message_somthing_went_wrong)
                            }
                        }
                    })
        } catch (e: Exception) {

        }

    }

    /**
     * Here the Firebase unsubscribe comes before the Realm write, the reverse of the single-source
     * path, and it passes false where unSubscribeFromSource passes true.
     */
    override fun disableNotificationForAllSources() {
        try {
            val sources = RealmUtils.getInstance().getAllSourcesNotificationEnabled()
            for (source in sources) {
                val topic = AppUtils.getTopicName(source.id)
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                // A null id throws here after the topic call has already been made; the catch
                // below then ends the loop, leaving earlier sources changed and later ones
                // untouched.
                RealmUtils.getInstance().unSubscribeFromBreakingNews(source.id!!, false)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Reads the same getAllSourcesNotificationEnabled query as the disable path, so which sources
     * come back depends on what unSubscribeFromBreakingNews with false leaves in Realm.
     */
    override fun restoreLastNotificationSources() {
        try {
            val sources = RealmUtils.getInstance().getAllSourcesNotificationEnabled()
            for (source in sources) {
                val topic = AppUtils.getTopicName(source.id)
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                RealmUtils.getInstance().subscribeToBreakingNews(source.id!!)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Subscribes every followed source, not only those flagged in Realm, and marks each one
     * subscribed locally.
     */
    override fun subscribeAllSourceForFirstRun() {
        try {
            val sources = RealmUtils.getInstance().getFollowedSources()
            for (source in sources) {
                val topic = AppUtils.getTopicName(source.id)
                FirebaseMessaging.getInstance().subscribeToTopic(topic)
                RealmUtils.getInstance().subscribeToBreakingNews(source.id!!)
            }
        } catch (e: Exception) {

        }
    }

}
