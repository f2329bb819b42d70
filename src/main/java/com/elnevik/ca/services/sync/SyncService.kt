/*
 * Collects locally recorded changes to sources, bookmarks, blocked sources and search terms, sends
 * them to the server in one request, and applies the server's per-item results back to the local
 * Realm store. Work is queued through the companion's enqueueWork, which also sets whether only
 * search history is gathered. onHandleWork builds a SyncModel from Realm, skips the request when
 * nothing is pending, and otherwise calls syncDataRequest. That method blocks the worker thread on
 * a latch until the response has been handled on the main thread, so the Realm instance opened in
 * onHandleWork is closed only after the handlers have run.
 */
package com.elnevik.ca.services.sync

import android.content.Context
import android.content.Intent

import androidx.core.app.JobIntentService

import com.elnevik.ca.CaApplication
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.BlockedSource
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.models.UserToken
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import com.elnevik.ca.enumerators.TransactionStatus

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.realm.Realm
import java.util.concurrent.CountDownLatch

class SyncService : JobIntentService() {

    /**
     * These lists hold the pending rows read in onHandleWork. Because they are fields, they keep
     * their values between work items handled by the same instance.
     */
    var bookmarkList: List<ContentData>? = null
    var sourceList: List<Source>? = null
    var blockedSourceList: List<BlockedSource>? = null

    /**
     * The request subscribes on backgroundScheduler and its result is observed on mainScheduler;
     * both are mutable, so code in the same module can replace them.
     */
    internal var backgroundScheduler: Scheduler = Schedulers.io()
    internal var mainScheduler = AndroidSchedulers.mainThread()

    /**
     * Opened at the start of each onHandleWork and closed before each return in it.
     */
    lateinit var realmDB: Realm

    override fun onHandleWork(intent: Intent) {
        // The flag is set for each work item but cleared only in onDestroy, so it stays true while
        // queued items keep running on this service.
        CaApplication.isSyncing = true
        realmDB = Realm.getDefaultInstance()
        val userToken: UserToken? = RealmUtils.getInstance().getCurrentUser(realmDB)
        val syncModel = SyncModel()
        val transactions = Transactions()

        // Sync needs a signed-in user; without one the work item ends here and nothing is sent.
        syncModel.userID = userToken?.id ?: run { realmDB.close(); return }
        syncModel.version = "1"

        // When the companion flag is set, only search history is gathered; sources, bookmarks and
        // blocked sources are not read.
        if (!syncSearchHistory) {
            //sources
            sourceList = RealmUtils.getInstance().getSourcesTransactions(realmDB)!!
            if (sourceList != null)
                for (sync in sourceList!!) {
                    // Each source becomes a SourceSync with its id and breaking-notification
                    // setting, and its status picks the list. For example, a row whose status
                    // equals UPDATED.text goes to updatedSources, and a status matching none of
                    // the three is not sent.
                    val sourceModel = SourceSync()
                    sourceModel.id = sync.id
                    sourceModel.meta.notification = sync.breakingNotification
                    if (sync.status == TransactionStatus.CREATED.text) {
                        transactions.sourceTransactions.addedSources.add(sourceModel)
                    } else if (sync.status == TransactionStatus.DELETED.text) {
                        transactions.sourceTransactions.deletedSources.add(sourceModel)
                    } else if (sync.status == TransactionStatus.UPDATED.text) {
                        transactions.sourceTransactions.updatedSources.add(sourceModel)
                    }
                }

            //bookmarkList
            bookmarkList = RealmUtils.getInstance().getBookmarkTransactions(realmDB)
            if (bookmarkList != null)
                for (sync in bookmarkList!!) {
                    // Bookmarks carry only an id and are sent only for CREATED or DELETED; any
                    // other status is skipped.
                    val bookmarkModel = BookmarkSync()
                    bookmarkModel.id = sync.id
                    if (sync.status == TransactionStatus.CREATED.text) {
                        transactions.bookmarkTransactions.addedBookmarks.add(bookmarkModel)
                    } else if (sync.status == TransactionStatus.DELETED.text) {
                        transactions.bookmarkTransactions.deletedBookmarks.add(bookmarkModel)
                    }
                }

            //Blocked Sources
            blockedSourceList = RealmUtils.getInstance().getBlockedSourcesTransactions(realmDB)
            if (blockedSourceList != null)
                for (sync in blockedSourceList!!) {
                    // Blocked sources follow the bookmark rule: id only, CREATED or DELETED,
                    // others skipped.
                    val blockedSourceModel = BlockedSourceSync()
                    blockedSourceModel.id = sync.id
                    if (sync.status == TransactionStatus.CREATED.text) {
                        transactions.blockedSourceTransactions.addedSources.add(blockedSourceModel)
                    } else if (sync.status == TransactionStatus.DELETED.text) {
                        transactions.blockedSourceTransactions.deletedSources.add(blockedSourceModel)
                    }
                }

        }

        //SearchHistoryList
        val searchHistoryList = RealmUtils.getInstance().getSearchHistoryTransactions(realmDB)
        if (searchHistoryList != null)
            for (sync in searchHistoryList) {
                val searchHistoryModel = SearchHistorySync()
                searchHistoryModel.term = sync.query
                if (sync.status == TransactionStatus.CREATED.text) {
                    transactions.searchHistoryTransactions.createdSearchHistory.add(
                        searchHistoryModel
                    )
                } else if (sync.status == TransactionStatus.DELETED.text) {
                    transactions.searchHistoryTransactions.deletedSearchHistory.add(
                        searchHistoryModel
                    )
                } else
                    if (sync.status == TransactionStatus.TRUNCATED.text) {
                        transactions.searchHistoryTransactions.truncatedSearchHistory.add(
                            searchHistoryModel
                        )
                    }
            }

        syncModel.transaction = transactions


        // The request is skipped when every list is null or empty. In search-history-only mode the
        // other three fields are not refilled, so they keep whatever this instance already held,
        // which is null on a fresh instance.
        if ((bookmarkList == null || bookmarkList!!.isEmpty()) && (( sourceList == null ||  sourceList!!.isEmpty() ) && (blockedSourceList == null || blockedSourceList!!.isEmpty() )) && ( searchHistoryList == null || searchHistoryList.isEmpty() ) ) {
            realmDB.close()
            return
        }


        // The token is sent as a Bearer authorization value; it comes from the same user record
        // whose id was checked above.
        syncDataRequest(syncModel, "Bearer " + (userToken?.token ?: throw NullPointerException()))
        realmDB.close()

    }

