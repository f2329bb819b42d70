/*
 * Exercises the challenge feature against the host's fake server and Firestore. It covers joining
 * from the home dialog through the registration form and confirmation to the score screen and
 * share link, and form validation. It also covers the one-challenger-per-device rule, when home
 * shows the challenge by Firestore status and by country, and referral points credited by opening
 * challenge links. Status changes go through status(), which settles the host before assertions.
 * Direct REST calls through call() register or credit other accounts and devices without the UI.
 */
package com.elnevik.ca

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.ErrorHandlerActivity
import com.elnevik.ca.data.Realm.RealmUtils
import com.google.firebase.firestore.FirebaseFirestore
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChallengeTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** What the contest's Firestore document says (challenge_egy_1/android). */
    private fun status(status: String) {
        // The tests write active, inactive or finished here. Settling afterwards lets the home
        // react to the new document before the next assertion.
        FirebaseFirestore.getInstance().collection("challenge_egy_1").document("android").set(mapOf("challenge_status" to status))
        host.settle()
    }

    /**
     * True when a view with this id appears in the host's screen dump.
     */
    private fun shown(id: String) = host.screen().contains(id)

    /**
     * Finds the confirm dialog by its tag and reads its phone number. The double bang fails the
     * test if the dialog is not showing.
     */
    private fun confirmedNumber() = (host.activity as FragmentActivity).supportFragmentManager
        .findFragmentByTag("confirm_dialog_fragment")!!.requireView().findViewById<TextView>(R.id.txt_confirmDialog_number).text.toString()

    /**
     * Null when no toast with that message view exists, so comparing it to a string fails the test
     * instead of throwing.
     */
    private fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView_toast_message)?.text?.toString()

    private fun call(method: String, path: String, token: String? = null, body: String? = null): JsonObject {
        // Uses the same BaseUrl the app reads from preferences, so requests reach the same fake
        // server. Without a token a fixed Basic credential is sent; with one, the token goes as
        // Bearer.
        val request = Request.Builder().url(host.app.preferenceManager.getStringPreferences("BaseUrl") + path)
            .header("Authorization", if (token == null) "Basic aG9zdDpob3N0" else "Bearer $token")
            .method(method, body?.let { RequestBody.create(MediaType.get("application/json"), it) }).build()
        // Runs synchronously and parses the whole body as one JSON object; use closes the response
        // afterwards.
        OkHttpClient().newCall(request).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /** A guest of another device (or of this one, as another account); its user id and token. */
    private fun guest(device: String) =
        call("POST", "v1/auth/login/guest", body = """{"device_hash":"$device","first_time":"1"}""")["data"].asJsonObject
            .let { it["id"].asString to it["token"].asString }

    private fun register(token: String) =
        call("POST", "v1/challenges/eg1/challengers", token, """{"first_name":"سارة","last_name":"علي","phone_number":"01000000000"}""")

    /**
     * Reads total_points for the account behind the token; the link tests use it to see which
     * challenger was credited.
     */
    private fun points(token: String) = call("GET", "v1/challenges/eg1/points", token)["data"].asJsonObject["total_points"].asInt

    /**
     * A view intent with share_type challenge_egy_1 and the challenger's id, the form the app
     * receives when a shared challenge link is opened.
     */
    private fun link(challenger: String) = Intent(Intent.ACTION_VIEW,
        Uri.parse("https://share.example/?share_type=challenge_egy_1&challenger_id=$challenger"))

    /** Home with an active challenge, its join dialog, the landing page, then the form filled in. */
    private fun fillForm(phone: String = "01012345678") {
        host.start().onBoard()
        status("active")
        host.tap("btn_subscribe_challenge")
        host.tap("challenge_land_page_fragment_startChallengeTv")
        host.type("edt_registrationChallenge_firstname", "أحمد")
        host.type("edt_registrationChallenge_lastname", "سالم")
        host.type("edt_registrationChallenge_phone", phone)
    }

    @Test
    fun theJoinDialogLeadsThroughRegistrationToTheScoreAndItsShareLink() {
        fillForm()
        host.tap("txt_registrationChallenge_agreementClick")
        assertTrue(host.texts().any { it.startsWith("شروط المسابقة") }) // the server's terms
        host.back()
        host.tap("btn_registrationChallenge_activate")
        // The confirm dialog must echo the phone fillForm typed before anything is sent.
        assertEquals("01012345678", confirmedNumber())
        host.tap("btn_confirmDialog_save")

        val me = RealmUtils.getInstance().currentUserToken!!
        // Once confirmed, the server must hold a challenger for the current token with the typed
        // first name.
        assertEquals("أحمد", call("GET", "v1/challenges/eg1/challengers", me.token)["data"].asJsonObject["first_name"].asString)
        assertTrue(host.screen().contains("fragment: ChallengeScoreFragment"))
        assertTrue(host.texts().contains(host.app.getString(R.string.message_get_points_for_first_install)))
        host.tap("btn_challengeScore_startChallenge")
        val shared = Uri.parse(host.texts().first { it.startsWith("https://share.example/") })
        assertEquals(me.id, shared.getQueryParameter("challenger_id"))
    }

    @Test
    fun anIncompleteFormIsMarkedAndNotSent() {
        fillForm(phone = "01012")
        // Clears the last name fillForm set, so the short phone and the missing last name are both
        // invalid at once. The toast names the phone error, and the last name label gains an
        // asterisk.
        host.type("edt_registrationChallenge_lastname", "")
        host.tap("btn_registrationChallenge_activate")
        assertEquals(host.app.getString(R.string.error_phone_number), toast())
        assertTrue(host.texts().contains(host.app.getString(R.string.last_name) + " *"))
        assertFalse(shown("btn_confirmDialog_save"))
    }

    @Test
    fun aDeviceWithAChallengerCannotRegisterAnother() {
        fillForm()
        register(guest("host-device-1").second) // another account of this device registered first
        host.tap("btn_registrationChallenge_activate")
        host.tap("btn_confirmDialog_save")
        // Goes back past the error page when the refused request opened one. The toast then
        // explains the refusal, the form stays, and the registered flag in preferences stays
        // false.
        if (host.activity is ErrorHandlerActivity) host.back()
        assertEquals(host.app.getString(R.string.device_already_taken), toast())
        assertTrue(host.screen().contains("fragment: RegistrationChallengeFragment"))
        assertFalse(host.app.preferenceManager.getBooleanPreferences("isChallengeRegistered", false))
    }

    @Test
    fun theChallengeShowsInEgyptWhileActiveAndItsDialogOnlyOnce() {
        // Set before start, so the first home already sees inactive.
        status("inactive")
        host.start().onBoard()
        assertFalse(shown("lottie_start_challenge"))
        status("active")
        assertTrue(shown("lottie_start_challenge"))
        // Dismissing the join dialog keeps it from coming back, even after the status goes
        // finished and then active again. The lottie entry point follows the status throughout.
        host.tap("txt_no")
        assertFalse(shown("btn_subscribe_challenge"))
        status("finished") // not registered: nothing left to show
        assertFalse(shown("lottie_start_challenge"))
        status("active")
        assertTrue(shown("lottie_start_challenge"))
        assertFalse(shown("btn_subscribe_challenge"))
    }

    @Test
    fun aRelaunchedHomeFollowsTheChallengeAndTheClosedOneNoLonger() {
        host.start().onBoard()
        host.tap("txt_no")
        host.relaunch().pastDebugError() // the first home's view is gone
        // These status changes must reach the relaunched home, not only the first one.
        status("inactive")
        assertFalse(shown("lottie_start_challenge"))
        status("active")
        assertTrue(shown("lottie_start_challenge"))
    }

    @Test
    fun aRegisteredChallengersHomeDrawsTheChallengeCard() {
        host.start().onBoard()
        register(RealmUtils.getInstance().currentUserToken!!.token!!)
        host.relaunch()
        host.activity.findViewById<RecyclerView>(R.id.recycler_home_newslist).scrollToPosition(1) // the card, after the first item
        host.settle()
        assertTrue(shown("img_start_challenge"))
    }

    @Test
    fun noChallengeOutsideEgypt() {
        // Makes the fake server report sa as the country for 127.0.0.1. Despite an active status,
        // neither the entry point nor the dialog may show.
        host.server.data().getAsJsonObject("ip").getAsJsonObject("127.0.0.1").addProperty("country_code", "sa")
        host.start().onBoard()
        status("active")
        assertFalse(shown("lottie_start_challenge"))
        assertFalse(shown("btn_subscribe_challenge"))
    }

    @Test
    fun aChallengerSeesReferralPointsAndTheScoreStaysOpenWhenTheChallengeIsFinished() {
        host.start().onBoard()
        val me = RealmUtils.getInstance().currentUserToken!!
        register(me.token!!) // registered before, e.g. on an earlier install
        for (friend in listOf("friend-1", "friend-2"))
            // Two other guests each post a point naming this challenger, so the score must read 2.
            call("POST", "v1/challenges/eg1/points", guest(friend).second, """{"challenger_id":"${me.id}"}""")
        // Finished is set before the relaunch. The registered user still gets the entry point, and
        // it opens the score screen.
        status("finished")
        host.relaunch()
        host.tap("lottie_start_challenge")
        assertTrue(host.screen().contains("fragment: ChallengeScoreFragment"))
        assertEquals("2", host.activity.findViewById<TextView>(R.id.txt_challenger_currentPoints).text.toString())
        assertTrue(host.texts().contains(host.app.getString(R.string.message_get_5_points)))
    }

    @Test
    fun onlyTheFirstChallengeLinkOpenedGivesItsChallengerAPoint() {
        host.start()
        // Two separate guests each registered as challengers; their links are opened through the
        // app that was just started.
        val (first, firstToken) = guest("friend-1").also { register(it.second) }
        val (second, secondToken) = guest("friend-2").also { register(it.second) }
        host.launch(link(first))
        assertEquals(1, points(firstToken))
        // A second link opened on the same app credits nothing: only the first link opened counts.
        host.launch(link(second))
        assertEquals(0, points(secondToken))
    }

    @Test
    fun aChallengeLinkGivesNoPointOnceTheChallengeIsOver() {
        // Marks the challenge finished in the server's own data rather than in Firestore, so the
        // link opened afterwards must credit no point.
        host.server.data().getAsJsonObject("challenge").addProperty("status", "finished")
        host.start()
        val (friend, token) = guest("friend-1").also { register(it.second) }
        host.launch(link(friend))
        assertEquals(0, points(token))
    }
}
