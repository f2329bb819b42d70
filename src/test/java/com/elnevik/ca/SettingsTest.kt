/*
 * Exercises the account tab's settings, autoplay, notification and developer-options screens
 * through AppHost, checking the outcome in the server's user profile, shared preferences, Firebase
 * topics, the clipboard and toasts. Each test first calls openAccountRow, which starts the app and
 * passes onboarding and coach marks, so it must come before any other step. The default time zone
 * is forced to GMT+03:00 before each test and restored after it, because quiet hours are shown in
 * local time but held on the server in UTC. profile() is read after leaving a screen, since that
 * is the point at which the expected values are found on the server.
 */
package com.elnevik.ca

import android.app.TimePickerDialog
import android.content.ClipboardManager
import android.content.Context
import android.net.ConnectivityManager
import android.widget.CompoundButton
import android.widget.EditText
import com.elnevik.ca.data.Realm.RealmUtils
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val host = AppHost()
    private val zone = TimeZone.getDefault()

    /**
     * A fixed offset keeps the expected UTC strings valid on any machine: 21:30 local minus three
     * hours is 18:30, and 06:00 becomes 03:00.
     */
    @Before
    fun localTime() = TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:00"))

    @After
    fun stop() {
        host.stop()
        TimeZone.setDefault(zone)
    }

    /** The profile the server holds for the user. */
    private fun profile() = host.ask("v1/users", patch = true).getAsJsonObject("data")

    /**
     * Reads the checked state from the current activity's views, so the screen holding that
     * control must be shown.
     */
    private fun checked(id: Int) = host.activity.findViewById<CompoundButton>(id).isChecked

    private fun openAccountRow(row: String) {
        host.start().onBoard().pastCoachMarks()
        host.tap("action_account")
        host.tap(row)
    }

    /** Picks this time in the time picker the app shows. */
    private fun pickTime(hour: Int, minute: Int) {
        (ShadowDialog.getLatestDialog() as TimePickerDialog).updateTime(hour, minute)
        // updateTime only moves the picker; tapping OK is what hands the chosen time to the
        // dialog's listener.
        host.tap("OK")
    }

    @Test
    fun settingsChangesArePushedToTheServerProfile() {
        openAccountRow("relative_account_settings")
        host.tap("switch_settings_nightmode")
        host.tap("radio_settings_largeText")
        host.tap("img_toolbar_back")
        // dark_mode is 1 after leaving the screen, and reopening it shows both the night-mode and
        // large-text choices restored.
        assertEquals(1, profile().get("dark_mode").asInt)
        host.tap("relative_account_settings")
        assertTrue(checked(R.id.switch_settings_nightmode) && checked(R.id.radio_settings_largeText))
        host.back()

        host.tap("relative_account_autoPlaySettings")
        host.tap("radio_settings_wifiOnly")
        host.back()
        host.tap("relative_account_autoPlaySettings")
        // The wifi-only choice survives leaving and reopening, and the other radio button is
        // cleared.
        assertTrue(checked(R.id.radio_settings_wifiOnly) && !checked(R.id.radio_settings_wifiOrData))
        host.back()

        host.tap("relative_account_notification_settings")
        // first run defaults: breaking news on, medium frequency, quiet from 11 pm to 6 am local time
        assertEquals(listOf("متوسط", "11:00 مساءً", "06:00 صباحاً"), listOf("txt_notification_settings_breaking_frequency",
            "txt_notification_settings_breakingStartTime", "txt_notification_settings_breakingEndTime").map { (host.find(it) as android.widget.TextView).text.toString() })
        // Picks the high frequency in its dialog and saves it; the start time is then set to 21:30
        // and the evening daily summary turned on.
        host.tap("txt_notification_settings_breaking_frequency")
        host.tap("notificationNumberDialog_highRadioButton")
        host.tap("notificationNumberDialog_saveTextView")
        host.tap("txt_notification_settings_breakingStartTime")
        pickTime(21, 30)
        host.tap("switch_notificationSettings_dailyMowjaz")
        host.tap("radio_notificationSettings_evening")
        assertTrue(host.texts().containsAll(listOf("كثير", "09:30 مساءً")))
        host.tap("img_toolbar_back")

        // the server holds the quiet hours in UTC (local time is UTC+3)
        val profile = profile()
        // dnd_value is the start and end joined by a dash, each shifted from UTC+3: the chosen
        // 21:30 and the default 06:00.
        assertEquals(listOf("high", "18:30-03:00", "evening"), listOf("notification_frequency", "dnd_value", "mowjaz_today_value").map { profile.get(it).asString })
        assertEquals(listOf(1, 1, 1), listOf("dark_mode", "notification_breaking", "notifications").map { profile.get(it).asInt })
        assertTrue(profile.get("mowjaz_today").asBoolean && profile.get("dnd").asBoolean)
        // Choosing the evening option subscribes the device to this topic.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("daily_mowjaz_evening"))
    }

    @Test
    fun breakingNewsFollowsTheSourceBellsAndStaysOffline() {
        openAccountRow("relative_account_notification_settings")
        // offline, a switch goes back as it was and nothing is stored
        val manager = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the real network can be put back after offline is simulated by setting no active
        // network.
        val network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        host.tap("switch_notificationSettings_breakingNotification")
        assertEquals(string(R.string.message_no_internet_connection), toast())
        // The switch stays checked and IsNotificationEnabled still reads true, even with false as
        // the default.
        assertTrue(checked(R.id.switch_notificationSettings_breakingNotification))
        assertTrue(host.prefs.getBooleanPreferences("IsNotificationEnabled", false))
        shadowOf(manager).setActiveNetworkInfo(network)

        // quiet hours off: the server is told so, with no hours
        host.tap("switch_notificationSettings_breakingTimes")
        host.tap("img_toolbar_back")
        assertFalse(profile().get("dnd").asBoolean)
        // With quiet hours off, dnd is false and dnd_value is an empty string.
        assertEquals("", profile().get("dnd_value").asString)

        // the bell of the only followed source off: breaking news goes off with it
        host.tap("relative_account_notification_settings")
        // With "101" as the followed source, its breaking topic is subscribed; rowItem toggles
        // that source's bell.
        assertTrue(FirebaseMessaging.getInstance().topics.contains("source_breaking_101"))
        host.tap("rowItem")
        assertFalse(checked(R.id.switch_notificationSettings_breakingNotification))
        assertFalse(FirebaseMessaging.getInstance().topics.contains("source_breaking_101"))
        host.tap("img_toolbar_back")
        assertEquals(0, profile().get("notification_breaking").asInt)

        // breaking news off and on again brings back the sources whose bell was on
        host.tap("relative_account_notification_settings")
        // Breaking news goes back on and the bell is turned on again; the switch is then turned
        // off and on, and the source topic follows the switch.
        host.tap("switch_notificationSettings_breakingNotification")
        host.tap("rowItem")
        host.tap("switch_notificationSettings_breakingNotification")
        assertFalse(FirebaseMessaging.getInstance().topics.contains("source_breaking_101"))
        host.tap("switch_notificationSettings_breakingNotification")
        assertTrue(FirebaseMessaging.getInstance().topics.contains("source_breaking_101"))
        host.tap("img_toolbar_back")
        assertEquals(1, profile().get("notification_breaking").asInt)
    }

    @Test
    fun developerOptionsShowAndCopyIdsAndOverrideTheCountry() {
        openAccountRow("relative_account_developerOptions")
        // The screen lists the user token id, the device id "host-device-1", this FCM token and
        // the country "eg".
        val fcmToken = FirebaseInstanceId.getInstance().token
        assertTrue(host.texts().containsAll(listOf(RealmUtils.getInstance().currentUserToken!!.id, "host-device-1", fcmToken, "eg")))
        // Tapping the token copies it to the clipboard as the first clip item and shows a
        // confirmation toast.
        host.tap("devOptions_FCMToken_textView")
        val clipboard = host.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(fcmToken, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(string(R.string.message_coppied_to_clipboard), toast())

        host.type("devOptions_countryCode_textView", "sa")
        host.tap("devOptions_countryCode_button")
        assertEquals("sa", host.prefs.getStringPreferences("CountryCode"))
        assertEquals(string(R.string.message_settings_saved_successfully), toast())
        // Reset takes the country from the server's lookup of the device address, which gives "eg"
        // here.
        host.tap("devOptions_resetCountryCode_button")
        assertEquals("eg", host.prefs.getStringPreferences("CountryCode"))
        assertTrue(host.texts().contains("eg"))

        // After the weather card is requested and the user goes back, the seen-today flag reads
        // false, even with true as the default.
        host.tap("devOptions_showWeather_button")
        host.back()
        // back in the main screen, the weather card counts as not seen today
        assertFalse(host.prefs.getBooleanPreferences("is_waather_card_seend_today", true))
    }

    @Test
    fun developerOptionsKeepTheCountryOnEmptyInputOrAnUnknownAddress() {
        openAccountRow("relative_account_developerOptions")
        // Empty input sets an error on the field and leaves CountryCode at "eg".
        host.type("devOptions_countryCode_textView", "")
        host.tap("devOptions_countryCode_button")
        assertEquals("الرجاء ادخال رمز الدولة", (host.find("devOptions_countryCode_textView") as EditText).error)
        assertEquals("eg", host.prefs.getStringPreferences("CountryCode"))

        host.type("devOptions_countryCode_textView", "jo")
        host.tap("devOptions_countryCode_button")
        // the server cannot place the device's address: the country stays as set
        host.server.data().getAsJsonObject("ip").remove("127.0.0.1")
        host.tap("devOptions_resetCountryCode_button")
        assertEquals("jo", host.prefs.getStringPreferences("CountryCode"))
        assertTrue(host.texts().contains("jo"))
    }
}
