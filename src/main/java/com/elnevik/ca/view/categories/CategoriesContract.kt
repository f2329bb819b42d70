/*
 * Declares the two sides of the categories screen. The presenter loads, follows, unfollows and
 * sorts categories, and the view renders the resulting list or a no-network state.
 */
package com.elnevik.ca.view.categories

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.Category

interface CategoriesContract {
    interface View : BasePresenter.View {
        fun renderCategoriesList(categoryList: List<Category>)
        fun noNetworkConnection()
    }

    interface Presenter {
        fun getCategoriesList()
        fun getUnFollowedCategoriesList()
        fun getFollowedCategoriesList()
        fun followCategory(categoryID: String)
        fun unFollowCategory(categoryID: String)
        fun getSortedCategoriesList()
        fun getSortedCategoriesListByOrder()
        fun unSubscribeAllTopics()
    }
}
