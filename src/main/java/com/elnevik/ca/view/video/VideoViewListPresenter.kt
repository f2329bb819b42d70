/*
 * Presenter for the video screen that turns content ids into network requests and forwards the
 * outcomes to the view. Each request subscribes on backgroundScheduler and delivers on
 * mainScheduler. The two fetch methods show progress before the call, hide it in every callback,
 * and hand the subscription to addDisposable. The production constructor pairs the IO scheduler
 * with Android's main thread. The test constructor uses one TestScheduler for both, so nothing
 * runs until a test advances that scheduler.
 */
package com.elnevik.ca.view.video

import com.elnevik.ca.R
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentDetailsResponse
import com.elnevik.ca.data.models.ContentListResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback

import io.reactivex.CompletableObserver
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class VideoViewListPresenter :
    BasePresenter<VideoListViewContract.View>, VideoListViewContract.Presenter {

    internal var apiHelper: ApiHelper
    /**
     * Set by each constructor and read by every request method, so tests can swap threading
     * without changing the request code.
     */
    internal var backgroundScheduler: Scheduler
    internal var mainScheduler: Scheduler

    constructor(
        view: VideoListViewContract.View,
        apiHelper: ApiHelper
    ) : super() {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
    }

    constructor(
        view: VideoListViewContract.View,
        apiHelper: ApiHelper,
        testBackgroundScheduler: TestScheduler
    ) : super() {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
    }

    override fun reportVideo(id: String) {
        // Fire-and-forget: the observer ignores completion and errors, so the view gets no
        // feedback from a report.
        apiHelper.deleteFailedVideos(id)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribe(object : CompletableObserver {
                override fun onSubscribe(d: Disposable) {

                }

                override fun onComplete() {
                }

                override fun onError(e: Throwable) {

                }

            })

    }

    override fun getRelatedVideos(id: String) {
        view?.showProgress()
        //get blocked sources
        var sourcesIDs: String = ""
        // Blocked source ids are joined into one comma-separated string; ids 4 and 9 become "4,9",
        // and a comma goes only before the second and later ids.
        val sourceList = RealmUtils.getInstance().blockedSources
        for (source in sourceList) {
            if (sourcesIDs.isNotEmpty())
                sourcesIDs += ","
            sourcesIDs += source.id
        }
        val disposable = apiHelper.getRelatedContentList(id, sourcesIDs)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<ContentListResponse>() {
                override fun onSuccess(contentListResp: ContentListResponse) {
                    view?.hideProgress()
                    view?.renderRelatedVideos(contentListResp.data)
                }

                override fun onFail() {
                    view?.hideProgress()
                    view?.showMessage(R.string.message_somthing_went_wrong)
                }

                // Not-found and network errors on the related list only remove the progress
                // indicator, so the view gets no dedicated state for them.
                override fun onNotFound() {
                    view?.hideProgress()
                }

                override fun onNetworkError() {
                    view?.hideProgress()
                }
            })
        addDisposable(disposable)
    }

    override fun getContentDetails(id: String) {

        view?.showProgress()
        val disposable = apiHelper.getContentDetails(id)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object :
                SingleRxjavaCallback<ContentDetailsResponse>() {
                override fun onSuccess(contentDetailsResponse: ContentDetailsResponse) {
                    view?.hideProgress()
                    // The response data is force-unwrapped, so a success without data throws
                    // instead of reaching showFirstVideo.
                    view?.showFirstVideo(contentDetailsResponse.data!!)
                }

                override fun onFail() {
                    view?.hideProgress()
                    view?.showMessage(R.string.message_somthing_went_wrong)
                }

                // Unlike the related list, a failed detail lookup reports not-found and network
                // states to the view.
                override fun onNotFound() {
                    view?.hideProgress()
                    view?.contentNotFound()
                }

                override fun onNetworkError() {
                    view?.hideProgress()
                    view?.onNetworkError()
                }
            })

        addDisposable(disposable)
    }

}
