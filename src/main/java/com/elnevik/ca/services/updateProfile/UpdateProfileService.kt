/*
 * Reads the user's display and notification settings from the app's preference manager, copies
 * them into a UserUpdateProfile and sends it to the server under the current user's bearer token.
 * Callers go through the companion's enqueueWork, which hands the intent to JobIntentService under
 * a fixed job ID; onHandleWork then runs off the main thread. The profile is filled in before
 * Realm is opened, and Realm is opened only to read the current user's token and is closed before
 * the request. The request is subscribed on backgroundScheduler and observed on mainScheduler, and
 * its outcome is only logged.
 */
package com.elnevik.ca.services.updateProfile

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.JobIntentService

import com.elnevik.ca.CaApplication
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.UserUpdateProfile
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm

class UpdateProfileService : JobIntentService() {

    /**
     * Both schedulers are internal vars, so code in the same module can swap them before work
     * runs.
     */
    internal var backgroundScheduler: Scheduler = Schedulers.io()
    internal var mainScheduler = AndroidSchedulers.mainThread()

    private val logTag = "UpdateProfileService"

    private lateinit var realmDB : Realm

    /**
     * The profile is held in a field rather than built per call, so fields set only inside a
     * branch (breaking frequency, daily time, don't-disturb time) keep their earlier values when
     * one instance handles more than one work item and the branch is skipped.
     */
    private var userProfile = UserUpdateProfile()

