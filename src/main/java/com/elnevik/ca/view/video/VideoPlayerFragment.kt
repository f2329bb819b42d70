/*
 * Shows a vertical, auto-playing list of videos: the main item named by the hosting activity's
 * intent, followed by related items. onViewCreated reads the intent extras, builds the adapter in
 * init and asks the presenter for the content. The presenter calls back into showFirstVideo,
 * contentNotFound, renderRelatedVideos or onNetworkError. YouTube entries wait for
 * YouTubeExtractor to return before they join vItems, the list the adapter reads. Ids reported as
 * broken are kept in reportedVideos, which blocks sharing and saving them. EventBus registration
 * starts in onCreateView and ends in onDestroy.
 */
package com.elnevik.ca.view.video

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import com.arthurivanets.arvi.Config
import com.arthurivanets.arvi.model.RemoveBookmarkEvent
import com.arthurivanets.arvi.model.VideoErrorEvent
import com.arthurivanets.arvi.util.misc.ExoPlayerUtils
import com.arthurivanets.arvi.widget.ChangeOrientation
import com.arthurivanets.arvi.widget.PlayableItemViewHolder
import com.arthurivanets.arvi.widget.PlayableItemsContainer
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.PreCacheLinearLayoutManager
import com.elnevik.ca.common.SpacesItemDecoration
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.common.YouTubeExtractor
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.BlockVideoEvent
import com.elnevik.ca.data.events.BookmarkChangeEvent
import com.elnevik.ca.data.events.ContentNotFoundEvent
import com.elnevik.ca.data.events.NotifyData
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentVideo
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.ViewExtensions
import com.elnevik.ca.interfaces.CanManagePlayback
import com.elnevik.ca.view.adapters.BasicVideoItemsRecyclerViewAdapter
import com.elnevik.ca.view.base.BaseFragment

import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLDecoder

import kotlinx.android.synthetic.main.fragment_video_player.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves two callback sets: presenter results through VideoListViewContract.View, and per-item
 * actions from the adapter through VideoPlayableListener (share, save, next video, source
 * profile).
 */
