/*
 * Declares the comment list's view callbacks and presenter calls for loading a content item's
 * comments, using a nextID value, and for posting a comment.
 */
package com.elnevik.ca.view.comments

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.Comment

interface CommentsListContract {
    interface View : BasePresenter.View {
        fun renderCommentList(data: List<Comment>, nextID: String)
        fun onCommentCreated(comment: Comment)
        fun onCreateCommentFailed()
        fun onNetworkError()
    }

    interface Presenter {
        fun getVideoComments(contentID: String, useDarkColors: Boolean, nextID: String)
        fun createComment(contentId: String, commentBody: String)
    }
}
