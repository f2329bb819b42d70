/*
 * Shows one scrolling feed of cards whose source depends on the category and type passed in
 * through newInstance: the latest feed, latest videos, recommendations, or any other category. The
 * fragment is the view for ContentListPresenter: getData picks which presenter request to make,
 * and results come back through renderContentList or renderRecommendationData, along with the
 * progress and network-error callbacks. Paging state (nextID, loadMore, page, timeStamp) is shared
 * by the scroll listener, refreshData and the render callbacks, so each reset path clears it
 * before fetching again. EventBus events trigger refetches, bookmark redraws and notification-card
 * removal, and item clicks are routed by view id to bookmarking, sharing, blocking and detail
 * screens.
 */
package com.elnevik.ca.view.contentList

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.Constants
import com.elnevik.ca.common.EndlessRecyclerViewScrollListener
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.OptionsBottomDialogFragment
import com.elnevik.ca.common.SpacesItemTopDecoration
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.BookmarkChangeEvent
import com.elnevik.ca.data.events.NavigateToEvent
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.events.StopNotificationAlertEvent
import com.elnevik.ca.data.models.ChallengeCard
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentSource
import com.elnevik.ca.data.models.NotificationCard
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.models.TimeLineTag
import com.elnevik.ca.data.models.WeatherResults
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.categories.CategoriesFragment
import com.elnevik.ca.view.challenge.ChallengeLandPageFragment
import com.elnevik.ca.view.challenge.ChallengeScoreFragment
import com.elnevik.ca.view.settings.NotificationSettingsFragment
import com.elnevik.ca.view.timeline.TimelineFragment

import java.util.Calendar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Besides the presenter's view contract, it takes item clicks from GeneralListAdapter, the retry
 * click from LoadingUtils (passed as this in showNetworkError) and the block confirmation from
 * OptionsBottomDialogFragment.
 */
