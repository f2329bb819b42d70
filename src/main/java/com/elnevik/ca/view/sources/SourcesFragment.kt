/*
 * Shows the sources of one category in a list and lets the user follow or unfollow each one. The
 * category comes from the fragment arguments. When the view is created, SourcesPresenter is asked
 * for the list, and the result comes back through renderSourceList, which builds the adapter. Row
 * clicks return through onItemClicked. Following or unfollowing updates the source's isFollowed
 * flag, the Realm store, an EventBus SourcesChangeEvent, analytics and a Firebase Messaging topic.
 * The EventBus registration lives from onViewCreated to onDestroyView, and a RefreshDataEvent in
 * that window clears the list and reloads it.
 */
package com.elnevik.ca.view.sources

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.SnowPlowTrackerEvents
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.events.SourcesChangeEvent
import com.elnevik.ca.data.models.Category
import com.elnevik.ca.data.models.ContentSource
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.interfaces.OnToolbarItemClickListener
import com.elnevik.ca.view.TagsLayout.SourcesTagsLayout
import com.elnevik.ca.view.activities.ToolbarItem
import com.elnevik.ca.view.adapters.GeneralListAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Acts as the presenter's view, the toolbar handler, the retry-button listener, the tags-layout
 * callback and the adapter's item-click callback.
 */
