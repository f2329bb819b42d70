/*
 * Pairs the blocked-sources view, which can render a list or be told there is no network, with a
 * presenter that loads it.
 */
package com.elnevik.ca.view.blockedsources

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.BlockedSource

interface BlockedSourcesContract {
    interface View : BasePresenter.View {
        fun renderBlockedSourceList(blockedSourcesList: List<BlockedSource>)

        fun noNetworkConnection()
    }

    interface Presenter {
        fun getBlockedSourcesList()
    }
}
