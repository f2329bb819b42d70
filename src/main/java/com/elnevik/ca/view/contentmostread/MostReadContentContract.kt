/*
 * Declares the contract between the most-read content screen and its presenter: the presenter
 * loads tags and timeline pages, and the view shows them along with separate progress indicators
 * for tags and contents.
 */
package com.elnevik.ca.view.contentmostread

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.TimeLineTag
import com.elnevik.ca.interfaces.Listable

interface MostReadContentContract {
    interface View : BasePresenter.View {
        /**
         * sectionTime is the section time of the last rendered item, and nextID is the cursor for
         * the following page.
         */
        fun renderTimeLine(data: ArrayList<Listable>, nextID: String, sectionTime: Long)

        fun renderTimeLineTagsList(data: List<TimeLineTag>, firstTime: Boolean)

        fun showTagsProgress()

        fun hideTagsProgress()

        fun showContentsProgress()

        fun hideContentsProgress()

        fun showNetworkError()
    }

    interface Presenter {
        fun getTimeLineList(tagId: String, nextId: String, sectionTime: Long)

        fun getMostReadTags( countryCode: String, page: Int, selectedTagID: String?, firstTime: Boolean)
    }
}
