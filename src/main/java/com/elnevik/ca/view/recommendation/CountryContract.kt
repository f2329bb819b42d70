/*
 * Pairs a country list view, which is fed a list or a network error, with a presenter that loads
 * countries for a code.
 */
package com.elnevik.ca.view.recommendation

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.Country

interface CountryContract {
    interface View : BasePresenter.View {
        fun renderData(contentListResponse: List<Country>?)

        fun networkError()

    }

    interface Presenter {
        fun getData(selectedCountryCode: String)
    }
}
