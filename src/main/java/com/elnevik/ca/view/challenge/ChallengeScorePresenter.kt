/*
 * Fetches challenger points and terms text and pushes the results into the view. Each request
 * subscribes on backgroundScheduler, delivers on mainScheduler, and has its disposable passed to
 * addDisposable. The two requests can be in flight together and share one loading indicator.
 * pointsLoading records whether the points request is still pending, so the terms request never
 * hides the indicator while points are loading.
 */
package com.elnevik.ca.view.challenge

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.ChallengerPointsResponse
import com.elnevik.ca.data.models.TermsResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The view is registered through setView in init, and every callback reaches it through getView()
 * with safe calls.
 */
class ChallengeScorePresenter(view: ChallengeScoreContract.View, internal var apiHelper: ApiHelper) : BasePresenter<ChallengeScoreContract.View>(),ChallengeScoreContract.Presenter {

    internal var backgroundScheduler: Scheduler = Schedulers.io() // can be Schedulers.trampoline() for testing
    internal var mainScheduler: Scheduler = AndroidSchedulers.mainThread()// can be Schedulers.trampoline() for testing

    /**
     * True from the start of getChallengerPoints until any of its three outcomes runs.
     */
    private var pointsLoading = false

    init {
        setView(view)
    }

    override fun getChallengerPoints() {
        // Set before the request starts, so a terms reply that arrives in the meantime leaves the
        // loader showing.
        pointsLoading = true
        getView()?.showProgress()
        val disposable = ApiHelper.getInstance()
                .getChalengerPoints()
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<ChallengerPointsResponse>() {
                    override fun onSuccess(result: ChallengerPointsResponse) {
                        // A response without challengerPoints still clears the flag and hides
                        // progress, but leaves the view's data unchanged.
                        if (result.challengerPoints != null)
                        getView()?.showChallengerPoints(result.challengerPoints!!)

                        pointsLoading = false
                        getView()?.hideProgress()
                    }
                    override fun onFail() {
                        pointsLoading = false
                        getView()?.hideProgress()

                    }

                    override fun onNetworkError() {
                        pointsLoading = false
                        getView()?.hideProgress()

                    }
                })
        addDisposable(disposable)//to be disposed

    }

    /**
     * This request does not call showProgress; its outcomes call hideProgress only when points are not loading.
     */
    override fun getTermsAndPolicy() {
        val disposable = ApiHelper.getInstance()
                .getEgyptChalengeTerms()
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<TermsResponse>() {
                    override fun onSuccess(result: TermsResponse) {
                        if (result.data != null)
                        getView()?.renderTermsAndPolicy(result.data?.htmlBody!!)

                        if (!pointsLoading) getView()?.hideProgress()
                    }
                    override fun onFail() {
                        if (!pointsLoading) getView()?.hideProgress()

                    }

                    override fun onNetworkError() {
                        if (!pointsLoading) getView()?.hideProgress()

                    }
                })
        addDisposable(disposable)//to be disposed
    }
}
