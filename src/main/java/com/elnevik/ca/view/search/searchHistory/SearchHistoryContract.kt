/*
 * Declares a search history view that receives lists of SearchHistory entries, and a presenter
 * that loads, adds, searches, deletes by ID, or clears all of that history.
 */
package com.elnevik.ca.view.search.searchHistory

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.SearchHistory

interface SearchHistoryContract {

    interface View : BasePresenter.View {

        fun renderSearchHistory(historyList: MutableList<SearchHistory>?)
        fun querySearchHistory(historyList: MutableList<SearchHistory>?)
    }

    interface Presenter {
        fun getSearchHistory()
        fun deleteSearchHistoryById(id: Int)
        fun addToSearchHistory(name: String)
        fun searchInHistory(title: String)
        fun deleteAllHistory()
    }
}
