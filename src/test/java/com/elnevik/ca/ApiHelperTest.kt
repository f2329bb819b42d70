package com.elnevik.ca

import android.os.Looper
import android.widget.TextView
import com.auth0.android.jwt.JWT
import com.elnevik.ca.common.ErrorHandlerActivity
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ChallengerDataFields
import com.elnevik.ca.data.models.UserToken
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import com.elnevik.ca.view.main.MainActivity
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Credentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/** A callback as the presenters subclass it, noting which branch the answer took. */
internal class Answer<T : Any> : SingleRxjavaCallback<T>() {
    /**
     * value is set only on success; on the other branches it stays null.
     */
    var value: T? = null
    /**
     * An empty branch means no callback has run yet; call waits on exactly this.
     */
    var branch = ""
    override fun onSuccess(t: T) { value = t; branch = "success" }
    override fun onFail() { branch = "fail" }
    override fun onNetworkError() { branch = "network" }
    override fun onNotFound() { branch = "notFound" }
    override fun onNotAuthorized() { branch = "notAuthorized" }
}

/** Subscribes as the presenters do (io, then the main thread) and idles the main looper until a callback ran. */
internal fun <T : Any> call(single: Single<T>): Answer<T> {
    // observeOn(mainThread) posts the callback to the main looper, which Robolectric runs only
    // when idled.
    val answer = single.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(Answer<T>())
    // There are at most 500 rounds of idle plus a 10 ms sleep, roughly five seconds. On timeout
    // the answer is returned with an empty branch and a null value.
    for (i in 0 until 500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (answer.branch.isNotEmpty()) break
        Thread.sleep(10)
    }
    return answer
}

/** The text of the last toast (the app's toasts are custom views). */
internal fun toast() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.textView_toast_message)?.text?.toString()

internal fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)

/** Signs in with a Google account of the server's store through the API, as LoginPresenter does, and keeps its token. */
internal fun googleSignIn(code: String): UserToken {
    // Both !! throw if the login did not succeed, failing the caller's test right here.
    val token = call(ApiHelper.getInstance().googleLogin(code)).value!!.userToken!!
    RealmUtils.getInstance().updateToken(token)
    return token
}

@RunWith(RobolectricTestRunner::class)
class ApiHelperTest {
    private val host = AppHost()
    /**
     * A getter, so each use fetches the current ApiHelper singleton.
     */
    private val api get() = ApiHelper.getInstance()

    @After
    fun stop() = host.stop()

    @Test
    fun guestLoginTokenServesTheNextCallCategoriesLatestPagesAndSearch() {
        host.start()
        val login = call(api.guestLogin(Credentials.basic("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD"), "device-2", true))
        val token = login.value!!.userToken!!
        RealmUtils.getInstance().updateToken(token)
        assertEquals("Bearer " + token.token, ApiHelper.getToken())
        assertEquals(token.id, JWT(token.token).subject)

        assertTrue(call(api.categoriesList).value!!.dataList!!.any { it.name == "سياسة" })

        // the latest of the followed sources, page by page
        val first = call(api.getContentList("latest", "101,102,103", "", "all")).value!!
        // The first page is requested with an empty start id; the second starts from the nextId
        // the first page returned.
        val second = call(api.getContentList("latest", "101,102,103", first.pagination!!.nextId!!, "all")).value!!
        assertEquals(5, first.data.size)
        assertEquals(2, second.data.size)
        // A null nextId marks the last page: 5 items, then 2, for 7 distinct contents in all.
        assertNull(second.pagination!!.nextId)
        val all = first.data + second.data
        assertEquals(7, all.map { it.id }.distinct().size)
        // Every item belongs to one of the three source ids requested.
        assertTrue(all.all { it.source!!.id in listOf("101", "102", "103") })

        assertEquals(listOf("بدء التصويت في الانتخابات البرلمانية", "صور: طوابير الناخبين أمام اللجان"),
            call(api.searchContent("التصويت", 1, "all", "")).value!!.data.map { it.title })
        assertEquals(listOf("الأهرام"), call(api.searchSources("الأهرام", 1, "")).value!!.data.map { it.name })
    }

    @Test
    fun aSignedInUsersCommentIsListedAGuestsIsRefused() {
        host.start()
        val guest = call(api.createComment("1002", "تعليق زائر"))
        // Before any sign-in, only the guest token is present, so creating a comment ends in
        // onNotAuthorized.
        assertEquals("notAuthorized", guest.branch)

        googleSignIn("google-user-1")
        val created = call(api.createComment("1002", "تعليق مسجل"))
        assertEquals("محمد علي", created.value!!.comment.user!!.name)
        val listed = call(api.getCommentListByContentId("1002", "", null)).value!!.data
        assertEquals(listOf("تعليق مسجل"), listed.map { it.body })
    }

    @Test
    fun notFoundAndDeviceAlreadyTakenReachTheErrorCallbacks() {
        host.start()
        assertEquals("notFound", call(api.getContentDetails("9999")).branch)
        // Settling lets the app open its error screen, which shows 404.
        host.settle()
        assertTrue(host.activity is ErrorHandlerActivity)
        assertTrue(host.texts().contains("404"))
        host.back()

        val challenger = ChallengerDataFields().apply { firstName = "منى"; lastName = "سعيد"; phoneNumber = "01000000000"; gender = "female" }
        assertEquals("success", call(api.registerNewUserChallenge(challenger)).branch)
        // another account on the same device
        googleSignIn("google-user-3")
        assertEquals("fail", call(api.registerNewUserChallenge(challenger)).branch)
        assertEquals(string(R.string.device_already_taken), toast())
    }

    @Test
    fun theGuestTokenIsKeptUntilItExpiresThenReplaced() {
        host.start().onBoard()
        val kept = RealmUtils.getInstance().currentUserToken!!.token
        host.relaunch()
        assertEquals(kept, RealmUtils.getInstance().currentUserToken!!.token)

        // JWT segments are base64url without padding. The ".x" signature is enough, since the
        // checks here only decode the token's claims.
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val expired = UserToken().apply {
            id = JWT(kept).subject!!
            token = b64.encodeToString("""{"alg":"HS256"}""".toByteArray()) + "." +
                b64.encodeToString("""{"sub":"$id","exp":1000}""".toByteArray()) + ".x"
        }
        RealmUtils.getInstance().updateToken(expired)
        host.relaunch()
        val renewed = RealmUtils.getInstance().currentUserToken!!.token
        assertNotEquals(expired.token, renewed)
        // isExpired(0) applies no leeway, so the renewed token must still be valid right now.
        assertFalse(JWT(renewed).isExpired(0))
        assertTrue(host.screen().startsWith("activity: MainActivity"))
        // An ErrorHandlerActivity may be on top, as onBoard also allows; going back reaches the
        // feed.
        if (host.activity is ErrorHandlerActivity) host.back()
        assertTrue(host.texts().contains("بدء التصويت في الانتخابات البرلمانية"))
    }
}
