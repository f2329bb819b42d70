/*
 * Wraps one default Realm instance in a lazily created shared object and gives the app its reads
 * and writes for tokens, sources, blocked sources, categories, bookmarks and other screen content,
 * read markers, search history and the user account. Most reads filter rows by field values and
 * return detached copies made with copyFromRealm; a few return managed objects or live results.
 * Writes run in executeTransaction, either inline or through the RealmUtils transaction classes.
 * Local changes to sources, bookmarks, blocked sources and search history carry a status, sync =
 * false and updatedAt, which the *Transactions readers use to list unsynced rows oldest first.
 * Category mySourcesCount is kept in step with adding, removing and blocking sources.
 */
package com.elnevik.ca.data.Realm

import android.util.Log

import com.elnevik.ca.data.models.BlockedSource
import com.elnevik.ca.data.models.Category
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentObject
import com.elnevik.ca.data.models.SearchHistory
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.models.UserAccountData
import com.elnevik.ca.data.models.UserToken
import com.elnevik.ca.enumerators.TransactionStatus

import io.realm.Realm
import io.realm.RealmObject
import io.realm.Sort

import java.util.Calendar
import java.util.Locale

/**
 * All queries and writes go through realmDb, so the object is bound to the thread whose Realm
 * instance it holds, as Realm instances are thread-confined.
 */
open class RealmUtils {

    val TAG = "RealmUtils"

    /**
     * Set by the constructor; many members dereference it with !!, so they throw a
     * NullPointerException if it is ever cleared.
     */
    var realmDb: Realm? = null

    constructor() {
        // The instance is opened on the thread that builds this object, normally the first caller
        // of getInstance.
        realmDb = Realm.getDefaultInstance()
    }


    /**
     * Returns the first UserToken row as a managed object, or null when the table is empty; it is
     * not copied, so it reflects later writes.
     */
    val currentUserToken: UserToken? get() {

        return realmDb!!.where(UserToken::class.java).findFirst()

    }

    /**
    * use to handle insert any data type in realm
    * */
    fun insertObject(realmObject: RealmObject) {

        // executeTransaction commits when the block returns and cancels the transaction if the
        // block throws, so a failed write leaves no partial change.
        realmDb?.executeTransaction(RealmUtilsInsertObjectTransaction(realmObject))

    }
    fun createNewToken(userToken: UserToken) {

        realmDb?.executeTransaction(RealmUtilsCreateNewTokenTransaction(userToken))

    }

    /**
     * Takes the Realm to query, so a caller holding an instance other than realmDb, such as one
     * opened on another thread, can read the token.
     */
    fun getCurrentUser(realmDb: Realm): UserToken? {

        return realmDb.where(UserToken::class.java).findFirst()

    }

    /**
     * True as soon as at least one UserToken row exists, whatever its contents.
     */
    fun hasToken(): Boolean {

        val tokenObjects = realmDb!!.where(UserToken::class.java).findAll()

        return !tokenObjects.isEmpty()
    }

    open fun updateToken(userToken: UserToken) {

        realmDb?.executeTransaction(RealmUtilsUpdateTokenTransaction(userToken))

    }

    /**
     * Exposes the same list under a Java-visible getter name; it runs the query again on each
     * access.
     */
    val followedSources: List<Source> @JvmName("followedSources") get() = getFollowedSources()

    fun getFollowedSources(): List<Source> {

        // A followed source is one with isFollowed true, isBlocked false and a status other than
        // DELETED; the same three filters are reused by getSourcesCount, hasSource and hasSources.
        val source = realmDb?.where(Source::class.java)
            ?.equalTo("isFollowed", true)
            ?.and()
            ?.equalTo("isBlocked", false)
            ?.and()
            ?.notEqualTo("status", TransactionStatus.DELETED.text)
            ?.findAll()!!

        // The copies are detached, so changing them does not touch the database unless they are
        // written back in a transaction.
        return realmDb!!.copyFromRealm(source)
    }

