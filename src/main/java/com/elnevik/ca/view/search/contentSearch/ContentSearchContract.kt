/*
 * Defines the search view and presenter: paged content and source searches whose results reach the
 * view as a Listable list or as a no-result signal.
 */
package com.elnevik.ca.view.search.contentSearch

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.interfaces.Listable

interface ContentSearchContract {


    interface View : BasePresenter.View {

        /**
         * The presenter shown always passes false for isCached.
         */
        fun renderSearchResult(resultList: List<Listable>, isCached: Boolean)

        fun noResultFound();
    }

    interface Presenter {

        fun performContentSearch(term: String, page: Int, type: String)

        fun performSourcesSearch(term: String, page: Int)
    }
}
