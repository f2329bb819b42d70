/*
 * Shows one news source's profile: its logo, name, a blurred copy of its thumbnail, and a paged
 * list of its content, with controls to follow or unfollow the source and to switch its
 * breaking-news notifications. onCreate reads the arguments, and onViewCreated builds a
 * SourceProfilePresenter and asks it for the source details and the first content page.
 * renderSourceData and renderContentList are the contract callbacks that receive those results.
 * Follow and notification state live in the local store behind RealmUtils, and push delivery uses
 * Firebase Messaging topics named from the source id. The UI and the store change first, and the
 * topic's completion callback reverts them on failure, while EventBus events arriving between
 * onViewCreated and onDestroyView refresh the list.
 */
package com.elnevik.ca.view.profilesource

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.reflect.TypeToken
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.ApplicationHelper.Companion.activeActivity
import com.elnevik.ca.common.ApplicationHelper.Companion.isNetworkAvailable
import com.elnevik.ca.common.ApplicationHelper.Companion.logAnalyticEvent
import com.elnevik.ca.common.ApplicationHelper.Companion.logUserPropriety
import com.elnevik.ca.common.ApplicationHelper.Companion.showToastMessage
import com.elnevik.ca.common.CircleImageView
import com.elnevik.ca.common.Constants
import com.elnevik.ca.common.EndlessRecyclerViewScrollListener
import com.elnevik.ca.common.GsonUtil
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.OptionsBottomDialogFragment
import com.elnevik.ca.common.SnowPlowTrackerEvents
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.BookmarkChangeEvent
import com.elnevik.ca.data.events.NotifyData
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentSource
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.models.SourceResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.ViewExtensions
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.main.MainActivity

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SourceProfileFragment : BaseFragment(), View.OnClickListener,
    SourceProfileContract.View,
    OnItemClickListener.OnItemClickCallback, OptionsBottomDialogFragment.OptionsListener {

    /**
     * Key for every presenter request, Realm lookup and topic name; it comes from the SourceData
     * JSON, and a separate sourceId argument overrides it when both are given.
     */
    private var sourceID: String = ""
    private var referrerID: String = ""
    private var referrerType: String = ""
    /**
     * Stored notification state read from Realm in onViewCreated; renderSourceData copies it onto
     * the loaded source so the toggle starts from the stored value.
     */
    private var breakingNotification = false

    /**
     * Set from the SourceData argument or by renderSourceData; the follow, unfollow and
     * notification handlers unwrap it with !!, so they depend on one of those having run.
     */
    private var source: Source? = null
    /**
     * Paging cursor for the content list. Empty means there is no further page, or a request is
     * already pending, so onLoadMore does nothing.
     */
    internal var nextID = ""
    /**
     * Becomes true when the global IsNotificationEnabled preference is flipped here, and tells
     * doBack to call AppUtils.updateUserProfile.
     */
    private var updateUserProfile = false
    /**
     * Backing list handed to the adapter; later pages are appended to it through
     * generalListAdapter.items.
     */
    private var items: MutableList<Listable>? = null
    private lateinit var generalListAdapter: GeneralListAdapter
    private var contentList: ArrayList<ContentData>? = null
    private var presenter: SourceProfilePresenter? = null
    /**
     * Origin marker from the From argument; doBack compares it with Constants.DEEP_LINK.
     */
    private var from = ""

    /**
     * Arguments are read before tracking so the source_view event carries the real sourceID and
     * referrer values instead of empty strings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getArgumentsData()
        SnowPlowTrackerEvents.trackUnstructuredEvent(
            SnowPlowTrackerEvents.prepareSnowPlowHashData(
                "source_view",
                sourceID, "source", null, referrerType, referrerID
            )
        )
        ApplicationHelper.trackScreen("source page")
    }

    /**
     * Reads every optional argument. Because sourceId is checked after SourceData, an explicit id
     * replaces the id parsed from the JSON.
     */
    private fun getArgumentsData() {
        if (arguments != null) {
            if (arguments!!.containsKey("SourceData")) {
                val sourceDataJson = arguments!!.getString("SourceData")
                // The JSON is parsed into a Source, and the next line requires that object and its
                // id to be non-null.
                source = GsonUtil.getGsonBuilder().fromJson<Source>(
                    sourceDataJson,
                    object : TypeToken<Source>() {

                    }.type
                )
                sourceID = source?.id!!
            }
        }
        // These checks unwrap arguments?.containsKey with !!, so from here on an arguments bundle
        // must exist.
        if (arguments?.containsKey("referrer_id")!!) {
            referrerID = arguments?.getString("referrer_id")!!
        }
        if (arguments?.containsKey("referrer_type")!!) {
            referrerType = arguments?.getString("referrer_type")!!
        }
        if (arguments?.containsKey("sourceId")!!) {
            sourceID = arguments?.getString("sourceId")!!
        }
        if (arguments?.containsKey("From")!!) {
            from = arguments?.getString("From")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_source_profile, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        EventBus.getDefault().register(this)
        // The follow and notification controls start disabled, and renderSourceData enables them
        // once the server data has arrived.
        requireView().findViewById<RelativeLayout>(R.id.relativeLayout_unselected).isEnabled = false
        requireView().findViewById<RelativeLayout>(R.id.relativeLayout_selected).isEnabled = false
        requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification).isEnabled = false
        presenter = SourceProfilePresenter(
            this,
            ApiHelper.getInstance()
        )
        // Each view creation starts with a fresh empty list, so content from an earlier view is
        // not kept.
        items = ArrayList()
        generalListAdapter = GeneralListAdapter(
            baseActivity,
            items!!,
            this
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_sourceprofile_news).layoutManager =
            LinearLayoutManager(activeActivity)
        requireView().findViewById<RecyclerView>(R.id.recycler_sourceprofile_news).adapter =
            generalListAdapter

        // The endless scroll listener calls onLoadMore near the end of the list and requests the
        // next page through the cursor in nextID.
        requireView().findViewById<RecyclerView>(R.id.recycler_sourceprofile_news)
            .addOnScrollListener(
                object : EndlessRecyclerViewScrollListener(
                    requireView().findViewById<RecyclerView>(R.id.recycler_sourceprofile_news).layoutManager as LinearLayoutManager
                ) {
                    override fun onLoadMore(
                        currentPage: Int,
                        itemCount: Int
                    ) {
                        if (nextID.isNotEmpty()) {
                            if (isNetworkAvailable()) {
                                getData()
                                // getData has already passed nextID to the presenter
                                // synchronously, so clearing it now blocks duplicate requests for
                                // the same page until renderContentList stores a new cursor.
                                nextID = ""
                            } else {
                                showMessage(R.string.message_no_internet_connection)
                                setLoading(false)
                            }
                        }
                    }
                })
        // Without a connection, the loading view shows a retry state whose button reaches onClick
        // through retry_button_utils. Otherwise the first page is fetched with the empty initial
        // cursor and the source details are fetched as well.
        if (!isNetworkAvailable()) {
            showNetworkMessage()
        } else {
            getData()
            presenter?.getSourceData(sourceID)
        }
        requireView().findViewById<RelativeLayout>(R.id.relativeLayout_unselected)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.relativeLayout_selected)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_back).setOnClickListener(this)
        // Follow state comes from Realm. For a source that is not followed, the notification icon
        // is hidden, because notifications are offered only for followed sources.
        if (RealmUtils.getInstance().hasSource(sourceID)) {
            requireView().findViewById<RelativeLayout>(R.id.relativeLayout_unselected).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.relativeLayout_selected).visibility =
                View.VISIBLE
        } else {
            ViewExtensions.makeGone(requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification))
            requireView().findViewById<RelativeLayout>(R.id.relativeLayout_selected).visibility =
                View.GONE
            requireView().findViewById<RelativeLayout>(R.id.relativeLayout_unselected).visibility =
                View.VISIBLE
        }
        // Only the icon's look changes here, and the stored flag is applied to the source later in
        // renderSourceData.
        breakingNotification = RealmUtils.getInstance().isSourceNotificationEnabled(sourceID)
        if (breakingNotification) {
            enableNotificationIcon(true)
        } else {
            enableNotificationIcon(false)
        }
        // A source passed in the arguments is shown at once, before the server response arrives.
        if (source != null) {
            fillSourceDetails(source)
        }
        // Long press on the logo copies the source id to the clipboard
        requireView().findViewById<CircleImageView>(R.id.img_sourceprofile_logo)
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View?): Boolean {
                    val clipboard =
                        activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val myClip = ClipData.newPlainText("text", sourceID)
                    clipboard.setPrimaryClip(myClip)
                    // Returning false leaves the long click unconsumed after the id has been
                    // copied.
                    return false
                }
            })
    }

    /**
     * Changes only the icon's background and image. The real state lives in
     * source.breakingNotification and in Realm, so callers must update those separately.
     */
    private fun enableNotificationIcon(state: Boolean) {
        if (state) {
            requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification)
                .background = AppCompatResources
                .getDrawable(
                    activeActivity?.applicationContext!!,
                    R.drawable.background_shape_btn_filled_white
                )
            requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification)
                .setImageDrawable(
                    AppCompatResources.getDrawable(
                        activeActivity?.applicationContext!!,
                        R.drawable.ic_notifications_red
                    )
                )
        } else {
            requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification)
                .background = AppCompatResources
                .getDrawable(
                    activeActivity?.applicationContext!!,
                    R.drawable.background_shape_btn_filled_primary
                )
            requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification)
                .setImageDrawable(
                    AppCompatResources.getDrawable(
                        activeActivity?.applicationContext!!,
                        R.drawable.ic_notifications_white
                    )
                )
        }
    }

    /**
     * The page requested depends on nextID, which is empty for the first page and holds the cursor
     * returned with the last page after that.
     */
    private fun getData() {
        presenter?.getContentList(nextID, sourceID)
    }

    /**
     * Appends the page rather than replacing the list, and stores the returned cursor. An empty
     * cursor from the server ends the paging.
     */
    override fun renderContentList(
        data: List<ContentData>,
        nextID: String
    ) {
        this.nextID = nextID
        generalListAdapter.items?.addAll(data)
        generalListAdapter.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recycler_sourceprofile_news).isEnabled = true
        contentList = generalListAdapter.items as ArrayList<ContentData>
    }

    /**
     * Enables the controls that onViewCreated disabled. It also takes the first category's id as
     * categoryID and carries over the notification flag read from Realm.
     */
    override fun renderSourceData(sourceResponse: SourceResponse) {
        requireView().findViewById<RelativeLayout>(R.id.relativeLayout_unselected).isEnabled = true
        requireView().findViewById<RelativeLayout>(R.id.relativeLayout_selected).isEnabled = true
        requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification).isEnabled = true
        source = sourceResponse.data
        if (source?.categories?.isNotEmpty() == true) {
            source?.categoryID = source?.categories?.get(0)?.id
        }
        source?.breakingNotification = breakingNotification
        fillSourceDetails(sourceResponse.data)
    }

    /**
     * Makes two Glide requests for the same thumbnail: one fills the round logo, and the other
     * delivers a Bitmap that is blurred in place. On error the logo gets the placeholder color.
     */
    private fun fillSourceDetails(source: Source?) {
        Glide.with(activeActivity!!)
            .load(source?.thumb)
            .apply(RequestOptions.errorOf(R.color.placeholder_color).dontAnimate())
            .into(requireView().findViewById<CircleImageView>(R.id.img_sourceprofile_logo))
        Glide.with(activity!!.applicationContext)
            .asBitmap()
            .load(source?.thumb)
            .apply(RequestOptions.errorOf(R.color.placeholder_color).dontAnimate())
            .into(object : SimpleTarget<Bitmap>() {
                // The bitmap is blurred in place by blurBitmap.
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    blurBitmap(bitmap)
                }
            })
        requireView().findViewById<TextView>(R.id.txt_sourceprofile_name).text = source?.name
    }

    /**
     * Disables the follow buttons again and shows the retry state, so nothing can be followed
     * while the source data is missing.
     */
    override fun showNetworkError() {
        requireView().findViewById<RelativeLayout>(R.id.relativeLayout_unselected).isEnabled = false
        requireView().findViewById<RelativeLayout>(R.id.relativeLayout_selected).isEnabled = false
        showNetworkMessage()
    }

    /**
     * Both progress callbacks only switch the state of the shared LoadingUtils view.
     */
    override fun showProgress() {
        requireView().findViewById<LoadingUtils>(R.id.progress_sourceprofile_mainProgress)
            .setState(LoadingUtils.State.LOADING)
    }

    override fun hideProgress() {
        requireView().findViewById<LoadingUtils>(R.id.progress_sourceprofile_mainProgress)
            .setState(LoadingUtils.State.DONE)
    }

    override fun showMessage(
        messageID: Int
    ) {
    }

    /**
     * Requires an attached activity, because !! throws after the fragment is detached.
     */
    override fun context(): Context {
        return activity!!
    }

    /**
     * Stops the presenter and unregisters from EventBus before the view goes away, matching the
     * register call in onViewCreated, so late results and events do not reach a view that no
     * longer exists.
     */
    override fun onDestroyView() {
        presenter?.terminate()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Dispatches on the clicked child view's id. Each branch casts listableItem to ContentData, so
     * the list is expected to hold only content rows.
     */
    override fun onItemClicked(
        view: View?,
        listableItem: Listable?,
        position: Int
    ) {
        when (view!!.id) {
            R.id.btn_undo_block -> {
                (listableItem as ContentData).isBlocked = false
                generalListAdapter.notifyItemChanged(position)
            }
            // The try block catches failed casts and a missing source id, so a bad row is logged
            // instead of crashing.
            R.id.card_newsitem_root, R.id.linear_newsitem_comment, R.id.img_newsitem_comment -> try {
                val data = listableItem as ContentData
                val referrerType: String
                val referrerID: String
                if (data.type.equals("video")) {
                    referrerType = "source"
                    referrerID = data.source?.id!!
                } else {
                    referrerType = "source"
                    referrerID = data.source?.id!!
                }
                UserActionsHelper.openContentDetails(
                    data, position,
                    "my source page", referrerType, referrerID
                )
                // Video rows are redrawn right after the details screen is opened.
                if (data.type.equals("video")) {
                    generalListAdapter.notifyItemChanged(position)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            R.id.linear_block_item, R.id.img_block_item -> {
                // The bottom sheet gets this fragment as its listener, so confirming a block comes
                // back through onBlockClicked.
                val blockBottomDialogFragment = OptionsBottomDialogFragment.newInstance(
                    this,
                    (listableItem as ContentData).source, position)
                blockBottomDialogFragment.show(
                    activity?.supportFragmentManager!!,
                    "block_dialog_fragment"
                )
            }
            R.id.linear_newsitem_save, R.id.img_newsitem_save -> {
                // After bookmarking, BookmarkChangeEvent(true) is posted. This fragment also
                // receives it in onRemoveBookmark and redraws the whole list, in addition to the
                // single-row refresh below.
                UserActionsHelper.Bookmark(listableItem as ContentData, referrerID, true, true)
                EventBus.getDefault().post(BookmarkChangeEvent(true))
                generalListAdapter.notifyItemChanged(position)
            }
            R.id.linear_newsitem_share -> {
                val data = listableItem as ContentData
                UserActionsHelper.shareContent(
                    data, data.source?.id!!, referrerType,
                    "outer_share", "source_profile", activity as AppCompatActivity
                )
            }
        }
    }

    /**
     * Any exception, including a failed !! on source, is printed. That ends only the current
     * branch, so steps already taken in it are not undone.
     */
    override fun onClick(v: View?) {
        try {
            when (v!!.id) {
                //making the call for follow
                R.id.relativeLayout_unselected -> if (isNetworkAvailable()) {
                    ViewExtensions.makeVisible(requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification))
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayout_unselected).visibility =
                        View.GONE
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayout_selected).visibility =
                        View.VISIBLE
                        RealmUtils.getInstance().addSource(source!!)
                    val cApp = CaApplication.getInstance()
                    // Notifications are switched on automatically only when the global preference
                    // is already true. With the preference true, the icon turns on, the topic is
                    // subscribed and a toast appears. With it false, the source is followed but
                    // notifications stay off.
                    if (cApp.preferenceManager.getBooleanPreferences(
                            "IsNotificationEnabled",
                            false
                        )
                    ) {
                        enableNotificationIcon(true)
                        enableSourceNotification(true)
                        source?.breakingNotification = true
                        showToastMessage(
                            R.string.notification_turned_on,
                            null, true, true, true
                        )
                    }
                    SnowPlowTrackerEvents.trackUnstructuredEvent(
                        SnowPlowTrackerEvents.prepareSnowPlowHashData(
                            "source_follow",
                            sourceID, "source", null, "source", sourceID
                        )
                    )
                        // The RefreshDataEvent tells subscribers to reload; the analytics bundle
                        // then records the publisher name and, if present, its first category.
                        EventBus.getDefault().post(RefreshDataEvent(true))
                        val params = Bundle()
                        params.putString("publisher_name", source?.name)
                        // categories
                        if (source?.categories?.isNotEmpty() == true) {
                            params.putString(
                                "publisher_category",
                                source?.categories?.get(0)?.name
                            )
                            // The user property value is the first category's name after a fixed
                            // prefix.
                            logUserPropriety(
                                "Category_followed",
                                "متابع_" + source?.categories?.get(0)?.name
                            )
                        }
                        logAnalyticEvent("follow_publisher", params)
                } else {
                    showToastMessage(R.string.message_no_internet_connection)
                }
                //making the call for unfollow
                R.id.relativeLayout_selected -> if (isNetworkAvailable()) {
                    enableNotificationIcon(false)
                    ViewExtensions.makeGone(requireView().findViewById<ImageView>(R.id.img_sourceProfile_notification))
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayout_unselected).visibility =
                        View.VISIBLE
                    requireView().findViewById<RelativeLayout>(R.id.relativeLayout_selected).visibility =
                        View.GONE
                    RealmUtils.getInstance().removeSource(source!!)
                    SnowPlowTrackerEvents.trackUnstructuredEvent(
                        SnowPlowTrackerEvents.prepareSnowPlowHashData(
                            "source_unfollow",
                            sourceID, "source", null, "source", sourceID
                        )
                    )
                        EventBus.getDefault().post(RefreshDataEvent(true))
                        val params = Bundle()
                        params.putString("publisher_name", source?.name)
                        // categories
                        if (source?.categories?.isNotEmpty() == true) {
                            params.putString(
                                "publisher_category",
                                source?.categories?.get(0)?.name!!
                            )
                        }
                        logAnalyticEvent("unfollow_publisher", params)
                    val topicName =
                        AppUtils.getTopicName(sourceID)
                    // The UI and Realm were already updated to "unfollowed". Only a failed topic
                    // unsubscribe switches the buttons back and restores the Realm entry. A
                    // successful one clears the global preference when nothing remains subscribed.
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
                        .addOnCompleteListener { task: Task<Void> ->
                            if (!task.isSuccessful) {
                                // Failure path: show the followed state again and put the source
                                // back into Realm.
                                requireView().findViewById<RelativeLayout>(R.id.relativeLayout_unselected).visibility =
                                    View.GONE
                                requireView().findViewById<RelativeLayout>(R.id.relativeLayout_selected).visibility =
                                    View.VISIBLE
                                RealmUtils.getInstance().addSource(source!!)
                                showToastMessage(R.string.message_somthing_went_wrong)
                            } else {
                                // Success path: if no subscribed sources remain, the global
                                // notification preference is cleared.
                                if (RealmUtils.getInstance().mySubscribedSources.isEmpty()) {
                                    val caApp = CaApplication.getInstance()
                                    caApp.preferenceManager.writeToPreferences(
                                        "IsNotificationEnabled",
                                        false
                                    )
                                }
                            }
                        }
                } else {
                    showToastMessage(R.string.message_no_internet_connection)
                }
                // toggling breaking news notifications for the source
                R.id.img_sourceProfile_notification -> {
                    if (isNetworkAvailable()) {
                        if (source?.breakingNotification!!) {
                            enableNotificationIcon(false)
                            enableSourceNotification(false)
                            sourceNotificationEvent("disabled")
                            source?.breakingNotification = false
                        } else {
                            enableNotificationIcon(true)
                            enableSourceNotification(true)
                            sourceNotificationEvent("enabled")
                            source?.breakingNotification = true
                            showToastMessage(
                                R.string.notification_turned_on,
                                null, true, true, true
                            )
                        }
                    } else {
                        showToastMessage(R.string.message_no_internet_connection)
                    }
                }
                R.id.btn_back -> activity?.onBackPressed()
                // Retry reloads both the source details and the content page at the current
                // cursor.
                R.id.retry_button_utils -> {
                    presenter!!.getSourceData(sourceID)
                    presenter!!.getContentList(nextID, sourceID)
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the global preference changed during this screen, the profile is synced first. A
     * deep-link entry then starts MainActivity with FLAG_ACTIVITY_SINGLE_TOP and finishes the
     * current activity.
     */
    fun doBack() {
        if (updateUserProfile) {
            AppUtils.updateUserProfile(activity)
        }
        if (from == Constants.DEEP_LINK) {
            val intent = Intent(activity, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            startActivity(intent)
            activity?.finish()
        }
    }

    /**
     * Logs the switch as "enabled" or "disabled" together with the publisher name and its first
     * category name, if present.
     */
    private fun sourceNotificationEvent(isEnabled: String) {
        val params = Bundle()
        params.putString("switch_status", isEnabled)
        params.putString("publisher_name", source?.name)
        // categories
        if (source?.categories?.isNotEmpty() == true) {
            params.putString("publisher_category", source?.categories?.get(0)!!.name)
        }
        logAnalyticEvent("Sources_notifications_activated", params)
    }

    /**
     * Writes the state to Realm first and then calls Firebase. When the topic call fails, the
     * completion listener reverts the Realm entry and the icon.
     */
    private fun enableSourceNotification(state: Boolean) {
        val topicName =
            AppUtils.getTopicName(sourceID)
        if (state) {
            RealmUtils.getInstance().subscribeToBreakingNews(sourceID)
            FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                .addOnCompleteListener { task: Task<Void> ->
                    if (!task.isSuccessful) {
                        RealmUtils.getInstance().unSubscribeFromBreakingNews(
                            sourceID, true
                        )
                        enableNotificationIcon(false)
                        showToastMessage(R.string.message_somthing_went_wrong)
                    }
                }
            // If the global preference was off, it is turned on here. Every source that Realm
            // lists as notification-enabled is then subscribed again. For example, with the
            // preference off and sources A and B enabled in Realm, both topics are subscribed.
            val cApp = CaApplication.getInstance()
            if (!cApp.preferenceManager.getBooleanPreferences(
                    "IsNotificationEnabled",
                    false
                )
            ) {
                updateUserProfile = true
                val cApplication = CaApplication.getInstance()
                cApplication.preferenceManager.writeToPreferences(
                    "IsNotificationEnabled",
                    true
                )
                val sources =
                    RealmUtils.getInstance().allSourcesNotificationEnabled
                // The loop variable shadows the source field, so inside this loop source means
                // each Realm entry.
                for (source in sources) {
                    FirebaseMessaging.getInstance().subscribeToTopic(
                        AppUtils.getTopicName(
                            source.id
                        )
                    )
                    RealmUtils.getInstance().subscribeToBreakingNews(source.id!!)
                }
            }
        } else {
            // Disabling removes the Realm subscription before the unsubscribe completes. On
            // success the global preference is cleared when no subscribed sources remain, and on
            // failure the subscription and icon are restored.
            RealmUtils.getInstance().unSubscribeFromBreakingNews(sourceID, true)
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
                .addOnCompleteListener { task: Task<Void> ->
                    if (task.isSuccessful) {
                        if (RealmUtils.getInstance().mySubscribedSources.isEmpty()) {
                            updateUserProfile = true
                            val caApp =
                                CaApplication.getInstance()
                            caApp.preferenceManager.writeToPreferences(
                                "IsNotificationEnabled",
                                false
                            )
                        }
                    } else {
                        enableNotificationIcon(true)
                        RealmUtils.getInstance().subscribeToBreakingNews(sourceID)
                        showToastMessage(R.string.message_somthing_went_wrong)
                    }
                }
        }
    }

    /**
     * Applies the RenderScript intrinsic blur with radius 5, which the intrinsic accepts in the
     * range from 0 to 25. Input and output are both allocated from the same bitmap and the result
     * is copied back into it. The U8_4 element expects a 4-byte-per-pixel bitmap, and any error is
     * only printed.
     */
    private fun blurBitmap(bitmap: Bitmap) {
        val blurRadius = 5.0f
        try {
            val rs = RenderScript.create(context)
            try {
                val input =
                    Allocation.createFromBitmap(rs, bitmap)
                val output =
                    Allocation.createFromBitmap(rs, bitmap)
                val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                script.setInput(input)
                script.setRadius(blurRadius)
                script.forEach(output)
                output.copyTo(bitmap)
            } finally {
                // The RenderScript context is destroyed even when the blur throws.
                rs.destroy()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passing this fragment as the listener lets the retry button reach onClick.
     */
    private fun showNetworkMessage() {
        requireView().findViewById<LoadingUtils>(R.id.progress_sourceprofile_mainProgress)
            .setState(
                LoadingUtils.State.NO_CONNECTION, R.string.message_no_internet_connection,
                true, this@SourceProfileFragment
            )
    }

    /**
     * Updates the comment count of one row. notify.position must index the current adapter list
     * and point at a ContentData item, otherwise the get or the cast throws.
     */
    @Subscribe
    fun notifyData(notify: NotifyData) {
        if (notify.notify) {
            val data = generalListAdapter.items?.get(notify.position) as ContentData
            data.commentsCount = notify.commentCount
            generalListAdapter.notifyItemChanged(notify.position)
        }
    }

    /**
     * Any bookmark change with loadData set redraws every row so bookmark icons match the stored
     * state.
     */
    @Subscribe
    fun onRemoveBookmark(event: BookmarkChangeEvent) {
        if (event.loadData) {
            generalListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * When the presenter reports an unknown source, a toast is shown and the screen is left.
     */
    override fun onNotFoundSource() {
        showToastMessage(R.string.source_not_found)
        activity?.onBackPressed()
    }

    /**
     * Asks for confirmation. On yes it copies the ContentSource fields into a new Source, logs the
     * block, stores it in Realm, unsubscribes the topic named from this profile's sourceID, posts
     * RefreshDataEvent(true, true) and finishes the activity. On no it does nothing.
     */
    override fun onBlockClicked(source: ContentSource?, position: Int) {
        val dialog = AlertDialog.Builder(activity)
            .setTitle("هل أنت متأكد من حظر هذا المصدر؟")
            .setPositiveButton(
                "نعم"
            ) { _, _ ->
                val sourceCopy = Source()
                sourceCopy.name = source?.name
                sourceCopy.id = source?.id
                sourceCopy.thumb = source?.thumb
                sourceCopy.categories = source?.categories
                val params = Bundle()
                params.putString(
                    "title", source?.name
                )
                if (source?.categories != null) {
                    // The first category's name is logged only when the category list is
                    // non-empty.
                    if (source.categories!!.size > 0) {
                        val category = source.categories!![0]!!
                        params.putString(
                            "category",
                            category.name
                        )
                    }
                }
                logAnalyticEvent("User_blockSource", params)
                RealmUtils.getInstance().blockSource(sourceCopy, true)
                val topicName =
                    AppUtils.getTopicName(sourceID)
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
                EventBus.getDefault().post(RefreshDataEvent(true, true))
                activity?.finish()
            }.setNegativeButton(
                "لا"
            ) { _, _ -> }.create()
        dialog.show()
    }

}