    /**
     * Counts live rows for one category with the followed-source filter, e.g. three followed
     * sources of which one is blocked gives 2.
     */
    fun getSourcesCount(categoryID: String): Int {

        return realmDb?.where(Source::class.java)
            ?.equalTo("categoryID", categoryID)
            ?.and()
            ?.equalTo("isFollowed", true)
            ?.and()
            ?.equalTo("isBlocked", false)
            ?.and()
            ?.notEqualTo("status", TransactionStatus.DELETED.text)
            ?.findAll()!!.size
    }

    /**
     * Returns a managed object, or null when no row has that id.
     */
    fun getSourcesByID(sourceID: String): Source? {
        return realmDb?.where(Source::class.java)?.equalTo("id", sourceID)?.findFirst()
    }

    /**
     * Reads the BlockedSource table rather than Source.isBlocked; an unblocked source keeps a row
     * there with isBlocked false, which counts as not blocked.
     */
    fun isSourceBlocked(sourceID: String): Boolean {
        return !realmDb?.where(BlockedSource::class.java)
            ?.equalTo("id", sourceID)
            ?.and()
            ?.equalTo("isBlocked", true)
            ?.findAll()!!.isEmpty()
    }

    /**
     * A missing category gives order 0, the same value setDefaultCategories gives to unfollowed
     * categories.
     */
    fun getCategoryOrder(categoryID: String): Int {
        val category =
            realmDb?.where(Category::class.java)?.equalTo("id", categoryID)?.findFirst()

        return category?.order ?: 0
    }

    fun getCategoryByID(categoryID: String): Category? {

        return realmDb?.where(Category::class.java)?.equalTo("id", categoryID)?.findFirst()

    }

    fun getCategoryBySlug(slug: String): Category? {

        // Only the argument is lowercased, so a row matches only if its stored slug is already
        // lowercase.
        return realmDb?.where(Category::class.java)?.equalTo("slug", slug.lowercase(Locale.getDefault()))?.findFirst()

    }

    fun hasSource(id: String?): Boolean {

        val source = realmDb?.where(Source::class.java)
            ?.equalTo("id", id)
            ?.and()
            ?.equalTo("isFollowed", true)
            ?.and()
            ?.notEqualTo("status", TransactionStatus.DELETED.text)
            ?.and()
            ?.equalTo("isBlocked", false)
            ?.findAll()!!

        return !source.isEmpty()
    }

    /**
     * Consecutive equalTo calls are joined with AND as well; unlike hasSource, this check does not
     * look at status or isBlocked.
     */
    fun isSourceNotificationEnabled(id: String?): Boolean {

        val source = realmDb?.where(Source::class.java)
            ?.equalTo("id", id)
            ?.and()
            ?.equalTo("isFollowed", true)
            ?.equalTo("breakingNotification", true)?.findAll()!!

        return !source.isEmpty()
    }

    fun hasSources(): Boolean {

        val source = realmDb?.where(Source::class.java)
            ?.equalTo("isFollowed", true)
            ?.and()
            ?.notEqualTo("status", TransactionStatus.DELETED.text)
            ?.and()
            ?.equalTo("isBlocked", false)
            ?.findAll()!!

        return !source.isEmpty()
    }

    /**
     * Mutates the passed object before copying it, so the caller's instance also ends up followed,
     * CREATED and unsynced; copyToRealmOrUpdate replaces an existing row with the same primary
     * key.
     */
    fun addSource(source: Source) {

        realmDb?.executeTransaction { realm: Realm ->

            source.isFollowed = true
            source.breakingNotification = false
            source.breakingNotificationLastStatus = false
            source.status = TransactionStatus.CREATED.text
            source.sync = false
            source.updatedAt = Calendar.getInstance().timeInMillis

            realm.copyToRealmOrUpdate(source)

            // Runs inside the same transaction, so the stored source and its category count are
            // committed together.
            updateCategoryCount(source.categoryID, 1)

        }

    }

