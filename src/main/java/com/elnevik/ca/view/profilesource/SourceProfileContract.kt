/*
 * Declares the source profile screen's contract: the view renders content pages, source details,
 * network errors and a missing source, and the presenter starts content and source requests.
 */
package com.elnevik.ca.view.profilesource

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.SourceResponse

interface SourceProfileContract {

    interface View : BasePresenter.View {

        fun showNetworkError()

        fun renderContentList(data: List<ContentData>, nextID: String)

        fun renderSourceData(t: SourceResponse)

        fun onNotFoundSource()
    }

    interface Presenter {

        fun getContentList(nextID: String, sourceID: String)

        fun getSourceData(sourceID: String)
    }
}
