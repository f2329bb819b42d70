/*
 * Checks the bookmarks list reached from the account tab. A bookmarked first home card is listed,
 * opens its details and can be removed. A bookmark whose content the fake server no longer has
 * shows as deleted and is dropped from Realm after opening. Blocking the bookmark's source hides
 * it until the source is recovered. Every test starts from bookmarkAndOpenList, so the list is
 * open holding the bookmark of content 1001.
 */
package com.elnevik.ca

import com.elnevik.ca.common.ErrorHandlerActivity
import com.elnevik.ca.data.Realm.RealmUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bookmarks (BookmarkFragment from the account tab): list, open, remove, block. */
@RunWith(RobolectricTestRunner::class)
class BookmarksTest {
    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private val title = "بدء التصويت في الانتخابات البرلمانية"

    /** On-boards, bookmarks the first home card and opens the bookmarks from the account tab. */
    private fun bookmarkAndOpenList() {
        host.start().onBoard()
        host.tap("linear_newsitem_save")
        repeat(3) { host.tap("img_home_coash") }
        host.tap("action_account")
        host.tap("relative_account_bookmarks")
    }

    @Test
    fun aCardsBookmarkIsListedOpensAndIsRemoved() {
        bookmarkAndOpenList()
        assertTrue(host.screen().contains("fragment: BookmarkFragment"))
        assertTrue(host.texts().contains(title))

        host.tap("card_newsitem_root")
        assertTrue(host.screen().contains("fragment: ContentDetailsFragment"))
        assertTrue(host.texts().contains(title))
        host.back()

        // Tapping the save toggle again inside the list removes the bookmark. The card leaves the
        // list, and reopening the list shows the empty message.
        host.tap("linear_newsitem_save")
        assertFalse(host.texts().contains(title))
        host.back()
        host.tap("relative_account_bookmarks")
        assertTrue(host.texts().contains("سجل المحفوظات فارغ"))
    }

    @Test
    fun aBookmarkWhoseContentIsGoneShowsAsDeletedOnceOpened() {
        bookmarkAndOpenList()
        // Removes content 1001 from the fake server's data after it was bookmarked, so opening it
        // fetches a missing item; first throws if no such entry exists.
        host.server.data().getAsJsonArray("contents").let { all -> all.remove(all.first { it.asJsonObject["id"].asString == "1001" }) }
        host.tap("card_newsitem_root")
        while (host.activity is ErrorHandlerActivity) host.back() // the debug build's pages for the 404s
        assertTrue(host.texts().contains("هذا المحتوى غير موجود"))

        host.back()
        assertTrue(host.texts().contains("تم حذف هذا المحتوى"))
        assertFalse(RealmUtils.getInstance().isBookmarked("1001"))
    }

    @Test
    fun blockingTheSourceHidesItsBookmarksUntilItIsRecovered() {
        bookmarkAndOpenList()
        host.tap("linear_block_item")
        host.tap("relative_block_source")
        assertTrue(host.texts().contains("سجل المحفوضات فارغ"))

        host.back()
        host.tap("relative_account_blockedSources")
        host.tap("btn_recover_blocked_source")
        host.back()
        host.tap("relative_account_bookmarks")
        assertTrue(host.texts().contains(title))
        // The recovered bookmark is still stored under the same single id, so blocking hid it
        // without deleting it.
        assertEquals(listOf("1001"), RealmUtils.getInstance().myBookmarks.map { it.id })
    }
}