    /**
     * A soft delete: the row stays with status DELETED and sync false, so getSourcesTransactions
     * still returns it and the deletion can be sent on.
     */
    fun removeSource(source: Source) {

        realmDb?.executeTransaction { realm: Realm ->

            val sourceData = realm.where(Source::class.java)
                .equalTo("id", source.id)
                .findFirst()

            sourceData?.status = TransactionStatus.DELETED.text
            sourceData?.sync = false
            sourceData?.updatedAt = Calendar.getInstance().timeInMillis

            // The category id comes from the argument, not the stored row, so the caller's object
            // must carry the right categoryID.
            updateCategoryCount(source.categoryID, -1)

        }

    }

    /**
     * Must run inside a transaction because it changes a managed Category; every caller here calls
     * it from one. When no category matches, the safe-call assignment is skipped entirely and the
     * right-hand side is never evaluated. Example: mySourcesCount 4 with number -1 becomes 3.
     */
    private fun updateCategoryCount(categoryID: String?, number: Int) {

        val categoryObject = realmDb?.where(Category::class.java)?.equalTo("id", categoryID)
            ?.findFirst()

        categoryObject?.mySourcesCount = categoryObject?.mySourcesCount!! + number

    }

    /**
     * Bookmarks are ContentData rows saved under the screen name BookmarkContent; soft-deleted and
     * blocked ones are left out.
     */
    val myBookmarks: List<ContentData> get() {

        val result = realmDb?.where(ContentData::class.java)
            ?.and()
            ?.equalTo("screenName", "BookmarkContent")
            ?.and()
            ?.notEqualTo("status", TransactionStatus.DELETED.text)
            ?.and()
            ?.equalTo("isBlocked", false)
            ?.findAll()!!

        return realmDb!!.copyFromRealm(result)
    }

    /**
     * No status or block filter is applied, so every stored row of that screen is returned.
     */
    fun getContentList(screenName: String): List<ContentData> {

        val result = realmDb?.where(ContentData::class.java)
            ?.and()
            ?.equalTo("screenName", screenName)
            ?.findAll()!!

        return realmDb!!.copyFromRealm(result)
    }

    fun saveContentDataList(contentDataList: List<ContentData>, screenName: String) {

        // Each item is saved in its own transaction, so a failure partway keeps the items already
        // saved.
        for (contentData in contentDataList) {
            if (contentData.dynamicAnnouncement == null) //items with a dynamic announcement are not saved
                saveContentData(contentData, screenName)
        }
    }

    fun saveContentData(contentData: ContentData, screenName: String) {

        realmDb?.executeTransaction(RealmUtilsSaveContentDataTransaction(contentData, screenName))

    }

    /**
     * Removes content data of the given screen.
     * Bookmarked content is only marked as deleted and left unsynced,
     * content of any other screen is removed directly.
     * */

    fun removeContentData(contentId: String, screenName: String) {

        if (screenName != "BookmarkContent") {
            realmDb?.executeTransaction(RealmUtilsRemoveContentDataTransaction(contentId, screenName))
        }
        else
        {
            // Only the row matching both id and screen is marked; when none exists the transaction
            // commits with no change.
            realmDb?.executeTransaction { realm: Realm ->

                val contentObject = realmDb?.where(ContentData::class.java)
                    ?.equalTo("id", contentId)
                    ?.and()
                    ?.equalTo("screenName", screenName)
                    ?.findFirst()

                contentObject?.status = TransactionStatus.DELETED.text
                contentObject?.sync = false
                contentObject?.updatedAt = Calendar.getInstance().timeInMillis
            }
        }

    }

    fun removeContentData(screenName: String) {

        realmDb?.executeTransaction(RealmUtilsRemoveContentDataByScreenTransaction(screenName))

    }

