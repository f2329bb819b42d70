/*
 * Shows one piece of content (an article, headline, video or image gallery) and acts as the View
 * half of a presenter pair. onCreate builds the ContentDetailsPresenter and reads the arguments.
 * onViewCreated then either restores saved state or asks the presenter for the details, related
 * items and comments. The presenter answers through renderContentDetails, renderReadMoreList,
 * renderCommentList, contentNotFound and the comment callbacks, and these fill the same views
 * again each time. contentData, contentID and position are shared by almost every method, and
 * opening a related item reuses the same screen by resetting that state and fetching again. The
 * body text size lives in the FONT_SIZE preference (0 to 4), which a pinch or a seek bar changes
 * and each render applies again, while EventBus carries bookmark, login and list-refresh notices.
 */
package com.elnevik.ca.view.contentdetails

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.glide.slider.library.SliderLayout
import com.glide.slider.library.indicators.PagerIndicator
import com.glide.slider.library.slidertypes.BaseSliderView
import com.glide.slider.library.slidertypes.TextSliderView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.reflect.TypeToken
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.CircleImageView
import com.elnevik.ca.common.CustomNestedScrollView
import com.elnevik.ca.common.DimenUtils
import com.elnevik.ca.common.GsonUtil
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.ShareBottomDialogFragment
import com.elnevik.ca.common.ShareHelper
import com.elnevik.ca.common.SnowPlowTrackerEvents
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.BookmarkChangeEvent
import com.elnevik.ca.data.events.ContentNotFoundEvent
import com.elnevik.ca.data.events.LogInOutEvent
import com.elnevik.ca.data.events.NotifyData
import com.elnevik.ca.data.models.Comment
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.enumerators.ShareTypes
import com.elnevik.ca.extensions.makeGone
import com.elnevik.ca.extensions.makeVisible
import com.elnevik.ca.extensions.setVisible
import com.elnevik.ca.interfaces.FragmentInteractionListener
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.adapters.ReadMoreAdapter
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.comments.CommentsListFragment
import com.elnevik.ca.view.login.LoginFragment
import com.elnevik.ca.view.main.MainActivity
import com.elnevik.ca.view.video.VideoListActivity

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the presenter contract plus the click, slider, app-bar offset, touch and
 * comments-list callbacks, so one instance receives all of them. Every view lookup goes through
 * findViewById on the current view, which is null before onCreateView returns and after the view
 * is destroyed; in those windows the ?. calls here simply do nothing.
 */
