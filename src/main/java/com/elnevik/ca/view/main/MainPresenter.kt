/*
 * Performs the main screen's notification setup. Topic subscriptions are taken from the user's
 * followed sources in Realm. The Firebase instance token and a device hash are sent to the server
 * through ApiHelper. If either value is empty, the upload is skipped and an analytics event
 * describing the device is logged instead. The server call runs on the background scheduler and is
 * observed on the main scheduler, and a second constructor lets tests substitute both schedulers.
 */
package com.elnevik.ca.view.main

import android.os.Build
import android.os.Bundle

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.network.ApiHelper

import io.reactivex.CompletableObserver
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class MainPresenter : BasePresenter<MainContract.View>, MainContract.Presenter {
    val TAG = "MainPresenter"
    internal var apiHelper: ApiHelper
    internal var backgroundScheduler: Scheduler
    internal var mainScheduler: Scheduler

    constructor(view: MainContract.View, apiHelper: ApiHelper) {
        this.setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()

    }

    /**
     * Uses one TestScheduler for both the background and main work, so a test can trigger the
     * whole chain by advancing that single scheduler.
     */
    constructor(view: MainContract.View, apiHelper: ApiHelper, testBackgroundScheduler: TestScheduler) {
        this.setView(view)
        this.apiHelper = apiHelper
        this.backgroundScheduler = testBackgroundScheduler
        this.mainScheduler = testBackgroundScheduler
    }

    override fun enableNotificationForAllSources() {
        // Any exception ends the loop and is swallowed. Sources after the failing one are then
        // left unsubscribed, and no error reaches the caller.
        try {
            var followedSources = RealmUtils.getInstance().followedSources
            for (source in followedSources) {
                // The same source id drives both the FCM topic subscription and the breaking-news
                // flag stored in Realm.
                val topicName = AppUtils.getTopicName(source.id)
                FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                RealmUtils.getInstance().subscribeToBreakingNews(source.id!!)
            }
        } catch (e: Exception) {

        }
    }

    override
    fun storeFCMToken() {
        // The instance id arrives asynchronously, so all of the remaining work happens inside the
        // completion listener. If the task fails, nothing is done.
        val task = FirebaseInstanceId.getInstance().instanceId
        task.addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
            override fun onComplete(task: Task<InstanceIdResult>) {
                if (task.isSuccessful) {
                    val countryCode = ApplicationHelper.getUserSelectedCountryCode()
                    // This runs before the token check, so trendy-topic subscription happens even
                    // when the upload is later skipped.
                    AppUtils.subscribeForTrendyTopics(countryCode)
                    val token = task.result!!.token
                    val deviceHash = AppUtils.getDeviceId(ApplicationHelper.getActiveActivity())
                    if (token.isNullOrEmpty() ||
                        deviceHash.isNullOrEmpty()
                    ) {
                        val bundle = Bundle()
                        var deviceModel = Build.MODEL
                        var deliseVersion = Build.VERSION.RELEASE
                        var deviceManufacture = Build.MANUFACTURER
                        // The first matching case wins. For example, token "" with hash "abc"
                        // gives "FCM token is empty", while both empty gives the combined message.
                        var errorOccurInThisDevice =
                            if (token.isEmpty() && deviceHash.isNullOrEmpty())
                                "fcm token and device hash are empty"
                            else
                                if (deviceHash.isNullOrEmpty())
                                    "device hash is null or empty"
                                else
                                    if (token.isEmpty())
                                        "FCM token is empty"
                                    else
                                        "nothing"
                        bundle.putString("manufacture", deviceManufacture)
                        bundle.putString("model", deviceModel)
                        bundle.putString("version_release", deliseVersion)
                        bundle.putString("error", errorOccurInThisDevice)
                        ApplicationHelper.logAnalyticEvent("user_error_log", bundle)
                        // Returning here skips the server call, so an incomplete token/hash pair
                        // is never uploaded.
                        return
                    }
                    apiHelper.storeFcmToken(token, deviceHash)
                        .subscribeOn(backgroundScheduler)
                        .observeOn(mainScheduler)
                        .subscribe(object : CompletableObserver {
                            override fun onSubscribe(d: Disposable) {
                            }

                            // Completion and errors are both ignored, and the subscription is not
                            // stored anywhere.
                            override fun onComplete() {}
                            override fun onError(e: Throwable) {}
                        })
                }
            }
        })
    }

}
