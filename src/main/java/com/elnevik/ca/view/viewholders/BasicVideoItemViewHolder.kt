/*
 * Binds one video content item into a list row that plays video inline, and turns player state
 * changes into changes to the row's overlay, thumbnail, progress and error views. bindData stores
 * the item and wires every click handler; the playback base class then asks for getUrl, getConfig
 * and isLooping and reports each state to onStateChanged. The row also listens back to the
 * comments fragment and the options dialog it opens, and to EventBus bookmark removals.
 * videosSeenList is shared by onReadyState and sendSnowPlow, so each content id is logged as
 * viewed at most once per holder.
 */
package com.elnevik.ca.view.viewholders

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentManager

import com.arthurivanets.arvi.Config
import com.arthurivanets.arvi.model.RemoveBookmarkEvent
import com.arthurivanets.arvi.model.VideoErrorEvent
import com.arthurivanets.arvi.widget.PlayableItemViewHolder
import com.arthurivanets.arvi.widget.PlaybackState
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.FirebaseMessaging
import com.elnevik.ca.R
import com.elnevik.ca.common.AdvancedFrameLayout
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OptionsBottomDialogFragment
import com.elnevik.ca.common.SnowPlowTrackerEvents
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.BlockVideoEvent
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentSource
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.extensions.ViewExtensions.makeGone
import com.elnevik.ca.extensions.ViewExtensions.makeVisible
import com.elnevik.ca.view.comments.CommentsListFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Row holder that plays video and acts as listener for the source options dialog and the comments
 * sheet it opens, so those call back into this instance.
 */
