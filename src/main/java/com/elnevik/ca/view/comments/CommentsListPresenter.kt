/*
 * Loads paged comments for a content item and posts new comments, passing the results to a
 * CommentsListContract.View. Each request runs on backgroundScheduler and delivers on
 * mainScheduler, and the subscription goes to addDisposable from BasePresenter. A
 * SingleRxjavaCallback sends success, failure and network-error outcomes to view calls. The view
 * may be null, so most view calls use safe calls. One constructor uses the IO and Android
 * main-thread schedulers; the other puts one TestScheduler in both roles, so a test drives every
 * step by advancing that scheduler.
 */
package com.elnevik.ca.view.comments

import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.CommentResponse
import com.elnevik.ca.data.models.CreateCommentResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.data.network.SingleRxjavaCallback
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler

/**
 * Handles communications between the comments view and [ApiHelper]
 */
class CommentsListPresenter : BasePresenter<CommentsListContract.View>, CommentsListContract.Presenter {
    /**
     * Set by either constructor and internal, so code in the same module can read or swap the API
     * helper and the schedulers.
     */
    internal var apiHelper: ApiHelper
    internal var backgroundScheduler: Scheduler
    internal var mainScheduler: Scheduler

    /**
     * Both scheduler fields get the same TestScheduler, so subscription and delivery happen only
     * when the test advances it.
     */
    constructor(view: CommentsListContract.View, apiHelper: ApiHelper, testBackgroundScheduler: TestScheduler) {
        setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = testBackgroundScheduler
        mainScheduler = testBackgroundScheduler
    }

    /**
     * Progress is shown before the request and hidden in every callback. An empty nextID is passed
     * through unchanged to getCommentListByContentId.
     */
    override fun getVideoComments(contentID: String, useDarkColors: Boolean, nextID: String) {

        if (view != null)
            view!!.showProgress()

        addDisposable(apiHelper.getCommentListByContentId(contentID, nextID, null)
            .subscribeOn(backgroundScheduler)
            .observeOn(mainScheduler)
            .subscribeWith(object : SingleRxjavaCallback<CommentResponse>() {

                override fun onFail() {
                    view?.hideProgress()
                    view?.showMessage(R.string.message_somthing_went_wrong)
                }

                override fun onNetworkError() {
                    view?.hideProgress()
                    view?.onNetworkError()
                }

                override fun onSuccess(commentResponse: CommentResponse) {
                    view?.hideProgress()

                    val comments = commentResponse.data

                    // Each comment in the page is marked for night-mode colours before it is
                    // rendered, so the view gets them already flagged.
                    if (useDarkColors) {
                        for (comment in comments) {
                            comment.showNightModeColors = true
                        }
                    }

                    // Both a missing pagination block and a null nextId become "". For example,
                    // pagination with nextId null yields "", and the view gets that empty string
                    // as the next ID.
                    val nextID = (if (commentResponse.pagination != null) {
                        commentResponse.pagination!!.nextId
                    } else {
                        null
                    }) ?: ""
                    view?.renderCommentList(comments, nextID)
                }
            }))

    }

    /**
     * The permission check runs first; without the comment permission the user sees a message and
     * no request is made.
     */
    override fun createComment(contentId: String, commentBody: String) {
        if (!ApplicationHelper.checkUserPermission(CaApplication.getInstance().applicationContext.getString(R.string.permission_comment))) {
            view?.showMessage(R.string.message_no_permission)
            return
        }

        class CreateCommentCallback : SingleRxjavaCallback<CreateCommentResponse>() {

            override fun onSuccess(createCommentResponse: CreateCommentResponse) {
                view!!.onCommentCreated(createCommentResponse.comment)
            }

            override fun onFail() {
                view?.onCreateCommentFailed()
                view?.showMessage(R.string.message_somthing_went_wrong)
            }

            override fun onNetworkError() {
                view!!.onNetworkError()
                view?.showMessage(R.string.message_no_internet_connection)
            }

            /**
             * Only this callback overrides onNotAuthorized, and it shows the no-permission
             * message.
             */
            override fun onNotAuthorized() {
                view?.showMessage(R.string.message_no_permission)
            }
        }

        addDisposable(
            apiHelper.createComment(contentId, commentBody)
                .subscribeOn(backgroundScheduler)
                .observeOn(mainScheduler)
                .subscribeWith(CreateCommentCallback())
        )

    }


    /**
     * Production setup: subscription on the IO pool, results on the Android main thread.
     */
    constructor(view: CommentsListContract.View, apiHelper: ApiHelper) {
        this.setView(view)
        this.apiHelper = apiHelper
        backgroundScheduler = Schedulers.io()
        mainScheduler = AndroidSchedulers.mainThread()
    }


}
