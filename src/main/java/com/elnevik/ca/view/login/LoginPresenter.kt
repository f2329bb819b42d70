/*
 * Signs the user in through Facebook or Google by sending the provider credential to ApiHelper and
 * then updating the view. The request runs on the IO scheduler and its result is delivered on the
 * Android main thread. A successful login stores the returned user token through RealmUtils,
 * notifies the view and logs an analytics event. In every outcome the progress indicator that was
 * shown before the request is hidden again.
 */
package com.elnevik.ca.view.login

import com.facebook.AccessToken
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

class LoginPresenter(view: LoginContract.View, internal var apiHelper: ApiHelper) : BasePresenter<LoginContract.View>(), LoginContract.Presenter {

    /**
     * Created in init. Both login flows use it to save the token from each successful response.
     */
    internal var realmUtils: RealmUtils
    private var backgroundScheduler: Scheduler
    private var mainScheduler: Scheduler

    init {
        this.setView(view)
        // The schedulers are fixed here, so network calls run on the IO pool and every callback
        // touches the view on the UI thread.
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
        realmUtils = RealmUtils()

    }

    override fun facebookLogin(accessToken: AccessToken) {
        // Requires a view to be set, because this call throws if none is. Each of the three
        // callbacks below ends by hiding this progress indicator.
        view!!.showProgress()
        val disposable = apiHelper.facebookLogin(accessToken.token).subscribeOn(backgroundScheduler).observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<LoginResponse>() {
                override fun onSuccess(loginResponse: LoginResponse) {
                    // The token is saved before the view is notified, and the response must carry
                    // a non-null userToken.
                    realmUtils.updateToken(loginResponse.userToken!!)
                    // Unlike googleLogin, this path does not report success directly. It hands the
                    // original access token back so the view can load the Facebook profile.
                    view?.getUserProfileData(accessToken)
                    view?.hideProgress()
                    ApplicationHelper.logAnalyticEvent("sign_in_via_facebook")
                }

                override fun onFail() {
                    view?.showMessage(R.string.message_somthing_went_wrong)
                    view?.hideProgress()
                }


                override fun onNetworkError() {
                    view?.onNetworkError()
                    view?.hideProgress()
                }
            })
        addDisposable(disposable)
    }


    override fun googleLogin(providerCode: String) {
        view!!.showProgress()
        val disposable = apiHelper.googleLogin(providerCode).subscribeOn(backgroundScheduler).observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<LoginResponse>() {
                override fun onSuccess(loginResponse: LoginResponse) {
                    realmUtils.updateToken(loginResponse.userToken!!)
                    // The provider name is passed as a plain string.
                    view?.onLoginSuccess("google")
                    view?.hideProgress()
                    ApplicationHelper.logAnalyticEvent("sign_in_via_gmail")

                }

                override fun onFail() {
                    view?.showMessage(R.string.message_somthing_went_wrong)
                    view?.hideProgress()
                }


                override fun onNetworkError() {
                    view?.onNetworkError()
                    view?.hideProgress()
                }
            })
        addDisposable(disposable)

    }

    companion object {
        const val GOOGLE_SIGN_IN = 1
        const val FACEBOOK_SIGN_IN = 64206
    }

}
