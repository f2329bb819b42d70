/*
 * Loads a source's profile and its paged content list from ApiHelper and pushes the results to a
 * SourceProfileContract.View. Each request shows progress, subscribes on backgroundScheduler and
 * delivers on mainScheduler. It routes the outcome through a SingleRxjavaCallback whose onSuccess,
 * onFail, onNetworkError and, for source data only, onNotFound hooks call back into the view. Both
 * schedulers are fixed at construction, so a test can swap them for a single TestScheduler. Every
 * subscription is passed to addDisposable from BasePresenter.
 */
package com.elnevik.ca.view.profilesource

import com.elnevik.ca.R
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentListResponse
import com.elnevik.ca.data.models.SourceResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class SourceProfilePresenter : BasePresenter<SourceProfileContract.View>, SourceProfileContract.Presenter {

    internal var apiHelper: ApiHelper


    internal var mainScheduler: Scheduler
    internal var backgroundScheduler: Scheduler

    constructor(view: SourceProfileContract.View, apiHelper: ApiHelper) {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
    }

    /**
     * With one TestScheduler in both roles, neither the request nor its callbacks run until the
     * test triggers that scheduler, and then they run on the test's thread.
     */
    constructor(view: SourceProfileContract.View, apiHelper: ApiHelper, testBackgroundScheduler: TestScheduler) {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
    }


    override fun getContentList(nextID: String, sourceID: String) {
        view.showProgress()

        val contentListObserver = object : SingleRxjavaCallback<ContentListResponse>() {
            override fun onSuccess(contentResponse: ContentListResponse) {
                // Stays at its initial value when the response has no pagination or no nextId, so
                // the view always receives a non-null string; with pagination null, for example,
                // renderContentList gets the data and that initial value.
                var nextID: String? = ""
                if (contentResponse.pagination != null && contentResponse.pagination!!.nextId != null)
                    nextID = contentResponse.pagination!!.nextId

                view.renderContentList(contentResponse.data, nextID!!)
                view.hideProgress()
            }

            override fun onFail() {

                val errorMessage = R.string.message_somthing_went_wrong
                view.showMessage(errorMessage)
                view.hideProgress()
            }

            override fun onNetworkError() {
                view.showNetworkError()
            }

        }

        addDisposable(
                apiHelper.getSourceContentList(sourceID, nextID)
                        .subscribeOn(backgroundScheduler)
                        .observeOn(mainScheduler)
                        .subscribeWith(contentListObserver))
    }

    override fun getSourceData(sourceID: String) {
        view.showProgress()

        val sourceObserver = object : SingleRxjavaCallback<SourceResponse>() {
            override fun onSuccess(singleValue: SourceResponse) {
                view.renderSourceData(singleValue)
                view.hideProgress()
            }

            override fun onFail() {
                val errorMessage = R.string.message_somthing_went_wrong
                view.showMessage(errorMessage)
                view.hideProgress()
            }

            // Only the source request handles not-found. The source is deleted from local Realm
            // storage through RealmUtils before the view is told, so that deletion call has
            // already run by the time onNotFoundSource is called.
            override fun onNotFound() {
                RealmUtils.getInstance().deleteSourcePermanently(sourceID)
                view.hideProgress()
                view.onNotFoundSource()
            }

            override fun onNetworkError() {
                view.showNetworkError()
            }

        }

        addDisposable(
                apiHelper.getSourceData(sourceID)
                        .subscribeOn(backgroundScheduler)
                        .observeOn(mainScheduler)
                        .subscribeWith(sourceObserver))
    }
}
