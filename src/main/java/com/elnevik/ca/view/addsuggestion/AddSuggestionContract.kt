/*
 * Declares the view callbacks and the single presenter action for sending a suggestion text.
 */
package com.elnevik.ca.view.addsuggestion

import com.elnevik.ca.common.BasePresenter

interface AddSuggestionContract {

    interface View : BasePresenter.View {
        fun onSuggestionSent()
        fun noNetworkConnection()
    }

    interface Presenter {
        fun sendSuggestion(text: String)
    }
}
