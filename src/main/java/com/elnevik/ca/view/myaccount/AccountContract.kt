/*
 * Declares the view callbacks and presenter actions for account logout and guest login.
 */
package com.elnevik.ca.view.myaccount

import com.elnevik.ca.common.BasePresenter

interface AccountContract {
    interface View : BasePresenter.View{
        fun onLoginSuccess()
        fun onLogoutSuccess();
    }

    interface Presenter {
        fun logout()
        fun guestLogin(deviceID : String)
    }
}
