/*
 * Runs logout and guest login for the account view. Each action builds an Rx Single from
 * ApiHelper, runs it on backgroundScheduler and delivers its result on mainScheduler. The result
 * is routed to the view as success, failure or network-error callbacks. Both schedulers are fixed
 * at construction, so tests can pass one TestScheduler to control the whole chain. Each
 * subscription is passed to addDisposable. After the server confirms, logout also signs out of
 * Google and Facebook on the device, while guest login stores the returned token and deletes the
 * stored user account.
 */
package com.elnevik.ca.view.myaccount

import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.elnevik.ca.BuildConfig
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.LoginResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import okhttp3.Credentials

class AccountPresenter : BasePresenter<AccountContract.View>, AccountContract.Presenter {
    internal var backgroundScheduler: Scheduler
    internal var mainScheduler: Scheduler
    internal var apiHelper: ApiHelper

    /**
     * Production wiring: requests run on the IO pool, and callbacks run on the Android main thread
     * so view methods are called on the UI thread.
     */
    constructor(view: AccountContract.View, apiHelper: ApiHelper) {
        this.view = view
        this.apiHelper = apiHelper
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()


    }

    // Runs both background and main work on the given test scheduler
    constructor(view: AccountContract.View, apiHelper: ApiHelper, testBackgroundScheduler: TestScheduler) {
        this.view = view
        this.apiHelper = apiHelper
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
    }


    override fun logout() {
        // Progress is shown before subscribing, and every callback below hides it again.
        view.showProgress()
        // subscribeOn moves the request off the caller's thread, and observeOn returns the
        // callbacks to mainScheduler.
        val disposable = apiHelper.logOut().subscribeOn(backgroundScheduler).observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<Any>() {

                    public override fun onSuccess(t: Any) {
                        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestIdToken("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                                .requestServerAuthCode("YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com")
                                .requestProfile()
                                .requestId()
                                .requestEmail()
                                .build()
                        // Precondition: ApplicationHelper.activeActivity must be non-null when the
                        // response arrives, or the !! throws inside onSuccess.
                        val mGoogleSignInClient = GoogleSignIn.getClient(ApplicationHelper.activeActivity!!, gso)
                        // Local Google and Facebook sign-out happens only after the server logout
                        // succeeded.
                        mGoogleSignInClient.signOut()
                        LoginManager.getInstance().logOut();

                        // The view is notified first, then progress is hidden and the analytics
                        // event is logged.
                        view.onLogoutSuccess()
                        view.hideProgress()
                        ApplicationHelper.logAnalyticEvent("click_sign_out")
                    }

                    public override fun onFail() {
                        view.showMessage(R.string.message_somthing_went_wrong)
                        view.hideProgress()
                    }

                    public override fun onNetworkError() {
                        view.showMessage(R.string.connect_to_internet)
                        view.hideProgress()
                    }

                })
        // The subscription is handed to the base presenter, and guestLogin does the same.
        addDisposable(disposable)

    }

    override fun guestLogin(deviceID: String) {
        // BackendDev builds read the basic-auth credentials from preferences
        val username = if (BuildConfig.FLAVOR == "BackendDev") {
            // The flavor must equal "BackendDev" exactly, since == compares the whole string;
            // other flavors use the fixed values.
            CaApplication.getInstance().preferenceManager.getStringPreferences("BasicUsername")
        } else {
            "YOUR_BASIC_USERNAME"
        }
        val pass = if (BuildConfig.FLAVOR == "BackendDev") {
            CaApplication.getInstance().preferenceManager.getStringPreferences("BasicPass")
        } else {
            "YOUR_BASIC_PASSWORD"
        }
        // Credentials.basic Base64-encodes "username:pass" into a Basic header; for example, user
        // a and pass b give "Basic YTpi".
        val basicToken = Credentials.basic(username, pass)

        val disposable = apiHelper.guestLogin(basicToken, deviceID, false).subscribeOn(backgroundScheduler).observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<LoginResponse>() {


                    public override fun onSuccess(loginResponse: LoginResponse) {
                        // The new token is saved before the stored account is deleted, and a null
                        // userToken throws at !! before either change.
                        RealmUtils.getInstance().updateToken(loginResponse.userToken!!)
                        RealmUtils.getInstance().deleteUserAccount()
                        // On success only local storage changes and progress is hidden; the view
                        // gets no separate success callback.
                        view.hideProgress()
                    }

                    // On failure a message is shown and the stored token is left as it was.
                    public override fun onFail() {
                        view.showMessage(R.string.message_somthing_went_wrong)
                        view.hideProgress()
                    }

                    public override fun onNetworkError() {
                        view.showMessage(R.string.connect_to_internet)
                        view.hideProgress()
                    }

                })
        addDisposable(disposable)
    }

}