class SourcesFragment : Fragment(), OnToolbarItemClickListener,
    SourcesContract.View, View.OnClickListener, SourcesTagsLayout.onSourceClickListener,
    OnItemClickListener.OnItemClickCallback {

    /**
     * Comes from the "Category" argument. Every load (initial, retry and refresh) dereferences its
     * id with !!, so a missing category or id throws there.
     */
    var category: Category? = null
    private lateinit var generalListAdapter: GeneralListAdapter
    /**
     * When true, taps on a source logo do nothing.
     */
    private var isFromSplashActivity: Boolean = false
    var presenter: SourcesPresenter? = null
    private var referrerType: String = ""
    private var referrerID: String = ""
    /**
     * Holds the adapter's rows. It is cleared and refilled on each render.
     */
    private val items = ArrayList<Listable>()
    /**
     * Defaults to true. It only decides whether the follow and unfollow analytics events are
     * logged.
     */
    private var isEditMode: Boolean = true

    private var enableNotification = true


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        category = arguments?.getParcelable("Category")
        ApplicationHelper.trackScreen("sub categories")
        enableNotification = CaApplication.getInstance().preferenceManager.getBooleanPreferences("IsNotificationEnabled", true)
        // The !! makes a non-null arguments bundle a precondition for creating this fragment.
        isFromSplashActivity = arguments!!.getBoolean("is_from_splash_activity", false)
        // The containsKey checks keep the defaults when a key is absent. A key that is present but
        // holds a null string still throws through !!.
        if (arguments!!.containsKey("referrer_id")) {
            referrerID = arguments!!.getString("referrer_id")!!
        }
        if (arguments!!.containsKey("referrer_type")) {
            referrerType = arguments!!.getString("referrer_type")!!
        }
        if (arguments!!.containsKey("IsEditMode")) {
            isEditMode = arguments!!.getBoolean("IsEditMode")
        }
        return inflater.inflate(R.layout.fragment_sources, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Paired with the unregister in onDestroyView, so each view lifetime registers exactly
        // once.
        EventBus.getDefault().register(this)
        // A new presenter is made for each view, and the list request starts right away.
        presenter = SourcesPresenter(this, ApiHelper.getInstance())
        presenter?.getSourcesList(category!!.id!!)
        requireView().findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener{
            activity?.onBackPressed()
        }

        requireView().findViewById<Button>(R.id.btn_sources_save).setOnClickListener{

        }
    }

    override fun showProgress() {
        val utils = requireView().findViewById<LoadingUtils>(R.id.progress_sources)
        utils.setState(LoadingUtils.State.LOADING)
    }

    override fun hideProgress() {
        val utils = requireView().findViewById<LoadingUtils>(R.id.progress_sources)
        utils.setState(LoadingUtils.State.DONE)
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    override fun context(): Context {
        return activity!!
    }

    /**
     * Presenter callback. Each call rebuilds the adapter from the new list.
     */
    override fun renderSourceList(sourcesList: MutableList<Source>) {
        initRecyclerView(sourcesList)

    }

    override fun onSourceSelected(source: Source) {

    }

    override fun onSourceUnSelected(source: Source) {

    }

    override fun onSourceChange(sourcesChanged: Boolean) {

    }

    override fun onSourceClicked(source: Source) {

    }

    /**
     * Creates a new adapter and layout manager on every call, so the whole list is replaced rather
     * than updated row by row.
     */
    private fun initRecyclerView(sourcesList: List<Source>) {
        items.clear()
        items.addAll(sourcesList)
        // generalListAdapter is lateinit and is assigned only here. Item clicks need a rendered
        // list first, or the property access throws.
        generalListAdapter = GeneralListAdapter(activity!!, items, this)
        requireView().findViewById<RecyclerView>(R.id.sources_rc).layoutManager = LinearLayoutManager(activity!!)
        requireView().findViewById<RecyclerView>(R.id.sources_rc).adapter = generalListAdapter
    }


    fun doBack() {

    }

    /**
     * Only RIGHT_BACK does anything. Other items and null fall through to the empty branch.
     */
    override fun onToolbarItemClicked(toolbarItem: ToolbarItem?, imageView: ImageView?) {
        when (toolbarItem) {
            ToolbarItem.RIGHT_BACK -> {
                activity?.onBackPressed()
            }
            else -> {
            }
        }
    }


    override fun noNetworkConnection() {
        val utils = requireView().findViewById<LoadingUtils>(R.id.progress_categories)
        utils?.setState(LoadingUtils.State.NO_CONNECTION, R.string.message_no_internet_connection, true, this)
    }

    /**
     * Reached through the LoadingUtils retry button, which gets this fragment as its listener in
     * noNetworkConnection. The retry repeats the initial request.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.retry_button_utils) {
            presenter?.getSourcesList(category!!.id!!)
        }
    }

    /**
     * Unregistering first stops a RefreshDataEvent from starting a reload once the view is gone.
     */
    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        presenter?.terminate()
        super.onDestroyView()
    }


    /**
     * The local state changes first: the flag, Realm and the change event. Only then is the topic
     * unsubscribe requested, and a failure there just shows a toast without restoring the follow.
     */
    private fun removeSource(source: Source) {
        val topicName = AppUtils.getTopicName(source.id)
        source.isFollowed = false
        RealmUtils.getInstance().removeSource(source)
        EventBus.getDefault().post(SourcesChangeEvent(source, false))

        // maa event remove source
        val params = Bundle()
        params.putString("publisher_name", source.name)
        // Only the first category is reported, and its name must be non-null because of the !!.
        if (source.categories != null && source.categories!!.size > 0) {
            val category = source.categories!![0]
            params.putString("publisher_category", category?.name!!)
        }
        if(isEditMode){
            ApplicationHelper.logAnalyticEvent("unfollow_publisher", params)
        }

        val action = "source_unfollow"
        val objectType = "source"
        val screen = "list"
        SnowPlowTrackerEvents.trackUnstructuredEvent(SnowPlowTrackerEvents.prepareSnowPlowHashData(action, source.id!!, objectType, null, screen, "category_sources"))

        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
            .addOnCompleteListener { task ->
                if (!task.isSuccessful && task.exception == null) {
                    ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                }
            }.addOnFailureListener {
                ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
            }
    }

    /**
     * Mirrors removeSource. The source is marked followed and stored, and the change is announced
     * before analytics and the optional push subscription.
     */
    private fun addSource(source: Source) {
        source.isFollowed = true
        RealmUtils.getInstance().addSource(source)
        EventBus.getDefault().post(SourcesChangeEvent(source, true))

        // ca event follow source
        val params = Bundle()
        params.putString("publisher_name", source.name)
        if (source.categories != null && source.categories!!.size > 0) {
            // The publisher_category value comes from the fragment's category. The user property
            // uses the source's own first category name, joined to a fixed prefix.
            params.putString("publisher_category", category?.name!!)
            ApplicationHelper.logUserPropriety(
                "Category_followed",
                "متابع_" + source.categories?.get(0)?.name
            )
        }
        if(isEditMode){
            ApplicationHelper.logAnalyticEvent("follow_publisher", params)
        }

        // Reads the same preference key as onCreateView, but with a default of false. So no topic
        // subscription happens until the preference has been saved as true.
        val isBreakingEnabled = CaApplication.getInstance().preferenceManager.getBooleanPreferences("IsNotificationEnabled", false)
        if (isBreakingEnabled) {
            val topicName = AppUtils.getTopicName(source.id)
            // The local breaking-news record is written before the topic request. If the task ends
            // unsuccessfully without an exception, the record is reverted.
            RealmUtils.getInstance().subscribeToBreakingNews(source.id!!)
            FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful && task.exception == null) {
                        RealmUtils.getInstance().unSubscribeFromBreakingNews(source.id!!, true)
                        ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                    }
                }
        }
        val action = "source_follow"
        val objectType = "source"
        val screen = "list"
        SnowPlowTrackerEvents.trackUnstructuredEvent(SnowPlowTrackerEvents.prepareSnowPlowHashData(action, source.id!!, objectType, null, screen, "category_sources"))
    }

    private fun openSourceProfile(listableItem: Listable?) {
        // Profiles cannot be opened when the screen is reached from the splash flow, and blocked
        // sources only get a toast.
        if (!isFromSplashActivity) {
            // The unchecked cast throws if the clicked item is not a Source.
            val source = listableItem as Source
            if (!RealmUtils.getInstance().isSourceBlocked(source.id!!)) {
                openSourceDetails(source)
            } else {
                ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
            }
        }
    }

    /**
     * Dispatches on the id of the view that was clicked. The row root toggles the follow state,
     * the subscribe and unsubscribe containers act one way only, and the logo opens the profile.
     */
    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
        when (view?.id) {
            R.id.linear_source_root ->
            {
                val source = listableItem as Source
                // Example: a followed row is unfollowed, and an unfollowed row is followed unless
                // the source is blocked. A blocked source only gets a toast, and the row is still
                // refreshed.
                if(source.isFollowed){
                    removeSource(source)
                    // Redraws the row so it shows the isFollowed value just changed on the shared
                    // Source object.
                    generalListAdapter.notifyItemChanged(position)
                }else {
                    val sourceContent = ContentSource()
                    sourceContent.id = source.id
                    sourceContent.name = source.name
                    sourceContent.thumb = source.thumb
                    sourceContent.categories = source.categories

                    if (!RealmUtils.getInstance().isSourceBlocked(source.id!!)) {
                        addSource(source)
                    } else {
                        ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                    }
                    generalListAdapter.notifyItemChanged(position)
                }
            }
            R.id.circleImage_sourceItem_logo -> openSourceProfile(listableItem)
            // Follows without checking isFollowed first, so a repeated tap calls addSource again.
            R.id.containerSubscribe -> {
                val source = listableItem as Source

                val sourceContent = ContentSource()
                sourceContent.id = source.id
                sourceContent.name = source.name
                sourceContent.thumb = source.thumb
                sourceContent.categories = source.categories

                if (!RealmUtils.getInstance().isSourceBlocked(source.id!!)) {
                    addSource(source)
                } else {
                    ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                }
                generalListAdapter.notifyItemChanged(position)
            }

            // Always unfollows, whatever the current flag is.
            R.id.containerUnsubscribe -> {
                val source = listableItem as Source
                removeSource(source)
                generalListAdapter.notifyItemChanged(position)
            }

        }
    }

    private fun openSourceDetails(source: Source) {
        UserActionsHelper.openSourceProfile(source, "home_page")
    }

    /**
     * The isInitialized guard is needed because the adapter only exists after the first render. An
     * event that arrives earlier skips the clearing step and only requests the list.
     */
    @Subscribe
    fun notifyData(event: RefreshDataEvent) {
        if (::generalListAdapter.isInitialized) {
            // The rows are emptied at once, so the list shows nothing until the presenter renders
            // the reloaded data.
            generalListAdapter.items.clear()
            generalListAdapter.notifyDataSetChanged()
        }
        presenter?.getSourcesList(category!!.id!!)
    }
}