    /**
     * Soft-deleted bookmarks are excluded but blocked ones are not, so a bookmark hidden from
     * myBookmarks by blocking still reports true here.
     */
    fun isBookmarked(id: String?): Boolean {

        val contentObject = realmDb?.where(ContentData::class.java)
            ?.equalTo("id", id)
            ?.and()
            ?.equalTo("screenName", "BookmarkContent")
            ?.and()
            ?.notEqualTo("status", TransactionStatus.DELETED.text)
            ?.findAll()!!

        return !contentObject.isEmpty()
    }

    /**
     * Read state lives in ContentObject rows keyed by content id, separate from ContentData.
     */
    fun hasRead(id: String?): Boolean {

        val contentObject = realmDb?.where(ContentObject::class.java)
            ?.equalTo("id", id)
            ?.and()
            ?.equalTo("hasRead", true)
            ?.findAll()!!

        return !contentObject.isEmpty()
    }

    /**
     * An upsert: an existing marker is flipped to read, otherwise a new row is created holding
     * only the id and hasRead.
     */
    fun setAsRead(contentID: String) {

        realmDb?.executeTransaction { realm: Realm ->

            var contentObject = realmDb?.where(ContentObject::class.java)
                ?.equalTo("id", contentID)
                ?.findFirst()

            if (contentObject != null) {
                contentObject.hasRead = true
            } else {

                contentObject = ContentObject()

                contentObject.id = contentID
                contentObject.hasRead = true

                realm.copyToRealmOrUpdate(contentObject)
            }
        }

    }

    fun subscribeToBreakingNews(sourceID: String) {
        realmDb?.executeTransaction(RealmUtilsSubscribeToBreakingNewsTransaction(sourceID))
    }

    /**
     * True only for a row added locally as CREATED that has not yet been synced; a null realmDb or
     * no match gives false.
     */
    fun isSourceCreated(id: String): Boolean {
        val result = realmDb?.where(Source::class.java)
            ?.equalTo("id", id)
            ?.equalTo("sync", false)
            ?.equalTo("status", TransactionStatus.CREATED.text)
            ?.findAll()
        return !result.isNullOrEmpty()
    }

    fun unSubscribeFromBreakingNews(sourceID: String, changeLastStatus: Boolean) {

        realmDb?.executeTransaction(RealmUtilsUnSubscribeFromBreakingNewsTransaction(sourceID, changeLastStatus))

    }

    val allSourcesNotificationEnabled: List<Source> @JvmName("allSourcesNotificationEnabled") get() = getAllSourcesNotificationEnabled()

    /**
     * Filters on breakingNotificationLastStatus rather than breakingNotification, together with
     * the followed-source filters; addSource starts both flags as false.
     */
    fun getAllSourcesNotificationEnabled(): List<Source> {

        val source = realmDb?.where(Source::class.java)
            ?.equalTo("breakingNotificationLastStatus", true)
            ?.and()
            ?.equalTo("isFollowed", true)
            ?.and()
            ?.equalTo("isBlocked", false)
            ?.and()
            ?.notEqualTo("status", TransactionStatus.DELETED.text)
            ?.findAll()!!

        return realmDb!!.copyFromRealm(source)
    }

    fun updateCategories(categoriesList: List<Category>) {

        realmDb?.executeTransaction(RealmUtilsUpdateCategoriesTransaction(categoriesList))

    }

    fun updateCategoryOrder(id: String?, order: Int?) {

        realmDb?.executeTransaction(RealmUtilsUpdateCategoryOrderTransaction(id, order))

    }

    /**
     * Every category, in no set order, as detached copies.
     */
    val categoriesList: List<Category>? get() =
        realmDb?.copyFromRealm(realmDb?.where(Category::class.java)?.findAll())

    /**
     * Categories with the most followed sources come first, e.g. counts 5, 0, 2 come back as 5, 2,
     * 0.
     */
    fun getSortedCategoriesList(): List<Category>? {

        return realmDb?.copyFromRealm(
            realmDb?.where(Category::class.java)?.findAll()?.sort(
                "mySourcesCount",
                Sort.DESCENDING
            )!!
        )

    }