class ContentListFragment : BaseFragment(), OnItemClickListener.OnItemClickCallback, ContentListContract.View,
        View.OnClickListener,
        OptionsBottomDialogFragment.OptionsListener {
    /**
     * Assigned in onCreateView; reading it earlier throws because it is lateinit.
     */
    private lateinit var mView: View
    /**
     * Both shimmer views are bound in onCreateView, so showProgress, hideProgress and
     * showNetworkError must not run before the view exists.
     */
    lateinit var shimmerViewContainer: ShimmerFrameLayout
    lateinit var shimmerViewTags: ShimmerFrameLayout
    /**
     * initializeView hands this list to a new adapter, and each render reassigns it to the
     * adapter's items. A non-empty list on recreation lets initializeView skip refetching.
     */
    private var contentList: ArrayList<Listable>? = null
    /**
     * Read from the arguments in onCreate. It selects the fetch branch in getData and the referrer
     * names used by the click handlers.
     */
    var contentCategory: String = ""
    var contentType: String = ""
    private var presenter: ContentListPresenter? = null
    /**
     * Cursor for the next page. An empty value makes onLoadMore stop for every category except
     * recommended. It is saved in onSaveInstanceState and restored in onViewCreated.
     */
    internal var nextID: String = ""
    /**
     * True while a page is being appended and false when the list is replaced. It decides whether
     * renderContentList clears items and whether showProgress uses the shimmer or the footer
     * loader.
     */
    internal var loadMore = false
    private var generalListAdapter: GeneralListAdapter? = null
    /**
     * Set from the saved state in onViewCreated and read by initializeView to decide whether to
     * keep the existing items.
     */
    var isRecreated: Boolean = false
    /**
     * Only the recommended category sets this, and only then does the tag shimmer appear.
     */
    var showTags = false
    private var notificationCard: NotificationCard? = null
    private var challengeCard: ChallengeCard? = null
    private var notificationCardAdded = false
    private var challengeCardAdded = false
    private var countryCode: String? = null
    private var tagsList: ArrayList<TimeLineTag>? = null
    private val TAG = "ContentListFragment"
    /**
     * Indexes in the adapter list where the notification card and the challenge card are inserted.
     * The challenge index is recomputed in showChallengeCard and reused by hideChallenegeCard.
     */
    private val NOTIFICATION_CARD_LOCATION = 1
    private var CHALLENGE_CARD_LOCATION = 1
    private val CHALLENGE_COUNTRY_CODE = "eg"
    /**
     * Recommendation paging: timeStamp anchors every page of one session to the same moment, and
     * page is the next page number to request.
     */
    private var timeStamp: Long? = null
    private var page: Int = 1
    private var sourcesIDs = ""

    /**
     * Returns early when the layout lacks the no-data label. Otherwise it hides the label and
     * dispatches by category. For example, recommended with timeStamp null stamps the current UTC
     * time and requests page 1; later pages reuse that timeStamp until refreshData sets a new one.
     */
    private fun getData() {
        if (requireView().findViewById<TextView?>(R.id.txt_noData_newsList) == null) return
        requireView().findViewById<TextView>(R.id.txt_noData_newsList).visibility =
                View.GONE
        when (contentCategory) {
            Constants.LIST_TYPE_LATEST -> {
                getLatestContent()
            }
            Constants.LIST_TYPE_LATEST_VIDEOS -> {
                presenter?.getLatestContentList(nextID, loadMore, contentType)
            }
            Constants.LIST_TYPE_RECOMMENDED -> {
                if (timeStamp == null) timeStamp = ApplicationHelper.getCurrentTimeInUTC()

                presenter?.getRecommendationList(
                        ApplicationHelper.getUserSelectedCountryCode(),
                        timeStamp!!, page
                )
            }
            else -> {
                // Any other category string, including the literal "null" that onCreate can
                // produce, goes to the category request.
                presenter?.getCategoryContentList(nextID, contentCategory, contentType)
            }
        }
    }

    /**
     * For the latest and latest-videos lists, every refresh event refetches from the start after
     * clearing the card flags and the cursor. Other lists refresh only when visible and when the
     * event reports a change to blocked sources.
     */
    @Subscribe
    fun notifyData(event: RefreshDataEvent) {
        if (contentCategory == Constants.LIST_TYPE_LATEST ||
                contentCategory == Constants.LIST_TYPE_LATEST_VIDEOS
        ) {
            notificationCardAdded = false
            challengeCardAdded = false
            nextID = ""
            loadMore = false
            // Calls getLatestContent directly rather than getData, so the no-data label keeps its
            // current visibility.
            getLatestContent()
        } else {
            if (isVisible && event.blockedSourcesChanged) {
                refreshData()
            }
        }
    }


    /**
     * Loads the latest feed when Realm holds sources, and shows the no-sources layout when it does
     * not.
     */
    private fun getLatestContent() {
        if (RealmUtils.getInstance().hasSources()) {
            requireView().findViewById<View>(R.id.no_source_layout_in_content_list).visibility =
                    View.GONE
            requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).visibility =
                    View.VISIBLE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_home_newslist).isEnabled =
                    true
            // The combined home-and-weather request is used only when the weather preference is
            // unset, this is the first page, and the list is not latest-videos.
            if (!CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                            "is_waather_card_seend_today",
                            false
                    ) && !loadMore && contentCategory != Constants.LIST_TYPE_LATEST_VIDEOS
            ) {
                // Picks the location name: the user-selected country name if that flag is set,
                // otherwise city_name with CountryCode as a fallback. If the chosen name is still
                // empty, the plain latest list is requested instead.
                var countryName = ""
                if (CaApplication
                                .getInstance()
                                .preferenceManager
                                .getBooleanPreferences("is_user_selected_country", false)
                ) {
                    countryName = CaApplication
                            .getInstance()
                            .preferenceManager
                            .getStringPreferences("user_selected_country_name")
                } else {
                    countryName = CaApplication
                            .getInstance()
                            .preferenceManager
                            .getStringPreferences("city_name")
                    if (countryName.isEmpty())
                        countryName = CaApplication
                                .getInstance()
                                .preferenceManager
                                .getStringPreferences("CountryCode")
                }
                if (!countryName.isNullOrEmpty()) {
                    presenter?.getHomeAndWeatherContentList(countryName)
                } else {
                    presenter?.getLatestContentList(nextID, loadMore, contentType)
                }
            } else {
                presenter?.getLatestContentList(nextID, loadMore, contentType)
            }
        } else {
            // With no sources the adapter is emptied and the list hidden. Disabling the swipe
            // layout keeps a pull gesture from starting refreshData.
            requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist)
                    .scrollToPosition(0)
            generalListAdapter?.clear()
            generalListAdapter?.notifyDataSetChanged()
            requireView().findViewById<View>(R.id.no_source_layout_in_content_list).visibility =
                    View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).visibility =
                    View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_home_newslist).isEnabled =
                    false
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this fragment instance, and with it contentList and the paging fields, across
        // configuration changes.
        retainInstance = true
        if (arguments != null) {
            // A missing key gives the string "null", because toString on a null String? returns
            // that text.
            contentCategory = arguments?.getString("ContentCategory").toString()
            contentType = arguments?.getString("ContentType").toString()
            countryCode = ApplicationHelper.getUserSelectedCountryCode()
            if (contentCategory == Constants.LIST_TYPE_RECOMMENDED) {
                showTags = true
            }
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Registration here is paired with unregister in onDestroyView, so each view lifetime
        // holds exactly one registration.
        EventBus.getDefault().register(this)
        mView =
                inflater.inflate(R.layout.fragment_content_list, container, false)
        shimmerViewContainer =
                mView.findViewById(R.id.contentListShimmerView)
        shimmerViewTags =
                mView.findViewById(R.id.tagsListShimmerView)

        // The no-sources button opens the categories screen in edit mode so the user can pick
        // sources.
        mView.findViewById<Button>(R.id.no_source_layout_btn).setOnClickListener {
            ApplicationHelper.logAnalyticEvent("Edit_sources")
            val bundle =
                    Bundle().apply { this.putBoolean("IsEditMode", true) }
            ApplicationHelper.startNewActivity(
                    DetailsActivity::class.java.name,
                    CategoriesFragment::class.java.name,
                    bundle
            )
        }
        // Only the latest feed shows a weather placeholder, and it is added ahead of the card
        // placeholders to match the weather card that heads that feed.
        if (contentCategory == Constants.LIST_TYPE_LATEST) {
            mView.findViewById<LinearLayout>(R.id.linear_home_shimmer).addView(
                    inflater.inflate(R.layout.shimmer_weather_card_placeholder, null))
        }
        //Set the shimmer layout according to the Experiment For Notification Design Layout.
        val cardShimmerId: Int
        // Video content always uses the original card placeholder. Other content uses the new one
        // only when the experiment preference is true.
        if (contentType == "video" ||
                !CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                        "new_notifications_design_exp",
                        false
                )
        ) {
            cardShimmerId = R.layout.shimmer_card_placeholder
        } else {
            cardShimmerId = R.layout.shimmer_card_placeholder_new
        }
        // Four identical card placeholders fill the loading shimmer.
        mView.findViewById<LinearLayout>(R.id.linear_home_shimmer).addView(
            inflater.inflate(cardShimmerId, null)
        )

        mView.findViewById<LinearLayout>(R.id.linear_home_shimmer).addView(
                inflater.inflate(cardShimmerId, null)
        )
        mView.findViewById<LinearLayout>(R.id.linear_home_shimmer).addView(
                inflater.inflate(cardShimmerId, null)
        )
        mView.findViewById<LinearLayout>(R.id.linear_home_shimmer).addView(
                inflater.inflate(cardShimmerId, null)
        )


        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the cursor is restored from the saved state. Clearing the bundle afterwards means
        // nothing else in it reaches later handlers.
        if (savedInstanceState != null) {
            nextID = savedInstanceState.getString("NextID")!!
            isRecreated = true
            savedInstanceState.clear()
        } else {
            isRecreated = false

        }
        // Runs before super.onViewCreated, so the list and presenter are ready before the base
        // class continues.
        initializeView()
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Builds the presenter, swipe handler, adapter, item spacing and scroll listener. It then
     * either keeps retained items or resets paging and fetches, or shows the network error when
     * offline.
     */
    override fun initializeView() {
        if (requireView().findViewById<RecyclerView?>(R.id.recycler_home_newslist) == null) return
        requireView().findViewById<LoadingUtils>(R.id.progress_home_newslist)
                .setState(LoadingUtils.State.DONE)

        presenter = ContentListPresenter(this, ApiHelper.getInstance())
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_home_newslist)
                .setOnRefreshListener {
                    if (contentType == Constants.LIST_TYPE_VIDEO)
                        ApplicationHelper.logAnalyticEvent("Refresh_action_video_section")
                    refreshData()
                }

        if (contentList == null)
            contentList = ArrayList()

        generalListAdapter = GeneralListAdapter(baseActivity, contentList!!, this)
        // Converts 16dp to pixels for the top spacing; at a density of 2.0 this gives 32 pixels.
        val spaceInPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                16F,
                resources.displayMetrics
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist)
                .addItemDecoration(SpacesItemTopDecoration(spaceInPx.toInt()))
        initRecyclerView()


        // A recreated fragment that still holds items keeps them and skips the fetch, leaving
        // nextID as restored from the saved state.
        if (isRecreated && contentList!!.size > 0) {
            super.initializeView()
            return
        } else {
            // The first load always starts from an empty cursor, with no pending append and no
            // cards marked as added.
            loadMore = false
            nextID = ""
            notificationCardAdded = false
            challengeCardAdded = false
            if (ApplicationHelper.isNetworkAvailable()) {
                getData()
            } else {
                showNetworkError()
            }
        }
        isRecreated = false
        super.initializeView()
    }

    /**
     * refreshData calls this again, so it reattaches the layout manager and adapter and clears the
     * old scroll listeners, leaving a single endless listener attached.
     */
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).layoutManager =
                LinearLayoutManager(ApplicationHelper.getActiveActivity())

        requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).adapter =
                generalListAdapter

        requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).clearOnScrollListeners()
        requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).addOnScrollListener(
                object : EndlessRecyclerViewScrollListener(
                        requireView().findViewById<RecyclerView>(
                                R.id.recycler_home_newslist
                        ).layoutManager as LinearLayoutManager
                ) {
                    override fun onLoadMore(currentPage: Int, itemCount: Int) {
                        // Recommended pages by page number instead of cursor, so it keeps loading
                        // even when nextID is empty.
                        if (nextID.isEmpty() && contentCategory != Constants.LIST_TYPE_RECOMMENDED) return
                        if (ApplicationHelper.isNetworkAvailable()) {
                            loadMore = true
                            getData()
                            // getData has already passed the cursor to the presenter. Clearing it
                            // here makes later scroll triggers return early until
                            // renderContentList stores the next cursor.
                            nextID = ""
                        } else {
                            // Offline: a toast is shown and the listener's loading state is
                            // released so a later scroll can try again.
                            showMessage(R.string.message_no_internet_connection)
                            setLoading(false)
                        }
                    }
                })
    }


    /**
     * Before the view is initialized this falls back to initializeView. Otherwise it resets the
     * page to 1, takes a new timestamp, clears the card flags, cursor and items, and then fetches.
     */
    fun refreshData() {
        if (mViewInitialized) {
            if (requireView().findViewById<RecyclerView?>(R.id.recycler_home_newslist) == null || generalListAdapter == null) return
            page = 1
            timeStamp = ApplicationHelper.getCurrentTimeInUTC()

            notificationCardAdded = false
            challengeCardAdded = false

            // Stops any fling and drops recycled views so no stale holders are reused after the
            // items are cleared.
            requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).stopScroll()
            requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).recycledViewPool.clear()
            // The list stays disabled until renderContentList, or a non-empty
            // renderRecommendationData, enables it again.
            requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).isEnabled = false

            generalListAdapter?.items?.clear()
            generalListAdapter?.notifyDataSetChanged()

            initRecyclerView()
            nextID = ""
            loadMore = false
            // Hides the pull-to-refresh spinner at once; from here, loading is shown through
            // showProgress.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_home_newslist).isRefreshing =
                    false
            if (ApplicationHelper.isNetworkAvailable()) {
                getData()
            } else {
                showNetworkError()
            }
        } else {
            initializeView()
        }
    }


    /**
     * Lazily builds the list the first time its tab is shown.
     */
    fun onTabSelected() {
        if (!mViewInitialized) {
            initializeView()
        }
    }

    /**
     * Routes clicks by view id. Branches that cast model assume the adapter bound a ContentData
     * (or a TimeLineTag for the tag title) to that view; only the details branch catches a failed
     * cast.
     */
    override fun onItemClicked(v: View, model: Listable, position: Int) {
        when (v.id) {

            R.id.WeatherCardView -> {
                ApplicationHelper.logAnalyticEvent("clickon_weatherwidget", Bundle())
            }
            R.id.card_newsitem_root,
            R.id.img_newsitem_comment, R.id.linear_newsitem_comment -> {

                try {
                    val screenName: String = if (contentCategory == Constants.LIST_TYPE_VIDEO)
                        "video page"
                    else
                        "home page"
                    val clickedFrom: String
                    val referrerID: String
                    val cardsResponse: ContentData = model as ContentData
                    // Referrer choice, for example: an article in the latest feed gives
                    // clickedFrom "Category" and referrerID "my_sources_tab". A video in a
                    // category named "sports" gives "Category" and "sports".
                    if (cardsResponse.type.equals("video", false)) {
                        if (contentCategory == Constants.LIST_TYPE_VIDEO) {
                            referrerID = "video_page"
                            clickedFrom = "list"
                        } else {
                            clickedFrom = "Category"
                            referrerID = if (contentCategory == "latest") {
                                "my_sources_tab"
                            } else {
                                contentCategory
                            }
                        }
                    } else {
                        clickedFrom = "Category"
                        referrerID = if (contentCategory == Constants.LIST_TYPE_LATEST) {
                            "my_sources_tab"
                        } else {
                            contentCategory
                        }
                    }

                    UserActionsHelper.openContentDetails(
                            cardsResponse,
                            position,
                            screenName,
                            clickedFrom,
                            referrerID
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Logs by content type, bookmarks with the category as referrer, then redraws the row
            // so its save icon reflects the new state.
            R.id.img_newsitem_save, R.id.linear_newsitem_save -> {
                model as ContentData
                if (model.type == "video")
                    ApplicationHelper.logAnalyticEvent("clickSaveButton_outterVideo")
                if (model.type == "article")
                    ApplicationHelper.logAnalyticEvent("clickSaveButton_OutterArticles")

                var category = ""
                category = if (contentCategory == Constants.LIST_TYPE_LATEST) {
                    "my_sources_tab"
                } else {
                    contentCategory
                }
                UserActionsHelper.Bookmark(
                        model,
                        category, false, true
                )
                generalListAdapter?.notifyItemChanged(position)
            }
            R.id.linear_newsitem_share -> {
                model as ContentData

                UserActionsHelper.shareContent(
                        model,
                        "home_page",
                        contentCategory,
                        "outer_share",
                        "feed",
                        activity as AppCompatActivity
                )
            }
            // Undo block: rebuilds a Source from the card's source and unblocks it in Realm. If
            // the stored source has breaking notifications on, it resubscribes to that source's
            // messaging topic, then clears the card's blocked flag.
            R.id.btn_undo_block -> {
                model as ContentData
                val source = Source()
                source.id = model.source?.id
                source.name = model.source?.name
                source.thumb = model.source?.thumb
                RealmUtils.getInstance().blockSource(source, false)

                val mySource =
                        RealmUtils.getInstance().getSourcesByID(source.id!!)
                if (mySource != null && mySource.breakingNotification) {
                    val topicName = AppUtils.getTopicName(mySource.id)
                    FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                }
                model.isBlocked = false
                generalListAdapter?.notifyItemChanged(position)
            }
            // Unblocked sources open the block sheet. The confirmation comes back through
            // onBlockClicked with the same position.
            R.id.img_block_item, R.id.linear_block_item -> {
                model as ContentData
                if (!RealmUtils.getInstance().isSourceBlocked(model.source?.id!!)) {
                    val blockBottomDialogFragment: OptionsBottomDialogFragment =
                            OptionsBottomDialogFragment.newInstance(
                                    this,
                                    model.source,
                                    position
                            )
                    blockBottomDialogFragment.show(activity?.supportFragmentManager!!, "block_dialog_fragment")
                } else {
                    ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                }
            }
            // Registered users go to the score screen; everyone else goes to the challenge landing
            // page.
            R.id.img_start_challenge -> {
                ApplicationHelper.sendEnterChallengeFireBaseEvent("card")

                if (CaApplication.getInstance()
                                .preferenceManager
                                .getBooleanPreferences(
                                        "isChallengeRegistered",
                                        false
                                )
                ) {
                    ApplicationHelper.startNewActivity(
                            DetailsActivity::class.java.name,
                            ChallengeScoreFragment::class.java.name
                    )
                } else {
                    ApplicationHelper.startNewActivity(
                            DetailsActivity::class.java.name,
                            ChallengeLandPageFragment::class.java.name
                    )
                }
            }
            // Any source name or logo view opens the source profile, unless that source is
            // blocked.
            R.id.img_newsitem_actor, R.id.txt_newsitem_actor,
            R.id.img_newsitem_logo, R.id.txt_newsitem_logoTitle, R.id.txt_newsitem_source, R.id.txt_newsitem_sourceName, R.id.img_newsitem_sourceImage -> {
                model as ContentData
                if (!RealmUtils.getInstance().isSourceBlocked(model.source?.id!!)) {
                    openSourceProfile(model)
                } else {
                    ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                }
            }
            // Yes: turns off both the card and the popup, records the time, removes the card, and
            // opens notification settings.
            R.id.txt_notification_item_yes -> {
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                        "SHOW_NOTI_CARD",
                        false
                )
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                        "SHOW_NOTI_POPUP",
                        false
                )
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                        "LAST_NOTI_SHOW_TIME",
                        Calendar.getInstance().timeInMillis
                )
                hideNotificationCard()
                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        NotificationSettingsFragment().javaClass.name
                )
            }
            // No: turns off the card but leaves the popup enabled, and records the time.
            R.id.txt_notification_item_no -> {
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                        "SHOW_NOTI_CARD",
                        false
                )
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                        "SHOW_NOTI_POPUP",
                        true
                )
                CaApplication.getInstance().preferenceManager.writeToPreferences(
                        "LAST_NOTI_SHOW_TIME",
                        Calendar.getInstance().timeInMillis
                )
                hideNotificationCard()
            }

            R.id.btn_dynamic_explore, R.id.card_dynamic_root -> {
                model as ContentData
                // A null action type becomes the string "null" here, so only an explicit
                // navigate_to action posts the navigation event.
                val clickAction: String = model.dynamicAnnouncement?.action?.type.toString()
                if (clickAction == "navigate_to") {
                    val bundle = Bundle()
                    bundle.putString("clicked_from", "homepage_my_sources_tab")
                    ApplicationHelper.logAnalyticEvent("tag_view", bundle)
                    EventBus.getDefault().post(NavigateToEvent())
                }
            }
            // Opens the timeline for the tapped tag and logs the tag's title.
            R.id.txt_timeline_tag_title -> {
                var tag = model as TimeLineTag
                var bundle = Bundle()
                bundle.putString("timeline_tag_id", tag.id)
                bundle.putString("timeline_tag_title", tag.title)
                ApplicationHelper.startNewActivity(
                        DetailsActivity::class.java.name,
                        TimelineFragment::class.java.name,
                        bundle
                )

                var tagName = Bundle()
                tagName.putString("tag_name", tag.title)
                ApplicationHelper.logAnalyticEvent(
                        "click_on_tag_rec_tab",
                        tagName
                )
            }
        }
    }


    /**
     * Uses the same referrer rule as the other handlers: the latest feed reports "my_sources_tab",
     * and other lists report their category. The card must have a non-null source.
     */
    private fun openSourceProfile(cardsResponse: ContentData) {
        val referrerID = if (contentCategory == Constants.LIST_TYPE_LATEST) {
            "my_sources_tab"
        } else {
            contentCategory
        }
        UserActionsHelper.openSourceProfile(cardsResponse.source!!, "home_page", referrerID)
    }


    /**
     * Only the cursor is saved; the items survive through retainInstance.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("NextID", nextID)
        super.onSaveInstanceState(outState)
    }

    /**
     * Called by the presenter with a page of results. Example: with loadMore false and 20 items
     * shown, 10 new items leave 10; with loadMore true they make 30.
     */
    override fun renderContentList(
            data: List<Listable>,
            nextID: String,
            isCachedContent: Boolean
    ) {
        // Only cached results hide the progress from here.
        if (isCachedContent) {
            hideProgress()
        }
        // Stored before anything else so the next scroll-triggered load uses this cursor. An empty
        // cursor ends cursor paging.
        this.nextID = nextID
        // loadMore is not cleared here; refreshData, initializeView and the refresh event reset
        // it.
        if (!loadMore) {
            generalListAdapter?.items?.clear()
        }

        generalListAdapter?.items?.addAll(data)

        contentList = generalListAdapter?.items

        if (contentCategory == Constants.LIST_TYPE_LATEST && !notificationCardAdded && isCachedContent) {
            notificationCardAdded = false
        }

        // The challenge card goes into the latest feed whenever showChallenge returns true for
        // this country code. showChallengeCard itself skips duplicates and appended pages.
        val isChallengeActive = ApplicationHelper.showChallenge(CHALLENGE_COUNTRY_CODE)
        if (contentCategory == Constants.LIST_TYPE_LATEST && isChallengeActive)
            showChallengeCard()


        generalListAdapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).isEnabled = true
        // The no-data label appears only when the whole list is empty after merging, not merely
        // when this page is empty.
        if (contentList!!.isEmpty()) {
            requireView().findViewById<TextView>(R.id.txt_noData_newsList).visibility = View.VISIBLE
        } else
            requireView().findViewById<TextView>(R.id.txt_noData_newsList).visibility = View.GONE
    }


    /**
     * A bookmark change elsewhere redraws every row, so the save icons stay in sync.
     */
    @Subscribe
    fun onRemoveBookmark(event: BookmarkChangeEvent) {

        if (event.loadData)
            generalListAdapter?.notifyDataSetChanged()
    }

    /**
     * Ends the EventBus registration from onCreateView, stops the presenter, and clears Glide's
     * memory cache. It needs the fragment to still be attached to an activity.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        presenter?.terminate()
        Glide.get(activity!!).clearMemory()
        super.onDestroyView()
    }

    /**
     * page advances on every response, including an empty one. After page 1 returns, the next
     * onLoadMore requests page 2. Results are appended, because refreshData already cleared the
     * list.
     */
    override fun renderRecommendationData(data: ArrayList<Listable>) {
        page++
        if (data.isNotEmpty()) {
            generalListAdapter?.items?.addAll(data)
            generalListAdapter?.notifyDataSetChanged()
            contentList = generalListAdapter?.items!!
            requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).isEnabled = true
        }
    }


    /**
     * First page: the shimmer starts on the UI thread, and the tag shimmer starts only when tags
     * are shown. Appends set the footer loader on the calling thread.
     */
    override fun showProgress() {
        if (!loadMore)
            activity?.runOnUiThread(object : Runnable {
                override fun run() {
                    requireView().findViewById<ShimmerFrameLayout>(R.id.contentListShimmerView).visibility =
                            View.VISIBLE
                    shimmerViewContainer.startShimmer()
                    if (showTags) {
                        shimmerViewTags.visibility = View.VISIBLE
                        shimmerViewTags.startShimmer()
                    }
                }
            })
        else
            requireView().findViewById<LoadingUtils>(R.id.progress_home_newslist)
                    .setState(LoadingUtils.State.LOADING)
    }

    /**
     * Stops both shimmers, whether or not tags are shown, and returns the footer to DONE.
     */
    override fun hideProgress() {
        shimmerViewTags.visibility = View.GONE
        shimmerViewTags.stopShimmer()
        requireView().findViewById<ShimmerFrameLayout>(R.id.contentListShimmerView).visibility =
                View.GONE
        shimmerViewContainer.stopShimmer()
        requireView().findViewById<LoadingUtils>(R.id.progress_home_newslist)
                .setState(LoadingUtils.State.DONE)
    }

    /**
     * Requires an active activity; it returns that activity's application context.
     */
    override fun context(): Context {
        return ApplicationHelper.getActiveActivity()!!.applicationContext
    }

    /**
     * With no items, a full-screen no-connection state is shown whose retry calls onClick. With
     * items already shown, only a toast appears and the footer is reset.
     */
    override fun showNetworkError() {
        requireView().findViewById<ShimmerFrameLayout>(R.id.contentListShimmerView).visibility =
                View.GONE
        shimmerViewContainer.stopShimmer()
        if (showTags) {
            shimmerViewTags.visibility = View.GONE
            shimmerViewTags.stopShimmer()
        }
        if (generalListAdapter?.items?.size == 0) {
            requireView().findViewById<LoadingUtils>(R.id.progress_home_newslist)
                    .setState(
                            LoadingUtils.State.NO_CONNECTION,
                            R.string.message_no_internet_connection,
                            true,
                            this
                    )
        } else {
            requireView().findViewById<LoadingUtils>(R.id.progress_home_newslist)
                    .setState(LoadingUtils.State.DONE)
            ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
        }
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    /**
     * Retry from the no-connection state: clears it and refetches from the start.
     */
    override fun onClick(v: View?) {
        val loadingUtils = requireView().findViewById<LoadingUtils>(R.id.progress_home_newslist)
        loadingUtils.setState(LoadingUtils.State.DONE)
        refreshData()
    }

    /**
     * Updates one card's comment count. The position must be within range (with 5 items, position
     * 5 is ignored) and the item must be a ContentData.
     */
    fun notifyData(position: Int, commentCount: Int) {
        if (generalListAdapter?.items?.size!! > position) {
            val item = generalListAdapter?.items?.get(position)
            if (item is ContentData) {
                item.commentsCount = commentCount
                generalListAdapter!!.notifyItemChanged(position)
            }

        }
    }

    /**
     * If the list is already at the top, a home tap refreshes it. Otherwise it only scrolls to the
     * top; for example, with item 3 first visible, it scrolls without refreshing.
     */
    fun onHomeClicked() {
        if (requireView().findViewById<RecyclerView?>(R.id.recycler_home_newslist) != null) {
            val layoutManager =
                    requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist).layoutManager as LinearLayoutManager
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist)
                        .scrollToPosition(0)
                refreshData()
            } else {
                requireView().findViewById<RecyclerView>(R.id.recycler_home_newslist)
                        .scrollToPosition(0)
            }

        }
    }

    /**
     * Copies the source's name, id, thumb and categories into a Source, logs with the first
     * category name, blocks it in Realm, and unsubscribes from its topic. The item at the position
     * must still be a ContentData.
     */
    override fun onBlockClicked(source: ContentSource?, position: Int) {
        val sourceClone = Source()
        sourceClone.name = source?.name
        sourceClone.id = source?.id
        sourceClone.thumb = source?.thumb
        sourceClone.categories = source?.categories
        // LOG UserBlock Source
        val bundle = Bundle()
        bundle.putString("title", source?.name)
        if (source?.categories != null && source.categories!!.size > 0) {
            bundle.putString("category", source.categories!![0]!!.name)
        }
        ApplicationHelper.logAnalyticEvent("User_blockSource", bundle)

        RealmUtils.getInstance().blockSource(sourceClone, true)
        val topicName = AppUtils.getTopicName(source?.id)

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)

        val contentData = generalListAdapter?.items?.get(position) as ContentData
        contentData.isBlocked = true
        generalListAdapter?.notifyItemChanged(position)
    }


    /**
     * Only delegates to the base class.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * The preference defaults to true, so the card shows until a yes or no answer turns it off.
     * Insertion happens only on the first page with a non-empty list; with one item, index 1
     * appends it at the end. The adapter is not notified here.
     */
    fun showNotificationCard() {
        if (CaApplication.getInstance().getPreferenceManager().getBooleanPreferences("SHOW_NOTI_CARD", true)) {
            notificationCard = NotificationCard()
            if (!loadMore) {
                if (generalListAdapter?.items?.size!! > 0) {
                    generalListAdapter?.items?.add(NOTIFICATION_CARD_LOCATION, notificationCard!!)
                    notificationCardAdded = true
                }
            }
        }
    }

    /**
     * Picks index 2 when a weather card heads the list, otherwise 1. Example: [Weather, A, B] has
     * size 3, which is greater than 2, and B is not a ChallengeCard, so the list becomes [Weather,
     * A, Challenge, B]. A list no longer than the index gets no card.
     */
    fun showChallengeCard() {

        if (generalListAdapter?.items?.size ?: 0 > 0) {
            val item = generalListAdapter?.items?.get(0)
            if (item is WeatherResults) {
                CHALLENGE_CARD_LOCATION = 2
            } else {
                CHALLENGE_CARD_LOCATION = 1
            }
            if (generalListAdapter?.items?.size ?: 0 > CHALLENGE_CARD_LOCATION) {

                val item = generalListAdapter?.items?.get(CHALLENGE_CARD_LOCATION)
                if (item !is ChallengeCard) {
                    challengeCard = ChallengeCard()
                    if (!loadMore) {
                        if (generalListAdapter?.items?.size ?: 0 > 0) {
                            generalListAdapter?.items?.add(CHALLENGE_CARD_LOCATION, challengeCard!!)
                            generalListAdapter?.notifyItemInserted(CHALLENGE_CARD_LOCATION)
                        }
                    }
                }

            }
        }


    }

    /**
     * Removes the card only if the item at the stored index is a ChallengeCard, so it does nothing
     * when the list has shifted.
     */
    fun hideChallenegeCard() {

        if (generalListAdapter?.items?.size ?: 0 > 0) {
            if (generalListAdapter?.items?.size ?: 0 > CHALLENGE_CARD_LOCATION) {
                val item = generalListAdapter?.items?.get(CHALLENGE_CARD_LOCATION)
                if (item is ChallengeCard) {
                    generalListAdapter?.items?.removeAt(CHALLENGE_CARD_LOCATION)
                    generalListAdapter?.notifyItemRemoved(CHALLENGE_CARD_LOCATION)
                    challengeCardAdded = false
                }
            }
        }


    }

    /**
     * Posted when notification alerts are turned off; it removes the card from this list.
     */
    @Subscribe
    fun removeNotificationCard(
        stopNotificationAlertEvent: StopNotificationAlertEvent
    ) {
        hideNotificationCard()
    }

    /**
     * remove matches by equals, and the full redraw runs even when nothing was removed.
     */
    fun hideNotificationCard() {
        // Nothing is removed if showNotificationCard has not created a card.
        notificationCard?.let { generalListAdapter?.items?.remove(it) }
        generalListAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @return A new instance of fragment ContentListFragment.
         */
        @JvmStatic
        fun newInstance(contentCategory: String, contentType: String): ContentListFragment {
            // These keys must match the ones onCreate reads; a different key leaves the category
            // as the string "null".
            return ContentListFragment().apply {
                arguments = Bundle().apply {
                    putString("ContentCategory", contentCategory)
                    putString("ContentType", contentType)
                }
            }
        }
    }
}