class VideoPlayerFragment : BaseFragment(), CanManagePlayback, VideoListViewContract.View, View.OnClickListener,
    PlayableItemViewHolder.VideoPlayableListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The isRegistered check stops a second registration when the view is created again while
        // the fragment instance lives on.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_video_player, container, false)
    }

    /**
     * Holds this fragment and is passed to the adapter with !! in init, so it must be set before
     * init runs.
     */
    private var listener: PlayableItemViewHolder.VideoPlayableListener? = null
    private var presenter: VideoViewListPresenter? = null
    /**
     * Set only from the ContentData or content_id extra; the intent must carry one of them because
     * getContentDetails reads it right after.
     */
    private lateinit var contentID: String
    private var contentData: ContentData? = null
    private lateinit var videoItemsAdapter: BasicVideoItemsRecyclerViewAdapter
    /**
     * -1 means no position was passed; showFirstVideo posts NotifyData only when a real position
     * exists.
     */
    private var contentPosition: Int = -1
    /**
     * Backing list shared with the adapter: index 0 is meant for the main video and later entries
     * are related videos in the order they arrive.
     */
    private val vItems = ArrayList<ContentData>()
    /**
     * Ids already sent to presenter.reportVideo; used to skip repeat reports and to refuse share
     * and save.
     */
    private val reportedVideos = ArrayList<String>()
    private var linearManager: PreCacheLinearLayoutManager? = null

    private var from: String = ""
    private var referrerType = ""
    private var referrerID = ""

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        listener = this
        presenter = VideoViewListPresenter(this, ApiHelper())
        // When both extras are present, the parcelable ContentData wins and its id becomes
        // contentID.
        if (activity?.intent?.hasExtra("ContentData")!!) {
            contentData = activity?.intent!!.getParcelableExtra("ContentData")
            contentID = contentData?.id!!
        } else if (activity?.intent?.hasExtra("content_id")!!) {
            contentID = activity?.intent!!.getStringExtra("content_id")!!

        }

        if (activity?.intent?.hasExtra("Position")!!) {
            contentPosition = activity?.intent!!.getIntExtra("Position", -1)
        }

        if (activity?.intent?.hasExtra("From")!!) {
            from = activity?.intent!!.getStringExtra("From")!!
        }

        if (activity?.intent?.hasExtra("referrer_id")!!) {
            referrerID = activity?.intent!!.getStringExtra("referrer_id")!!
        }

        if (activity?.intent?.hasExtra("referrer_type")!!) {
            referrerType = activity?.intent!!.getStringExtra("referrer_type")!!
        }

        activity?.intent?.extras?.clear()

        // init must come before the content request so that the lateinit adapter exists when
        // presenter callbacks add items.
        init()
        presenter?.getContentDetails(contentID)
        ApplicationHelper.trackScreen("video player page")
        super.onViewCreated(view, savedInstanceState)
    }


    fun init() {
        // Playback may start while the list is idle or being dragged, and ONE_AT_A_TIME lets only
        // a single item play at once.
        recyclerView.setPlaybackTriggeringStates(
            PlayableItemsContainer.PlaybackTriggeringState.IDLING,
            PlayableItemsContainer.PlaybackTriggeringState.DRAGGING
        )
        recyclerView.autoplayMode = PlayableItemsContainer.AutoplayMode.ONE_AT_A_TIME

        // This local copy of the synthetic view property is used for the rest of the setup.
        val recyclerView = this.recyclerView
        val context = recyclerView.context
        linearManager = PreCacheLinearLayoutManager(context)
        linearManager!!.isItemPrefetchEnabled = true
        // Lays out four items ahead so that upcoming players can be prepared before they scroll
        // into view.
        linearManager!!.setInitialPrefetchItemCount(4)
        recyclerView.layoutManager = linearManager


        // The stored connection-type preference and a shared ExoPlayer cache together make up the
        // player Config for every item.
        val playerType =
            CaApplication.getInstance().preferenceManager.getStringPreferences("wifi_or_mobile_or_none_type")

        val config = Config.Builder(context, playerType)
            .cache(ExoPlayerUtils.getCache(context))
            .build()

        videoItemsAdapter =
            BasicVideoItemsRecyclerViewAdapter(
                context,
                vItems,
                config,
                listener!!
            )
        recyclerView.adapter = videoItemsAdapter

        img_toolbar_back.setOnClickListener {
            ApplicationHelper.logAnalyticEvent("click_close_video")
            activity?.onBackPressed()
        }

        // Converts 100 dp to pixels for the item spacing; at a density of 2.0 this gives 200 px.
        val px = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            100F,
            resources.displayMetrics
        )
        this.recyclerView.addItemDecoration(SpacesItemDecoration(px.toInt()))


    }


    /**
     * Marks the item as read, tells other screens the comment count for contentPosition (0 when
     * the count is null), then places the video.
     */
    override fun showFirstVideo(data: ContentData) {
        contentData = data
        RealmUtils.getInstance().setAsRead(contentData!!.id!!)

        if (contentPosition != -1) {
            EventBus.getDefault().post(NotifyData(true, contentPosition,data.commentsCount?:0))
        }
        getFirstVideo()
    }

    /**
     * Acts only on the first error for each id. A bookmarked item loses its bookmark, and bookmark
     * screens are told through BookmarkChangeEvent only when the player was opened from bookmarks.
     */
    @Subscribe
    fun onVideoError(event: VideoErrorEvent) {
        if (!reportedVideos.contains(event.videoID)) {
            reportedVideos.add(event.videoID)
            if (RealmUtils.getInstance().isBookmarked(event.videoID)) {
                RealmUtils.getInstance().removeContentData(event.videoID, "BookmarkContent")
                EventBus.getDefault()
                    .post(RemoveBookmarkEvent())
                if (activity?.intent?.hasExtra("openFromBookmark")!!) {
                    if (activity?.intent!!.getBooleanExtra("openFromBookmark", false))
                        EventBus.getDefault()
                            .post(BookmarkChangeEvent(true))
                }
            }
            presenter?.reportVideo(event.videoID)
        }

    }

    /**
     * Related videos are requested only after the main item is added. For YouTube this happens
     * inside the extractor callback, so the main item takes index 0 before any related item. With
     * no video, vItems stays empty and the first related item becomes index 0.
     */
    private fun getFirstVideo() {
        if (contentData?.video != null) {
            val host = contentData!!.video!!.host!!
            if (host == "youtube") {

                val url = URL(contentData!!.video!!.url!!)
                val map = splitQuery(url)
                // The YouTube id comes from the v query parameter.
                val youtubeID: String? = map["v"]
                val extractor = YouTubeExtractor(youtubeID)
                extractor.startExtracting(object : YouTubeExtractor.YouTubeExtractorListener {
                    override fun onLinkError() {
                        // A link error is handled the same way as any other extraction failure.
                        onFailure(null)
                    }

                    override fun onFailure(error: Error?) {
                        presenter?.reportVideo(contentData?.id!!)
                        reportedVideos.add(contentData?.id!!)
                        // Falls back to the page URL and flags the item unavailable, so it still
                        // appears in the list; it is also reported and recorded in reportedVideos.
                        contentData!!.video!!.youtubeExtractedURL = contentData?.video!!.url
                        contentData!!.video!!.isAvailable = false
                        vItems.add(contentData!!)
                        videoItemsAdapter.updateData(0)
                        presenter?.getRelatedVideos(contentData?.id.toString())
                    }

                    override fun onSuccess(result: YouTubeExtractor.YouTubeExtractorResult?) {
                        Log.i("AHAH", result?.videoUri.toString())
                        contentData!!.video!!.youtubeExtractedURL = result?.videoUri.toString()
                        vItems.add(contentData!!)


                        videoItemsAdapter.updateData(0)
                        presenter?.getRelatedVideos(contentData?.id.toString())

                    }
                })
            } else {
                vItems.add(contentData!!)
                videoItemsAdapter.updateData(0)
                presenter?.getRelatedVideos(contentData?.id.toString())
            }
        } else {
            ApplicationHelper.showToastMessage(R.string.message_error_loading_video)
            presenter?.getRelatedVideos(contentData?.id.toString())
        }
    }

    /**
     * Non-YouTube items are added at once in input order. YouTube items are added only when their
     * extractor calls back, so the final order follows callback timing. Items with a null video
     * are skipped, and YouTube items whose callback reaches onLinkError are never added.
     */
    private fun getListOfVideos(data: List<ContentData>): List<ContentData> {
        if (data.isNotEmpty()) {
            for (i in data.indices) {
                if (data[i].video != null && data[i].video?.host != null) {
                    if (data[i].video?.host == "youtube") {
                        val url = URL(data[i].video!!.url!!)
                        val map = splitQuery(url)
                        val youtubeID: String? = map["v"]
                        val extractor = YouTubeExtractor(youtubeID)
                        extractor.startExtracting(object : YouTubeExtractor.YouTubeExtractorListener {
                            override fun onLinkError() {

                            }

                            override fun onFailure(error: Error?) {
                                presenter?.reportVideo(data[i].id!!)
                                reportedVideos.add(data[i].id!!)
                                data[i].video!!.isAvailable = false
                                data[i].video!!.youtubeExtractedURL = data[i].video!!.url
                                vItems.add(data[i])
                                // Gives the adapter the index of the item just appended.
                                videoItemsAdapter.updateData(vItems.size - 1)
                            }

                            override fun onSuccess(result: YouTubeExtractor.YouTubeExtractorResult?) {
                                Log.i("AHAH", result?.videoUri.toString())
                                data[i].video!!.youtubeExtractedURL = result?.videoUri.toString()

                                vItems.add(data[i])
                                videoItemsAdapter.updateData(vItems.size - 1)
                            }
                        })
                    } else {
                        vItems.add(data[i])
                        videoItemsAdapter.updateData(vItems.size - 1)
                    }
                } else if (data[i].video != null) {
                    vItems.add(data[i])
                    videoItemsAdapter.updateData(vItems.size - 1)
                }
            }
        }
        // Returns the shared vItems, first video included, not a filtered copy of data.
        return vItems
    }


    override fun renderRelatedVideos(data: List<ContentData>) {
        // The returned list is ignored because the adapter already reads vItems.
        getListOfVideos(data)
    }

    // Parses the URL query string into decoded key/value pairs
    @Throws(UnsupportedEncodingException::class)
    fun splitQuery(url: URL): Map<String, String> {
        // For the query "v=abc&t=5" the map is {v=abc, t=5}. A pair without "=" is skipped, a
        // repeated key keeps its last value, and a URL with no query gives an empty map.
        val queryPairs: MutableMap<String, String> = LinkedHashMap()
        val query = url.query ?: return queryPairs
        val pairs =
            query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (i in pairs.indices) {
            val idx = pairs[i].indexOf("=")
            if (idx < 0) continue
            queryPairs[URLDecoder.decode(
                pairs[i].substring(0, idx),
                "UTF-8"
            )] = URLDecoder.decode(
                pairs[i].substring(idx + 1),
                "UTF-8"
            )
        }
        return queryPairs
    }

    /**
     * Safe calls leave playback untouched when the view is gone.
     */
    override fun startPlayback() {
        recyclerView?.startPlayback()
    }

    override fun stopPlayback() {
        recyclerView?.stopPlayback()
    }

    override fun onResume() {
        super.onResume()
        // The list resumes only while this fragment occupies frame_videos_container. This also
        // turns scrolling back on after openSourceProfile turned it off.
        if (activity?.supportFragmentManager?.findFragmentById(R.id.frame_videos_container) is VideoPlayerFragment) {
            linearManager?.setScrollEnabled(true)
            recyclerView.onResume()
        }

    }

    override fun onPause() {
        super.onPause()
        recyclerView.onPause()
    }

    override fun onRecycle() {
        super.onRecycle()
        // Calls the container's own teardown once the fragment is recycled.
        recyclerView?.onDestroy()
    }

    override fun onDestroy() {
        // Stops the presenter and leaves the event bus before the base class destroys the
        // fragment.
        presenter?.terminate()
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Builds a placeholder when no content was loaded and shows it at index 0 as unavailable with
     * "not found" URLs. A bookmarked item loses its bookmark, and ContentNotFoundEvent is posted
     * only when opened from bookmarks. Related videos are then requested with the intent's
     * contentID.
     */
    override fun contentNotFound() {
        ApplicationHelper.showToastMessage(R.string.message_video_not_found)

        if (contentData == null) {
            contentData = ContentData()
            contentData!!.video = ContentVideo()
            contentData!!.video!!.host = ""
        }
        contentData?.video!!.youtubeExtractedURL = "not found"
        contentData?.video!!.url = "not found"
        contentData?.video!!.isAvailable = false

        vItems.add(contentData!!)
        videoItemsAdapter.updateData(0)

        if (RealmUtils.getInstance().isBookmarked(contentData!!.id)) {
            RealmUtils.getInstance().removeContentData(
                contentData!!.id!!,
                "BookmarkContent"
            )
            EventBus.getDefault()
                .post(RemoveBookmarkEvent())
            if (activity?.intent?.hasExtra("openFromBookmark")!!) {
                if (activity?.intent!!.getBooleanExtra("openFromBookmark", false))
                    EventBus.getDefault()
                        .post(ContentNotFoundEvent(contentID, contentPosition))
            }
        }
        presenter?.getRelatedVideos(contentID)
    }


    /**
     * The contract's progress and message callbacks do nothing on this screen.
     */
    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showMessage(messageID: Int) {
    }

    /**
     * Shows a no-connection state on white text with this fragment as the retry handler; onClick
     * then resets the state and asks for the content again.
     */
    override fun onNetworkError() {
        ViewExtensions.makeVisible(progress_videoList)
        progress_videoList.changeMessageTextColorBG(R.color.white)
        progress_videoList.setState(
            LoadingUtils.State.NO_CONNECTION,
            R.string.message_no_internet_connection,
            true,
            this
        )
    }


    override fun context() = activity!!

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    @Subscribe
    fun onOrientationChanged(event: ChangeOrientation) {
        if (event.orientation == 0) {
            ViewExtensions.makeGone(recyclerView)
        } else if (event.orientation == -1) {
            ViewExtensions.makeGone(recyclerView)
        } else if (event.orientation == 1) {
            ViewExtensions.makeVisible(recyclerView)
        }
    }

    @Subscribe
    fun blockvideo(event: BlockVideoEvent) {
        // Keeps only the first item, tells the adapter to rebind everything, and fetches related
        // videos again.
        vItems.removeAll(vItems.subList(1, vItems.size))
        videoItemsAdapter.notifyDataSetChanged()
        presenter?.getRelatedVideos(contentData?.id.toString())
    }

    override fun onClick(v: View?) {
        // Retry after a network error: clears the loading state and repeats the request from
        // onViewCreated.
        progress_videoList.setState(LoadingUtils.State.DONE)
        presenter?.getContentDetails(contentID)
    }


    /**
     * Scrolls smoothly to a position and by default snaps that item's start to the start of the
     * list on both axes.
     */
    fun RecyclerView.smoothSnapToPosition(
        position: Int,
        snapMode: Int = LinearSmoothScroller.SNAP_TO_START
    ) {
        val smoothScroller = object : LinearSmoothScroller(this.context) {
            override fun getVerticalSnapPreference(): Int = snapMode
            override fun getHorizontalSnapPreference(): Int = snapMode
        }
        smoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun shareVideo(position: Int) {
        val contentData = vItems[position]
        // Sharing is refused with a dialog for any id already reported as broken.
        if (!reportedVideos.contains(contentData.id)) {
            UserActionsHelper.shareContent(
                contentData,
                contentData.id!!,
                "content",
                "video_share",
                "video",
                ApplicationHelper.activeActivity!! as AppCompatActivity
            )

        } else {
            AppUtils.showCustomDialog(
                getString(R.string.message_cant_share_video),
                activity!!
            )
        }
    }

    override fun saveVideo(position: Int) {
        val contentData = vItems[position]
        ApplicationHelper.logAnalyticEvent("clickSaveButton_innerVideo")
        if (!reportedVideos.contains(contentData.id)) {
            // Bookmarks the item and posts BookmarkChangeEvent; reported ids get a dialog instead.
            UserActionsHelper.Bookmark(contentData, contentData.id!!, true, true)
            EventBus.getDefault().post(
                BookmarkChangeEvent(true)
            )
        } else {
            AppUtils.showCustomDialog(
                getString(R.string.message_cant_save_video),
                activity!!
            )
        }
    }

    override fun playNextVideo(position: Int) {
        val recycler = recyclerView
        // Fullscreen is closed first so that the scroll happens in the normal list.
        if (recycler.mExoPlayerFullscreen)
            recycler.closeFullscreenDialog(recycler.view, recycler.playable, recycler.child)
        // Scrolls to the next item unless this one is last; with 5 items, position 4 gives 5 == 4
        // + 1 and nothing moves.
        if (videoItemsAdapter.itemCount != position + 1)
            recyclerView.smoothSnapToPosition(position + 1)
    }

    override fun openSourceProfile(data: Any) {
        // Scrolling stays off until onResume turns it back on.
        linearManager?.setScrollEnabled(false)
        val contentData = data as ContentData
        val params = Bundle()

        params.putString("publisher_name", contentData.source?.name)
        if (!contentData.source?.categories.isNullOrEmpty()) {
            // Only the first category name is logged, and only when the source has at least one.
            params.putString("publisher_category", contentData.source?.categories!![0]?.name)
        }
        ApplicationHelper.logAnalyticEvent("publisher_profile_video_screen", params)
        UserActionsHelper.openSourceProfile(contentData.source!!, "video_page", "list")
    }
}