    fun getUnFollowedCategoriesList(): List<Category> {

        return realmDb?.copyFromRealm(
            realmDb?.where(Category::class.java)?.equalTo("isFollowed", false)?.findAll()
        )!!

    }

    val followedCategoriesList: List<Category>? @JvmName("followedCategoriesList") get() = getFollowedCategoriesList()

    /**
     * Followed categories by ascending order; after setDefaultCategories they come back as order
     * 1, 2, 3.
     */
    fun getFollowedCategoriesList(): List<Category>? {

        val source =
            realmDb?.where(Category::class.java)?.equalTo("isFollowed", true)?.findAll()?.sort(
                "order",
                Sort.ASCENDING
            )

        return if (realmDb != null) realmDb!!.copyFromRealm(source) else null
    }

    /**
     * Ascending order over all categories, so those left at order 0 sort ahead of followed ones
     * numbered from 1.
     */
    fun getSortedCategoriesListByOrder(): List<Category>? {

        return realmDb?.copyFromRealm(
            realmDb?.where(Category::class.java)?.findAll()?.sort(
                "order",
                Sort.ASCENDING
            )!!
        )

    }

    /**
     * A caller may pass its own Realm, for example one opened on another thread; the result is
     * live RealmResults tied to that instance, holding unsynced sources oldest first, soft-deleted
     * ones included.
     */
    fun getSourcesTransactions(realmDbNewInstence: Realm? = null): List<Source>? {

        val realmDb: Realm? = realmDbNewInstence ?: this.realmDb
        return realmDb?.where(Source::class.java)
            ?.equalTo("sync", false)
            ?.sort("updatedAt")
            ?.findAll()

    }

    /**
     * Same pattern as getSourcesTransactions for bookmarks; soft-deleted bookmarks are included so
     * their removal can be sent too.
     */
    fun getBookmarkTransactions(realmDbNewInstence: Realm? = null) : List<ContentData>
    {
        val realmDb:Realm? = realmDbNewInstence?:this.realmDb
        return realmDb?.where(ContentData::class.java)
            ?.and()
            ?.equalTo("screenName", "BookmarkContent")
            ?.and()
            ?.equalTo("sync", false)
            ?.sort("updatedAt")
            ?.findAll()!!
    }

    fun deleteSourcePermanently(id: String) {

        // When no source has this id, both status checks pass and updateCategoryCount is called
        // with a null id, which changes nothing unless a category row has a null id.
        realmDb?.executeTransaction { realm: Realm ->

            val source = getSourcesByID(id)

            // The count is lowered before the delete because the category id is read from the row
            // being removed. A soft-deleted or blocked source was already counted down by
            // removeSource or blockSource.
            if (source?.status != TransactionStatus.DELETED.text && source?.isBlocked != true)
                updateCategoryCount(source?.categoryID, -1)

            realm.where(Source::class.java).equalTo("id", id).findAll()?.deleteAllFromRealm()

        }
    }

    fun deleteBookmarkPermanently(id: String) {
        realmDb?.executeTransaction(RealmUtilsDeleteBookmarkPermanentlyTransaction(id))
    }

    fun updateSourceSyncStatus(id: String) {
        realmDb?.executeTransaction(RealmUtilsUpdateSourceSyncStatusTransaction(id))
    }

    fun updateBookmarkSyncStatus(id: String) {
        realmDb?.executeTransaction(RealmUtilsUpdateBookmarkSyncStatusTransaction(id))
    }

