/*
 * Checks that local changes to follows, bookmarks, blocked sources and search terms reach the fake
 * server, and that Realm then holds no pending transactions for them. Each test changes things in
 * the UI, then lets sync run by returning to MainActivity or relaunching. It then reads what the
 * server keeps for the current guest's token id. One test shows that a bookmark the server answers
 * with a 404 is removed locally as well as remotely.
 */
package com.elnevik.ca

import com.elnevik.ca.data.Realm.RealmUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Background sync (SyncService) of follows, bookmarks, blocked sources and search history with the server. */
@RunWith(RobolectricTestRunner::class)
class SyncTest {
    /**
     * Each test instance owns one host, and stop() ends it after the test.
     */
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * This is a getter, so the store is fetched after the host has started the app.
     */
    private val realm get() = RealmUtils.getInstance()

    /** What the server keeps for the signed-in guest. */
    private fun kept(part: String) = host.server.synced(realm.currentUserToken!!.id)[part].toString()

    /** A search from the home bar; leaving it resumes MainActivity, which syncs. */
    private fun search(term: String) {
        host.tap("custom_search_bar_layout")
        host.type("custom_inner_search_toolbar_editText", term)
        host.back()
    }

    @Test
    fun followBookmarkBlockAndSearchReachTheServerAndNothingStaysPending() {
        host.start().onBoard()
        // Save and block act on the first home item, 1001 from source 101.
        host.tap("linear_newsitem_save")
        host.tap("linear_block_item")
        host.tap("relative_block_source")
        // The search's back step resumes MainActivity, which runs the sync before the checks.
        search("انتخابات")

        // Sources are kept as a JSON object keyed by id. The other three parts are kept as JSON
        // arrays.
        assertEquals("""{"101":true}""", kept("source"))
        assertEquals("""["1001"]""", kept("bookmark"))
        assertEquals("""["101"]""", kept("blocked_source"))
        assertEquals("""["انتخابات"]""", kept("search_term"))
        val db = realm.realmDb
        // An empty pending list for each kind means every change was acknowledged by the server.
        assertTrue(realm.getSourcesTransactions(db)!!.isEmpty() && realm.getBookmarkTransactions(db).isEmpty())
        assertTrue(realm.getBlockedSourcesTransactions(db).isEmpty() && realm.getSearchHistoryTransactions(db)!!.isEmpty())
    }

    @Test
    fun aBookmarkTheServerDoesNotKnowIsDroppedForGood() {
        host.start().onBoard()
        host.tap("linear_newsitem_save")
        // Item 1001 is removed from the server after being bookmarked, so the next sync meets an
        // unknown bookmark.
        host.server.data().getAsJsonArray("contents").let { all -> all.remove(all.first { it.asJsonObject["id"].asString == "1001" }) }
        repeat(3) { host.tap("img_home_coash") }
        host.tap("action_account")
        host.tap("relative_account_bookmarks")
        host.back() // MainActivity resumes: the sync's 404 for 1001

        host.tap("relative_account_bookmarks")
        assertTrue(host.texts().contains("سجل المحفوظات فارغ"))
        assertTrue(realm.getBookmarkTransactions().isEmpty())
        // The dropped bookmark is also gone from the server's list.
        assertEquals("[]", kept("bookmark"))
    }

    @Test
    fun unfollowingASourceReachesTheServerAtTheNextStart() {
        host.start().onBoard()
        repeat(3) { host.tap("img_home_coash") }
        host.tap("action_interests")
        // The unfollow is stored locally, and the relaunch below is what sends it.
        host.tap("containerUnsubscribe")
        host.relaunch()
        // An empty object means no followed sources remain on the server.
        assertEquals("{}", kept("source"))
    }

    @Test
    fun deletingOneTermAndClearingTheHistoryReachTheServer() {
        host.start().onBoard()
        search("انتخابات")
        search("كأس")
        host.tap("custom_search_bar_layout")
        host.tap("search_history_listItem_deleteRowImageView") // the newest term
        host.back()
        // Only the older term is left after the newest is deleted.
        assertEquals("""["انتخابات"]""", kept("search_term"))

        host.tap("custom_search_bar_layout")
        host.tap("search_history_layout_clearHistoryTextView") // syncs from the search screen
        // The screen stays on search history, so this sync ran without MainActivity resuming.
        assertTrue(host.screen().contains("fragment: SearchHistoryFragment"))
        assertEquals("[]", kept("search_term"))
    }
}
