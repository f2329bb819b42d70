/*
 * Declares the calls VideoViewListPresenter makes on its screen: a related-video list, the first
 * video, not-found and network-error states. It also declares the three content-id requests that
 * screen can make.
 */
package com.elnevik.ca.view.video

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.ContentData

interface VideoListViewContract {
    interface View : BasePresenter.View {
        fun renderRelatedVideos(data: List<ContentData>)
        fun showFirstVideo(data: ContentData)
        fun contentNotFound()
        fun onNetworkError()
    }

    interface Presenter {
        fun getRelatedVideos(id : String)
        fun getContentDetails(id : String)
        fun reportVideo(id: String)
    }
}
