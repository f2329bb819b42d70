/*
 * Tests the full comments list of content 1001, reached from the first home card. It covers
 * paging, a guest posting and then signing in with Google, and retrying a page that failed. It
 * also covers the checks that stop a post before sending and the handling of a refused or offline
 * post. openComments adds extra comments to the fake server's data before the app starts.
 * serverBodies() snapshots the stored bodies, so a test can prove nothing was sent.
 */
package com.elnevik.ca

import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.ErrorHandlerActivity
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.Comment
import com.elnevik.ca.data.models.UserAccountData
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.login.LoginFragment
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommentsTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Gives the first home item (content 1001) these many more comments, starts, and opens its full comments list. */
    private fun openComments(more: Int) {
        // Each added comment gets id x1, x2 and so on, user u3, age 100 plus its index and a
        // numbered body, all on content 1001. They must be added before start so the first fetch
        // sees them.
        val comments = host.server.data().getAsJsonArray("comments")
        for (i in 1..more) comments.add(JsonObject().apply {
            addProperty("id", "x$i"); addProperty("content", "1001"); addProperty("user", "u3")
            addProperty("age", 100 + i); addProperty("body", "تعليق رقم $i")
        })
        host.start().onBoard()
        repeat(3) { host.tap("img_home_coash") }
        host.tap("linear_newsitem_comment")
        host.tap("viewMoreCommentsTv")
    }

    /**
     * Getters, so each read looks up the view in the current activity rather than one captured
     * earlier.
     */
    private val list get() = host.activity.findViewById<RecyclerView>(R.id.recycler_commentsList_comments)
    private val field get() = host.activity.findViewById<EditText>(R.id.txt_commentsList_comment)
    private fun serverBodies() = host.server.data().getAsJsonArray("comments").map { it.asJsonObject["body"].asString }

    private fun post(text: String) {
        host.type("txt_commentsList_comment", text)
        host.tap("relative_commentsList_addComment")
    }

    @Test
    fun commentsListPagesAndAGuestPostsAfterSigningIn() {
        openComments(12)
        assertEquals(10, list.adapter!!.itemCount)
        // Scrolling to the last item twice, settling each time, must grow the list from one page
        // of 10 to 15.
        repeat(2) {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            host.settle()
        }
        assertEquals(15, list.adapter!!.itemCount)

        val before = serverBodies()
        post("تعليق جديد")
        // A guest's post leads to the login screen first. After Google sign-in the pending comment
        // is posted, appears first in a list of 16, and is stored on the server under user u1.
        assertEquals(string(R.string.message_login_to_add_comment), toast())
        assertTrue(host.screen().contains("fragment: ${LoginFragment::class.java.simpleName}"))
        host.tap("relative_login_with_google")
        host.signInWithGoogle("محمد علي", "google-user-1")

        assertEquals(string(R.string.comment_added_successefully), toast())
        assertEquals(16, list.adapter!!.itemCount)
        assertEquals("تعليق جديد", ((list.adapter as GeneralListAdapter).items[0] as Comment).body)
        val stored = host.server.data().getAsJsonArray("comments").map { it.asJsonObject }.last { it["body"].asString == "تعليق جديد" }
        assertEquals("u1", stored["user"].asString)
        // the details screen below had nothing to send on that sign-in
        assertEquals(before + "تعليق جديد", serverBodies())
    }

    @Test
    fun retryingAFailedPageFetchesThatPageOnce() {
        openComments(12)
        // Stopping the server makes the page request triggered by the scroll fail, which shows the
        // retry button.
        host.server.stop()
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        host.settle()
        // the server is back, at a new address the app's client picks up
        host.app.preferenceManager.writeToPreferences("BaseUrl", host.server.start())
        ApiHelper.getInstance()
        host.tap("retry_button_utils")
        // The retry must fetch the failed page once: 15 items and no repeated ids.
        val ids = (list.adapter as GeneralListAdapter).items.map { (it as Comment).id }
        assertEquals(15, ids.size)
        assertEquals(ids.distinct(), ids)
    }

    @Test
    fun postingIsStoppedBeforeSendingWhenEmptyWithoutThePermissionOrFromABlockedSource() {
        openComments(2)
        val before = serverBodies()
        // None of the three refusals below may reach the server; the final check compares the
        // bodies with the snapshot.
        post("")
        assertEquals(string(R.string.message_write_comment), toast())

        // an account kept on the phone, but the guest token carries no comment scope
        RealmUtils.getInstance().addNewUserAccount(UserAccountData().apply { id = "local"; name = "زائر" })
        post("بلا صلاحية")
        assertEquals(string(R.string.message_no_permission), toast())
        assertFalse(host.activity is ErrorHandlerActivity)

        // Blocking the first followed source must stop the post with the blocked message;
        // followedSources must have at least one entry here.
        RealmUtils.getInstance().blockSource(RealmUtils.getInstance().followedSources[0], true)
        post("من مصدر محظور")
        assertEquals(string(R.string.this_source_is_blocked), toast())
        assertEquals(before, serverBodies())
    }

    @Test
    fun aFailedPostGivesTheTextBack() {
        openComments(2)
        // Signs in and keeps account u1 on the phone, so the post passes the local checks and
        // reaches the server.
        googleSignIn("google-user-1")
        RealmUtils.getInstance().addNewUserAccount(UserAccountData().apply { id = "u1"; name = "محمد علي" })
        // signed out on the server meanwhile: refused
        call(ApiHelper.getInstance().logOut())
        post("تعليق مرفوض")
        // The refused post opens the error page. After going back, the toast reports the failure,
        // and the text stays in the field for another try.
        assertTrue(host.activity is ErrorHandlerActivity)
        host.back()
        assertEquals(string(R.string.message_somthing_went_wrong), toast())
        assertEquals("تعليق مرفوض", field.text.toString())

        // With the server stopped the post fails for lack of connection, and the field again keeps
        // the text.
        host.server.stop()
        post("بلا اتصال")
        assertEquals(string(R.string.message_no_internet_connection), toast())
        assertEquals("بلا اتصال", field.text.toString())
    }
}