    /**
     * One transaction writes the BlockedSource row, the Source flag and the category count and
     * marks the bookmarks, so all of them commit or none does. The !! on id, name and thumb throw
     * when any is null, which cancels the whole transaction.
     */
    fun blockSource(source: Source, isBlocked: Boolean) {

        realmDb?.executeTransaction { realm: Realm ->

            val blockedSource = BlockedSource()

            blockedSource.isBlocked = isBlocked
            blockedSource.id = source.id!!
            blockedSource.name = source.name!!
            blockedSource.thumb = source.thumb!!
            // Unblocking keeps the row with status DELETED and isBlocked false, so
            // getBlockedSourcesTransactions still lists it for sync.
            blockedSource.status =
                if (isBlocked) TransactionStatus.CREATED.text else TransactionStatus.DELETED.text
            blockedSource.updatedAt = Calendar.getInstance().timeInMillis
            blockedSource.sync = false

            realm.copyToRealmOrUpdate(blockedSource)

            // Soft-deleted sources are skipped, since removeSource already took them out of the
            // category count.
            val sourceObject = realm.where(Source::class.java)
                .equalTo("id", source.id)
                .and()
                .notEqualTo("status", TransactionStatus.DELETED.text)
                .findFirst()

            if (sourceObject != null) {

                sourceObject.isBlocked = isBlocked

                // The count moves by one per call whether or not the source is followed: blocking
                // a source in a category with count 3 leaves 2, unblocking restores 3.
                if (isBlocked) updateCategoryCount(sourceObject.categoryID, -1)
                else
                    updateCategoryCount(sourceObject.categoryID, 1)

            }

            blockBookmarks(source.id, isBlocked)
        }

    }

    fun followCategory(categoryID: String) {

        realmDb?.executeTransaction(RealmUtilsFollowCategoryTransaction(categoryID))

    }

    fun unFollowCategory(categoryID: String) {

        realmDb?.executeTransaction(RealmUtilsUnFollowCategoryTransaction(categoryID))

    }

    /**
     * Followed defaults: the category whose slug equals countryCode gets order 1, sport gets 2,
     * entertainment-content gets 3, and every other category is unfollowed with order 0. Example:
     * countryCode "EG" matches slug "eg" because both sides are lowercased. A null countryCode
     * matches only a category whose slug is null.
     */
    fun setDefaultCategories(countryCode: String?) {

        realmDb?.executeTransaction {

            // The query uses realmDb, the same instance the transaction runs on, so the returned
            // objects may be changed here.
            val categories = realmDb?.where(Category::class.java)?.findAll()

            for (category in categories!!) {

                if (category.slug?.lowercase(Locale.getDefault()).equals(countryCode?.lowercase(Locale.getDefault()), false)) {

                    category.isFollowed = true
                    category.order = 1

                } else if (category.slug?.lowercase(Locale.getDefault()).equals("sport", false)) {

                    category.isFollowed = true
                    category.order = 2

                } else if (category.slug?.lowercase(Locale.getDefault()).equals("entertainment-content", false)) {

                    category.isFollowed = true
                    category.order = 3

                } else {
                    category.isFollowed = false
                    category.order = 0
                }
            }
        }
    }

    /**
     * Must be called inside a transaction; it scans every bookmark and compares the id of its
     * embedded source, so a null sourceId matches bookmarks without a source or a source id.
     */
    private fun blockBookmarks(sourceId: String?, isBlocked: Boolean) {

        val result = realmDb?.where(ContentData::class.java)
            ?.and()
            ?.equalTo("screenName", "BookmarkContent")
            ?.findAll()!!

        for (bookmark in result) {

            if (bookmark.source?.id.equals(sourceId, false))
                bookmark.isBlocked = isBlocked

        }
    }

    val blockedSources: List<BlockedSource> @JvmName("blockedSources") get() = getBlockedSources()

    fun getBlockedSources(): List<BlockedSource> {

        val source = realmDb?.where(BlockedSource::class.java)
            ?.and()
            ?.equalTo("isBlocked", true)
            ?.findAll()!!

        return realmDb!!.copyFromRealm(source)
    }

    /**
     * realmDB must not be null; unlike getSourcesTransactions the rows are copied, and unblocked
     * rows (status DELETED) are included.
     */
    fun getBlockedSourcesTransactions(realmDB: Realm?): List<BlockedSource> {

        val blockedSources = realmDB!!.where(BlockedSource::class.java)
            .and()
            .equalTo("sync", false)
            .sort("updatedAt")
            .findAll()!!

        return realmDB.copyFromRealm(blockedSources)
    }

