/*
 * Sends the suggestion text through ApiHelper on a background scheduler and delivers the result to
 * the view on the main scheduler. The view is set in the constructor, so it is in place before
 * sendSuggestion runs. sendSuggestion shows progress first, and each of the three callbacks hides
 * it again.
 */
package com.elnevik.ca.view.addsuggestion

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class AddSuggestionPresenter : BasePresenter<AddSuggestionContract.View>, AddSuggestionContract.Presenter {
    internal var apiHelper: ApiHelper
    internal var backgroundScheduler: Scheduler
    internal var mainScheduler: Scheduler

    constructor(view: AddSuggestionContract.View, apiHelper: ApiHelper) : super() {
        setView(view)
        this.apiHelper = apiHelper
        this.backgroundScheduler = Schedulers.io()
        this.mainScheduler = AndroidSchedulers.mainThread()
    }

    /**
     * Both subscription and observation run on the one TestScheduler, so a test decides when the
     * request and its callbacks run.
     */
    constructor(view: AddSuggestionContract.View, apiHelper: ApiHelper, testBackgroundScheduler: TestScheduler) : super() {
        setView(view)
        this@AddSuggestionPresenter.apiHelper = apiHelper
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
    }

    override fun sendSuggestion(text: String) {
        view.showProgress()
        val disposable =
                apiHelper
                        .sendSuggestion(text)
                        .subscribeOn(backgroundScheduler)
                        .observeOn(mainScheduler)
                        .subscribeWith(object : SingleRxjavaCallback<Any>() {
                            // Only a network error leads the view to re-enable sending, through
                            // noNetworkConnection; onFail just hides the progress.
                            override fun onNetworkError() {
                                view?.hideProgress()
                                view?.noNetworkConnection()
                            }

                            override fun onSuccess(t: Any) {
                                view?.hideProgress()
                                view?.onSuggestionSent()
                            }

                            override fun onFail() {
                                view?.hideProgress()
                            }
                        })
        // The subscription is registered with the base presenter instead of being discarded.
        addDisposable(disposable)
    }
}
