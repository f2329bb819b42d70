/*
 * Shows the category list that the user follows sources from, either in on-boarding or in edit
 * mode, chosen by the "IsEditMode" argument. CategoriesPresenter is created in onViewCreated and
 * loads the categories, which come back through renderCategoriesList, are reordered and fill the
 * GeneralListAdapter. Tapping a category opens the sources screen. Follow changes made there
 * arrive as SourcesChangeEvent through EventBus and update the per-category source counts and the
 * save button. The fragment registers with EventBus in onCreateView and unregisters in onDestroy;
 * the save or back action ends the activity, first posting a refresh event in edit mode when
 * sources changed.
 */
package com.elnevik.ca.view.categories

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.SpacesItemDecoration
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.events.SourcesChangeEvent
import com.elnevik.ca.data.models.Category
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.interfaces.OnToolbarItemClickListener
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.activities.ToolbarItem
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.home.HomeFragment
import com.elnevik.ca.view.main.MainActivity
import com.elnevik.ca.view.sources.SourcesFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Lets the user select the categories to follow, either during on-boarding or in edit mode.
 */

class CategoriesFragment : Fragment(), OnToolbarItemClickListener, CategoriesContract.View,
        View.OnClickListener, OnItemClickListener.OnItemClickCallback {

    private lateinit var generalListAdapter: GeneralListAdapter

    /**
     * Sources added through SourcesChangeEvent since the screen opened, minus those removed again;
     * it drives the on-boarding save button and the follow-publisher analytics.
     */
    private var addedSourcesList = ArrayList<Source>()
    private var countryCode: String = ""
    private var isEditMode = false
    /**
     * Set by any SourcesChangeEvent, whether added or removed, and never reset here, so undoing a
     * change still triggers a refresh when leaving edit mode.
     */
    private var isSourcesChanged = false
    private var presenter: CategoriesPresenter? = null
    private var isFromSplashActivity = false
    private var items: MutableList<Listable>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ApplicationHelper.trackScreen("categories page")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // The isRegistered check keeps a recreated view from registering the same subscriber
        // twice, since unregistering only happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // Both flags are read from the arguments bundle, which must be set; the !! throws if the
        // fragment was created without arguments.
        isEditMode = arguments!!.getBoolean("IsEditMode", false)
        isFromSplashActivity = arguments!!.getBoolean("is_from_splash_activity", false)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_categories, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = CategoriesPresenter(this, ApiHelper.getInstance())

        // With no stored sources, topic subscriptions are dropped and the header is shown; the
        // edit-mode block below runs afterwards and hides the header again.
        if (!RealmUtils.getInstance().hasSources()) {
            presenter?.unSubscribeAllTopics()

            requireView().findViewById<TextView>(R.id.tv_categories_header).visibility = android.view.View.VISIBLE
        }
        if (isEditMode) {
            requireView().findViewById<Button>(R.id.btn_categories_save)
                    .text = getString(R.string.save)
            requireView().findViewById<android.view.View>(R.id.toolbar_categories).visibility = android.view.View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_categories_header).visibility = android.view.View.GONE
        }
        countryCode = ApplicationHelper.getUserSelectedCountryCode()

        items = ArrayList()
        // Needs an active activity; the adapter reports item clicks back to onItemClicked through
        // this fragment.
        generalListAdapter = GeneralListAdapter(ApplicationHelper.activeActivity!!, items!!, this)

        requireView().findViewById<RecyclerView>(R.id.recycler_categories_list).layoutManager =
            LinearLayoutManager(ApplicationHelper.activeActivity)
        requireView().findViewById<RecyclerView>(R.id.recycler_categories_list).adapter = generalListAdapter

        // Converts 80dp to pixels for the list spacing; at a display density of 2.0 this gives
        // 160f, which toInt truncates to 160.
        val size80 = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 80F, resources
                .displayMetrics
        )
        requireView().findViewById<RecyclerView>(R.id.recycler_categories_list).addItemDecoration(SpacesItemDecoration(size80.toInt()))

        requireView().findViewById<Button>(R.id.btn_categories_save).setOnClickListener {
            // In edit mode saving only closes the screen, posting RefreshDataEvent first if
            // sources changed. In on-boarding it logs the finish, sends the per-publisher events,
            // then opens MainActivity with HomeFragment before finishing.
            if (isEditMode) {
                if (isSourcesChanged)
                    EventBus.getDefault().post(RefreshDataEvent(true))
                activity?.finish()
            } else {
                ApplicationHelper.logAnalyticEvent("finish_on_boarding")
                sendFollowPublisherEvents()
                ApplicationHelper.startNewActivity(
                    MainActivity::class.java.name,
                    HomeFragment::class.java.name,
                    null
                )
                activity?.finish()
            }
        }

        requireView().findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener { performBack() }

        presenter?.getCategoriesList()
    }

    /**
     * Logs a follow-publisher event for each source added during on-boarding.
     */
    private fun sendFollowPublisherEvents() {
        // Runs on a background thread and pauses 500 ms after each source, so three added sources
        // take about 1.5 seconds to log.
        Thread(Runnable {
            for (source: Source in addedSourcesList) {
                val publisherParams = Bundle()
                publisherParams.putString(
                    "publisher_name",
                    source.name
                )
                // Only the first category of a source is reported; the !! calls expect categories,
                // its first entry and that entry's name to be non-null.
                if (source.categories!!.isNotEmpty()) {
                    val category = source.categories!![0]
                    val categoryName = category?.name!!
                    publisherParams.putString(
                        "publisher_category",
                        categoryName
                    )
                }
                ApplicationHelper.logAnalyticEvent(
                    "follow_publisher_on_boarding",
                    publisherParams
                )
                Thread.sleep(500)
            }
        }).start()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        presenter?.terminate()
        super.onDestroy()
    }


    /**
     * Receives follow and unfollow changes posted from the sources screen and keeps the save
     * button and the source counts in step with them.
     */
    @Subscribe
    fun onSourcesChange(event: SourcesChangeEvent) {
        isSourcesChanged = true
        if (event.isAdded) {
            addedSourcesList.add(event.source)
        } else {
            addedSourcesList.remove(event.source)
        }

        // Edit mode always shows the save container; on-boarding shows it only while at least one
        // source is added. For example, adding and then removing the same source brings the list
        // back to 0 and hides it.
        if (isEditMode)
            requireView().findViewById<LinearLayout>(R.id.btn_categories_save_container).visibility = android.view.View.VISIBLE
        else if (addedSourcesList.size > 0)
            requireView().findViewById<LinearLayout>(R.id.btn_categories_save_container).visibility = android.view.View.VISIBLE
        else
            requireView().findViewById<LinearLayout>(R.id.btn_categories_save_container).visibility = android.view.View.GONE

        val ChangeCategoryID = event.source.categoryID

        //Update the follow listable views.. (Categories)
        for (item in generalListAdapter.items) {
            if ((item as Category).id == ChangeCategoryID) {
                item.mySourcesCount = RealmUtils.getInstance().getSourcesCount(item.id!!)
                generalListAdapter.notifyDataSetChanged()
            }
        }
    }

    //region --------------------- MVP ---------------------//

    override fun showProgress() {
        requireView().findViewById<LoadingUtils>(R.id.progress_categories)?.setState(LoadingUtils.State.LOADING)
    }

    override fun hideProgress() {
        requireView().findViewById<LoadingUtils>(R.id.progress_categories)?.setState(LoadingUtils.State.DONE)
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    /**
     * Throws when the fragment is not attached to an activity.
     */
    override fun context(): Context = activity ?: throw NullPointerException()

    override fun renderCategoriesList(categoryList: List<Category>) {
        val newList: List<Category> = sortCategoryList(categoryList)

        generalListAdapter.items.clear()
        generalListAdapter.items.addAll(newList)
        generalListAdapter.notifyDataSetChanged()


    }

    /**
     * Moves each category whose slug matches the selected country code, ignoring case, to the
     * front and renames it with the local news string. For example, slugs [a, X, b] with code "x"
     * give [X (renamed), a, b]. With several matches, each is inserted at index 0, so the last
     * match ends up first. The passed Category objects are modified in place.
     */
    private fun sortCategoryList(categoryList: List<Category>): List<Category> {
        val newList: MutableList<Category> = ArrayList()
        for (option in categoryList) {
            if (option.slug?.toLowerCase() == countryCode.toLowerCase()) {
                option.name = getString(R.string.local_news)
                newList.add(0, option)
            } else
                newList.add(option)
        }
        return newList
    }

    //endregion


    //region --------------------- OnToolbarItemClickListener ---------------------//

    override fun onToolbarItemClicked(toolbarItem: ToolbarItem?, imageView: ImageView?) {
        when (toolbarItem) {
            ToolbarItem.RIGHT_BACK -> performBack()
            else -> {
            }
        }
    }

    /**
     * Shared by the back icon and the RIGHT_BACK toolbar item. In edit mode it posts
     * RefreshDataEvent only when sources changed, then finishes; unlike the on-boarding save, it
     * does not open MainActivity.
     */
    fun performBack() {
        if (isEditMode && isSourcesChanged)
            EventBus.getDefault().post(RefreshDataEvent(true))
        activity?.finish()
    }

    override fun onDestroyView() {
        // The presenter is terminated here and again in onDestroy, on both view and fragment
        // teardown.
        presenter?.terminate()
        super.onDestroyView()
    }

    //endregion


    //region--------------------- OnItemClickListener ---------------------//
    override fun noNetworkConnection() {
        // Switches the loading view to its no-connection state with a retry button whose clicks
        // come back to onClick, and hides the save button.
        requireView().findViewById<LoadingUtils>(R.id.progress_categories)
            .setState(
                LoadingUtils.State.NO_CONNECTION
                ,R.string.message_no_internet_connection
                ,true, this)
        requireView().findViewById<LinearLayout>(R.id.btn_categories_save_container).visibility =
            android.view.View.GONE

    }

    override fun onClick(v: android.view.View?) {
        when (v?.id) {
            // Retry reloads the whole list through the presenter.
            R.id.retry_button_utils -> presenter?.getCategoriesList()
        }
    }
    override fun onItemClicked(view: android.view.View?, listableItem: Listable?, position: Int) {

        // Category-click analytics are sent only during on-boarding.
        if (!isEditMode) {
            val param: Bundle = Bundle()
            param.putString(
                "category",
                (listableItem as Category).name
            )
            ApplicationHelper.logAnalyticEvent(
                "category_click_on_boarding",
                param
            )
        }
        val bundle = Bundle()
        bundle.putParcelable(
            "Category",
            listableItem as Category
        )
        bundle.putString(
            "referrer_type",
            "my_categories_page"
        )
        bundle.putString("referrer_id", "list")
        // Forwards both mode flags so the sources screen runs in the same mode; its follow changes
        // come back here as SourcesChangeEvent.
        bundle.putBoolean("IsEditMode", isEditMode)
        bundle.putBoolean("is_from_splash_activity", isFromSplashActivity)
        ApplicationHelper.startNewActivity(
            DetailsActivity::class.java.name,
            SourcesFragment::class.java.name,
            bundle
        )


    }

    //endregion
}
