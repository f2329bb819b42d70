/*
 * Pairs a presenter that fetches sources with a view that renders them or reports network errors.
 */
package com.elnevik.ca.view.mysource

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.Source

interface FollowedSourcesContract {
    interface View : BasePresenter.View{
        fun renderData(mySourcesList: List<Source>?)
        fun onNetworkError()
    }

    interface Presenter {
        fun getMySources()
    }
}
