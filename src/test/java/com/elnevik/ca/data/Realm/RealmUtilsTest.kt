/*
 * Builds minimal ContentData, Source and Category objects with the helpers below, then checks the
 * store's results. The rules covered are bookmarks, follows, category order and counts, blocking,
 * search history and tokens. It also checks the pending-transaction lists that sync reads and the
 * calls that acknowledge them. Statuses are compared as "id:status" strings, sorted where the
 * order is not fixed. The assertions expect the store to start each test empty.
 */
package com.elnevik.ca.data.Realm

import com.elnevik.ca.data.models.Category
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentSource
import com.elnevik.ca.data.models.SearchHistory
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.models.UserToken
import com.elnevik.ca.enumerators.TransactionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The local store's rules, through RealmUtils as the screens and SyncService call it. */
@RunWith(RobolectricTestRunner::class)
class RealmUtilsTest {
    /**
     * This is a getter, so each use calls getInstance() at that moment.
     */
    private val realm get() = RealmUtils.getInstance()

    /**
     * Only an id and a source with an id and a "s"-prefixed name are set. That is all these tests
     * need from an item.
     */
    private fun content(id: String, sourceId: String) = ContentData().apply {
        this.id = id
        source = ContentSource().apply { this.id = sourceId; name = "s$sourceId" }
    }

    /**
     * The categoryID ties the source to a category, whose follow count the store keeps.
     */
    private fun source(id: String, categoryId: String) = Source().apply {
        this.id = id; name = "s$id"; thumb = ""; categoryID = categoryId
    }

    private fun category(id: String, followed: Boolean, order: Int) = Category().apply {
        this.id = id; slug = "c$id"; isFollowed = followed; this.order = order
    }

    /**
     * The same test covers listing two bookmarks, removing one, and the deletion record it leaves.
     */
    @Test
    fun twoBookmarksAreBothListedAndRemovingOneKeepsTheOtherAndRecordsTheDeletion() {
        realm.saveContentData(content("1", "s1"), "BookmarkContent")
        realm.saveContentData(content("2", "s1"), "BookmarkContent")
        // the same item cached for a list screen is another row, not the bookmark
        realm.saveContentDataList(listOf(content("1", "s1")), "home")
        // Item 1 is stored under the list key "home" as well, but myBookmarks lists only the
        // "BookmarkContent" rows, so no duplicate appears.
        assertEquals(listOf("1", "2"), realm.myBookmarks.map { it.id })

        realm.removeContentData("1", "BookmarkContent")
        assertEquals(listOf("2"), realm.myBookmarks.map { it.id })
        assertFalse(realm.isBookmarked("1"))
        assertEquals(listOf("1"), realm.getContentList("home").map { it.id })
        // Item 1's deletion and item 2's creation are both pending. Sorting fixes the order for
        // the comparison.
        assertEquals(listOf("1:Deleted", "2:Created"), realm.getBookmarkTransactions().map { "${it.id}:${it.status}" }.sorted())
    }

    @Test
    fun followingAndUnfollowingSourcesAndCategoriesKeepCountsAndOrder() {
        // a and b are followed with orders 1 and 2, and c is not followed with order 0.
        realm.updateCategories(listOf(category("a", true, 1), category("b", true, 2), category("c", false, 0)))
        realm.addSource(source("10", "c"))
        realm.addSource(source("11", "c"))
        realm.addSource(source("12", "b"))
        assertEquals(2, realm.getSourcesCount("c"))
        // The result c, b, a matches the followed-source counts 2, 1 and 0, not the order fields
        // 0, 2 and 1.
        assertEquals(listOf("c", "b", "a"), realm.getSortedCategoriesList()!!.map { it.id })
        assertEquals(listOf("10", "11", "12"), realm.followedSources.map { it.id })

        realm.removeSource(source("10", "c"))
        assertEquals(1, realm.getSourcesCount("c"))
        // Removing source 10 lowers c's stored count from 2 to 1 as well.
        assertEquals(1, realm.getCategoryByID("c")!!.mySourcesCount)
        assertFalse(realm.hasSource("10"))

        // a followed category goes last; an unfollowed one leaves the home tabs
        realm.followCategory("c")
        realm.unFollowCategory("a")
        assertEquals(listOf("b", "c"), realm.followedCategoriesList!!.map { it.id })
        // Following c puts it after b's order of 2, so it gets 3.
        assertEquals(3, realm.getCategoryOrder("c"))
        assertEquals(listOf("a"), realm.getUnFollowedCategoriesList().map { it.id })
    }

