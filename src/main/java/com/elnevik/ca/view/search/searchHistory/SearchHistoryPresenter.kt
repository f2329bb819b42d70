/*
 * Connects the search history screen to locally stored queries through RealmUtils. Reads are
 * copied into mutable lists and sent back through the view's render or query callbacks. Adds and
 * deletes go straight to storage without notifying the view. The view is attached once, in the
 * constructor.
 */
package com.elnevik.ca.view.search.searchHistory

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.SearchHistory
import com.elnevik.ca.data.network.ApiHelper

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchHistoryPresenter constructor(view: SearchHistoryContract.View, private var apiHelper: ApiHelper) : BasePresenter<SearchHistoryContract.View>(), SearchHistoryContract.Presenter {

    private var realmUtils: RealmUtils

    private val backgroundScheduler: Scheduler = Schedulers.io()
    private val mainScheduler: Scheduler = AndroidSchedulers.mainThread()


    init {
        setView(view)
        realmUtils = RealmUtils()
    }

    override fun getSearchHistory() {
        // When storage reports no history the view gets no callback at all, so its list and
        // adapter stay unset.
        if (realmUtils.hasHistory()) {
            view?.renderSearchHistory(realmUtils.searchHistory?.toMutableList())
        }
    }

    override fun searchInHistory(title: String) {
        // A null query result is passed on to the view as null.
        view?.querySearchHistory(realmUtils.searchInHistoryQuery(title)?.toMutableList())
    }

    override fun addToSearchHistory(name: String) {
        // Trims before storing, so "  cats " is saved as "cats".
        realmUtils.addToSearchHistory(SearchHistory(name.trim()))
    }

    override fun deleteAllHistory() {
        realmUtils.deleteAllSearchHistory()
    }

    override fun deleteSearchHistoryById(id: Int) {
        realmUtils.deleteSearchHistoryById(id)
    }

}