class ContentDetailsFragment : BaseFragment(), OnItemClickListener.OnItemClickCallback,
    ContentDetailsContract.View,
    View.OnClickListener, ReadMoreAdapter.ReadMoreAdapterListener,
    BaseSliderView.OnSliderClickListener, AppBarLayout.OnOffsetChangedListener,
    View.OnTouchListener,
    CommentsListFragment.CommentsListener {


    /**
     * Pinch-to-zoom on the description text. Only events with exactly two pointers are looked at,
     * but every event, including one-finger ones, is reported as consumed by the final return. The
     * zoom level is kept in mRatio, and each band of it selects one of five text-size dimens and
     * stores that band's index in FONT_SIZE.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Get the action that was done on this touch event
        if (event != null && event.pointerCount == 2) {
            // Masking removes the pointer-index bits from the action, so a second finger going
            // down matches ACTION_POINTER_DOWN whichever index it has.
            val pureAction = event.action and MotionEvent.ACTION_MASK
            when (pureAction) {
                // When the second finger lands, scrolling of the outer scroll view is switched off
                // so the pinch does not scroll the page. The starting finger distance and ratio
                // are then recorded as the reference for the moves that follow.
                MotionEvent.ACTION_POINTER_DOWN -> {
                    view?.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll)
                        ?.isEnableScrolling = false
                    mBaseDist = getDistance(event)
                    mBaseRatio = mRatio
                }
                else -> {
                    // getDistance and mBaseDist are both Int, so this is integer division and the
                    // scale changes only in steps of 200 px. Example: with a base of 300 px and a
                    // current distance of 720, delta is 420/200 = 2, multi is 2^2 = 4, and a base
                    // ratio of 1.0 gives 4.0. Shrinking to 150 px gives -150/200 = 0, which leaves
                    // the ratio unchanged.
                    val delta = (getDistance(event) - mBaseDist) / 200
                    val multi = 2.0.pow(delta.toDouble())
                    // The ratio is clamped to the range 1 to 6. mRatio is a field that keeps its
                    // value between gestures and is not derived from FONT_SIZE, so each pinch
                    // starts from where the last pinch left it.
                    mRatio =
                        min(6.0, max(1.0, mBaseRatio * multi.toFloat().toDouble()).toDouble())
                            .toFloat()


                    // Bands: 1 to 1.99 gives very small (0), 2 to 2.99 small (1), 3 to 3.99 medium
                    // (2), 4 to 4.99 large (3), and 5 to 6 very large (4). For example, the ratio
                    // of 4.0 from the example above lands here as large and stores 3. Each branch
                    // both resizes the text and persists the index.
                    if (mRatio >= 1 && mRatio <= 1.99) {
                        Log.e("AHAH", " 1 " + mRatio.toString())
                        var tv =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (tv != null) {
                            tv.setTextSize(
                                DimenUtils.dimenToSp(
                                    context,
                                    R.dimen.text_size_very_small
                                )
                            )
                        }
                        // Persisting the index lets renderContentDetails and showFontMenu pick up
                        // the same size later, and lets doBack compare it with initFontSize.
                        CaApplication.getInstance().preferenceManager
                            .writeToPreferences("FONT_SIZE", 0)
                    } else if (mRatio >= 2 && mRatio <= 2.99) {
                        Log.e("AHAH", " 2 " + mRatio.toString())
                        val descTV =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (descTV != null) {
                            descTV.setTextSize(
                                DimenUtils.dimenToSp(context, R.dimen.text_size_small)
                            )
                        }
                        CaApplication.getInstance().preferenceManager
                            .writeToPreferences("FONT_SIZE", 1)
                    } else if (mRatio >= 3 && mRatio <= 3.99) {
                        Log.e("AHAH", " 3 " + mRatio.toString())
                        val descTV =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (descTV != null) {
                            descTV.setTextSize(
                                DimenUtils.dimenToSp(context, R.dimen.text_size_medium)
                            )
                        }
                        CaApplication.getInstance().preferenceManager
                            .writeToPreferences("FONT_SIZE", 2)
                    } else if (mRatio >= 4 && mRatio <= 4.99) {
                        Log.e("AHAH", " 4 " + mRatio.toString())
                        val descTV =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (descTV != null) {
                            descTV.setTextSize(
                                DimenUtils.dimenToSp(context, R.dimen.text_size_large)
                            )
                        }
                        CaApplication.getInstance().preferenceManager
                            .writeToPreferences("FONT_SIZE", 3)
                    } else if (mRatio >= 5 && mRatio <= 6) {
                        Log.e("AHAH", " 5 " + mRatio.toString())
                        val descTV =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (descTV != null) {
                            descTV.setTextSize(
                                DimenUtils.dimenToSp(
                                    context,
                                    R.dimen.text_size_very_large
                                )
                            )
                        }
                        CaApplication.getInstance().preferenceManager
                            .writeToPreferences("FONT_SIZE", 4)
                    }


                }
            }
            // This check runs after the ratio update above, because ACTION_POINTER_UP with two
            // pointers also falls into the else branch. Lifting one finger therefore applies a
            // last resize and then turns scrolling back on.
            if (pureAction == MotionEvent.ACTION_POINTER_UP) { // A finger was lifted, scrolling is allowed again

                view?.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll)
                    ?.isEnableScrolling = true

            }
        }
        // Returning true marks every touch on the description view as handled.
        return true
    }

    val TAG: String = "ContentDetailsFragment"
    /**
     * Set in onCreate, then terminated and set to null in onDestroyView, so presenter calls made
     * after the view is gone are skipped by the ?. operator.
     */
    var presenter: ContentDetailsPresenter? = null

    /**
     * Holds the inline comments shown under the article. initCommentsRecyclerView appends to it,
     * OnCommentCreated inserts at the top, and onRelatedContentClick clears it before loading the
     * next item's comments.
     */
    private lateinit var commentsGeneralAdapter: GeneralListAdapter
    /**
     * Set by contentNotFound and kept across recreation through the saved state. While it is true,
     * the image click and the featured-image loading in fillContentDetails are skipped.
     */
    private var dataNotFound: Boolean = false

    /**
     * The item being shown. It comes either from the arguments JSON, the saved state,
     * renderContentDetails or a related-item click, and it is set to null in onDestroyView.
     */
    var contentData: ContentData? = null

    /**
     * The related list last given to renderReadMoreList, kept so it can be saved and rendered
     * again after recreation without a new request.
     */
    private var relatedContent: ArrayList<ContentData>? = null

    private var isClickedTenTimes = false

    /**
     * Flipped on each night-mode toggle and saved across recreation. An odd number of toggles
     * leaves it true, and doBack then refreshes the user profile.
     */
    private var configChanges: Boolean = false

    /**
     * Guards fillContentDetails so its header and image loading run once per item.
     * onRelatedContentClick resets it before showing another item.
     */
    private var isDetailsFilled: Boolean = false

    private var isVideo: Boolean = false

    /**
     * The FONT_SIZE value when the screen opened (default 2). doBack compares it with the current
     * value to decide whether the profile needs updating.
     */
    private var initFontSize = 2
    private var isNightModeEnabled = false
    var isRecyclerViewWaitingtoLaadData = false
    /**
     * Passed into the content_view tracking event built in getArrguments. Empty when the arguments
     * carry no referrer.
     */
    private var referrerType = ""
    private var referrerID = ""
    /**
     * Mirrors whether the app bar is fully expanded, as tracked in onOffsetChanged, and is saved
     * as IsExpanded so the bar can be restored in the same state.
     */
    var isToolbarExpanded = true
    lateinit var listener: FragmentInteractionListener
    /**
     * Where the screen was opened from. The value "Notification" makes doBack start MainActivity
     * instead of popping the back stack.
     */
    private var from: String = ""
    /**
     * Index of the item in the list that opened this screen, or -1 when unknown. Events telling
     * that list to refresh the row are only posted when it is not -1.
     */
    private var position = -1
    /**
     * Id used for every presenter request, bookmark check and tracking event. It can be set from
     * the arguments even when contentData is not.
     */
    private var contentID: String = ""
    /**
     * Set by the Glide listener only after the featured image has actually loaded, so the
     * full-screen viewer cannot open on a placeholder or an error image.
     */
    private var imageLoaded: Boolean = false
    /**
     * Kept so initSlider can remove the previous listener before adding a new one.
     */
    private var slidePageListener: ContentDetailsPageChangeListener? = null
    private var appbarLayout: AppBarLayout? = null
    private lateinit var toolbar: Toolbar
    private lateinit var newsImageView: ImageView
    internal var shareHelper = ShareHelper()
    // The share icons and the share sheet's targets they stand for.
    private val shareTargets = mapOf(
        R.id.img_contentdetails_facebook to ShareTypes.SHARE_FACEBOOK, R.id.img_contentdetails_twitter to ShareTypes.SHARE_TWITTER,
        R.id.img_contentdetails_whatsapp to ShareTypes.SHARE_WHATSAPP, R.id.img_contentdetails_shareMore to ShareTypes.SHARE_MORE)
    /**
     * From the is_from_comments argument. When true, renderCommentList scrolls to the end of the
     * page once layout has a height.
     */
    private var shouldScrollDonwToCommentsSection: Boolean = false
    /**
     * Start of the reading-time span, set in onResume and reset when a related article replaces
     * the current one. onPause and onRelatedContentClick report the seconds elapsed since this
     * moment.
     */
    private var enteringTime: Long = 0
    /**
     * Word count of the article body after HTML is stripped, used for the expected reading time in
     * the tracking events.
     */
    var numberOfWords: Int = 0
    private var numberOfRelatedArticles: Int = 0
    var showAddCommentBar = false

    var titleCounterClick = 0
    private lateinit var mLayoutManager: LinearLayoutManager
    /**
     * Makes sure the comment-bar analytics event is logged at most once per fragment instance.
     */
    private var userClickCommentEventSent = false

    private var mPrimStartTouchEventX = -1f
    private var mPrimStartTouchEventY = -1f
    private var mSecStartTouchEventX = -1f
    private var mSecStartTouchEventY = -1f

    /**
     * Finger distance in pixels when the second finger went down, the reference for the pinch
     * scale.
     */
    var mBaseDist = 0
    var mBaseRatio = 0f
    private var mPrimSecStartTouchDistance = 0f
    private var mViewScaledTouchSlop = 0

    /**
     * Current pinch zoom ratio, kept within 1 to 6.
     */
    var mRatio = 1.0f


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A new presenter is built for each fragment creation with a fresh ApiHelper.
        presenter = ContentDetailsPresenter(this, ApiHelper())
        commentsGeneralAdapter = GeneralListAdapter(activity!!, ArrayList(), this)
        mLayoutManager = LinearLayoutManager(activity)
        // The arguments must be read first, since they supply contentID and contentData for
        // everything that follows.
        getArrguments()
        // Snapshot of the stored size, used later by doBack. onViewCreated replaces it with the
        // saved value after recreation.
        initFontSize =
            CaApplication.getInstance().preferenceManager.getIntPreferences("FONT_SIZE", 2)
        isNightModeEnabled =
            CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                "NIGHT_MODE",
                false
            )
    }

    /**
     * Only a host that implements FragmentInteractionListener is stored. With any other host,
     * listener stays uninitialised.
     */
    override fun onAttach(context: Context) {
        if (context is FragmentInteractionListener) {
            listener = context
        }
        super.onAttach(context)
    }

    /**
     * Reads the launch arguments into fields. A full ContentData JSON takes priority over a bare
     * content_id. The optional keys From, Position, referrer_id, referrer_type and
     * is_from_comments fill the matching fields only when present. The arguments are then cleared,
     * so this can only pull data out of them once.
     */
    private fun getArrguments() {
        if (arguments?.containsKey("ContentData")!!) {
            val contentDataJson = arguments!!.getString("ContentData")
            // The JSON is parsed with the app's Gson builder into a ContentData. Its id must be
            // non-null, because the !! on the next line throws otherwise.
            contentData =
                GsonUtil.getGsonBuilder().fromJson<ContentData>(
                    contentDataJson,
                    object : TypeToken<ContentData>() {}.type
                )
            contentID = contentData?.id!!
        } else if (arguments?.containsKey("content_id")!!) {
            contentID = arguments?.getString("content_id")!!
        }
        if (arguments?.containsKey("From")!!) {
            from = arguments?.getString("From")!!
        }
        if (arguments?.containsKey("Position")!!) {
            position = arguments!!.getInt("Position")
        }
        if (arguments?.containsKey("referrer_id")!!) {
            referrerID = arguments?.getString("referrer_id")!!
        }
        if (arguments?.containsKey("referrer_type")!!) {
            referrerType = arguments?.getString("referrer_type")!!
        }
        if (arguments?.containsKey("is_from_comments")!!) {
            shouldScrollDonwToCommentsSection =
                arguments!!.getBoolean("is_from_comments")
        }
        // The content_view event is sent here only when full data came in the arguments; with only
        // an id, no view event is sent from this method.
        if (contentData != null) {
            SnowPlowTrackerEvents.trackUnstructuredEvent(
                SnowPlowTrackerEvents.prepareSnowPlowHashData(
                    "content_view", contentID, "content",
                    null, referrerType, referrerID, null, null, null
                )
            )
        }
        // Clearing the arguments means a later recreation depends on the saved instance state, not
        // on the arguments, to know what was shown.
        if (arguments != null) arguments!!.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The toolbar and the header image are cached in lateinit fields here because
        // onOffsetChanged, the layout switchers and fillContentDetails use them often.
        val mView = inflater.inflate(R.layout.fragment_content_details, container, false)

        toolbar = mView.findViewById(R.id.toolbar_carddetails)
        newsImageView = mView.findViewById(R.id.img_carddetails_newsimage)
        return mView
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appbarLayout = view.findViewById(R.id.appbar_carddetails)
        // Both loaders start in DONE and only switch to loading when the presenter calls
        // showProgress or showReadMoreProgress.
        view.findViewById<LoadingUtils>(R.id.progress_cardDetails_readmoreProgress)
            .setState(LoadingUtils.State.DONE)
        view.findViewById<LoadingUtils>(R.id.progress_cardDetails_mainProgress)
            .setState(LoadingUtils.State.DONE)
        // With data from the arguments, the header is filled at once, before any network reply
        // arrives. Because this sets isDetailsFilled, the later fillContentDetails call inside
        // renderContentDetails does nothing for this item.
        if (contentData != null) {
            isVideo = contentData?.type.equals("video")
            fillContentDetails()
            if (isVideo) {
                showVideoLayout()
            }
        }
        // Attaches the pinch handler in onTouch to the description text.
        view.findViewById<TextView>(R.id.txt_carddetails_desc).setOnTouchListener(this)

        // Recreation path: everything comes from the saved bundle and no new details request is
        // made here. Comments are still requested at the end of this method when contentID is
        // known.
        if (savedInstanceState != null) {
            dataNotFound =
                savedInstanceState.getBoolean("dataNotFound", false)
            contentData =
                savedInstanceState.getParcelable("ContentData")
            // The restored data is pushed through the same render path that the presenter uses, so
            // bookmark state, layout type and text size are applied again.
            if (contentData != null) {
                contentID = contentData!!.id!!
                renderContentDetails(contentData!!)
            }
            relatedContent =
                savedInstanceState.getParcelableArrayList("RelatedContent")
            if (relatedContent != null) {
                renderReadMoreList(relatedContent!!)
            }
            if (dataNotFound) {
                contentNotFound()
            }
            // Restored so that doBack still sees night-mode toggles made before the activity was
            // recreated.
            configChanges =
                savedInstanceState.getBoolean("configChanges")

            // Overrides the value read in onCreate, keeping the font size the screen first opened
            // with rather than the one current at recreation.
            initFontSize =
                savedInstanceState.getInt("initFontSize")

            if (!ApplicationHelper.isNetworkAvailable()) {
                showNetworkMessage()
            }
            // Restores the app bar state without animation; the default is expanded.
            appbarLayout?.setExpanded(
                savedInstanceState.getBoolean("IsExpanded", true), false
            )
        } else {
            // First creation: the details and related items are requested only when a network is
            // available, and otherwise the no-connection state is shown with its retry button.
            if (!ApplicationHelper.isNetworkAvailable()) {
                showNetworkMessage()
            } else {
                presenter?.getContentDetails(contentID)
                presenter?.getReadMoreList(contentID)
            }
        }
        view.findViewById<Button>(R.id.btn_carddetails_source).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Report The Screen.
                ApplicationHelper.trackScreen("browser page")
                // The URL is opened only when both the content and its source URL are present. The
                // read_original_source event below is logged in every case, with null fields when
                // data is missing.
                if (contentData != null && contentData?.sourceUrl != null) {
                    Log.d("URL", "url : " + contentData?.sourceUrl)
                    listener?.openSourceURL(contentData?.sourceUrl!!)
                }
                val params = Bundle()
                params.putString(
                    "title",
                    contentData?.title
                )

                if (!contentData?.source?.categories.isNullOrEmpty()) {
                    params.putString(
                        "publisher_category",
                        contentData?.source?.categories?.get(0)?.name
                    )
                }

                params.putString(
                    "publisher_name",
                    contentData?.source?.name
                )

                ApplicationHelper.logAnalyticEvent(
                    "read_original_source",
                    params
                )
            }

        })
        // These controls all share this fragment's onClick, which dispatches on the view id.
        view.findViewById<LinearLayout>(R.id.linear_contentdetails_nightMode)
            .setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_contentdetails_facebook)
            .setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_contentdetails_twitter)
            .setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_contentdetails_whatsapp)
            .setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_contentdetails_shareMore)
            .setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.layout_img_carddetails_back)
            .setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_carddetails_fontsize)
            .setOnClickListener(this)
        view.findViewById<ImageView>(R.id.img_carddetails_toolbarBookmark)
            .setOnClickListener(this)
        view.findViewById<CircleImageView>(R.id.img_carddetails_logo)
            .setOnClickListener(this)
        view.findViewById<TextView>(R.id.txt_carddetails_agencyname)
            .setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.frame_contentdetails_video)
            .setOnClickListener(this)
        view.findViewById<FloatingActionButton>(R.id.fab_contentdetails_share)
            .setOnClickListener(this)
        // Opens the full-screen image viewer only for a found item whose featured image finished
        // loading. An empty URL string falls back to the source thumbnail.
        newsImageView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!dataNotFound && imageLoaded) {
                    val featuredImage = contentData?.featuredImage
                    if (featuredImage != null && featuredImage.url != null) {
                        val bundle = Bundle()
                        if (contentData!!.featuredImage!!.url != "") {
                            bundle.putString(
                                "ContentImage",
                                contentData?.featuredImage?.url
                            )
                        } else {
                            bundle.putString("ContentImage", contentData?.source?.thumb)
                        }
                        ApplicationHelper.addFragment(
                            ImageViewerFragment::class.java.name,
                            R.id.frame_details_container,
                            true,
                            bundle,
                            false
                        )
                    }
                }
            }
        })
        view.findViewById<TextView>(R.id.txt_carddetails_title).setOnClickListener(ContentDetailsTitleClickListener(this))

        // A long press on the title copies the content id to the clipboard. Returning false leaves
        // the long press unconsumed.
        view.findViewById<TextView>(R.id.txt_carddetails_title).setOnLongClickListener( object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {
                val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                var myClip = ClipData.newPlainText("text", contentID)
                clipboard.setPrimaryClip(myClip)
                return false
            }
        })
        // Collapse and expand updates from the app bar arrive in onOffsetChanged.
        appbarLayout?.addOnOffsetChangedListener(this)
        // The bundle is emptied after its values have been read above.
        if (savedInstanceState != null) {
            savedInstanceState.clear()
        }
        // Guarded because onViewCreated runs again each time the view is recreated, while
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        view.findViewById<EditText>(R.id.add_commentEdiText)
            .setOnFocusChangeListener(View.OnFocusChangeListener { v, hasFocus ->

                if (hasFocus && !userClickCommentEventSent) {
                    // Logged on the first focus only, because the flag below stays set for the
                    // life of this fragment.
                    ApplicationHelper.logAnalyticEvent("user_clickon_commentbar")
                    userClickCommentEventSent = true
                }
                val boldtext = "تعليق"
                // With focus, the bar shows a send icon and the add-comment label. Without focus,
                // it shows the comment icon and the comment count followed by a fixed label word.
                if (hasFocus) {
                    view.findViewById<ImageView>(R.id.add_comment_imageView)
                        .setImageDrawable(
                            ApplicationHelper.getDrawableFromAttr(
                                R.attr.ic_send
                            )
                        )
                    view.findViewById<TextView>(R.id.add_comment_textView).text =
                        getString(R.string.add_comment)
                } else {
                    view.findViewById<ImageView>(R.id.add_comment_imageView)
                        .setImageDrawable(
                            ApplicationHelper.getDrawableFromAttr(
                                R.attr.ic_comment_red
                            )
                        )
                    // The count comes from contentData, so a null contentData or count prints as
                    // "null" here.
                    view.findViewById<TextView>(R.id.add_comment_textView)
                        .setText(contentData?.commentsCount.toString() + " " + boldtext + " ")
                }


            })

        // Opens the full comments list on top of the details container with slide animations. The
        // keyboard is hidden first so it does not overlap the new fragment.
        view.findViewById<TextView>(R.id.viewMoreCommentsTv).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
             ApplicationHelper.hideSoftKeyboard(activity!!)
                val transaction =
                    ApplicationHelper.getActiveActivity()?.getSupportFragmentManager()?.beginTransaction()
                transaction?.setCustomAnimations(
                    R.anim.slide_up, R.anim.slide_bottom,
                    R.anim.slide_up, R.anim.slide_bottom
                )
                // The title, comment count and source id must all be non-null here, because each
                // !! throws otherwise. This fragment is passed as the CommentsListener so it
                // receives the list's callbacks.
                val newInstance = CommentsListFragment.newInstance(
                    contentID, contentData?.title!!,
                    contentData?.commentsCount!!,
                    contentData?.source?.id!!,
                    false, this@ContentDetailsFragment
                )
                transaction?.add(
                    R.id.frame_details_container,
                    newInstance as Fragment
                )
                // Adding to the back stack lets the back button close the comments list and return
                // here.
                transaction?.addToBackStack(null)
                transaction?.commit()
            }
        })

        // The add-comment button has two roles. With an empty field it takes the user to the
        // comment area, and with text it sends the comment. Nothing happens before contentData is
        // loaded, and blocked sources only get a toast.
        view.findViewById<RelativeLayout>(R.id.relative_ArticleComments_addComment)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    if (contentData != null) {
                        if(RealmUtils.getInstance().isSourceBlocked(contentData?.source?.id!!)) {
                            ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                        } else {
                            // For blank or whitespace-only input, the app bar is collapsed and the
                            // page scrolled to the bottom. A warning toast is shown only if the
                            // field had focus, meaning the user tried to send.
                            if (TextUtils.isEmpty(
                                    view.findViewById<EditText>(R.id.add_commentEdiText).getText()
                                        .toString().trim()
                                )
                            ) {
                                if (view.findViewById<EditText>(R.id.add_commentEdiText).hasFocus()) {
                                    ApplicationHelper.showToastMessage(R.string.empty_comment_body_message)
                                    ApplicationHelper.hideSoftKeyboard(activity!!)
                                }
                                appbarLayout?.setExpanded(false)
                                view.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll).fullScroll(
                                    View.FOCUS_DOWN
                                )
                                view.findViewById<Toolbar>(R.id.toolbar_carddetails).setVisible(
                                    true
                                )
                            } else {
                                // The trimmed text is kept in lastComment before the field is
                                // cleared. onNetworkError, onLoginNeeded and onCreateCommentFailed
                                // use it to restore the text, and userLoggedInSuccessfuly uses it
                                // to resend.
                                lastComment =
                                    view.findViewById<EditText>(R.id.add_commentEdiText).getText()
                                        .toString().trim()

                                view.findViewById<EditText>(R.id.add_commentEdiText).setText("")
                                presenter?.createComment(contentID, lastComment)
                                Log.d(TAG, "initial lastComment Value : $lastComment")
                                ApplicationHelper.hideSoftKeyboard(activity!!)
                            }
                        }

                    }
                }
            })

        // An empty id means neither the arguments nor the saved state named any content, so no
        // comments request is made.
        if (contentID.length > 0) {
            presenter?.getCommentListById(contentID)
        }
    }

    /**
     * Rebuilds the image gallery header from contentData.gallery. Auto-cycling is stopped,
     * indicators are shown, and every old slide is removed before one TextSliderView per URL is
     * added, each using fit-centre and this fragment as its click listener.
     */
    private fun initSlider() {
        view?.findViewById<View>(R.id.overlayView_carddetails)?.visibility =
            View.GONE
        view?.findViewById<SliderLayout>(R.id.slider_carddetails)?.stopAutoCycle()
        view?.findViewById<SliderLayout>(R.id.slider_carddetails)
            ?.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible)
        val requestOptions = RequestOptions()
        requestOptions.fitCenter()
        view?.findViewById<SliderLayout>(R.id.slider_carddetails)
            ?.getPagerIndicator()
            ?.setDefaultIndicatorColor(
                ContextCompat.getColor(context(), R.color.white),
                ContextCompat.getColor(context(), R.color.text_gray)
            )
        newsImageView.visibility = View.GONE
        view?.findViewById<SliderLayout>(R.id.slider_carddetails)?.removeAllSliders()
        if (contentData?.gallery != null) {
            for (i in 0 until contentData?.gallery?.size!!) {
                val sliderView = TextSliderView(activity)
                sliderView
                    .image(contentData?.gallery!!.get(i))
                    .setRequestOption(requestOptions)
                    .setProgressBarVisible(true)
                    .setOnSliderClickListener(this)
                sliderView.bundle(Bundle())
                view?.findViewById<SliderLayout>(R.id.slider_carddetails)?.addSlider(sliderView)
            }
        }
        // to set a slider page change listener
        slidePageListener?.let {
            // Removing the earlier listener first keeps repeated calls, such as when several
            // gallery items are shown in turn, from stacking page-change listeners on the same
            // slider.
            view?.findViewById<SliderLayout>(R.id.slider_carddetails)?.removeOnPageChangeListener(it)
        }
        slidePageListener = ContentDetailsPageChangeListener()
        view?.findViewById<SliderLayout>(R.id.slider_carddetails)
            ?.addOnPageChangeListener(slidePageListener!!)
        view?.findViewById<SliderLayout>(R.id.slider_carddetails)
            ?.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom)
    }

    /**
     * Video items hide the header image, top actions, description, source button, slider and
     * overlay, and show the video frame and the toolbar bookmark.
     */
    private fun showVideoLayout() {
        newsImageView.visibility = View.GONE
        view?.findViewById<RelativeLayout>(R.id.relative_carddetails_topActions)?.visibility =
            View.GONE
        view?.findViewById<TextView>(
            R.id.txt_carddetails_desc
        )?.visibility = View.GONE
        view?.findViewById<Button>(R.id.btn_carddetails_source)?.visibility =
            View.GONE
        view?.findViewById<ImageView>(R.id.img_carddetails_toolbarBookmark)?.visibility =
            View.VISIBLE
        view?.findViewById<FrameLayout>(R.id.frame_contentdetails_video)?.visibility =
            View.VISIBLE
        view?.findViewById<SliderLayout>(R.id.slider_carddetails)?.visibility =
            View.GONE
        view?.findViewById<View>(R.id.overlayView_carddetails)?.visibility =
            View.GONE
    }

    /**
     * Plain articles and headlines show the header image, top actions and description, expand the
     * app bar, and hide the video frame and slider.
     */
    private fun showArticalLayout() {
        newsImageView.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(R.id.relative_carddetails_topActions)?.visibility =
            View.VISIBLE
        view?.findViewById<TextView>(
            R.id.txt_carddetails_desc
        )?.visibility = View.VISIBLE
        view?.findViewById<ImageView>(R.id.img_carddetails_toolbarBookmark)?.visibility =
            View.VISIBLE
        appbarLayout?.setExpanded(true)
        view?.findViewById<FrameLayout>(R.id.frame_contentdetails_video)?.visibility =
            View.GONE
        view?.findViewById<SliderLayout>(R.id.slider_carddetails)?.visibility =
            View.GONE
        view?.findViewById<View>(R.id.overlayView_carddetails)?.visibility =
            View.VISIBLE
    }

    /**
     * Gallery items show the slider in place of the header image and video frame, and expand the
     * app bar. The visibility of the description is left as it was.
     */
    private fun showSliderLayout() {
        view?.findViewById<SliderLayout>(R.id.slider_carddetails)?.visibility =
            View.VISIBLE
        newsImageView.visibility = View.GONE
        view?.findViewById<FrameLayout>(R.id.frame_contentdetails_video)?.visibility =
            View.GONE
        appbarLayout?.setExpanded(true)
        view?.findViewById<View>(R.id.overlayView_carddetails)?.visibility =
            View.GONE
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Unregistering here pairs with the guarded register in onViewCreated, so the fragment
     * receives bus events for as long as it exists, not only while it has a view.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Single click handler for the retry button, the share controls, back, the font menu,
     * bookmark, the publisher header and the night-mode switch. Any other id does nothing.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.retry_button_utils) {
            // Try Again.
            presenter?.getContentDetails(contentID)
            presenter?.getReadMoreList(contentID)
        } else if (v?.id == R.id.fab_contentdetails_share) {
            view?.findViewById<EditText>(R.id.add_commentEdiText)?.clearFocus()
            if (contentData != null) {
                UserActionsHelper.shareContent(
                    contentData!!, contentData?.id!!,
                    "content", "inner_share",
                    "inside_article", activity as AppCompatActivity
                )
            }
        } else if (v?.id in shareTargets && contentData != null) {
            // Any of the four share icons, once data is loaded: a share link is generated first,
            // and the chosen target from shareTargets is used in the callback with that URL.
            val activity = requireActivity()
            val content = contentData!!
            ShareBottomDialogFragment.generateLink(activity, content) { url, _ ->
                shareHelper.shareContent(activity, content, shareTargets.getValue(v!!.id), url, "inner_share")
            }
        } else if (v?.id == R.id.layout_img_carddetails_back) {
            doBack()
        } else if (v?.id == R.id.img_carddetails_fontsize) {
            // The font popup is anchored to a hidden view in the layout. The !! throws if the view
            // has been destroyed.
            val popupView =
                view?.findViewById<View>(R.id.carddetails_fontsize_hiddenView)!!
            showFontMenu(popupView)
            ApplicationHelper.logAnalyticEvent("font_button_clicked")
        } else if (v?.id == R.id.img_carddetails_toolbarBookmark) {
            // Saves the item as a bookmark and broadcasts the change, so this screen's
            // onBookmarkChange and other subscribers refresh their icons.
            saveIntoBookmark()
            ApplicationHelper.logAnalyticEvent("clickSaveButton_InnerArticles")
        } else if (v?.id == R.id.txt_carddetails_agencyname || v?.id == R.id.img_carddetails_logo) {
            if (contentData != null) {
                // Opens the publisher profile unless the source is blocked. The source name and id
                // are required, because the !! calls throw when they are missing.
                if(RealmUtils.getInstance().isSourceBlocked(contentData?.source?.id!!)) {
                    ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                } else {
                    val params = Bundle()
                    params.putString(
                        "publisher_name",
                        contentData!!.source!!.name
                    )
                    if (!contentData?.source?.categories.isNullOrEmpty()) {
                        params.putString(
                            "publisher_category",
                            contentData?.source?.categories?.get(0)?.name
                        )
                    }
                    ApplicationHelper.logAnalyticEvent(
                        "Publisher_profile_article_screen",
                        params
                    )
                    UserActionsHelper.openSourceProfile(
                        contentData?.source!!, "content", contentData?.id
                    )
                }
            }
        } else if (v?.id == R.id.linear_contentdetails_nightMode) {
            // Toggles between forced night and forced day based on the stored flag, not on the
            // current theme. It also sets CHANGE_THEME, which other screens can read.
            val isEnabled =
                CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                    "NIGHT_MODE", false
                )
            if (!isEnabled) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                CaApplication.getInstance().preferenceManager
                    .writeToPreferences("NIGHT_MODE", true)
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                CaApplication.getInstance().preferenceManager
                    .writeToPreferences("NIGHT_MODE", false)
            }
            CaApplication.getInstance().preferenceManager
                .writeToPreferences("CHANGE_THEME", true)
            // Example: one toggle makes this true and doBack updates the profile, while two
            // toggles bring it back to false and, with an unchanged font size, no update is made.
            configChanges = !configChanges
        }
    }

    /**
     * Bookmarks the current item through UserActionsHelper and posts a BookmarkChangeEvent with
     * loadData set to true, so subscribers re-read the stored bookmark state.
     */
    private fun saveIntoBookmark() {
        if (contentData != null) {
            UserActionsHelper.Bookmark(
                contentData!!,
                contentID, true, true
            )
            EventBus.getDefault().post(BookmarkChangeEvent(true))
        }
    }

    /**
     * Leaves the screen. It first pushes profile settings when the font size differs from the one
     * at opening or when night mode was toggled an odd number of times, for example 2 at opening
     * and 4 now.
     */
    fun doBack() {
        val currentFontSize =
            CaApplication.getInstance().preferenceManager.getIntPreferences("FONT_SIZE", 2)
        if (initFontSize != currentFontSize || configChanges) {
            AppUtils.updateUserProfile(activity)
        }
        ApplicationHelper.logAnalyticEvent("click_back_article")
        // Opened from a notification: MainActivity is started as single-top and the current
        // activity is finished, so back leads to the main screen.
        if (from == "Notification") {
            val i = Intent(activity, MainActivity::class.java)
            i.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(i)
            if (activity != null) {
                activity?.finish()
            }
        } else {
            // Otherwise, the top fragment is popped if the back stack has entries, and the
            // activity is finished if it has none.
            if (activity?.supportFragmentManager?.backStackEntryCount!! > 0) {
                activity?.supportFragmentManager?.popBackStack()
            } else {
                activity?.finish()
            }
        }
    }

    /**
     * Fills the header (publisher name, title, relative time and logo) and starts the
     * featured-image load. It runs once per item because of isDetailsFilled, and contentData and
     * its timestamp must be non-null.
     */
    private fun fillContentDetails() {
        if (!isDetailsFilled) {
            isVideo = contentData?.type.equals("video")
            view?.findViewById<TextView>(
                R.id.txt_carddetails_agencyname
            )?.text = contentData?.source?.name
            view?.findViewById<TextView>(
                R.id.txt_carddetails_title
            )?.text = contentData?.title
            view?.findViewById<TextView>(
                R.id.txt_carddetails_time
            )?.text = TimeAgo.getBeforeAgo(contentData!!.timestamp!!)
            if (!dataNotFound) {
                // Galleries skip the single-image load, since initSlider provides their pictures.
                // isGallery must be non-null here.
                if (!contentData?.isGallery!!) {
                    if (contentData?.featuredImage != null && contentData?.featuredImage?.url != "") {
                        // Videos draw the featured image into the video frame's image, and other
                        // types into the header image.
                        val imageView: ImageView =
                            if (isVideo)
                                view?.findViewById<ImageView>(R.id.img_contentdetails_videoImage)!!
                            else
                                newsImageView
                        Glide.with(ApplicationHelper.getActiveActivity()!!)
                            .load(contentData?.featuredImage?.url)
                            .apply(
                                RequestOptions.errorOf(R.color.placeholder_color).dontAnimate()
                            )
                            .error(R.drawable.img_not_found)
                            .listener(object : RequestListener<Drawable> {
                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false from both callbacks lets Glide still put the
                                    // image or the error drawable into the target. The listener
                                    // only records whether the real image arrived.
                                    imageLoaded = true
                                    return false
                                }

                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    imageLoaded = false
                                    return false
                                }

                            })
                            .into(imageView)
                    } else {
                        // No featured image: show the blurred source thumbnail instead
                        Glide.with(activity!!.applicationContext)
                            .asBitmap()
                            .load(contentData?.source?.thumb)
                            .apply(
                                RequestOptions.errorOf(R.color.placeholder_color).dontAnimate()
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                            )
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(
                                    resource: Bitmap,
                                    transition: Transition<in Bitmap>?
                                ) {
                                    // Without a featured URL, the source thumbnail is decoded as
                                    // ARGB_8888 and passed through AppUtils.fastBlur with radius 5
                                    // before being shown as the header.
                                    newsImageView.setImageBitmap(AppUtils.fastBlur(context, resource, 5))
                                }
                            })
                    }
                }

            }
            // The publisher logo loads from the same source thumbnail, using the launcher icon as
            // a placeholder.
            Glide.with(ApplicationHelper.getActiveActivity()!!).load(contentData?.source?.thumb)
                .apply(
                    RequestOptions.placeholderOf(R.mipmap.ic_launcher_round).dontAnimate()
                        .dontAnimate()
                )
                .into(view?.findViewById<CircleImageView>(R.id.img_carddetails_logo)!!)
            // Marks the item as filled so later calls skip all of the work above until
            // onRelatedContentClick resets the flag.
            isDetailsFilled = true
        }
    }

    override fun onResume() {
        super.onResume()
        // Report The Screen.
        ApplicationHelper.trackScreen("article page")
        // Starts the reading-time span reported in onPause.
        enteringTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
        // Sends the reading event only for articles. Expected time is words / 100 * 60 seconds, so
        // 250 words give 150.0. Actual time is the whole seconds since onResume.
        if (contentData?.type.equals("article")) {
            SnowPlowTrackerEvents.trackUnstructuredEvent(
                SnowPlowTrackerEvents.prepareSnowPlowHashData(
                    "tracking_user_reading_event", contentID, "content", null,
                    "", "", (numberOfWords / 100.0 * 60).toString(),
                    TimeUnit.SECONDS.convert(
                        System.currentTimeMillis() - enteringTime,
                        TimeUnit.MILLISECONDS
                    ).toString(), numberOfWords.toString()
                )
            )
            Log.d(TAG, "Expected Time : " + (numberOfWords / 100.0 * 60) + " Seconds")
            Log.d(
                TAG,
                "Actual Time : " + TimeUnit.SECONDS.convert(
                    System.currentTimeMillis() - enteringTime,
                    TimeUnit.MILLISECONDS
                )
            )
            Log.d(TAG, "Number Of Words : $numberOfWords")
        }

    }

    /**
     * No-connection state: the related-items section and source button are hidden, and the main
     * loader shows a message with a retry option. This fragment is passed as its click listener,
     * and onClick handles retry_button_utils by fetching both the details and the related list
     * again.
     */
    private fun showNetworkMessage() {
        view?.findViewById<LinearLayout>(R.id.linear_contentdetails_main)
            ?.setBackgroundColor(
                ApplicationHelper.getColorFromAttr(
                    R.attr.backgroundColor
                )
            )
        view?.findViewById<LinearLayout>(R.id.linear_contentdetails_readmore)
            ?.visibility = View.GONE
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_mainProgress
        )
            ?.setState(
                LoadingUtils.State.NO_CONNECTION,
                R.string.message_no_internet_connection, true, this
            )
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_readmoreProgress
        )?.setState(LoadingUtils.State.DONE)
        view?.findViewById<Button>(R.id.btn_carddetails_source)?.visibility =
            View.GONE
    }

    /**
     * Called when the presenter reports the item does not exist. The body is swapped for a
     * not-found panel, and sharing, bookmarking and the publisher links are disabled.
     */
    override fun contentNotFound() {
        dataNotFound = true
        Glide.with(activity!!).clear(newsImageView)
        view?.findViewById<RelativeLayout>(R.id.layout_contentdetails_body)
            ?.makeGone()
        view?.findViewById<RelativeLayout>(R.id.layout_contentdetails_notFound)
            ?.makeVisible()
        view?.findViewById<FloatingActionButton>(R.id.fab_contentdetails_share)
            ?.makeGone()
        view?.findViewById<ImageView>(R.id.img_carddetails_newsimage)
            ?.setImageResource(R.drawable.img_not_found)
        view?.findViewById<ImageView>(R.id.img_carddetails_toolbarBookmark)?.isEnabled = false
        view?.findViewById<TextView>(
            R.id.txt_carddetails_agencyname
        )?.isEnabled = false
        view?.findViewById<CircleImageView>(R.id.img_carddetails_logo)?.isEnabled =
            false
        // A bookmark for missing content is deleted from the stored bookmarks. When the list
        // position is known, ContentNotFoundEvent lets the opening list drop that row.
        if (RealmUtils.getInstance().isBookmarked(
                contentID
            )
        ) {
            RealmUtils.getInstance().removeContentData(
                contentID, "BookmarkContent"
            )
            if (position != -1) {
                val notifyDataEvent = ContentNotFoundEvent(contentID, position)
                EventBus.getDefault().post(notifyDataEvent)
            }
        }
    }

    /**
     * Stops the presenter and drops the references to it and the loaded data before the view goes
     * away. Glide's memory cache is also cleared.
     */
    override fun onDestroyView() {
        if (presenter != null) {
            presenter?.terminate()
        }
        presenter = null
        Glide.get(activity!!).clearMemory()
        relatedContent = null
        contentData = null
        super.onDestroyView()
    }


    override fun onLowMemory() {
        // Passes a running-low trim level to Glide before the default handling.
        Glide.get(activity!!).trimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        super.onLowMemory()
    }

    /**
     * Shows a popup with a seek bar whose positions 0 to 4 match the FONT_SIZE values. Moving it
     * resizes the description at once and stores the new value.
     */
    private fun showFontMenu(v: View) {
        val popup = PopupWindow(ApplicationHelper.getActiveActivity())
        val layout =
            layoutInflater.inflate(R.layout.font_popup_menu, null)
        val seekBar = layout.findViewById<SeekBar>(R.id.seekbar_settings_fontsize)
        val fontSize = CaApplication.getInstance().preferenceManager.getIntPreferences("FONT_SIZE", 2)
        // The starting progress is set before the listener is attached, so showing the popup does
        // not write the preference or resize the text.
        seekBar.setProgress(fontSize)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(p0: SeekBar?) {
            }

            override fun onStopTrackingTouch(p0: SeekBar?) {
            }

            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {

                // Same mapping as the pinch bands and renderContentDetails: 0 very small, 1 small,
                // 2 medium, 3 large, 4 very large.
                when (progress) {
                    0 -> {
                        val descTV =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (descTV != null) {
                            descTV.setTextSize(
                                DimenUtils.dimenToSp(context, R.dimen.text_size_very_small)
                            )
                        }

                    }
                    1 -> {
                        val descTV =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (descTV != null) {
                            descTV.setTextSize(
                                DimenUtils.dimenToSp(context, R.dimen.text_size_small)
                            )
                        }
                    }
                    2 -> {
                        val descTV =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (descTV != null) {
                            descTV.setTextSize(
                                DimenUtils.dimenToSp(context, R.dimen.text_size_medium)
                            )
                        }
                    }
                    3 -> {
                        val descTV =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (descTV != null) {
                            descTV.setTextSize(
                                DimenUtils.dimenToSp(context, R.dimen.text_size_large)
                            )
                        }
                    }
                    4 -> {
                        val descTV =
                            view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        if (descTV != null) {
                            descTV.setTextSize(
                                DimenUtils.dimenToSp(context, R.dimen.text_size_very_large)
                            )
                        }
                    }
                }

                // Every change, including each step while dragging, is stored at once.
                CaApplication.getInstance().preferenceManager
                    .writeToPreferences("FONT_SIZE", progress)
            }
        })

        popup.contentView = layout
        // Set content width and height
        popup.height = WindowManager.LayoutParams.WRAP_CONTENT
        popup.width = WindowManager.LayoutParams.WRAP_CONTENT
        // Closes the popup window when touch outside of it - when looses focus
        popup.isOutsideTouchable = true
        // A focusable popup that is outside-touchable is dismissed by a touch outside it.
        popup.isFocusable = true
        popup.setBackgroundDrawable(BitmapDrawable())
        // Show anchored to button
        popup.showAsDropDown(v)
    }

    /**
     * Saves what onViewCreated reads back: the content, the related list when present,
     * configChanges, initFontSize, dataNotFound and the app bar state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(
            "ContentData", contentData
        )
        if (relatedContent != null)
            outState.putParcelableArrayList("RelatedContent", relatedContent)
        outState.putBoolean("configChanges", configChanges)
        outState.putInt(
            "fontSize", CaApplication.getInstance().preferenceManager.getIntPreferences("FONT_SIZE", 2)
        )
        outState.putInt("initFontSize", initFontSize)
        outState.putBoolean(
            "nightMode", CaApplication.getInstance().preferenceManager.getBooleanPreferences("NIGHT_MODE", false)
        )
        outState.putBoolean("dataNotFound", dataNotFound)
        // Written from the value tracked in onOffsetChanged.
        outState.putBoolean("IsExpanded", isToolbarExpanded)
        super.onSaveInstanceState(outState)
    }

    /**
     * Item clicks from the comments adapter have no effect on this screen.
     */
    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
    }

    override fun showProgress() {
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_mainProgress
        )?.setState(LoadingUtils.State.LOADING)
    }

    override fun hideProgress() {
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_mainProgress
        )?.setState(LoadingUtils.State.DONE)
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    /**
     * Returns the application context of the active activity, and throws when no activity is
     * active. initSlider uses it to resolve indicator colours.
     */
    override fun context(): Context {
        return ApplicationHelper.getActiveActivity()?.applicationContext
            ?: throw NullPointerException()
    }

    /**
     * Any slide opens the viewer with the full gallery list, not only the slide that was tapped.
     * The gallery must be non-null.
     */
    override fun onSliderClick(slider: BaseSliderView?) {
        val bundle = Bundle()
        val images = ArrayList<String>()
        images.addAll(contentData?.gallery!!)
        bundle.putStringArrayList("ContentSlider", images)
        ApplicationHelper.addFragment(
            ImageViewerFragment::class.java.name,
            R.id.frame_details_container,
            true,
            bundle,
            false
        )
    }

    override fun onOffsetChanged(p0: AppBarLayout?, verticalOffset: Int) {
        // Fully collapsed, when the offset magnitude equals the total scroll range: the toolbar is
        // shown, the header image stops taking clicks, and 60 dp of bottom padding is added. If
        // the main layout cannot be found, the method returns before setting padding.
        if (Math.abs(verticalOffset) == appbarLayout?.totalScrollRange) {
            newsImageView.isEnabled = false
            toolbar.setVisible(true)
            isToolbarExpanded = false
            (view?.findViewById<LinearLayout>(R.id.linear_contentdetails_main)
                    ?: return).setPadding(
                0, 0, 0,
                DimenUtils.convertDpToPixel(60f, activity).toInt()
            )
        } else if (verticalOffset == 0) {
            // Offset 0 means fully expanded. The toolbar is hidden again and the header image
            // takes clicks.
            isToolbarExpanded = true
            toolbar.setVisible(false)
            newsImageView.isEnabled = true
            // Hide Bookmark Icon again.
            toolbar.setVisible(false)
        } else {
            // Any partial collapse counts as not expanded for the saved state, and shows the
            // toolbar.
            isToolbarExpanded = false
            toolbar.setVisible(true)
            newsImageView.isEnabled = true
        }
    }

    /**
     * Main render path for details from the presenter or from saved state. It stores the data,
     * picks the layout, marks the item read, notifies the opening list, counts words, fills the
     * header, scrolls to the top, logs analytics, sets the bookmark icon and, for non-videos,
     * applies the text size and body.
     */
    override fun renderContentDetails(data: ContentData) {
        contentData = data
        // The bookmark flag comes from local storage, not from the server response.
        contentData?.isBookmarked =
            RealmUtils.getInstance().isBookmarked(contentID)
        view?.findViewById<TextView>(R.id.add_comment_textView)?.text =
            contentData?.commentsCount.toString() + " تعليق "
        // A blocked source only triggers a toast; the content is still rendered.
        if(RealmUtils.getInstance().isSourceBlocked(contentData?.source?.id!!)) {
            ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
        }
        isVideo = contentData?.type.equals("video")
        // The slider is built before the layout is chosen, so a gallery's pictures are ready when
        // showSliderLayout makes it visible.
        if (contentData?.isGallery!!) {
            initSlider()
        }
        if (isVideo) {
            showVideoLayout()
        } else {
            if (contentData?.isGallery!!) {
                showSliderLayout()
            } else
                showArticalLayout()
        }

        // The item is recorded as read in local storage on every render.
        RealmUtils.getInstance().setAsRead(contentID)
        // Tells the opening list, by position, that the row has fresh data and the current comment
        // count; a null count is sent as 0.
        if (position != -1) {
            val notifyDataEvent =
                NotifyData(true, position, data.commentsCount ?: 0)
            EventBus.getDefault().post(notifyDataEvent)
        }
        // Only articles with a body get a word count. The HTML is converted to plain text first,
        // so tags do not count as words.
        if (contentData?.type.equals("article")) {
            if (!data.body.isNullOrEmpty()) {
                numberOfWords = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    AppUtils.countWordsInString(
                        Html.fromHtml(
                            data.body, Html.FROM_HTML_MODE_LEGACY
                        )?.toString()
                    )
                } else {
                    AppUtils.countWordsInString(Html.fromHtml(data.body)?.toString())
                }
            }
        }
        // Counts items rendered in this screen, including those opened from the related list.
        numberOfRelatedArticles++

        fillContentDetails()
        // Each newly shown item starts at the top of the page.
        view?.findViewById<CustomNestedScrollView>(
            R.id.nestedScrollCardDetailsMainScroll
        )
            ?.scrollTo(0, 0)
        // Logs view_article with the title, publisher, numeric content type and, when present, the
        // first publisher category.
        val params = Bundle()
        params.putString(
            "title",
            contentData?.title
        )

        params.putString(
            "publisher_name",
            contentData?.source?.name
        )

        params.putInt(
            "content_type", AppUtils.getContentTypeNumber(contentData?.type)
        )

        if (!contentData?.source?.categories.isNullOrEmpty()) {
            params.putString(
                "publisher_category",
                contentData?.source?.categories?.get(0)?.name
            )
        }

        ApplicationHelper.logAnalyticEvent("view_article", params)

        // The toolbar bookmark icon reflects the stored bookmark state. Looking up the drawable
        // throws when no activity is active.
        if (RealmUtils.getInstance().isBookmarked(contentID)) {
            view?.findViewById<ImageView>(R.id.img_carddetails_toolbarBookmark)
                ?.setImageDrawable(
                    AppCompatResources.getDrawable(
                        ApplicationHelper.getActiveActivity()?.applicationContext
                            ?: throw NullPointerException(), R.drawable.ic_bookmarked_details
                    )
                )
        } else {
            view?.findViewById<ImageView>(R.id.img_carddetails_toolbarBookmark)
                ?.setImageDrawable(
                    AppCompatResources.getDrawable(
                        ApplicationHelper.getActiveActivity()?.applicationContext
                            ?: throw NullPointerException(), R.drawable.ic_bookmark_details
                    )
                )
        }
        view?.findViewById<LinearLayout>(R.id.linear_contentdetails_main)
            ?.setBackgroundColor(
                ApplicationHelper.getColorFromAttr(
                    R.attr.backgroundColor
                )
            )
        view?.findViewById<LinearLayout>(R.id.linear_contentdetails_readmore)
            ?.visibility = View.VISIBLE
        // Videos skip the body, since showVideoLayout hides the description. Other types get the
        // stored text size, with 2 (medium) as the default, and then the body.
        if (!isVideo) {
            when (CaApplication.getInstance().preferenceManager.getIntPreferences("FONT_SIZE", 2)) {
                0 -> {
                    view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        ?.setTextSize(
                            DimenUtils.dimenToSp(context, R.dimen.text_size_very_small)
                        )
                }
                1 -> {
                    view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        ?.setTextSize(
                            DimenUtils.dimenToSp(context, R.dimen.text_size_small)
                        )
                }
                2 -> {
                    view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        ?.setTextSize(
                            DimenUtils.dimenToSp(context, R.dimen.text_size_medium)
                        )
                }
                3 -> {
                    view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        ?.setTextSize(
                            DimenUtils.dimenToSp(context, R.dimen.text_size_large)
                        )
                }
                4 -> {
                    view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        ?.setTextSize(
                            DimenUtils.dimenToSp(context, R.dimen.text_size_very_large)
                        )
                }
            }
            // The HTML body is shown as styled text, using the legacy mode flag on Android N and
            // above and the older single-argument call below it.
            if (data.body != null) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    view?.findViewById<TextView>(R.id.txt_carddetails_desc)?.setText(
                        Html.fromHtml(
                            data.body, Html.FROM_HTML_MODE_LEGACY
                        )
                    )
                } else {
                    view?.findViewById<TextView>(R.id.txt_carddetails_desc)
                        ?.setText(Html.fromHtml(data.body))
                }
            }

            // Headlines hide both the description and the source button, and other non-video types
            // show them. The type must be non-null for this check.
            if (contentData?.type?.equals("headline")!!) {
                view?.findViewById<Button>(R.id.btn_carddetails_source)?.visibility =
                    View.GONE
                view?.findViewById<TextView>(R.id.txt_carddetails_desc)?.visibility =
                    View.GONE
            } else {
                view?.findViewById<Button>(R.id.btn_carddetails_source)?.visibility =
                    View.VISIBLE
                view?.findViewById<TextView>(R.id.txt_carddetails_desc)?.visibility =
                    View.VISIBLE
            }

        }

        // The loader is marked done even if showProgress was never called.
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_mainProgress
        )?.setState(LoadingUtils.State.DONE)
    }

    /**
     * The list is kept for onSaveInstanceState and shown in a two-column grid. The cast requires
     * the presenter to pass an ArrayList, and any other List type makes it throw.
     */
    override fun renderReadMoreList(data: List<ContentData>) {
        relatedContent = data as ArrayList<ContentData>
        val readMoreAdapter = ReadMoreAdapter(activity, data, this)
        view?.findViewById<RecyclerView>(R.id.recycler_carddetails_readmore)
            ?.setLayoutManager(GridLayoutManager(activity, 2))
        view?.findViewById<RecyclerView>(R.id.recycler_carddetails_readmore)
            ?.setAdapter(readMoreAdapter)
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_readmoreProgress
        )?.setState(LoadingUtils.State.DONE)
    }

    override fun hideReadMoreProgress() {
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_readmoreProgress
        )?.setState(LoadingUtils.State.DONE)
    }

    override fun showReadMoreProgress() {
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_readmoreProgress
        )?.setState(LoadingUtils.State.LOADING)
    }


    /**
     * A tap on a related item. Videos open in VideoListActivity and leave this screen as it is.
     * Other types replace the current item in place: the reading time of the previous article is
     * reported, state is reset and the new item is fetched. Comments are reloaded in both cases.
     */
    override fun onRelatedContentClick(contentData: ContentData?) {
        val previousID = contentID
        // The new id is set before sendRelatedEvents, so the second-article event inside it
        // carries the tapped item's id. The tapped item's id must be non-null.
        contentID = contentData?.id!!

        sendRelatedEvents(this.contentData?.title, contentData)

        // The video screen gets the opening position, the item, and this item's id as referrer.
        if (contentData.type == "video") {
            // Navigate To Video Section.
            val bundle = Bundle()
            bundle.putInt("Position", position)
            bundle.putParcelable("ContentData", contentData)
            bundle.putString("referrer_type", "content")
            bundle.putString("referrer_id", contentID)
            ApplicationHelper.startNewActivity(
                VideoListActivity::class.java.name,
                "",
                bundle
            )
            // Restores the id because this screen keeps showing the previous item.
            contentID = previousID
        } else {
            // Open Content From Related.
            if (this.contentData?.type.equals("article")) {
                // Closes the previous article's reading span under its own id, using the same
                // formula as onPause, and then restarts the timer for the new item.
                SnowPlowTrackerEvents.trackUnstructuredEvent(
                    SnowPlowTrackerEvents.prepareSnowPlowHashData(
                        "tracking_user_reading_event", previousID, "content", null,
                        "", "", (numberOfWords / 100.0 * 60).toString(),
                        TimeUnit.SECONDS.convert(
                            System.currentTimeMillis() - enteringTime,
                            TimeUnit.MILLISECONDS
                        ).toString(), numberOfWords.toString()
                    )
                )
                Log.d(TAG, "Expected Time : " + (numberOfWords / 100.0 * 60) + " Seconds")
                Log.d(
                    TAG,
                    "Actual Time : " + TimeUnit.SECONDS.convert(
                        System.currentTimeMillis() - enteringTime,
                        TimeUnit.MILLISECONDS
                    )
                )
                Log.d(TAG, "Number Of Words : $numberOfWords")
                enteringTime = System.currentTimeMillis()
            }
            // Clears the per-item state so the next render starts fresh. Setting position to -1
            // stops further list notices, since the new item has no row in the opening list.
            this.contentData = contentData
            isVideo = false
            position = -1
            isDetailsFilled = false
            view?.findViewById<SliderLayout>(
                R.id.slider_carddetails
            )?.removeAllSliders()
            view?.findViewById<SliderLayout>(
                R.id.slider_carddetails
            )
                ?.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible)
            // Offline: the header is filled from the partial related data, the old body is
            // blanked, and the no-connection state is shown.
            if (!ApplicationHelper.isNetworkAvailable()) {
                fillContentDetails()
                view?.findViewById<TextView>(R.id.txt_carddetails_desc)?.text =
                    ""
                showNetworkMessage()
            } else {
                // Online: details and related items are requested, and a content_view event is
                // sent with this screen's content as the referrer.
                presenter?.getContentDetails(contentID)
                presenter?.getReadMoreList(contentID)
                SnowPlowTrackerEvents.trackUnstructuredEvent(
                    SnowPlowTrackerEvents.prepareSnowPlowHashData(
                        "content_view", contentID, "content", null,
                        "content", contentID, null, null, null
                    )
                )
            }
        }
        // Clear the comments and load the ones of the new content
        commentsGeneralAdapter.clear()
        // Runs for videos as well, so the comments belong to the id of the item shown.
        presenter?.getCommentListById(contentID)

    }

    /**
     * Besides the no-connection state, a pending comment is put back in the field so the user does
     * not lose it.
     */
    override fun onNetworkError() {
        showNetworkMessage()
        if (lastComment.isNotEmpty()) view?.findViewById<EditText>(R.id.add_commentEdiText)?.setText(lastComment)
    }

    /**
     * Logs the analytics for opening a related item. A type-specific event is logged for article,
     * video and headline, then the second-article read event, then total_click_related with the
     * publisher category and numeric type.
     */
    fun sendRelatedEvents(previousTitle: String?, data: ContentData?) {
        var params: Bundle?
        params = Bundle()
        params.putString(
            "title",
            data?.title
        )
        params.putString(
            "Previous_content_title",
            previousTitle
        )
        params.putString(
            "publisher_name",
            data?.source?.name
        )
        when {
            data?.type.equals("article") -> ApplicationHelper.logAnalyticEvent(
                "article_related",
                params
            )
            data?.type.equals("video") -> ApplicationHelper.logAnalyticEvent(
                "watch_video_related",
                params
            )
            data?.type.equals("headline") -> ApplicationHelper.logAnalyticEvent(
                "headline_related",
                params
            )
        }

        // The tapped item must have a non-null type, because the !! throws otherwise. The id used
        // is contentID, already set to the tapped item by the caller.
        ApplicationHelper.sendSecondArticleReadEvent(
            contentID,
            "article page",
            data?.type!!
        )

        // A fresh bundle so the type-specific fields above do not leak into total_click_related.
        params = Bundle()

        params.putString(
            "title",
            data.title
        )

        params.putString(
            "publisher_name",
            data.source?.name
        )

        if (!data.source?.categories.isNullOrEmpty()) {
            params.putString(
                "publisher_category",
                data.source?.categories?.get(0)?.name
            )
        }

        params.putInt(
            "content_type", AppUtils.getContentTypeNumber(data.type)
        )

        ApplicationHelper.logAnalyticEvent("total_click_related", params)
    }

    /**
     * Bus handler for bookmark changes from this or other screens. Only events with loadData set
     * are acted on, and the icon is then updated from local storage.
     */
    @Subscribe
    fun onBookmarkChange(event: BookmarkChangeEvent) {
        if (event.loadData) {
            if (RealmUtils.getInstance().isBookmarked(contentID)) {
                view?.findViewById<ImageView>(R.id.img_carddetails_toolbarBookmark)
                    ?.setImageDrawable(
                        AppCompatResources.getDrawable(
                            ApplicationHelper.getActiveActivity()?.applicationContext
                                ?: throw NullPointerException(), R.drawable.ic_bookmarked_details
                        )
                    )
            } else {
                view?.findViewById<ImageView>(R.id.img_carddetails_toolbarBookmark)
                    ?.setImageDrawable(
                        AppCompatResources.getDrawable(
                            ApplicationHelper.getActiveActivity()?.applicationContext
                                ?: throw NullPointerException(), R.drawable.ic_bookmark_details
                        )
                    )
            }
        }
    }

    /**
     * Distance between the first two pointers. The deltas are truncated to whole pixels before
     * squaring, so offsets of 30.7 and 40.2 become 30 and 40, giving 50.
     */
    private fun getDistance(event: MotionEvent): Int {
        val dx = (event.getX(0) - event.getX(1)).toInt()
        val dy = (event.getY(0) - event.getY(1)).toInt()
        return sqrt((dx * dx + dy * dy).toDouble()).toInt()
    }

    /**
     * Appends to the adapter's existing items rather than replacing them, and attaches a new
     * layout manager and the adapter on every call.
     */
    private fun initCommentsRecyclerView(commentsList: List<Comment>) {
        val rv = view?.findViewById<RecyclerView>(R.id.rc_carddetails_comments)
        commentsGeneralAdapter.items.addAll(commentsList)
        rv?.setLayoutManager(LinearLayoutManager(activity))
        rv?.setAdapter(commentsGeneralAdapter)
    }

    /**
     * Shows the inline comments. An empty list hides the whole comments block. A non-empty one
     * shows it, and shows the view-more link only when exactly five comments came back.
     */
    override fun renderCommentList(commentList: List<Comment>) {
        if (commentList.isEmpty()) {
            view?.findViewById<LinearLayout>(R.id.comments_root)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.no_comments_tv)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.viewMoreCommentsTv)?.visibility = View.GONE
        } else {
            view?.findViewById<TextView>(R.id.commentsTv)?.visibility = View.VISIBLE
            view?.findViewById<LinearLayout>(R.id.comments_root)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.no_comments_tv)?.visibility = View.GONE
            // Five matches the number of comments kept inline by OnCommentCreated.
            if (commentList.size == 5)
                view?.findViewById<TextView>(R.id.viewMoreCommentsTv)?.visibility = View.VISIBLE
        }

        initCommentsRecyclerView(commentList)

        // The scroll must wait for layout, so a one-shot global layout listener is used.
        if (shouldScrollDonwToCommentsSection) {
            view?.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll)
                ?.viewTreeObserver
                ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        val scrollViewHeight =
                            view?.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll)
                                ?.height!!
                        // The listener removes itself only once the scroll view has a non-zero
                        // height, so the scroll is computed from real sizes and runs once.
                        if (scrollViewHeight > 0) {
                            view?.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll)
                                ?.viewTreeObserver
                                ?.removeOnGlobalLayoutListener(this)
                            val lastView =
                                view?.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll)
                                    ?.getChildAt(
                                        view?.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll)
                                            ?.childCount!! - 1
                                    )
                            val lastViewBottom =
                                lastView!!.bottom + view?.findViewById<CustomNestedScrollView>(
                                    R.id.nestedScrollCardDetailsMainScroll
                                )
                                    ?.paddingBottom!!
                            // Distance to the bottom: the last child's bottom plus padding, minus
                            // the visible height and the current scroll. Example: a bottom of
                            // 3000, padding 0, height 1800 and scrollY 0 give 1200.
                            val deltaScrollY =
                                lastViewBottom - scrollViewHeight - view?.findViewById<CustomNestedScrollView>(
                                    R.id.nestedScrollCardDetailsMainScroll
                                )?.scrollY!!
                            view?.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll)
                                ?.smoothScrollBy(0, deltaScrollY)
                            view?.findViewById<CustomNestedScrollView>(R.id.nestedScrollCardDetailsMainScroll)
                                ?.scrollBy(0, deltaScrollY)
                        }
                    }
                })
        }
    }

    /**
     * Called after the presenter creates a comment. It puts the comment at the top of the inline
     * list, bumps the count in contentData and the labels, logs user_comment with the text, clears
     * lastComment and notifies the opening list.
     */
    override fun OnCommentCreated(comment: Comment) {
        view?.findViewById<EditText>(R.id.add_commentEdiText)?.clearFocus()
        // Once the list holds five or more items, the item at index 4 is dropped before inserting
        // at 0, so the count stays the same (five stays five) and the inline list stays short.
        if (commentsGeneralAdapter.itemCount >= 5) {
            commentsGeneralAdapter.items.removeAt(4)
            commentsGeneralAdapter.notifyItemRemoved(4)
        }
        commentsGeneralAdapter.items.add(0, comment)
        commentsGeneralAdapter.notifyItemInserted(0)
        view?.findViewById<RecyclerView>(R.id.rc_carddetails_comments)
            ?.smoothScrollToPosition(0)
        ApplicationHelper.showSuccessToastMessage(R.string.comment_added_successefully)
        contentData?.let {
            val commentsCount = it.commentsCount
            // The count must already be non-null, because the !! throws otherwise.
            it.commentsCount = commentsCount!! + 1
        }
        view?.findViewById<TextView>(
            R.id.add_comment_textView
        )?.text =
            contentData?.commentsCount.toString() + " تعليق "
        view?.findViewById<TextView>(R.id.no_comments_tv)?.visibility =
            View.GONE

        // Above five in total, more exist than the inline list shows, so the view-more link is
        // revealed.
        if (contentData?.commentsCount!! > 5)
            view?.findViewById<TextView>(R.id.viewMoreCommentsTv)?.visibility =
                View.VISIBLE
        view?.findViewById<TextView>(R.id.commentsTv)?.visibility =
            View.VISIBLE

        view?.findViewById<LinearLayout>(R.id.comments_root)?.visibility =
            View.VISIBLE

        val bundle = Bundle()
        bundle.putString(
            "content_title",
            contentData?.title
        )
        bundle.putString(
            "comment_text",
            lastComment
        )
        ApplicationHelper.logAnalyticEvent("user_comment", bundle)
        // Cleared only after the analytics event has read the text, so the login handler has
        // nothing to resend.
        lastComment = ""

        // Pushes the new count to the opening list row when a position is known.
        if (position != -1)
            EventBus.getDefault().post(NotifyData(true, position, contentData?.commentsCount ?: 0))
    }

    /**
     * Shows the loader for the comments section while comments are being fetched.
     */
    override fun showCommentsProgress() {
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_CommentsProgress
        )?.visibility = View.VISIBLE
    }

    /**
     * Hides that loader once the fetch is done.
     */
    override fun hideCommentsProgress() {
        view?.findViewById<LoadingUtils>(
            R.id.progress_cardDetails_CommentsProgress
        )?.visibility = View.GONE
    }

    /**
     * Closing the full comments list requires no change on this screen.
     */
    override fun onCloseCommentsList() {
    }


    /**
     * The last comment the user tried to send. It stays as an empty string until a non-empty
     * comment is submitted, and is emptied again once that comment is created.
     */
    private var lastComment = ""

    /**
     * A comment needs a signed-in user. The typed text is put back, the keyboard is hidden, and
     * the login screen is added over the details container with back not finishing the activity.
     * lastComment is kept for userLoggedInSuccessfuly.
     */
    override fun onLoginNeeded() {
        view?.findViewById<EditText>(R.id.add_commentEdiText)?.setText(lastComment)
        Log.d(TAG, "lastComment $lastComment")
        ApplicationHelper.hideSoftKeyboard(activity!!)

        val br = Bundle()
        br.putBoolean("finish_activity_on_back_pressed", false)
        ApplicationHelper.addFragment(
            LoginFragment::class.java.name,
            R.id.frame_details_container, true, br, false
        )
        showMessage(R.string.message_login_to_add_comment)
    }

    /**
     * The failed text is restored into the field so the user can send it again.
     */
    override fun onCreateCommentFailed() {
        view?.findViewById<EditText>(R.id.add_commentEdiText)?.setText(lastComment)
    }


    /**
     * After a successful login, a comment held from onLoginNeeded is sent again automatically for
     * the current content id.
     */
    @Subscribe
    fun userLoggedInSuccessfuly(event: LogInOutEvent) {
        if (event.loggedIn && lastComment.isNotEmpty()) {
            view?.findViewById<EditText>(R.id.add_commentEdiText)?.setText("")
            presenter?.createComment(contentID, lastComment)
        }
    }

    /**
     * Called with the server's count. contentData and the bar label are updated, and the opening
     * list is notified when the position is known.
     */
    override fun onUpdateCommentsCount(commentsCount: Int) {
        contentData?.commentsCount = commentsCount
        view?.findViewById<TextView>(R.id.add_comment_textView)?.text = "$commentsCount تعليق "
        if (position != -1)
            EventBus.getDefault().post(NotifyData(true, position, contentData?.commentsCount ?: 0))

    }

}
