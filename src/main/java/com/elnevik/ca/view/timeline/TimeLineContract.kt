/*
 * Declares the paged timeline exchange: the presenter receives a tag, a cursor, a section time and
 * the current list size, and the view receives a page with the next cursor and section time.
 */
package com.elnevik.ca.view.timeline

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.interfaces.Listable

interface TimeLineContract {
    interface View : BasePresenter.View {
        fun renderTimeLine(
            data: ArrayList<Listable>, nextID: String,
            sectionTime: Long
        )

        fun onNoInternet()
    }

    interface Presenter {
        fun getTimeLineList(
            tagId: String, nextId: String,
            sectionTime: Long, baseListSize: Int
        )
    }
}
