package com.elnevik.ca

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.WebView
import com.auth0.android.jwt.JWT
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.view.bookmark.BookmarkFragment
import com.elnevik.ca.view.login.LoginFragment
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** Answers the sign-in screen the app started (Google's, outside the app) as the user would. */
internal fun AppHost.answerGoogleSignIn(result: Int, data: Intent) {
    // receiveResult finds the request by its intent, so the app must already have started an
    // activity for result with ACTION_SIGN_IN; otherwise the answer has nowhere to go.
    shadowOf(activity).receiveResult(Intent(GoogleSignInClient.ACTION_SIGN_IN), result, data)
    settle()
}

internal fun AppHost.signInWithGoogle(name: String, code: String) =
    answerGoogleSignIn(Activity.RESULT_OK, Intent().putExtra("email", "$code@example.com").putExtra("displayName", name).putExtra("serverAuthCode", code))

/** Answers the Facebook login screen the app started with this user's token and Graph profile. */
internal fun AppHost.signInWithFacebook(name: String, token: String) {
    // The Graph profile's id is the token itself, so each token stands for a distinct Facebook
    // user.
    shadowOf(activity).receiveResult(Intent(LoginManager.ACTION_LOGIN), Activity.RESULT_OK, Intent().putExtra("access_token", token)
        .putExtra("graph_me", """{"id":"$token","name":"$name","picture":{"data":{"url":"https://img.elnevik.example/u/$token.png"}}}"""))
    settle()
}

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own host and server.
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun openAccountTab() {
        host.start().onBoard()
        // img_home_coash is tapped three times on MainActivity before the account tab is tapped.
        repeat(3) { host.tap("img_home_coash") }
        host.tap("action_account")
    }

    /**
     * The !! fails the test when no token is stored; the token's subject and claims identify who
     * is signed in.
     */
    private fun signedInAs() = JWT(RealmUtils.getInstance().currentUserToken!!.token)

    /**
     * feedback is a private field of StubServer, read by reflection; the unchecked cast assumes it
     * holds one JsonObject per request received.
     */
    @Suppress("UNCHECKED_CAST")
    private fun feedback() = StubServer::class.java.getDeclaredField("feedback").apply { isAccessible = true }
        .get(host.server) as List<JsonObject>

    @Test
    fun accountTabGuestPagesFeedbackGoogleSignInAndLogout() {
        openAccountTab()
        assertTrue(host.texts().containsAll(listOf("زائر", "تسجيل الدخول")))
        // While signed out, the screen shows the guest name and the sign-in label but no sign-out
        // label.
        assertFalse(host.texts().contains("تسجيل الخروج"))

        host.tap("relative_account_aboutUs")
        // The about row loads its page into the WebView of the web view fragment, and
        // lastLoadedUrl reports the last URL loaded there.
        assertEquals("https://www.elnevik.example/about",
            shadowOf(host.activity.findViewById<WebView>(R.id.webView_webViewFragment)).lastLoadedUrl)
        host.back()
        host.tap("relative_account_bookmarks")
        assertTrue(host.screen().contains("fragment: ${BookmarkFragment::class.java.simpleName}"))
        host.back()
        host.tap("relative_rate_review")
        host.type("suggestion_edit_text", "أضيفوا أخبار الطقس")
        host.tap("button_send")
        assertEquals(string(R.string.suggestion_recived), toast())
        // single() fails if the server received no feedback or more than one, so this also proves
        // the send happened exactly once.
        assertEquals("أضيفوا أخبار الطقس", feedback().single()["body"].asString)

        host.tap("تسجيل الدخول")
        host.tap("relative_login_with_google")
        host.signInWithGoogle("محمد علي", "google-user-1")
        assertTrue(host.texts().containsAll(listOf("محمد علي", "تسجيل الخروج")))
        assertFalse(host.texts().any { it == "زائر" || it == "تسجيل الدخول" })
        assertEquals("u1", signedInAs().subject)

        host.tap("fragment_account_txt_logout")
        assertTrue(host.texts().contains("زائر"))
        assertFalse(host.texts().contains("تسجيل الخروج"))
        // After logout the stored token is a new one whose provider claim is "guest", not a
        // cleared token.
        assertEquals("guest", signedInAs().getClaim("provider").asString())
    }

    /** A finger's tap on the row: unlike a click, a disabled row ignores it. */
    private fun touch(id: String) {
        val row = host.find(id)!!
        val time = SystemClock.uptimeMillis()
        // DOWN and UP share one timestamp and the row's centre; a disabled view takes the events
        // but does not click.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            row.dispatchTouchEvent(MotionEvent.obtain(time, time, action, row.width / 2f, row.height / 2f, 0))
        host.settle()
    }

    @Test
    fun aPageRowTappedOfflineLeavesTheOtherRowsWorking() {
        openAccountTab()
        val connectivity = host.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = connectivity.activeNetworkInfo
        val manager = shadowOf(connectivity)
        // each page row offline, then the next one online
        val rows = listOf("relative_account_aboutUs" to "about", "relative_account_privacyPolicy" to "privacy", "relative_account_termsOfUse" to "terms")
        for ((i, row) in rows.withIndex()) {
            manager.setActiveNetworkInfo(null)
            touch(row.first)
            assertEquals(string(R.string.message_no_internet_connection), toast())
            manager.setActiveNetworkInfo(network)
            // The index wraps around, so with three rows the offline tap on terms is followed by
            // an online tap on about.
            val next = rows[(i + 1) % rows.size]
            touch(next.first)
            assertEquals("https://www.elnevik.example/${next.second}",
                host.activity.findViewById<WebView>(R.id.webView_webViewFragment)?.let { shadowOf(it).lastLoadedUrl })
            host.back()
        }
    }

    @Test
    fun aFailedGoogleSignInStaysGuestFacebookSignInTakesTheGraphProfile() {
        openAccountTab()
        host.tap("تسجيل الدخول")
        host.tap("relative_login_with_google")
        host.answerGoogleSignIn(Activity.RESULT_CANCELED, Intent().putExtra("statusCode", 7))
        assertEquals(string(R.string.message_login_not_complete), toast())
        assertTrue(host.screen().contains("fragment: ${LoginFragment::class.java.simpleName}"))

        host.tap("txt_facebook_login")
        host.signInWithFacebook("سارة أحمد", "facebook-user-1")
        assertTrue(host.texts().containsAll(listOf("سارة أحمد", "تسجيل الخروج")))
        assertEquals("u2", signedInAs().subject)
    }

    @Test
    fun aLogoutTheServerDoesNotAnswerKeepsTheUserSignedIn() {
        openAccountTab()
        host.tap("تسجيل الدخول")
        host.tap("relative_login_with_google")
        host.signInWithGoogle("محمد علي", "google-user-1")
        // With the server stopped, the logout request gets no answer.
        host.server.stop()
        host.tap("fragment_account_txt_logout")
        assertEquals(string(R.string.connect_to_internet), toast())
        assertTrue(host.texts().containsAll(listOf("محمد علي", "تسجيل الخروج")))
        // A failed logout leaves the Google user's token in place, so the subject stays u1.
        assertEquals("u1", signedInAs().subject)
    }
}
