/*
 * Declares the view callbacks and the request method that link the sources screen to its
 * presenter, which delivers sources or a no-network signal.
 */
package com.elnevik.ca.view.sources

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.Source

interface SourcesContract {
    interface View : BasePresenter.View {
        fun renderSourceList(categoryList: MutableList<Source>)
        fun noNetworkConnection()
    }

    interface Presenter {
        fun getSourcesList(categoryID: String)
    }
}
