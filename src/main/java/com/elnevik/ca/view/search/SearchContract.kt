/*
 * Declares a search presenter that stores a query in search history.
 */
package com.elnevik.ca.view.search

import com.elnevik.ca.common.BasePresenter

interface SearchContract {

    interface View : BasePresenter.View

    interface Presenter {

        fun addToSearchHistory(searchQueryText: String)

    }
}