    fun deleteBlockedSourcePermanently(id: String) {

        realmDb?.executeTransaction(RealmUtilsDeleteBlockedSourcePermanentlyTransaction(id))

    }
    
    fun updateBlockedSourceSyncStatus(id: String) {

        realmDb?.executeTransaction(RealmUtilsUpdateBlockedSourceSyncStatusTransaction(id))

    }

    /**
     * Visible CREATED entries, highest id first, which addToSearchHistory makes the newest first.
     */
    val searchHistory: MutableList<SearchHistory>? get() = realmDb?.copyFromRealm(
        realmDb?.where(SearchHistory::class.java)!!
            .equalTo("status", TransactionStatus.CREATED.text)
            .equalTo("shouldShow", true)
            .sort("id", Sort.DESCENDING)
            .findAll()
    )

    /**
     * Unsynced rows are returned whether shown or hidden, oldest change first.
     */
    fun getSearchHistoryTransactions(newRealmDB: Realm?): List<SearchHistory>? = newRealmDB!!.copyFromRealm(
        newRealmDB.where(SearchHistory::class.java)!!
            .equalTo("sync", false)
            ?.sort("updatedAt")
            ?.findAll()
    )

    /**
     * Fields are set on the caller's object before anything is stored. Any visible row with the
     * same query is then passed to its own transaction, the visible count is checked, a new id is
     * chosen, and the entry is written in a last transaction. These steps are separate
     * transactions, not one.
     */
    fun addToSearchHistory(searchHistory: SearchHistory) {

        searchHistory.shouldShow = true
        searchHistory.status = TransactionStatus.CREATED.text
        searchHistory.updatedAt = System.currentTimeMillis()
        searchHistory.sync = false

        val history = realmDb?.where(SearchHistory::class.java)
            ?.equalTo("query", searchHistory.query)
            ?.equalTo("shouldShow", true)
            ?.findFirst()

        if (history != null)
            realmDb?.executeTransaction(RealmUtilsHidePreviousSearchHistoryTransaction(history))

        // keep the visible history limited by hiding the oldest entry
        if (realmDb?.where(SearchHistory::class.java)?.equalTo("shouldShow", true)?.findAll()
                ?.size == 5
        )
            realmDb?.executeTransaction(RealmUtilsHideLatestSearchHistoryTransaction)


        var nextID: Int? = null
        // The next id is the current maximum plus one, e.g. 7 gives 8; on an empty table max
        // returns null and the id the caller set is kept.
        val lastObject = realmDb?.where(SearchHistory::class.java)?.max("id")
        if (lastObject != null) nextID = lastObject.toInt() + 1
        if (nextID != null) searchHistory.id = nextID

        Log.d(TAG,
            "searchHistory : ${searchHistory.id} : " + "${searchHistory.query} : ${searchHistory.shouldShow} : ${searchHistory.status} : ${searchHistory.sync} : ${searchHistory.updatedAt}")

        realmDb?.executeTransaction(RealmUtilsAddSearchHistoryTransaction(searchHistory))

    }

    fun deleteAllSearchHistory() {
        realmDb?.executeTransaction(RealmUtilsDeleteAllSearchHistoryTransaction)
    }

    fun deleteSearchHistoryById(id: Int) {
        realmDb?.executeTransaction(RealmUtilsDeleteSearchHistoryByIdTransaction(id))
    }

    /**
     * Counts every row, including hidden and non-CREATED ones, so it can be true while
     * searchHistory is empty.
     */
    fun hasHistory(): Boolean {

        val searchObject = realmDb?.where(SearchHistory::class.java)?.findAll()!!

        return !searchObject.isEmpty()
    }

