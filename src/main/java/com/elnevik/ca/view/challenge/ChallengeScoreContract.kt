/*
 * Declares the challenge score screen's contract: the presenter fetches challenger points and
 * terms text, and the view renders each or reports lost connectivity.
 */
package com.elnevik.ca.view.challenge

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.ChallengerPoints

interface ChallengeScoreContract {
    interface View : BasePresenter.View {
        fun showChallengerPoints(challengerPoints: ChallengerPoints)
        fun noNetworkConnection()
        fun renderTermsAndPolicy(text: String)
    }

    interface Presenter {
        fun getChallengerPoints()
        fun getTermsAndPolicy()
    }
}