    override fun onHandleWork(intent: Intent) {

        Log.d(logTag, "onHandleWork")

        // Get Data from Shared Preferences

        // Font Size
        val fontSize = CaApplication.getInstance().preferenceManager
            .getIntPreferences("FONT_SIZE", 2)

        // Dark/Light Mode
        val isDarkMode = CaApplication.getInstance().preferenceManager
            .getBooleanPreferences("NIGHT_MODE", false)

        // Normal Notifications
        val enableNotification = CaApplication.getInstance().preferenceManager
            .getBooleanPreferences("IsNotificationEnabled", false)

        // Get Country Code
        val countryCode = CaApplication.getInstance().preferenceManager
            .getStringPreferences("CountryCode")

        // Get GPS Country Code
        val gpsCountryCode = CaApplication.getInstance().preferenceManager
            .getStringPreferences("GPSCountryCode")


        // Set Font Size
        when {
            // The stored preference is an index from 0 to 4, mapped to a size in steps of 2: 0
            // gives 12 and 4 gives 20. The default index 2 and any out-of-range value, such as 7,
            // both give 16.
            fontSize == 0 -> userProfile.userProfileData.fontSize = 12
            fontSize == 1 -> userProfile.userProfileData.fontSize = 14
            fontSize == 2 -> userProfile.userProfileData.fontSize = 16
            fontSize == 3 -> userProfile.userProfileData.fontSize = 18
            fontSize == 4 -> userProfile.userProfileData.fontSize = 20
            else -> userProfile.userProfileData.fontSize = 16
        }

        Log.d(logTag, "Font Size : ${userProfile.userProfileData.fontSize}")


        // Boolean settings are sent as the ints 1 or 0.
        if (isDarkMode) {
            userProfile.userProfileData.darkMode = 1
            Log.d(logTag, "Dark Mode")
        } else {
            userProfile.userProfileData.darkMode = 0
            Log.d(logTag, "Light Mode")
        }



        if (enableNotification) {
            Log.d(logTag, "Notifications Enabled")
            userProfile.userProfileData.notifications = 1
        } else {
            Log.d(logTag, "Notifications Disabled")
            userProfile.userProfileData.notifications = 0
        }

        // Trending Notifications
        val trendingNotification = CaApplication.getInstance().preferenceManager
            .getBooleanPreferences("NotificationTrending", true)

        if (trendingNotification) {
            // This preference defaults to true, so a user who never changed it is sent 1.
            userProfile.userProfileData.notification_trending = 1
        } else {
            userProfile.userProfileData.notification_trending = 0
        }

        // Breaking Notifications
        val breakingNotification = CaApplication.getInstance().preferenceManager
            .getBooleanPreferences("IsNotificationEnabled", false)

        if (breakingNotification) {

            // The frequency string is read and sent only when breaking notifications are on;
            // otherwise only the flag changes.
            val breakingfQuency = CaApplication.getInstance().preferenceManager
                .getStringPreferences("BreakingNotificationsFrequency")

            userProfile.userProfileData.notification_breaking = 1
            userProfile.userProfileData.breakingNotificationsFrequency = breakingfQuency

        } else {
            userProfile.userProfileData.notification_breaking = 0
        }

        // location and userLlocation come from two different helpers, so they can differ.
        userProfile.userProfileData.location = ApplicationHelper.getCountryCode()
        userProfile.userProfileData.userLlocation = ApplicationHelper.getUserSelectedCountryCode()


        // Daily Mowjaz
        val dailyMowjazEnabled = CaApplication.getInstance().preferenceManager
            .getBooleanPreferences("DailyMowjazEnabled", false)

        // Unlike the other flags, this one is sent as a Boolean, not 1 or 0, and the time is sent
        // only when it is true.
        userProfile.userProfileData.dailyMowjazEnabled = dailyMowjazEnabled

        if (dailyMowjazEnabled) {
            val dailyMowjazTime = CaApplication.getInstance().preferenceManager
                .getStringPreferences("DailyMowjazTime")

            userProfile.userProfileData.dailyMowjazTime = dailyMowjazTime
        }


        // Don't Disturb Feature
        val IsBreakingDontDisturbEnabled = CaApplication.getInstance()
            .preferenceManager
            .getBooleanPreferences("IsBreakingDontDisturbEnabled", false)

        userProfile.userProfileData.breakingDontDiturbEnabled = IsBreakingDontDisturbEnabled

        if (IsBreakingDontDisturbEnabled) {

            val startTime = CaApplication
                .getInstance()
                .preferenceManager
                .getStringPreferences("BreakingDisturbStartTime")

            val endTime = CaApplication
                .getInstance()
                .preferenceManager
                .getStringPreferences("BreakingDisturbEndTime")
            // The start and end strings are joined with a hyphen, so "22:00" and "06:00" become
            // "22:00-06:00", and the result goes through AppUtils.replaceArabicNumbers before it
            // is stored.
            val time = AppUtils.replaceArabicNumbers("$startTime-$endTime")

            userProfile.userProfileData.dontDisturbTime = time
        }



        // Get Data from Realm Object
        realmDB = Realm.getDefaultInstance()

        // The token is copied out as a plain String before close, because Realm-managed objects
        // can't be read once their Realm instance is closed.
        val currentUser = RealmUtils.getInstance().getCurrentUser(realmDB)
        val token = currentUser?.token
        realmDB.close()

        // When there is no current user or it has no token, the work ends before any request is
        // made.
        if (token == null) {
            Log.d(logTag, "No current user token")
            return
        }
        // The token is sent with the "Bearer " prefix.
        val apiHelper = ApiHelper("Bearer $token")

        // The result is not written back anywhere and nothing is retried; success, failure and
        // network error each only log a line.
        apiHelper.updateUserProfile(userProfile)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribe(

                object : SingleRxjavaCallback<UserUpdateProfile>() {
                    override fun onSuccess(response: UserUpdateProfile) {
                        Log.d(logTag, "onSuccess")
                    }

                    override fun onFail() {
                        Log.d(logTag, "onFail")
                    }

                    override fun onNetworkError() {
                        Log.d(logTag, "onNetworkError")
                    }

                }
            )

    }

    override fun onDestroy() {
        Log.d(logTag, "onDestroy")
        super.onDestroy()
    }

    companion object {

        private const val TAG: String = "UpdateProfileService"
        /**
         * JobIntentService needs the same job ID for every enqueue of the same service class, so
         * this value must stay fixed.
         */
        private const val JOB_ID = 111

        /**
         * The intent is passed on unchanged, but onHandleWork never reads it, so any extras have
         * no effect.
         */
        fun enqueueWork(context: Context, work: Intent) {
            Log.d(TAG, "enqueueWork")

            JobIntentService.enqueueWork(context, UpdateProfileService::class.java, JOB_ID, work)
        }
    }

}
