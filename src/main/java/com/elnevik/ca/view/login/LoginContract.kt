/*
 * Two-way social login contract: the presenter takes a Google server auth code or a Facebook
 * access token, and the view gets success, failure, network-error and profile-fetch callbacks.
 */
package com.elnevik.ca.view.login

import com.facebook.AccessToken
import com.elnevik.ca.common.BasePresenter

interface LoginContract {

    interface Presenter {
        fun googleLogin(providerCode: String)
        fun facebookLogin(accessToken: AccessToken)
    }

    interface View : BasePresenter.View {
        fun onLoginSuccess(provider: String)
        fun onNetworkError()
        fun onLoginFailure()
        fun getUserProfileData(accessToken: AccessToken)
    }
}
