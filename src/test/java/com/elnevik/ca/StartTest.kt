/*
 * Covers the ways the app starts. These include on-boarding on the first run and going straight
 * home later, plus forced and optional update gates taken from the server's app.android build
 * numbers. Also covered are reaching a notification's target after the update screen, guest token
 * reuse and renewal, and location from the IP lookup or from GPS after a permission prompt. Server
 * data is edited before host.start() or host.relaunch(), so the next start sees it. The checks
 * after a relaunch depend on Realm and preferences surviving it.
 */
package com.elnevik.ca

import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.activities.UpdateActivity
import com.elnevik.ca.view.categories.CategoriesFragment
import com.elnevik.ca.view.main.MainActivity
import com.auth0.android.jwt.JWT
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.UserToken
import java.util.Base64
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    /**
     * Each test instance owns one host, and stop() ends it after the test.
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun firstRunOnBoardsThenHomeListsTheFollowedSourcesLatest() {
        host.start().pastDebugError()
        // A first start shows on-boarding as CategoriesFragment inside DetailsActivity.
        assertTrue(host.activity is DetailsActivity)
        assertTrue(host.screen().contains("fragment: ${CategoriesFragment::class.java.simpleName}"))

        host.onBoard()
        assertTrue(host.activity is MainActivity)
        // the first source of the politics category is followed: its latest item is on the home tab
        assertTrue(host.texts().contains("بدء التصويت في الانتخابات البرلمانية"))

        // a second start goes straight to MainActivity (under the debug build's error page of the
        // unregistered challenger lookup)
        host.relaunch()
        // The first line of screen() names the foreground activity.
        assertTrue(host.screen().startsWith("activity: MainActivity"))
    }

    @Test
    fun forcedUpdateStopsAtUpdateActivityAndDecliningClosesTheApp() {
        // A minimum build of 2 makes the build under test count as too old, as the assertions
        // below expect.
        host.server.data().getAsJsonObject("app").getAsJsonObject("android").addProperty("min_build_no", 2)
        host.start()
        assertTrue(host.activity is UpdateActivity)
        // With a forced update there is no continue button.
        assertTrue(host.find("txt_update_continue") == null)
        host.back()
        // Backing out of the forced update leaves no activity: the app is closed.
        assertTrue(host.screen().startsWith("activity: (none"))
    }

    @Test
    fun optionalUpdateIsOfferedAtMostOnceIn24Hours() {
        // latest_build_no above the installed build offers an update that can be skipped.
        host.server.data().getAsJsonObject("app").getAsJsonObject("android").addProperty("latest_build_no", 2)
        host.start()
        assertTrue(host.activity is UpdateActivity)
        host.tap("txt_update_continue")
        assertTrue(host.pastDebugError().screen().contains("fragment: CategoriesFragment"))
        host.relaunch()
        // A relaunch right after skipping falls inside the 24-hour window, so the offer is not
        // repeated.
        assertTrue(!host.screen().contains("UpdateActivity"))
    }

    @Test
    fun notificationTappedWhileAnOptionalUpdateIsOfferedOpensItsTargetAfterContinuing() {
        host.start().onBoard().pastCoachMarks()
        host.push(mapOf("notification_type" to "content", "content_id" to "1004", "content_type" to "article",
            "title" to "عاجل", "desc" to "ارتفع سعر برميل النفط", "notif_id" to "77"))
        // Two backs close the app, so the notification tap below starts it fresh.
        host.back(2)
        assertTrue(host.screen().startsWith("activity: (none")) // the app is closed
        // The optional update is turned on only after the app has closed, so the start from the
        // notification meets the update screen first.
        host.server.data().getAsJsonObject("app").getAsJsonObject("android").addProperty("latest_build_no", 2)
        host.tapNotification(0)
        assertTrue(host.activity is UpdateActivity)
        host.tap("txt_update_continue")
        host.pastDebugError()
        // the notification's content, not plain home
        assertTrue(host.screen(), host.activity is DetailsActivity && host.shows("ContentDetailsFragment"))
        // This text belongs to item 1004's details, so the update screen passed the notification's
        // target on.
        assertTrue(host.texts().contains("ارتفاع أسعار النفط في الأسواق العالمية"))
    }

    @Test
    fun guestTokenIsKeptUntilItExpiresAndTheLocationComesFromTheIp() {
        host.start().onBoard()
        val prefs = host.app.preferenceManager
        // Country and city come from the fake server's IP lookup after on-boarding.
        assertEquals("eg", prefs.getStringPreferences("CountryCode"))
        assertEquals("القاهرة", prefs.getStringPreferences("city_name"))
        val first = RealmUtils.getInstance().currentUserToken!!.token
        host.relaunch()
        // The relaunch reuses the stored token instead of asking for a new one.
        assertEquals(first, RealmUtils.getInstance().currentUserToken!!.token)

        val expired = UserToken()
        expired.id = RealmUtils.getInstance().currentUserToken!!.id
        // This builds an unsigned JWT: a header of alg none and a payload whose exp is 60 seconds
        // ago, each base64url without padding. They are joined with dots, and the postfix dot
        // leaves an empty signature, giving "header.payload.".
        expired.token = listOf("""{"alg":"none"}""", """{"exp":${System.currentTimeMillis() / 1000 - 60}}""")
            .joinToString(".", postfix = ".") { Base64.getUrlEncoder().withoutPadding().encodeToString(it.toByteArray()) }
        // The same id is kept, so updateToken replaces the stored token in place.
        RealmUtils.getInstance().updateToken(expired)
        host.relaunch()
        val renewed = RealmUtils.getInstance().currentUserToken!!.token
        // isExpired(10) allows 10 seconds of leeway, so the renewed token must be valid past that.
        assertTrue(renewed != first && renewed != expired.token && !JWT(renewed).isExpired(10))
    }

    @Test
    fun withoutAnIpLocationGpsAsksForThePermissionADenialStillOpensTheAppAndAGrantTakesTheFixsCountry() {
        host.server.data().getAsJsonObject("ip").remove("127.0.0.1")
        host.start()
        host.tap("permissionGrantedBtn")
        host.answerPermissions(false)
        // A denial raises the rejection counter from its default of 0 to 1, and start still goes
        // on to on-boarding.
        assertEquals(1, host.app.preferenceManager.getIntPreferences("LocationPermissionRejectionCounter", 0))
        assertTrue(host.screen().contains("fragment: CategoriesFragment"))

        host.relaunch()
        host.tap("permissionGrantedBtn")
        // The fix is queued before the grant, so the location can be read as soon as permission is
        // given.
        host.locate(24.7136, 46.6753, "SA")
        host.answerPermissions(true)
        // The fix's country "SA" is stored lower-cased.
        assertEquals("sa", host.app.preferenceManager.getStringPreferences("CountryCode"))
        assertTrue(host.screen().contains("fragment: CategoriesFragment"))
    }
}
