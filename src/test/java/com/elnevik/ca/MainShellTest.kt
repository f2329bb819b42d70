package com.elnevik.ca

import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.view.main.MainActivity
import com.elnevik.ca.view.splash.ConfigDialogFragment
import com.elnevik.ca.view.splash.SplashActivity
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

internal val AppHost.prefs get() = app.preferenceManager

/** Past the first-run coach marks: three taps on the overlay. */
internal fun AppHost.pastCoachMarks() = repeat(3) { tap("img_home_coash") }

/** The fragment is on screen (at the top level of the activity's fragments). */
internal fun AppHost.shows(fragment: String) = screen().contains("fragment: $fragment\n")

/** What the server stand-in answers this user (the app's own token): GET, or PATCH with no change. */
internal fun AppHost.ask(path: String, patch: Boolean = false): JsonObject {
    val request = Request.Builder().url(prefs.getStringPreferences("BaseUrl") + path)
        .header("Authorization", "Bearer " + RealmUtils.getInstance().currentUserToken!!.token)
    if (patch) request.patch(RequestBody.create(MediaType.get("application/json"), "{}"))
    return JsonParser.parseString(OkHttpClient().newCall(request.build()).execute().body()!!.string()).asJsonObject
}

@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** The red dot on the notifications tab, if the tab holds one. */
    private fun redDot(): View? {
        val menu = host.activity.findViewById<ViewGroup>(R.id.bottom_navigation_main).getChildAt(0) as BottomNavigationMenuView
        val tab = menu.getChildAt(2) as ViewGroup
        return (0 until tab.childCount).map { tab.getChildAt(it) }.firstOrNull { it.javaClass == View::class.java }
    }

    @Test
    fun configDialogStoresTheServerAndTheAppThenUsesIt() {
        val live = host.server.start()
        val dead = ServerSocket(0).use { "http://127.0.0.1:${it.localPort}/" }
        host.prefs.writeToPreferences("BaseUrl", dead)
        Settings.Secure.putString(host.app.contentResolver, Settings.Secure.ANDROID_ID, "host-device-1")
        host.launch(host.app.packageManager.getLaunchIntentForPackage(host.app.packageName)!!)
        assertTrue(host.texts().contains(host.app.getString(R.string.message_no_internet_connection)))

        // the BackendDev build shows the dialog at the splash screen; this build shows it there by hand
        val dialog = ConfigDialogFragment.newInstance()
        dialog.show((host.activity as SplashActivity).supportFragmentManager, "dialog")
        host.settle()
        assertTrue(host.texts().contains(dead))
        host.type("et_config_url", live)
        host.tap("btn_config_save")
        assertEquals("Fill Username", dialog.requireView().findViewById<EditText>(R.id.et_config_username).error)
        assertEquals(dead, host.prefs.getStringPreferences("BaseUrl"))

        host.type("et_config_username", "dev")
        host.type("et_config_pass", "secret")
        host.tap("btn_config_save")
        assertEquals(listOf(live, "dev", "secret"), listOf("BaseUrl", "BasicUsername", "BasicPass").map { host.prefs.getStringPreferences(it) })
        // the app went on with the new server: first run, on-boarding categories from it
        host.pastDebugError()
        assertTrue(host.shows("CategoriesFragment"))
        assertTrue(host.texts().contains("سياسة"))
    }

    @Test
    fun mainActivityTabsCoachMarksRedDotAndStoredFcmToken() {
        host.start().onBoard()
        assertTrue(host.activity is MainActivity)
        // first run: the coach mark covers home, a tab tap only moves it on
        val coachMark = host.activity.findViewById<View>(R.id.img_home_coash)
        assertEquals(View.VISIBLE, coachMark.visibility)
        host.tap("action_account")
        assertTrue(host.shows("HomeFragment"))
        host.tap("img_home_coash")
        host.tap("img_home_coash")
        assertEquals(View.GONE, coachMark.visibility)
        assertEquals(View.VISIBLE, redDot()!!.visibility)

        host.tap("action_interests")
        assertTrue(host.shows("FollowedSourcesFragment") && host.texts().contains("الأهرام"))
        host.tap("action_notifications")
        assertTrue(host.shows("ExploreNotificationsFlowFragment"))
        assertEquals(View.GONE, redDot()!!.visibility)
        host.tap("action_video")
        assertTrue(host.shows("VideoTabsFragment"))
        host.tap("action_account")
        assertTrue(host.shows("AccountFragment"))
        host.back()
        assertTrue(host.shows("HomeFragment"))

        // the FCM token is stored with the server, which names the user's followed source for it
        val topics = host.ask("v1/utilities/fcm/topics?token=" + FirebaseInstanceId.getInstance().token)
        assertEquals(setOf("101"), topics.getAsJsonObject("rel").getAsJsonObject("topics").keySet())
        assertFalse(host.prefs.getBooleanPreferences("callReferrerApiFirstInstall", true))

        // a second start: neither the coach mark nor the red dot
        host.relaunch()
        host.pastDebugError()
        assertEquals(View.GONE, host.activity.findViewById<View>(R.id.img_home_coash).visibility)
        assertEquals(null, redDot())
    }
}
