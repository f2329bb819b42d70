/*
 * Drives the content details screen. It fetches the content itself, a related read-more list and
 * the first comments, and posts new comments through ApiHelper. Each request is an Rx Single that
 * is subscribed on backgroundScheduler and observed on mainScheduler. Its outcome reaches the view
 * through the success, not-found, network-error and fail hooks of SingleRxjavaCallback, and most
 * paths pair a show-progress call with a hide-progress call. Every subscription is passed to
 * addDisposable. The schedulers are fixed in the constructor, so tests choose the threads simply
 * by choosing the constructor.
 */
package com.elnevik.ca.view.contentdetails

import android.util.Log

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.BlockedSource
import com.elnevik.ca.data.models.CommentResponse
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentDetailsResponse
import com.elnevik.ca.data.models.ContentListResponse
import com.elnevik.ca.data.models.CreateCommentResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

class ContentDetailsPresenter : BasePresenter<ContentDetailsContract.View>, ContentDetailsContract.Presenter {

    private val TAG: String = "ContentDetailsPresenter"
    /**
     * These are set only in the constructors and never reassigned in this class; the two
     * schedulers decide where the network work and the view callbacks run.
     */
    internal var apiHelper: ApiHelper
    internal var backgroundScheduler: Scheduler
    internal var mainScheduler: Scheduler
    internal var realmUtils: RealmUtils

    /**
     * The production setup runs requests on the IO pool and delivers results on the Android main
     * thread, where touching views is allowed.
     */
    constructor(view: ContentDetailsContract.View, apiHelper: ApiHelper) {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
        realmUtils = RealmUtils.getInstance()
    }

    // Runs both background and main work on the given test scheduler
    constructor(
        view: ContentDetailsContract.View,
        apiHelper: ApiHelper,
        testBackgroundScheduler: TestScheduler
    ) {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = testBackgroundScheduler
        // Because one TestScheduler serves both roles, neither the request nor its callback runs
        // until the test advances that scheduler, for example with triggerActions.
        mainScheduler = testBackgroundScheduler
        realmUtils = RealmUtils.getInstance()
    }

    /**
     * Shows progress first, and every outcome hides it again before handing the view the content,
     * a not-found state, a network error or a generic message.
     */
    override fun getContentDetails(id: String) {
        view.showProgress()
        val disposable = apiHelper.getContentDetails(id)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<ContentDetailsResponse>() {

                override fun onSuccess(contentDetailsResponse: ContentDetailsResponse) {
                    view.hideProgress()
                    view.renderContentDetails(contentDetailsResponse.data!!)
                }

                override fun onNotFound() {
                    view.hideProgress()
                    view.contentNotFound()
                }

                override fun onNetworkError() {
                    view.hideProgress()
                    view.onNetworkError()
                }

                override fun onFail() {
                    view.hideProgress()
                    view.showMessage(R.string.message_somthing_went_wrong)
                }
            })

        addDisposable(disposable)
    }

    /**
     * Sends the ids of the locally stored blocked sources along with the content id. The ids are
     * joined with commas, so blocked ids a, b and c become "a,b,c", and no blocked sources gives
     * an empty string.
     */
    override fun getReadMoreList(id: String) {
        view.showReadMoreProgress()
        val blockedSources = RealmUtils.getInstance().getBlockedSources()
        var sourcesIDs = ""
        for (blockedSourceID: BlockedSource in blockedSources) {
            // The comma goes in only before ids after the first, so the string has no leading or
            // trailing comma.
            if (sourcesIDs.isNotEmpty()){
                sourcesIDs += ","
            }
            sourcesIDs += blockedSourceID.id
        }

        val disposable = apiHelper.getRelatedContentList(id,sourcesIDs)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<ContentListResponse>() {

                override fun onSuccess(contentResponse: ContentListResponse) {
                    // On success the list is rendered before the spinner is hidden. Not-found and
                    // network errors only hide the spinner, with no message, so only the generic
                    // failure tells the user anything.
                    view.renderReadMoreList(contentResponse.data as MutableList<ContentData>)
                    view.hideReadMoreProgress()
                }

                override fun onNotFound() {
                    view.hideReadMoreProgress()
                }

                override fun onNetworkError() {
                    view.hideReadMoreProgress()
                }

                override fun onFail() {
                    view.hideReadMoreProgress()
                    view.showMessage(R.string.message_somthing_went_wrong)
                }
            })
        addDisposable(disposable)
    }

    /**
     * Two guards run in order, and each one stops before any request starts. With no stored user
     * account, the view is asked to handle login. Without the comment permission string, the view
     * shows a no-permission message. No progress indicator is shown for this request.
     */
    override fun createComment(contentId: String , commentBody: String) {
        if (!realmUtils.hasUserAccountData()) {
            view?.onLoginNeeded()
            return
        }
        if (!ApplicationHelper.checkUserPermission(
                CaApplication.getInstance().applicationContext.getString(R.string.permission_comment))){
            view?.showMessage(R.string.message_no_permission)
            return
        }

        var hashMapCommentBody = HashMap<String, String>()
        hashMapCommentBody["body"] = commentBody

        // The comment text is sent exactly as received, together with the content id.
        val disposable = apiHelper.createComment(contentId, commentBody)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<CreateCommentResponse>() {

                // On success the comment object from the response goes to the view so it can be
                // displayed.
                override fun onSuccess(createCommentResponse: CreateCommentResponse) {
                    view.OnCommentCreated(createCommentResponse.comment)
                    Log.d(TAG,"createComment commentCreated : ${createCommentResponse.comment}")
                }

                // A network error both shows a no-internet message and calls the view's general
                // network-error hook.
                override fun onNetworkError() {
                    view?.showMessage(R.string.message_no_internet_connection)
                    view?.onNetworkError()
                    Log.d(TAG,"createComment onNetworkError")
                }

                override fun onFail() {
                    // A generic failure shows a message and also tells the view that comment
                    // creation failed.
                    view?.showMessage(R.string.message_somthing_went_wrong)
                    view?.onCreateCommentFailed()
                    Log.d(TAG,"createComment onFail")
                }
            })

        addDisposable(disposable)
    }

    /**
     * Loads the comment list with an empty string and 5 as the extra arguments. Success hides the
     * spinner before rendering, and both error paths show a message and then hide it.
     */
    override fun getCommentListById(contentId: String) {
        view?.showCommentsProgress()
        val disposable = apiHelper.getCommentListByContentId(contentId , "" , 5)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<CommentResponse>() {

                override fun onSuccess(commentResponse: CommentResponse) {
                    view?.hideCommentsProgress()
                    view.renderCommentList(commentResponse.data)
                    Log.d(TAG,"getCommentListById commentList : ${commentResponse.data}")
                }

                override fun onNetworkError() {
                    view?.showMessage(R.string.message_no_internet_connection)
                    view?.hideCommentsProgress()
                    Log.d(TAG,"getCommentListById onNetworkError")
                }

                override fun onFail() {
                    view?.showMessage(R.string.message_somthing_went_wrong)
                    view?.hideCommentsProgress()
                    Log.d(TAG,"getCommentListById onFail")
                }
            })

        addDisposable(disposable)
    }
}
