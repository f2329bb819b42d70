/*
 * Defines how the content details screen and its presenter talk. The presenter loads details,
 * comments and read-more items and creates comments. The view renders each result and has separate
 * progress calls for the comments and read-more sections.
 */
package com.elnevik.ca.view.contentdetails

import com.elnevik.ca.common.BasePresenter
import com.elnevik.ca.data.models.Comment
import com.elnevik.ca.data.models.ContentData

interface ContentDetailsContract {
    interface View : BasePresenter.View {
        fun renderContentDetails(data: ContentData)
        fun contentNotFound()
        fun renderCommentList(commentList: List<Comment>)
        fun renderReadMoreList(data: List<ContentData>)
        fun hideCommentsProgress()
        fun showCommentsProgress()
        fun OnCommentCreated(comment: Comment)
        fun onCreateCommentFailed()
        fun onNetworkError()
        /**
         * A separate callback from onNetworkError and onCreateCommentFailed, for when the user
         * must sign in.
         */
        fun onLoginNeeded()
        fun hideReadMoreProgress()
        fun showReadMoreProgress()
    }

    interface Presenter {
        fun getContentDetails(id: String)
        fun getCommentListById(contentId: String)
        fun getReadMoreList(id: String)
        fun createComment(contentId: String, commentBody: String)
    }
}
