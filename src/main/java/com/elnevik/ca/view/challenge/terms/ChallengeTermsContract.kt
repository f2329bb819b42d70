/*
 * Pairs a presenter that requests the terms text with a view that renders it as HTML.
 */
package com.elnevik.ca.view.challenge.terms

import com.elnevik.ca.common.BasePresenter

interface ChallengeTermsContract {
    interface Presenter {
        fun getTermsText()
    }

    interface View : BasePresenter.View {
        fun renderHtmlText(text: String)
    }
}
