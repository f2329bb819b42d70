/*
 * Declares the callbacks a challenge registration screen handles for success, failure and lost
 * connectivity, and the single presenter action that starts registration.
 */
package com.elnevik.ca.view.challenge

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.ChallengerDataFields

interface ChallengeContract {
    interface View : BasePresenter.View{
        fun noNetworkConnection()
        fun onRegisteredSussessfuly()
        fun onRegisterFailed()
    }

    interface Presenter{
        fun registerChallenge(challengeData: ChallengerDataFields)
    }
}
