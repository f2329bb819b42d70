/*
 * The recommendation view receives a ContentListResponse to display, and the presenter starts
 * loading through getData.
 */
package com.elnevik.ca.view.recommendation

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.ContentListResponse

interface RecommendationContract {
    interface View: BasePresenter.View {
        fun renderData(contentListResponse: ContentListResponse)
    }

    interface Presenter {
        fun getData()
    }
}
