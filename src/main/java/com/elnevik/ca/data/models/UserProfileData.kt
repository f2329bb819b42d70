/*
 * Gson model of a user's profile settings. It holds the notification count and flags, the daily
 * mowjaz toggle with its time string, do-not-disturb with its time string, dark mode, font size,
 * breaking notification frequency and two location strings. Every field has a default, so keys
 * missing from the reply keep these values.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserProfileData {

    @Expose
    @SerializedName("notifications")
    var notifications: Int = 0
    @Expose
    @SerializedName("mowjaz_today")
    var dailyMowjazEnabled: Boolean = false
    @Expose
    @SerializedName("dnd")
    var breakingDontDiturbEnabled: Boolean = false
    @Expose
    @SerializedName("mowjaz_today_value")
    var dailyMowjazTime: String = ""
    @Expose
    @SerializedName("dark_mode")
    var darkMode: Int = 0
    @Expose
    @SerializedName("font_size")
    var fontSize: Int = 0
    @Expose
    var notification_trending: Int = 0
    @Expose
    var notification_breaking: Int = 0

    @Expose
    @SerializedName("dnd_value")
    var dontDisturbTime: String = ""
    @Expose
    @SerializedName("notification_frequency")
    var breakingNotificationsFrequency : String = ""
    @Expose
    @SerializedName("location")
    var location: String = "xx"
    @Expose
    @SerializedName("user_local")
    var userLlocation: String = "xx"
}
