/*
 * Registers a user for the challenge by sending ChallengerDataFields through ApiHelper, running
 * the request on the background scheduler and delivering its outcome on the main scheduler. Each
 * outcome maps to exactly one view callback, and the progress indicator shown before the request
 * is hidden on every path. The subscription is handed to the base presenter through addDisposable.
 * A second constructor injects RealmUtils and a single TestScheduler used for both threads.
 */
package com.elnevik.ca.view.challenge

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ChallengerDataFields
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.schedulers.TestScheduler

class ChallengePresenter : BasePresenter<ChallengeContract.View?>, ChallengeContract.Presenter {

    internal var apiHelper: ApiHelper
    internal var backgroundScheduler: io.reactivex.Scheduler
    internal var mainScheduler: io.reactivex.Scheduler
    internal var realmUtils: RealmUtils

    constructor(view: ChallengeContract.View, apiHelper: ApiHelper) {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = io.reactivex.schedulers.Schedulers.io()
        mainScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
        // A new RealmUtils is constructed here, rather than the shared getInstance one used by the
        // categories presenter.
        realmUtils = RealmUtils()
    }

    constructor(
        view: ChallengeContract.View,
        apiHelper: ApiHelper,
        realmUtils: RealmUtils,
        testBackgroundScheduler: TestScheduler
    ) {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
        this.realmUtils = realmUtils
    }

    override fun registerChallenge(challengeData: ChallengerDataFields) {
        view?.showProgress()

        // subscribeWith returns the callback object itself, which is the disposable registered
        // below.
        val disposable = apiHelper.registerNewUserChallenge(challengeData)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<Any>() {
                override fun onSuccess(result: Any) {
                    view?.onRegisteredSussessfuly()
                    view?.hideProgress()
                }

                override fun onFail() {
                    view?.onRegisterFailed()
                    view?.hideProgress()
                }

                // Unlike the other two paths, progress is hidden before the view is told, here
                // about the missing connection.
                override fun onNetworkError() {
                    view?.hideProgress()
                    view?.noNetworkConnection()
                }

            })

        addDisposable(disposable)
    }


}