    private fun syncDataRequest(syncModel: SyncModel, userToken: String) {

        val apiHelper = ApiHelper(userToken)
        val singleRx = apiHelper.syncData(syncModel)

        // The request runs on the IO scheduler and the response is handled on the main thread.
        // onHandleWork waits until the response has been handled.
        val done = CountDownLatch(1)
        // doFinally counts the latch down after success and after error alike, so await returns in
        // both cases. Because the handlers run on the main thread, it is the worker thread that
        // waits.
        singleRx.subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .doFinally { done.countDown() }
            .subscribe(object :
                SingleRxjavaCallback<SyncRespone>() {

                // Results are applied per category, and each item carries its own status. The
                // handlers below use that status to decide whether to delete the local row or
                // update it.
                override fun onSuccess(data: SyncRespone) {

                    handleSourcesResponse(data.data?.source?.deleted)
                    handleSourcesResponse(data.data?.source?.added)
                    handleSourcesResponse(data.data?.source?.updated)

                    handleBookmarkResponse(data.data?.bookmark?.deleted)
                    handleBookmarkResponse(data.data?.bookmark?.added)

                    handleBlockedSourcesResponse(data.data?.blockedSource?.deleted)
                    handleBlockedSourcesResponse(data.data?.blockedSource?.added)

                    handleSearchHistoryResponse(data.data?.searchHistory?.deleted)
                    handleSearchHistoryResponse(data.data?.searchHistory?.added)
                    handleSearchHistoryResponse(data.data?.searchHistory?.updated)
                    handleSearchHistoryResponse(data.data?.searchHistory?.truncated)

                }

                // Failures and network errors change nothing locally, so the pending rows stay as
                // they were.
                override fun onFail() {

                }

                override fun onNetworkError() {

                }

            })

        done.await()

    }

    /**
     * Only a 200 status updates the stored search entry, looked up by term; any other status
     * leaves it unchanged.
     */
    private fun handleSearchHistoryResponse(searchHistoryList: List<SyncResponseModel>?){
        if (searchHistoryList != null) {
            for (data in searchHistoryList) {
                if (data.status == 200) {
                    RealmUtils.getInstance().updateSearchHistoryStatus(data.term)
                }
            }
        }
    }

    /**
     * A 404 for a source id removes the local row permanently, and any other status passes the id
     * to updateSourceSyncStatus. For example, the entries {id 7, 404} and {id 8, 200} delete 7 and
     * update 8.
     */
    private fun handleSourcesResponse(sourcesList: List<SyncResponseModel>?) {
        if (sourcesList != null) {
            for (data in sourcesList) {
                if (data.status == 404) {
                    RealmUtils.getInstance().deleteSourcePermanently(data.id)
                } else {
                    RealmUtils.getInstance().updateSourceSyncStatus(data.id)
                }
            }
        }
    }

    /**
     * Same 404-or-update rule as handleSourcesResponse, applied to bookmarks.
     */
    private fun handleBookmarkResponse(bookmarkList: List<SyncResponseModel>?) {
        if (bookmarkList != null) {
            for (data in bookmarkList) {
                if (data.status == 404) {
                    RealmUtils.getInstance().deleteBookmarkPermanently(data.id)
                } else {
                    RealmUtils.getInstance().updateBookmarkSyncStatus(data.id)
                }
            }
        }
    }

    /**
     * Same 404-or-update rule as handleSourcesResponse, applied to blocked sources.
     */
    private fun handleBlockedSourcesResponse(blockedSourcesList: List<SyncResponseModel>?) {
        if (blockedSourcesList != null) {
            for (data in blockedSourcesList) {
                if (data.status == 404) {
                    RealmUtils.getInstance().deleteBlockedSourcePermanently(data.id)
                } else {
                    RealmUtils.getInstance().updateBlockedSourceSyncStatus(data.id)
                }

            }
        }
    }


    companion object {
        /**
         * This flag is shared by all instances. enqueueWork overwrites it on each call and
         * onHandleWork reads it when the work runs, so a queued item sees the value from the
         * latest call rather than its own.
         */
        private var syncSearchHistory = false
        /**
         * JobIntentService requires the same job id for all work enqueued for this service class.
         */
        val JOB_ID = 1000
        fun enqueueWork(context: Context, work: Intent, syncSearchHistory: Boolean) {
            this.syncSearchHistory = syncSearchHistory
            JobIntentService.enqueueWork(context, SyncService::class.java, JOB_ID, work)
        }
    }

    /**
     * The syncing flag is cleared here, once the service has finished its queue and is being
     * destroyed.
     */
    override fun onDestroy() {
        CaApplication.isSyncing = false
        super.onDestroy()

    }
}