class BasicVideoItemViewHolder(parent: ViewGroup, itemView: View, val arviConfig: Config, autoPlayValue: String, var listener: PlayableItemViewHolder.VideoPlayableListener) : PlayableItemViewHolder(parent, itemView, autoPlayValue, listener), OptionsBottomDialogFragment.OptionsListener, CommentsListFragment.CommentsListener {
    private val overlayImage: ImageView = itemView.findViewById(R.id.video_overlay)
    private val imgSave: ImageView = itemView.findViewById(R.id.img_videoItem_save)
    private val sourceName: TextView = itemView.findViewById(R.id.txt_videoItem_sourceName)
    private val title: TextView = itemView.findViewById(R.id.txt_videoItem_desc)
    private val date: TextView = itemView.findViewById(R.id.txt_videoItem_date)
    private val sourceImage: ImageView = itemView.findViewById(R.id.img_videoItem_logo)
    private val shareLayout: LinearLayout = itemView.findViewById(R.id.linear_videoItem_share)
    private val saveLayout: LinearLayout = itemView.findViewById(R.id.linear_videoItem_save)
    private val blockSourceLibear: LinearLayout = itemView.findViewById(R.id.linear_block_item)
    private val sourceProfileLinearLayout: LinearLayout = itemView.findViewById(R.id.linear_videoItem_header)
    private val bookmarkedTextView: TextView = itemView.findViewById(R.id.txt_videoItem_saved)
    private val messageInfo: TextView = itemView.findViewById(R.id.txt_videoItem_message)
    private val thumbHolderImageView: ImageView = itemView.findViewById(R.id.img_videoItem_thumb)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.progress_videoItem)
    private val advancedFrameLayout: AdvancedFrameLayout = itemView.findViewById(R.id.frame_videoItem_wrapper)
    private val commentImageView: ImageView = itemView.findViewById(R.id.img_videoItem_comment)
    private val commentsCountTextView: TextView = itemView.findViewById(R.id.txt_videoItem_commentsCount)

    /**
     * Item currently bound to this row. getUrl and the playback callbacks read it, so it must be
     * set before playback starts.
     */
    private var video: ContentData? = null
    /**
     * List name passed to bindData, later sent as the referrer id in sendSnowPlow. While it is
     * null, sendSnowPlow logs nothing.
     */
    private var firstItemId: String? = null
    /**
     * Ids already reported as viewed by this holder. Both view-tracking paths check and fill it,
     * so one id is not counted twice.
     */
    private var videosSeenList: ArrayList<String> = ArrayList()
    private val fadeHandler = Handler()
    /**
     * Posted after a touch to call fadeInOut with 0.35f. It is kept as a field so a new touch can
     * cancel the pending one.
     */
    private val fadeRunnable = Runnable { fadeInOut(0.35f) }

    /**
     * Each touch calls fadeInOut with 1.0f and pushes the call with 0.35f to 3000 after the last
     * touch. Returning false leaves the event unconsumed, so the player still gets it.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        fadeInOut(1.0f)
        fadeHandler.removeCallbacks(fadeRunnable)
        fadeHandler.postDelayed(fadeRunnable, 3000)
        return false
    }

    /**
     * A null item is ignored and the previous binding stays. video is assigned only after
     * handleData, but the click handlers capture data directly, so they do not depend on that
     * order.
     */
    fun bindData(data: ContentData?, listName: String?) {
        if (data != null) {
            firstItemId = listName
            handleData(data)
            video = data
        }
    }

    private fun handleData(data: ContentData) {
        handleInfoViews()

        // The ratio is the first entry divided by the second, so a non-empty list needs at least
        // two entries. For example [16, 9] gives 1.777…; a missing or empty list falls back to
        // square.
        if (data.video?.aspectRatio != null && data.video?.aspectRatio!!.isNotEmpty()) {
            val aspectRatio: Float = data.video!!.aspectRatio!![0].toFloat() / data.video!!.aspectRatio!![1].toFloat()
            advancedFrameLayout.setAspectRatio(aspectRatio, 1)
        } else {
            advancedFrameLayout.setAspectRatio(1.0f, 1)
        }
        sourceName.text = data.source?.name
        title.text = data.title
        // Long press copies the content id to the clipboard
        title.setOnLongClickListener { v ->
            val clipboard: ClipboardManager = ApplicationHelper.activeActivity?.getSystemService(Context.CLIPBOARD_SERVICE)  as ClipboardManager
            val clip = ClipData.newPlainText("text", data.id)
            clipboard.setPrimaryClip(clip)
            // Returning false leaves the long click unconsumed after the id is copied.
            false
        }

        data.timestamp?.let {
            date.text = TimeAgo.getBeforeAgo(it)
        }
        Glide.with(ApplicationHelper.activeActivity!!.applicationContext).load(data.source?.thumb).into(sourceImage)
        // adapterPosition is read when the click happens, not at bind time, so it stays correct
        // after the list shifts.
        shareLayout.setOnClickListener { listener.shareVideo(adapterPosition) }
        saveLayout.setOnClickListener {
            listener.saveVideo(adapterPosition)
            // The icon is re-read from RealmUtils after the listener runs, and data.isBookmarked
            // is updated to match.
            changeBookmarkIcon(data)
        }
        // Pauses, turns the controls back on, then stacks a CommentsListFragment over
        // frame_videos_container with a back stack entry. The fragment reports back through
        // onCloseCommentsList and onUpdateCommentsCount. id, title, commentsCount and the source
        // id must all be non-null here.
        commentImageView.setOnClickListener {
            pause()
            val playerView = playerView.findViewById<SimpleExoPlayerView>(R.id.exoPlayer_videoItem)
            playerView.useController = true
            val fragmentManager = ApplicationHelper.activeActivity?.supportFragmentManager
            val fragmentTransaction = fragmentManager?.beginTransaction()
            fragmentTransaction?.setCustomAnimations(R.anim.slide_up, R.anim.slide_bottom, R.anim.slide_up, R.anim.slide_bottom)
            val newCustomFragment = CommentsListFragment.newInstance(
                    data.id!!,
                    data.title!!,
                    data.commentsCount!!,
                    data.source?.id!!,
                    true, this)
            fragmentTransaction?.add(R.id.frame_videos_container, newCustomFragment)
            fragmentTransaction?.addToBackStack(null)
            fragmentTransaction?.commit()
            super.cancelHandlers()
        }
        // commentsCount must be non-null. A count of 0 hides the label instead of showing "0".
        if (data.commentsCount!! != 0) {
            commentsCountTextView.text = data.commentsCount.toString()
            makeVisible(commentsCountTextView)
        } else {
            makeGone(commentsCountTextView)
        }
        // Opens the options sheet for this source. A choice comes back to onBlockClicked along
        // with the row position.
        blockSourceLibear.setOnClickListener {
            val blockBottomDialogFragment = OptionsBottomDialogFragment.newInstance(this@BasicVideoItemViewHolder, data.source, adapterPosition)

            val fragmentManager: FragmentManager = ApplicationHelper.activeActivity!!.supportFragmentManager
            blockBottomDialogFragment.show(fragmentManager, "block_dialog_fragment")
        }
        changeBookmarkIcon(data)
        sourceProfileLinearLayout.setOnClickListener {
            // Profiles of blocked sources are not opened and a toast is shown instead. Otherwise
            // playback is paused and the first category, if there is one, goes into the analytics
            // event.
            if (!RealmUtils.instance.isSourceBlocked(data.source?.id!!)) {
                pause()
                val playerView = playerView.findViewById<SimpleExoPlayerView>(R.id.exoPlayer_videoItem)
                playerView.useController = true
                super.cancelHandlers()

                val params = Bundle()
                params.putString("publisher_name", data.source?.name)
                if (data.source?.categories != null && data.source?.categories?.isNotEmpty()!!) {
                    val category = data.source?.categories!![0]
                    params.putString("publisher_category", category?.name)
                }
                ApplicationHelper.logAnalyticEvent("publisher_profile_video_screen", params)
                listener.openSourceProfile(data)
            } else {
                ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
            }
        }
        // Offline rows show the not-found view with a connection message and no thumbnail. Online
        // rows split on isAvailable, which must be non-null.
        if (!ApplicationHelper.isNetworkAvailable()) {
            makeGone(thumbHolderImageView)

            val playerView = playerView.findViewById<SimpleExoPlayerView>(R.id.exoPlayer_videoItem)
            playerView.useController = true

            video_not_found.visibility = View.VISIBLE
            messageInfo.text = ApplicationHelper.activeActivity!!.getString(R.string.message_no_internet_connection)
        } else {
            if (data.video?.isAvailable!!) {
                video_not_found.visibility = View.GONE
                makeVisible(shareLayout)
                makeVisible(saveLayout)
                // The thumbnail is scaled to 350×300. The controller is then turned off so the
                // thumbnail stays in front until playback reports buffering or ready.
                Glide.with(ApplicationHelper.activeActivity!!.applicationContext).load(data.featuredImage?.url).apply(RequestOptions().override(350, 300)).into(thumbHolderImageView)

                val playerView = playerView.findViewById<SimpleExoPlayerView>(R.id.exoPlayer_videoItem)
                playerView.useController = false

                makeVisible(thumbHolderImageView)
            } else {
                // Unavailable items hide share and save, so those actions cannot be used on them.
                makeGone(shareLayout)
                makeGone(saveLayout)
                makeGone(thumbHolderImageView)
                video_not_found.visibility = View.VISIBLE
            }
        }
    }

    /**
     * RealmUtils is the source of truth. This method copies the stored state into
     * data.isBookmarked and shows the matching icon and "saved" label.
     */
    fun changeBookmarkIcon(data: ContentData) {
        if (RealmUtils.instance.isBookmarked(data.id)) {
            data.isBookmarked = true
            imgSave.setImageDrawable(AppCompatResources.getDrawable(ApplicationHelper.activeActivity!!.applicationContext, R.drawable.ic_bookmark_active))
            makeVisible(bookmarkedTextView)
        } else {
            data.isBookmarked = false
            imgSave.setImageDrawable(AppCompatResources.getDrawable(ApplicationHelper.activeActivity!!.applicationContext, R.drawable.ic_bookmark_inactive))
            makeGone(bookmarkedTextView)
        }
    }

    private fun handleInfoViews() {
        makeGone(errorIconIv)
    }

    /**
     * Items hosted on "youtube" play the extracted URL, which must already be set. Other hosts use
     * url, or an empty string when it is null.
     */
    override fun getUrl(): String {
        return if (video?.video?.host!! == "youtube") {
            video?.video?.youtubeExtractedURL!!
        } else {
            video?.video?.url ?: ""
        }
    }

    override fun getConfig() = arviConfig

    override fun isLooping() = true

    /**
     * The base handling runs first, then each known state updates this row's views. Any other
     * state changes nothing.
     */
    override fun onStateChanged(playbackState: PlaybackState) {
        super.onStateChanged(playbackState)

        when (playbackState) {
            PlaybackState.BUFFERING -> onBufferingState()
            PlaybackState.READY -> onReadyState()
            PlaybackState.PAUSED -> onPausedState()
            PlaybackState.STOPPED -> onStoppedState()
            PlaybackState.ERROR -> onErrorState()
            PlaybackState.STARTED -> onStarted()
            else -> {}
        }
    }

    private fun onStarted() {
        makeGone(overlayImage)
    }

    /**
     * Shows the spinner and removes the thumbnail and error icon so the player surface is visible
     * while loading.
     */
    private fun onBufferingState() {
        val playerView = playerView.findViewById<SimpleExoPlayerView>(R.id.exoPlayer_videoItem)
        playerView.useController = true
        makeGone(thumbHolderImageView)
        makeGone(errorIconIv)
        makeVisible(progressBar)
    }

    /**
     * Clears every overlay, enables controls and requests audio focus. The focus call uses the API
     * 26+ variant on O and newer and the older variant below that.
     */
    private fun onReadyState() {
        makeGone(overlayImage)
        makeGone(progressBar)
        makeGone(errorIconIv)
        makeGone(thumbHolderImageView)
        val playerView = playerView.findViewById<SimpleExoPlayerView>(R.id.exoPlayer_videoItem)
        playerView.useController = true

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            AppUtils.requestAudioFocus(ApplicationHelper.activeActivity)
        } else {
            AppUtils.requestAudioFocusBelow_26(ApplicationHelper.activeActivity)
        }

        // Only the first ready event for an id is logged and sent as "content_view". The item is
        // still marked read in RealmUtils on every ready event.
        if (!videosSeenList.contains(video?.id)) {
            FirebaseAnalytics.getInstance(ApplicationHelper.activeActivity!!).logEvent("video_watched", null)

            videosSeenList.add(video?.id.toString())
            SnowPlowTrackerEvents.trackUnstructuredEvent(SnowPlowTrackerEvents.prepareSnowPlowHashData(
                    eventType = "content_view",
                    itemID = video?.id!!,
                    itemType = "content"))
        }
        video?.id?.let { RealmUtils.instance.setAsRead(it) }
    }

    /**
     * Puts the thumbnail back over the paused frame and turns the controls off.
     */
    private fun onPausedState() {
        val playerView = playerView.findViewById<SimpleExoPlayerView>(R.id.exoPlayer_videoItem)
        playerView.useController = false
        makeVisible(thumbHolderImageView)
        makeGone(progressBar)
    }

    private fun onStoppedState() {
        makeGone(progressBar)
    }

    private fun onErrorState() {
        // The id must be non-null. Handling the error is left to whatever subscribes to
        // VideoErrorEvent.
        EventBus.getDefault().post(VideoErrorEvent(video?.id!!))
    }

    //region for comments list
    override fun onCloseCommentsList() {
        // After the comments sheet closes, the row switches to the loading look: controls on, no
        // thumbnail, spinner shown.
        val playerView = playerView.findViewById<SimpleExoPlayerView>(R.id.exoPlayer_videoItem)
        playerView.useController = true
        makeGone(thumbHolderImageView)
        makeVisible(progressBar)
    }
    //endregion comments list

    //region helper functions

    @Subscribe
    fun onRemoveBookmark(removeBookmarkEvent: RemoveBookmarkEvent) {
        // EventBus calls this for RemoveBookmarkEvent posts while this object is registered. It
        // then re-reads bookmark state for the bound item, so an item must be bound by then.
        changeBookmarkIcon(video!!)
    }

    //endregion helper functions

    //region for source menu list
    override fun onBlockClicked(source: ContentSource?, position: Int) {
        // The ContentSource fields are copied into a new Source, which is the type
        // RealmUtils.blockSource takes.
        val copySource = Source()
        copySource.name = source?.name
        copySource.id = source?.id
        copySource.thumb = source?.thumb
        copySource.categories = source?.categories
        val bundle = Bundle()
        bundle.putString("title", source?.name)
        if (source?.categories != null && source.categories!!.size > 0) {
            bundle.putString("category", source.categories!![0].name)
        }
        ApplicationHelper.logAnalyticEvent("User_blockSource", bundle)
        // Blocks the source, then unsubscribes from its messaging topic so it sends no more push
        // messages.
        RealmUtils.instance.blockSource(copySource, true)
        val TopicsName = AppUtils.getTopicName(source?.id)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(TopicsName)
        // Blocking from position 0 posts a refresh and finishes the current activity. Any other
        // position posts BlockVideoEvent instead.
        if (position == 0) {
            EventBus.getDefault().post(RefreshDataEvent(true, true))
            ApplicationHelper.activeActivity?.finish()
        } else {
            EventBus.getDefault().post(BlockVideoEvent())
        }
    }
    //endregion source menu list

    override fun onUpdateCommentsCount(commentsCount: Int) {
        // The new count is stored on the bound model too, so a later handleData on the same object
        // shows the same number. 0 hides the label.
        video?.commentsCount = commentsCount
        commentsCountTextView.text = commentsCount.toString()
        if (commentsCount != 0) {
            makeVisible(commentsCountTextView)
        } else {
            makeGone(commentsCountTextView)
        }
    }

    override fun sendSnowPlow(duration: Long) {
        // Logs only once duration reaches 3000, the id has not been counted yet and a list name
        // was given at bind time. Unlike onReadyState, it also sends that list name as the
        // referrer. For example, 2999 logs nothing, and 3000 logs once per id.
        if (duration >= 3000 && !videosSeenList.contains(video?.id) && firstItemId != null) {
            ApplicationHelper.logAnalyticEvent("video_watched")
            videosSeenList.add(video?.id.toString())
            SnowPlowTrackerEvents.trackUnstructuredEvent(SnowPlowTrackerEvents.prepareSnowPlowHashData(
                    eventType = "content_view",
                    itemID = video?.id!!,
                    itemType = "content",
                    referrerType = "content",
                    referrerID = firstItemId!!))
        }
    }
}
