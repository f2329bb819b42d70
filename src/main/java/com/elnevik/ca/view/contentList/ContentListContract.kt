/*
 * Defines how a content-list presenter and its view talk: the presenter loads latest, category,
 * home-and-weather and recommendation content, and the view renders the lists or a network error.
 */
package com.elnevik.ca.view.contentList

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.interfaces.Listable

interface ContentListContract {
    interface View : BasePresenter.View {
        /**
         * isCachedContent tells the view whether the list came from a cache rather than a fresh
         * load.
         */
        fun renderContentList(data: List<Listable>, nextID: String, isCachedContent: Boolean)
        fun renderRecommendationData(data: ArrayList<Listable>)
        fun showNetworkError()
    }

    interface Presenter {
        fun getLatestContentList(nextID: String, loadMore: Boolean, contentType: String)
        fun getCategoryContentList(nextID: String, slug: String, contentType: String)
        fun getHomeAndWeatherContentList(cityName: String)
        fun getRecommendationList(countryCode: String, timeStamp: Long, page: Int)
    }
}