    fun searchInHistoryQuery(title: String): List<SearchHistory>? {

        // Realm query builders change in place, so the two calls below add conditions to this
        // query even though their results are ignored; contains is case-sensitive by default.
        val query = realmDb?.where(SearchHistory::class.java)
        query?.contains("query", title)
        query?.equalTo("shouldShow", true)

        // Matches come back with the highest id first, the same order as searchHistory.
        return realmDb?.copyFromRealm(query?.findAll()?.sort("id", Sort.DESCENDING)!!)

    }

    fun getSearchHistoryByID(searchHistoryID: Int): SearchHistory? {

        return realmDb?.where(SearchHistory::class.java)?.equalTo("id", searchHistoryID)?.findFirst()

    }

    /**
     * Marks the oldest unsynced row with this exact query as synced.
     */
    fun updateSearchHistoryStatus(query: String) {

        realmDb?.executeTransaction(RealmUtilsUpdateSearchHistoryStatusTransaction(query))

    }

    fun addNewUserAccount(account: UserAccountData) {

        realmDb?.executeTransaction(RealmUtilsAddNewUserAccountTransaction(account))

    }

    fun deleteUserAccount() {

        realmDb?.executeTransaction(RealmUtilsDeleteUserAccountTransaction)

    }

    /**
     * Throws when no account row exists or realmDb is null; check hasUserAccountData first.
     */
    val userAccount: UserAccountData get() {

        return realmDb!!.copyFromRealm(realmDb?.where(UserAccountData::class.java)!!.findFirst()!!)

    }

    fun hasUserAccountData(): Boolean {

        val userData = realmDb?.where(UserAccountData::class.java)?.findAll()

        return !userData!!.isEmpty()
    }

    companion object {

        private var realmUtil: RealmUtils? = null

        fun getInstance(): RealmUtils {

            // The first call creates the object, opening its Realm on that thread; later calls
            // return the same object.
            if (realmUtil == null) realmUtil = RealmUtils()

            return realmUtil!!

        }

        val instance: RealmUtils @JvmName("instance") get() = getInstance()
    }

    fun updateSourceSubTitle(newSubtitle: String, sourceId: String) {

        realmDb?.executeTransaction(RealmUtilsUpdateSourceSubTitleTransaction(sourceId, newSubtitle))

    }

    /**
     * Uses breakingNotification instead of breakingNotificationLastStatus and does not require
     * isFollowed, so it can differ from allSourcesNotificationEnabled.
     */
    val mySubscribedSources: List<Source> get() {

        val result = realmDb?.where(Source::class.java)
            ?.and()
            ?.equalTo("isBlocked", false)
            ?.and()
            ?.notEqualTo("status", TransactionStatus.DELETED.text)
            ?.and()
            ?.equalTo("breakingNotification", true)?.findAll()!!

        return realmDb!!.copyFromRealm(result)
    }

    /**
     *
     * Update news categories:
     * this function will unFollow last follow news category with code (oldCountryCode)
     * then follow new news category with code (selectedCountryCode)
     *
     * @param selectedCountryCode
     * @param oldCountryCode
     */
    fun updateLocalNewsCategory(oldCountryCode: String, selectedCountryCode: String) {

        // Slugs are compared exactly, without lowercasing; if the old category is not found or not
        // followed nothing changes. The new category takes the old order, e.g. an old order of 1
        // moves to the new country's category.
        realmDb?.executeTransaction { realm: Realm ->

            val oldCategory = realmDb?.where(Category::class.java)
                ?.equalTo("slug", oldCountryCode)
                ?.and()
                ?.equalTo("isFollowed", true)
                ?.findFirst()

            if (oldCategory != null)
            {
                oldCategory.isFollowed = false

                val newCategory = realmDb?.where(Category::class.java)
                    ?.equalTo("slug", selectedCountryCode)
                    ?.and()
                    ?.findFirst()

                if (newCategory != null)
                {
                    newCategory.isFollowed = true
                    newCategory.order = oldCategory.order
                }
            }
        }
    }
}
