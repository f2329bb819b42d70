/*
 * Loads the sources of one category and hands them to the view. The API call runs on the
 * background scheduler and its result arrives on the main scheduler. There, each source is stamped
 * with the requested category ID and with whether RealmUtils already holds it. Blocked sources are
 * left out before the list is rendered. The subscription goes through addDisposable. One
 * constructor wires the IO and Android main-thread schedulers; the other uses a single
 * TestScheduler so a test can drive every step.
 */
package com.elnevik.ca.view.sources

import com.elnevik.ca.R
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.models.SourcesResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class SourcesPresenter :
    BasePresenter<SourcesContract.View>, SourcesContract.Presenter {
    /**
     * The background scheduler runs the API request; the main scheduler runs the callbacks that
     * touch the view. Both are set by whichever constructor is used.
     */
    internal var backgroundScheduler: Scheduler
    internal var mainScheduler: Scheduler
    internal var apiHelper: ApiHelper
    internal var realmUtils: RealmUtils

    /**
     * Finding list of sources by category ID.
     */
    override fun getSourcesList(categoryID: String) {
        getView().showProgress()
        // A fresh list is made on each call and filled only in onSuccess, so earlier results never
        // carry over.
        var dataList: MutableList<Source> = ArrayList()
        addDisposable(
            apiHelper.getSourcesList(categoryID)
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(object : SingleRxjavaCallback<SourcesResponse>() {
                    override fun onSuccess(sourcesResponse: SourcesResponse) {
                        sourcesResponse.listOfSource!!.forEach {
                            it.categoryID = categoryID
                            // A source counts as followed when RealmUtils has a stored source with
                            // the same id.
                            it.isFollowed = realmUtils.hasSource(it.id)
                            // The blocked check takes the id as a string, while hasSource takes it
                            // as is. For example, 3 returned sources with 1 blocked render a list
                            // of 2.
                            if (!realmUtils.isSourceBlocked(it.id.toString()))
                                dataList.add(it)
                        }
                        getView().renderSourceList(dataList)
                        getView().hideProgress()
                    }

                    override fun onFail() {
                        getView().showMessage(R.string.message_somthing_went_wrong)
                        getView().hideProgress()
                    }

                    // A network failure goes to the view's dedicated callback rather than to the
                    // generic error message.
                    override fun onNetworkError() {
                        getView().noNetworkConnection()
                    }
                })
        )
    }

    /**
     * This constructor is meant for testing
     *
     * @param testBackgroundScheduler the scheduler used for both [backgroundScheduler]
     * and [mainScheduler]
     */
    constructor(
        view: SourcesContract.View, apiHelper: ApiHelper,
        realmUtils: RealmUtils, testBackgroundScheduler: TestScheduler
    ) : super() {
        setView(view)
        this.apiHelper = apiHelper
        // One TestScheduler serves as both schedulers, so advancing it runs the request and its
        // callbacks on the test's own clock.
        this.backgroundScheduler = testBackgroundScheduler
        this.mainScheduler = testBackgroundScheduler
        this.realmUtils=realmUtils
    }

    constructor(view: SourcesContract.View, apiHelper: ApiHelper) : super() {
        setView(view)
        this.apiHelper = apiHelper
        this.backgroundScheduler = Schedulers.io()
        this.mainScheduler = AndroidSchedulers.mainThread()
        // Outside tests, Realm access goes through the shared RealmUtils instance.
        this.realmUtils = RealmUtils.getInstance()
    }
}