    @Test
    fun blockingASourceHidesItAndItsBookmarksAndUnblockingBringsThemBack() {
        realm.updateCategories(listOf(category("c", true, 1)))
        realm.addSource(source("10", "c"))
        realm.saveContentData(content("1", "10"), "BookmarkContent")

        // true blocks. The source then leaves the followed list, its category count drops from 1
        // to 0, and its bookmark is hidden.
        realm.blockSource(source("10", "c"), true)
        assertTrue(realm.isSourceBlocked("10"))
        assertEquals(listOf("10"), realm.blockedSources.map { it.id })
        assertTrue(realm.followedSources.isEmpty())
        assertEquals(0, realm.getCategoryByID("c")!!.mySourcesCount)
        assertTrue(realm.myBookmarks.isEmpty())

        realm.blockSource(source("10", "c"), false)
        assertFalse(realm.isSourceBlocked("10"))
        assertTrue(realm.blockedSources.isEmpty())
        assertEquals(listOf("10"), realm.followedSources.map { it.id })
        assertEquals(1, realm.getCategoryByID("c")!!.mySourcesCount)
        assertEquals(listOf("1"), realm.myBookmarks.map { it.id })
        // After blocking and unblocking, one Deleted record is left pending for source 10.
        assertEquals(listOf("10:Deleted"), realm.getBlockedSourcesTransactions(realm.realmDb).map { "${it.id}:${it.status}" })
    }

    @Test
    fun searchHistoryListsNewestFirstFiltersDeletesOneAndClearsAll() {
        // كرة is added twice, first and last.
        listOf("كرة", "أخبار مصر", "أخبار", "كرة").forEach { realm.addToSearchHistory(SearchHistory(it)) }
        // a repeated term is listed once, at its newest place
        assertEquals(listOf("كرة", "أخبار", "أخبار مصر"), realm.searchHistory!!.map { it.query })
        // Both terms containing أخبار match, newest first.
        assertEquals(listOf("أخبار", "أخبار مصر"), realm.searchInHistoryQuery("أخبار")!!.map { it.query })

        // A term is deleted by its stored id, which is looked up from the listed history.
        realm.deleteSearchHistoryById(realm.searchHistory!!.first { it.query == "أخبار" }.id)
        assertEquals(listOf("كرة", "أخبار مصر"), realm.searchHistory!!.map { it.query })

        realm.deleteAllSearchHistory()
        assertTrue(realm.searchHistory!!.isEmpty())
        // Clearing all history leaves one record, "all" with Truncated status, in place of a
        // record for each term.
        assertEquals(listOf("all:Truncated"), realm.getSearchHistoryTransactions(realm.realmDb)!!.map { "${it.query}:${it.status}" })
    }

    @Test
    fun aSavedTokenIsReplacedByANewerOne() {
        // Both tokens share id guest-1, so the second replaces the first.
        realm.updateToken(UserToken().apply { id = "guest-1"; token = "old" })
        realm.updateToken(UserToken().apply { id = "guest-1"; token = "new" })
        assertEquals("new", realm.currentUserToken!!.token)
        assertTrue(realm.hasToken())
    }

    @Test
    fun pendingChangesAreReturnedForSyncUntilAcknowledged() {
        realm.updateCategories(listOf(category("c", true, 1)))
        realm.addSource(source("10", "c"))
        realm.addSource(source("11", "c"))
        realm.saveContentData(content("1", "10"), "BookmarkContent")
        // Source 11 is blocked while followed, yet its follow record stays Created below.
        realm.blockSource(source("11", "c"), true)
        realm.addToSearchHistory(SearchHistory("كرة"))
        val db = realm.realmDb
        assertEquals(listOf("10:Created", "11:Created"), realm.getSourcesTransactions(db)!!.map { "${it.id}:${it.status}" })
        assertEquals(listOf("1"), realm.getBookmarkTransactions(db).map { it.id })
        assertEquals(listOf("11:Created"), realm.getBlockedSourcesTransactions(db).map { "${it.id}:${it.status}" })
        assertEquals(listOf("كرة:Created"), realm.getSearchHistoryTransactions(db)!!.map { "${it.query}:${it.status}" })

        // the server's answers: synced rows are no longer pending
        realm.updateSourceSyncStatus("10"); realm.updateSourceSyncStatus("11")
        realm.updateBookmarkSyncStatus("1")
        realm.updateBlockedSourceSyncStatus("11")
        realm.updateSearchHistoryStatus("كرة")
        assertTrue(realm.getSourcesTransactions(db)!!.isEmpty() && realm.getBookmarkTransactions(db).isEmpty())
        assertTrue(realm.getBlockedSourcesTransactions(db).isEmpty() && realm.getSearchHistoryTransactions(db)!!.isEmpty())

        // later changes of synced rows are pending again: a bell as an update, a deleted term as a deletion
        realm.subscribeToBreakingNews("10")
        realm.deleteSearchHistoryById(realm.searchHistory!!.single().id)
        assertEquals(listOf("10:Updated"), realm.getSourcesTransactions(db)!!.map { "${it.id}:${it.status}" })
        assertEquals(listOf("كرة:${TransactionStatus.DELETED.text}"), realm.getSearchHistoryTransactions(db)!!.map { "${it.query}:${it.status}" })

        // the server does not know the source: it goes for good, with its category's count
        realm.deleteSourcePermanently("10")
        assertEquals(null, realm.getSourcesByID("10"))
        // Source 11 is blocked, so only 10 was counted: the count goes from 1 to 0.
        assertEquals(0, realm.getCategoryByID("c")!!.mySourcesCount)
    }
}
