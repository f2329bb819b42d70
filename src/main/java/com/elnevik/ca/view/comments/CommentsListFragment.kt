/*
 * Shows a paged list of comments for one content item and lets the user post a new one.
 * newInstance packs the arguments into a bundle, and onCreate reads them back. onCreateView
 * registers with EventBus and picks the dark or light layout. onViewCreated builds the presenter
 * and asks for the first page, and the presenter answers through renderCommentList,
 * onCommentCreated, onNetworkError and onCreateCommentFailed. Paging depends on the nextID and
 * requestedID cursors, lastComment holds the pending text until the result arrives, and
 * commentsCount is kept in step with the label and the listener.
 */
package com.elnevik.ca.view.comments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.EndlessRecyclerViewScrollListener
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.LogInOutEvent
import com.elnevik.ca.data.models.Comment
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.makeGone
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.login.LoginFragment

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.fragment_comments_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommentsListFragment : Fragment(), OnItemClickListener.OnItemClickCallback, CommentsListContract.View,
    View.OnClickListener {

    /**
     * Set only by newInstance and not stored in the arguments bundle, so a fragment built any
     * other way has no listener.
     */
    var listener: CommentsListener? = null
    var presenter: CommentsListPresenter? = null
    var useDarkColors = false
    /**
     * newInstance reads this key through the new instance, so writing and reading use the same
     * key.
     */
    private val USE_DARK_COLORS = "useDarkColors"
    /**
     * Flipped from false to true on first focus, so the comment-bar analytics event is logged at
     * most once per fragment instance.
     */
    private var userClickCommentEventSent = false
    /**
     * Cursor for the next page. It starts as an empty string, which asks for the first page.
     * Later, an empty value means there is no further page or a scroll request is in flight.
     */
    private var nextID = ""
    /**
     * Cursor of the last page asked for by scrolling, kept so a retry can repeat it after nextID
     * has been cleared.
     */
    private var requestedID = ""
    private var contentID = ""
    private var contentTitle = ""
    private var commentsCount = 0
    /**
     * Trimmed text of the comment being sent. It is put back into the input on failure or network
     * error, sent with the success analytics event, and then cleared.
     */
    private var lastComment = ""
    private var sourceId = ""
    /**
     * Handed to the adapter as its initial list.
     */
    var commentsList = ArrayList<Comment>()
    private lateinit var commentsGeneralAdapter: GeneralListAdapter

    companion object {
        @JvmStatic
        fun newInstance(
            contentID: String,
            contentTitle: String,
            commentsCount: Int,
            sourceId: String,
            useDarkColors: Boolean = false,
            listener: CommentsListener
        ): CommentsListFragment {
            val instance = CommentsListFragment()
            instance.listener = listener
            val bundle = Bundle()
            bundle.putString("content_id", contentID)
            bundle.putString("ContentTitle", contentTitle)
            bundle.putInt("CommentsCount", commentsCount)
            bundle.putBoolean(instance.USE_DARK_COLORS, useDarkColors)
            bundle.putString("sourceId", sourceId)
            instance.arguments = bundle
            return instance
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty or zero values. An empty contentID makes
        // onViewCreated show the empty state instead of loading.
        arguments?.let {
            contentID = it.getString("content_id", "")
            contentTitle = it.getString("ContentTitle", "")
            commentsCount = it.getInt("CommentsCount", 0)
            useDarkColors = it.getBoolean(USE_DARK_COLORS)
            sourceId = it.getString("sourceId", "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Paired with the unregister in onDestroyView, so login events arrive only while this
        // fragment's view exists.
        EventBus.getDefault().register(this)
        return if (useDarkColors)
            inflater.inflate(R.layout.fragment_comments_list_dark, container, false)
        else
            inflater.inflate(R.layout.fragment_comments_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter = CommentsListPresenter(this, ApiHelper.getInstance())
        initCommentsRecyclerview()
        txt_commentsList_sendText.text= "$commentsCount تعليق "

        // nextID is still empty here, so this request fetches the first page.
        if (contentID.isNotEmpty()) {
            presenter?.getVideoComments(contentID, useDarkColors, nextID)
            txt_commentsList_emptyComments.visibility = View.GONE
        } else {
            txt_commentsList_emptyComments.visibility = View.VISIBLE
            progress_commentsList.setState(LoadingUtils.State.DONE)
        }

        if(useDarkColors)
            img_toolbar_back.setImageDrawable(ContextCompat.getDrawable(context(),R.drawable.ic_arrow_back_white))

        img_toolbar_back.setOnClickListener{
            activity?.onBackPressed()
        }

        relative_commentsList_addComment.setOnClickListener{
            // A blocked source stops the post before the keyboard is hidden or the input is read.
            if (RealmUtils.getInstance().isSourceBlocked(sourceId)) {
                ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
            } else {
                ApplicationHelper.hideSoftKeyboard(activity!!)
                addNewComment()
            }
        }

        txt_commentsList_comment.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus && !userClickCommentEventSent) {
                ApplicationHelper.logAnalyticEvent("user_clickon_commentbar")
                userClickCommentEventSent = !userClickCommentEventSent
            }
            if (hasFocus) {
                if(useDarkColors)
                    img_commentsList_sendIcon.setImageDrawable(ContextCompat.getDrawable(context(),R.drawable.ic_send_white))
                else
                    img_commentsList_sendIcon.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_send))

                txt_commentsList_sendText.text = getString(R.string.add_comment)
            } else {
                if(useDarkColors)
                    img_commentsList_sendIcon.setImageDrawable(ContextCompat.getDrawable(context(),R.drawable.ic_comment_white))
                else
                    img_commentsList_sendIcon.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_comment_red))

                txt_commentsList_sendText.text = "$commentsCount تعليق "
            }
        }
        super.onViewCreated(view, savedInstanceState)
    }

    private fun addNewComment() {
        // Text made only of whitespace is rejected with a prompt toast.
        if (!txt_commentsList_comment.text.trim().isEmpty()) {
            // Without account data the typed text is left in the input and a LoginFragment is
            // opened. A later LogInOutEvent with loggedIn set calls this method again, which then
            // sends that text.
            if (RealmUtils.getInstance().hasUserAccountData()) {
                lastComment = txt_commentsList_comment.text.toString().trim()
                // The input is cleared before the request, and onCreateCommentFailed or
                // onNetworkError restores it from lastComment.
                txt_commentsList_comment.text.clear()
                presenter?.createComment(contentID, lastComment)

            } else {
                val args = Bundle()
                args.putBoolean("finish_activity_on_back_pressed", false)

                // The login screen goes into the container that matches the host: the videos
                // container in dark mode, the details container otherwise.
                if (useDarkColors) {
                    ApplicationHelper.addFragment(
                        LoginFragment::class.java.name,
                        R.id.frame_videos_container,
                        bundle = args
                    )
                } else {
                    ApplicationHelper.addFragment(
                        LoginFragment::class.java.name,
                        R.id.frame_details_container,
                        bundle = args
                    )
                }
                showMessage(R.string.message_login_to_add_comment)
            }
        } else {
            ApplicationHelper.showToastMessage(R.string.message_write_comment)
        }
    }

    private fun initCommentsRecyclerview() {
        val listContext = activity!!

        commentsGeneralAdapter = GeneralListAdapter(listContext, commentsList, this)
        recycler_commentsList_comments.layoutManager = LinearLayoutManager(listContext)
        recycler_commentsList_comments.adapter = commentsGeneralAdapter

        recycler_commentsList_comments.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener((recycler_commentsList_comments.layoutManager as LinearLayoutManager)) {
            override fun onLoadMore(currentPage: Int, itemCount: Int) {
                // An empty cursor means there are no more pages or a request is pending, so this
                // scroll does nothing.
                if (nextID.isNotEmpty()) {
                    if (ApplicationHelper.isNetworkAvailable()) {
                        presenter?.getVideoComments(contentID, useDarkColors, nextID)
                        requestedID = nextID
                        // Cleared until the next page arrives so the same page isn't requested twice
                        nextID = ""
                    } else {
                        showMessage(R.string.message_no_internet_connection)
                        setLoading(false)
                    }
                }
            }
        })
    }

    override fun onNetworkError() {
        // Also covers a network failure while posting, so the unsent text returns to the input.
        if (lastComment.isNotEmpty()) txt_commentsList_comment.setText(lastComment)
        progress_commentsList.changeMessageTextColorBG(R.color.white)
        // Passing this fragment as the click listener routes the retry button to onClick.
        progress_commentsList.setState(
            LoadingUtils.State.NO_CONNECTION,
            R.string.message_no_internet_connection, true, this
        )
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == R.id.retry_button_utils) {
            // Retry uses nextID if set, otherwise requestedID. For example, after scrolling
            // requested cursor "p2", nextID is "" and requestedID is "p2", so "p2" is fetched
            // again. If the first load failed, both cursors are empty and the first page is
            // requested.
            presenter?.getVideoComments(contentID, useDarkColors, if (nextID.isEmpty()) requestedID else nextID)
        }
    }

    override fun showProgress() {
        progress_commentsList.setState(LoadingUtils.State.LOADING)
    }

    override fun hideProgress() {
        progress_commentsList.setState(LoadingUtils.State.DONE)
    }

    override fun context(): Context {
        // Throws if the fragment is not attached to an activity.
        return activity!!
    }

    /**
     * Pages are appended to the adapter's items, and the returned cursor replaces nextID. An empty
     * cursor stops further loadMore requests.
     */
    override fun renderCommentList(data: List<Comment>, nextID: String) {
        commentsGeneralAdapter.items.addAll(data)
        commentsGeneralAdapter.notifyDataSetChanged()
        this.nextID = nextID!!

        // The empty label is shown only when nothing has been loaded or added at all.
        if (commentsGeneralAdapter.items.isEmpty())
            txt_commentsList_emptyComments.visibility = View.VISIBLE
        else
            txt_commentsList_emptyComments.visibility = View.GONE
    }

    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {}

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    /**
     * Tells the host the list is closing, stops the presenter and drops the EventBus registration
     * before the view goes away.
     */
    override fun onDestroyView() {
        listener?.onCloseCommentsList()
        presenter?.terminate()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * The new comment is inserted at the top and the list scrolls to it. The count goes up by one,
     * for example from 5 to 6, and the new value updates both the listener and the label.
     */
    override fun onCommentCreated(comment: Comment) {
        txt_commentsList_comment.clearFocus()
        ApplicationHelper.showSuccessToastMessage(R.string.comment_added_successefully)
        // Marks the comment so the adapter draws it in the same color mode as the list.
        comment.showNightModeColors = useDarkColors
        commentsGeneralAdapter.items.add(0, comment)
        commentsGeneralAdapter.notifyItemInserted(0)
        commentsCount++
        listener?.onUpdateCommentsCount(commentsCount)
        txt_commentsList_emptyComments.makeGone()
        recycler_commentsList_comments.smoothScrollToPosition(0)
        txt_commentsList_sendText.text = "$commentsCount تعليق "

        val bundle = Bundle()
        bundle.putString("content_title", contentTitle)
        // lastComment still holds the posted text here; it is cleared only after the event is
        // logged.
        bundle.putString("comment_text", lastComment)

        ApplicationHelper.logAnalyticEvent("user_comment", bundle)
        lastComment = ""
    }

    @Subscribe
    fun userLoggedInSuccessfuly(event: LogInOutEvent) {
        if (event.loggedIn) {
            addNewComment()
        }
    }

    override fun onCreateCommentFailed() {
        // Puts the unsent text back so the user can try again.
        txt_commentsList_comment.setText(lastComment)
    }

    /**
     * Implemented by the host to learn when the list closes and when the comment count changes.
     */
    interface CommentsListener {
        fun onCloseCommentsList()
        fun onUpdateCommentsCount(commentsCount: Int)
    }
}
