/*
 * Shows a most-read list in a RecyclerView: a tags row followed by content, statistics and header
 * items, all loaded through MostReadContentPresenter, which calls back into the render and
 * progress methods here. A fresh view asks the presenter for tags through getData.
 * renderTimeLineTagsList adds the tags row, and renderTimeLine appends each page of items and
 * stores nextID and sectionTime as the cursor for the next page. The endless scroll listener asks
 * for more only while nextID is non-empty, and it empties nextID at once, so each cursor is used
 * once. Picking a tag cuts the list back to the tags row and loads that tag's timeline. On a state
 * save, each adapter item is written as JSON; onViewCreated reads the items back and picks each
 * one's type from the keys it contains.
 */
package com.elnevik.ca.view.contentmostread

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.EndlessRecyclerViewScrollListener
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.SpacesItemTopDecoration
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.StatisticsData
import com.elnevik.ca.data.models.TimeLineHeaderNew
import com.elnevik.ca.data.models.TimeLineTag
import com.elnevik.ca.data.models.TimeLineTagsList
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.ViewExtensions
import com.elnevik.ca.interfaces.FragmentInteractionListener
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment
import com.yuyang.stickyheaders.StickyLinearLayoutManager

import org.json.JSONObject

class MostReadFragment : BaseFragment(), OnItemClickListener.OnItemClickCallback,
    MostReadContentContract.View,
    View.OnClickListener {

    /************************************************************************************
     *                                      Fields                                      *
     ************************************************************************************/

    private lateinit var mView: View
    /**
     * Set only when the host implements FragmentInteractionListener; otherwise it stays
     * uninitialised and opening a statistics card throws.
     */
    private lateinit var listener: FragmentInteractionListener

    /**
     * True when the list was rebuilt from saved state; initializeView then skips the first fetch.
     */
    private var isRecreated: Boolean = false
    private var firtCall = false
    /**
     * Set once the scroll listener asks for a page and reset only by refreshData; while true, the
     * progress methods show the footer loader instead of the full shimmer.
     */
    private var loadMore: Boolean = false

    /**
     * Backing list handed to GeneralListAdapter in initializeView; it may already hold restored
     * items at that point.
     */
    private var contentList: ArrayList<Listable>? = null
    private var generalListAdapter: GeneralListAdapter? = null
    /**
     * Id of the tag whose timeline is shown; it comes from the first tag on a first load, a tag
     * click, or saved state.
     */
    private var selectedTagID: String? = ""
    /**
     * Index into tagsItem.tags, used for tagsItem.pos and for the analytics title; it is nullable
     * but is read with !! in several places.
     */
    private var selectedTagPos: Int? = 0
    /**
     * Paging cursor: an empty value means there is no next page, or that the request for it is
     * already in flight.
     */
    private var nextID = ""
    /**
     * Sent back to the presenter with nextID for the next page; a tag switch starts from 0.
     */
    private var sectionTime: Long = 0
    private var timeStamp: Long? = null
    private var page: Int = 1
    /**
     * Tags row item; it is set by renderTimeLineTagsList or by restore, and a tag click or a
     * statistics card click before then throws.
     */
    private lateinit var tagsItem: TimeLineTagsList

    private var presenter: MostReadContentPresenter? = null
    /**
     * Kept so LoadMoreData can remove the old listener before adding a new one; otherwise several
     * listeners would each fire onLoadMore.
     */
    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    private lateinit var contentShimmerView: ShimmerFrameLayout
    private lateinit var tagsShimmerView: ShimmerFrameLayout


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_most_read_list, container, false)

        contentShimmerView = mView.findViewById(R.id.mostReadListShimmerView)
        tagsShimmerView = mView.findViewById(R.id.mostReadTagsShimmerView)
        return mView
    }


    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {

        // A non-null bundle means the view is being recreated, so the cursor, the selected tag and
        // the list items are restored from it.
        if (savedInstanceState != null) {
            // The !! relies on onSaveInstanceState always writing this key.
            nextID = savedInstanceState.getString("NextID")!!
            sectionTime = savedInstanceState.getLong("MostReadSectionTime")
            selectedTagID = savedInstanceState.getString("SelectedTagID")
            // Falls back to the current position, 0 on a new fragment.
            selectedTagPos = savedInstanceState.getInt("selected_pos", selectedTagPos!!)
            contentList = ArrayList()
            val itemsJsonList = savedInstanceState.getStringArrayList("ContentList")
            var item: Listable? = null
            // Restore each saved item, picking its type from the keys in its JSON
            for (itemString in itemsJsonList!!) {
                val jObj = JSONObject(itemString)
                // Reset on each pass, so an item that does not match or fails to parse is not
                // added again with the previous item's value.
                item = null

                // The order of the checks decides the type: JSON that has both is_breaking and
                // tags becomes ContentData. Parse errors are swallowed, which leaves item null so
                // the entry is dropped.
                if (jObj.has("is_breaking")) {
                    try {
                        item = Gson().fromJson(itemString, ContentData::class.java)
                    } catch (e: Exception) {
                    }
                } else if (jObj.has("tags")) {
                    try {
                        item = Gson().fromJson(itemString, TimeLineTagsList::class.java)
                        // The restored tags row also becomes tagsItem, so tag clicks and analytics
                        // work after recreation.
                        tagsItem = item as TimeLineTagsList
                    } catch (e: Exception) {
                    }
                } else if (jObj.has("stats")) {
                    try {
                        item = Gson().fromJson(itemString, StatisticsData::class.java)
                    } catch (e: Exception) {
                    }
                } else if (jObj.has("sectionHeader")) {
                    try {
                        item = Gson().fromJson(itemString, TimeLineHeaderNew::class.java)
                    } catch (e: Exception) {
                    }
                }

                if (item != null) {
                    contentList?.add(item)
                }

            }
            // Marks the list as restored so initializeView does not fetch again.
            isRecreated = true
            savedInstanceState.clear()
        } else {
            isRecreated = false

        }


        // Runs before super.onViewCreated, so the adapter and presenter exist by the time the base
        // class sees the view.
        initializeView()

        super.onViewCreated(view, savedInstanceState)
    }

    override fun initializeView() {
        // Clears any footer or no-connection state left on the loader.
        requireView().findViewById<LoadingUtils>(R.id.progress_mostRead_content).setState(LoadingUtils.State.DONE)

        // A new presenter is made for each view; onDestroyView terminates it.
        presenter = MostReadContentPresenter(this, ApiHelper.getInstance())
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_mostRead_refresh)
            .setOnRefreshListener { refreshData() }

        // Only creates a list when nothing was restored, so restored items survive.
        if (contentList == null) {
            contentList = ArrayList()
        }

        generalListAdapter =
            GeneralListAdapter(activity!!, contentList!!, this)
        // Converts 16dp to pixels for the top spacing; at a density of 2.0 it gives 32 px.
        val space = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 16.0f, resources.displayMetrics
        ).toInt()
        requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content).addItemDecoration(
            SpacesItemTopDecoration(space)
        )

        initRecyclerView()

        // On a fresh view, data is fetched only when the network is up and the list is empty; with
        // no network the offline state is shown.
        if (!isRecreated) {
            nextID = ""
            if (ApplicationHelper.isNetworkAvailable()) {
                if (contentList!!.isEmpty()) {
                    getData(true)
                }
            } else {
                showNetworkError()
            }

            isRecreated = false
        }

        super.initializeView()
    }


    private fun initRecyclerView() {
        // The sticky layout manager gets the adapter so it can find which items act as headers.
        val linearLayoutManager = object : StickyLinearLayoutManager(
            ApplicationHelper.getActiveActivity(),
            generalListAdapter
        ) {
            override fun isAutoMeasureEnabled(): Boolean {
                return true
            }


            // Smooth scrolls go through TopSmoothScroller, so the target lands at the top of the
            // list instead of the nearest edge.
            override fun smoothScrollToPosition(
                recyclerView: RecyclerView,
                state: RecyclerView.State,
                position: Int
            ) {
                val topSmoothScroller = TopSmoothScroller(
                    recyclerView.context
                )
                topSmoothScroller.targetPosition = position
                startSmoothScroll(topSmoothScroller)
            }

            // Scrolls the target item so that its top aligns with the top of the list
            inner class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
                override fun calculateDtToFit(
                    viewStart: Int,
                    viewEnd: Int,
                    boxStart: Int,
                    boxEnd: Int,
                    snapPreference: Int
                ): Int {
                    // Ignores snapPreference and moves the view by the gap between the list top
                    // and the view top: a view starting at 300 px in a box starting at 0 gives
                    // -300, which shifts it up to the top.
                    return boxStart - viewStart
                }
            }
        }
        // The layout manager is set before the adapter, and a new manager is built on each
        // refresh.
        requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content).layoutManager =
            linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content).adapter =
            generalListAdapter
        linearLayoutManager.setStickyHeaderListener(object :
            StickyLinearLayoutManager.StickyHeaderListener {
            override fun headerAttached(
                headerView: View,
                adapterPosition: Int
            ) {
            }

            override fun headerDetached(
                headerView: View,
                adapterPosition: Int
            ) {
            }
        }
        )
        linearLayoutManager.elevateHeaders(2)
        // The scroll listener is rebuilt because it must be bound to the layout manager that was
        // just set.
        LoadMoreData()
    }

    /**
     * Swaps in a new endless scroll listener bound to the current layout manager, removing the
     * previous one first.
     */
    private fun LoadMoreData() {
        scrollListener?.let {
            requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content).removeOnScrollListener(it)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content).addOnScrollListener(
            object : EndlessRecyclerViewScrollListener(
                requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content).layoutManager
                        as LinearLayoutManager
            ) {
                override fun onLoadMore(
                    currentPage: Int,
                    itemCount: Int
                ) {
                    // An empty nextID means no further page, or a request already pending;
                    // emptying it after the call blocks repeat calls until renderTimeLine stores
                    // the next cursor.
                    if (nextID.isNotEmpty()) {
                        if (ApplicationHelper.isNetworkAvailable()) {
                            loadMore = true
                            presenter?.getTimeLineList(
                                selectedTagID!!,
                                nextID,
                                sectionTime
                            )
                            nextID = ""

                        } else {
                            showMessage(R.string.message_no_internet_connection)
                            setLoading(false)
                        }
                    }
                }
            }.also { scrollListener = it }
        )

    }

    /**
     * Rebuilds the whole list from page 1 unless the presenter is already busy. If the view is not
     * yet initialised, it runs initializeView instead.
     */
    fun refreshData() {
        if (mViewInitialized) {
            if (requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content) != null && generalListAdapter != null) {
                if (ApplicationHelper.isNetworkAvailable()) {
                    val isAlreadyRequesting = presenter!!.isRequesting
                    if (!isAlreadyRequesting) {
                        page = 1
                        timeStamp = ApplicationHelper.getCurrentTimeInUTC()
                        // The list is cleared and the layout manager and scroll listener rebuilt
                        // before the request, so the new data starts from an empty, top-aligned
                        // list.
                        generalListAdapter?.items?.clear()
                        generalListAdapter?.notifyDataSetChanged()
                        initRecyclerView()
                        nextID = ""
                        loadMore = false
                        Log.i("AHAH", "Request AGAIN")
                        // firstTime false keeps the selected tag rather than jumping back to the
                        // first tag.
                        getData(false)
                    }
                } else {
                    showNetworkError()
                }
            }
        } else {
            initializeView()
        }
    }

    /**
     * Hides the no-data text and asks for tags by country, page and selected tag; firstTime is
     * passed through to renderTimeLineTagsList.
     */
    private fun getData(firstTime: Boolean) {
        requireView().findViewById<TextView>(R.id.txt_noData_newsList).visibility = View.GONE
        presenter?.getMostReadTags(
            ApplicationHelper.getUserSelectedCountryCode(), page, selectedTagID,
            firstTime
        )
    }

    override fun onAttach(context: Context) {
        if (context is FragmentInteractionListener) {
            listener = context
        }
        super.onAttach(context)
    }

    /**
     * Acts on which view was clicked; each branch casts the item to the type that view belongs to.
     */
    override fun onItemClicked(
        view: View,
        listableItem: Listable,
        position: Int
    ) {
        when (view.id) {

            R.id.card_statistics_root -> {
                val statData = listableItem as StatisticsData
                if (statData.html != null) {
                    val bundle = Bundle()
                    // Looks up the title of the selected tag for analytics, which needs tagsItem
                    // set and selectedTagPos in range.
                    bundle.putString("clicked_from", tagsItem.tags[selectedTagPos!!].title)
                    bundle.putString("type", "special_card")

                    bundle.putString("title", statData.headline)
                    ApplicationHelper.logAnalyticEvent("view_article", bundle)

                    // Only statistics cards with html open the source URL.
                    listener.openSourceURL(statData.html!!)

                }
            }

            R.id.card_newsitem_root -> {
                // A failed cast or an error while opening details is caught and logged.
                try {
                    UserActionsHelper.openContentDetails(
                        listableItem as ContentData,
                        position,
                        "Most read",
                        "",
                        ""
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            R.id.txt_timeline_tag_title -> {
                val item = listableItem as TimeLineTag?

                for (timeLineTag in tagsItem.tags!!) {
                    timeLineTag.isSelected = false
                }
                item!!.isSelected = true
                // The cursor and scroll listener are reset even when the same tag is tapped again.
                nextID = ""
                LoadMoreData()
                // Tapping the tag already selected fetches nothing.
                if (selectedTagID != item.id) {
                    presenter?.clearDisposable()
                    selectedTagID = item.id
                    selectedTagPos = position
                    tagsItem.pos = position

                    // The list goes back to just the tags row; renderTimeLine appends the new
                    // tag's items.
                    generalListAdapter?.items?.clear()
                    generalListAdapter?.add(tagsItem)
                    generalListAdapter?.notifyDataSetChanged()
                    if (item.id != null && item.id!!.isNotEmpty()) {
                        // An empty nextID with a sectionTime of 0 asks for the tag's first page.
                        presenter?.getTimeLineList(item.id!!, nextID, 0)
                    } else {
                        ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                    }
                }
            }
        }
    }

    /**
     * Writes the state that onViewCreated reads back under the same keys. Items are serialised
     * with Gson, and restore picks their types by field names.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("NextID", nextID)
        outState.putString("SelectedTagID", selectedTagID)
        outState.putLong("MostReadSectionTime", sectionTime)
        // The !! expects selectedTagPos to be non-null when the state is saved.
        outState.putInt("selected_pos", selectedTagPos!!)

        val jsonList = ArrayList<String>()
        generalListAdapter?.items?.forEach {
            jsonList.add(Gson().toJson(it))

        }

        outState.putStringArrayList("ContentList", jsonList)

        super.onSaveInstanceState(outState)
    }

    /**
     * Wraps the tags in one list item that keeps the current highlight position. On a first load
     * the first tag becomes selected, which needs data to be non-empty.
     */
    override fun renderTimeLineTagsList(data: List<TimeLineTag>, firstTime: Boolean) {
        tagsItem = TimeLineTagsList(data)
        tagsItem.pos = selectedTagPos!!
        if (firstTime)
            selectedTagID = data[0].id

        // Appended rather than inserted; after a clear it is therefore the first row.
        generalListAdapter?.add(tagsItem)
        tagsShimmerView.stopShimmer()
        ViewExtensions.makeInvisible(tagsShimmerView)
    }

    /**
     * Ends a request: it clears the presenter's busy flag, stores the cursor for the next page and
     * appends the items. An empty nextID here stops further paging.
     */
    override fun renderTimeLine(
        data: ArrayList<Listable>,
        nextID: String,
        sectionTime: Long
    ) {
        presenter?.isRequesting = false
        Log.i("AHAH", "Request Done")
        // The this. prefix is needed because the parameters share the field names.
        this.nextID = nextID
        this.sectionTime = sectionTime
        generalListAdapter?.items?.addAll(data)
        generalListAdapter?.notifyDataSetChanged()
        contentShimmerView.stopShimmer()
        ViewExtensions.makeInvisible(contentShimmerView)
    }

    /**
     * Stops the presenter before the view goes away and frees Glide's memory cache; it needs the
     * fragment to still have an activity.
     */
    override fun onDestroyView() {
        presenter?.terminate()
        Glide.get(activity!!).clearMemory()
        super.onDestroyView()

    }


    /**
     * Full shimmer for a first load or refresh, footer loader for a paged load; the shimmer change
     * is posted to the UI thread.
     */
    override fun showProgress() {
        if (!loadMore) {


            activity?.runOnUiThread {
                ViewExtensions.makeVisible(contentShimmerView)
                contentShimmerView.startShimmer()
            }
        } else
            requireView().findViewById<LoadingUtils>(R.id.progress_mostRead_content)
                .setState(LoadingUtils.State.LOADING)

    }

    override fun hideProgress() {

    }

    override fun showTagsProgress() {
        tagsShimmerView.startShimmer()
        ViewExtensions.makeVisible(tagsShimmerView)
    }


    override fun showContentsProgress() {
        if (!loadMore) {
            contentShimmerView.startShimmer()
            ViewExtensions.makeVisible(contentShimmerView)
        } else
            requireView().findViewById<LoadingUtils>(R.id.progress_mostRead_content)
                .setState(LoadingUtils.State.LOADING)

    }

    /**
     * Also stops the pull-to-refresh spinner, so a finished refresh leaves no spinner running.
     */
    override fun hideContentsProgress() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_mostRead_refresh).isRefreshing = false
        contentShimmerView.stopShimmer()
        ViewExtensions.makeInvisible(contentShimmerView)
        requireView().findViewById<LoadingUtils>(R.id.progress_mostRead_content)
            .setState(LoadingUtils.State.DONE)
    }

    override fun hideTagsProgress() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_mostRead_refresh).isRefreshing = false
        tagsShimmerView.stopShimmer()
        ViewExtensions.makeInvisible(tagsShimmerView)
    }

    /**
     * Needs an active activity, or the !! throws.
     */
    override fun context(): Context {
        return ApplicationHelper.getActiveActivity()!!.applicationContext
    }

    /**
     * Stops both shimmers. With an empty list it shows the full no-connection state, whose retry
     * calls onClick; otherwise it keeps the items and shows a toast.
     */
    override fun showNetworkError() {
        contentShimmerView.stopShimmer()
        tagsShimmerView.stopShimmer()
        ViewExtensions.makeInvisible(contentShimmerView)
        ViewExtensions.makeInvisible(tagsShimmerView)
        if (generalListAdapter != null && generalListAdapter!!.items != null && generalListAdapter!!.items!!.size == 0) {
            requireView().findViewById<LoadingUtils>(R.id.progress_mostRead_content)
                .setState(
                    LoadingUtils.State.NO_CONNECTION,
                    R.string.message_no_internet_connection, true, this
                )
            return
        }
        requireView().findViewById<LoadingUtils>(R.id.progress_mostRead_content)
            .setState(LoadingUtils.State.DONE)
        ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    /**
     * Retry from the no-connection state: clears the loader, then reloads.
     */
    override fun onClick(v: View?) {
        requireView().findViewById<LoadingUtils>(R.id.progress_mostRead_content)
            .setState(LoadingUtils.State.DONE)
        refreshData()
    }


    /**
     * The first tap scrolls back to the top; a tap while already at the top reloads, unless a
     * request is in progress.
     */
    fun onHomeClicked() {
        if (requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content) != null) {
            val layoutManager =
                requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content).layoutManager as LinearLayoutManager
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content).scrollToPosition(
                    0
                )
                val isAlreadyRequesting = presenter!!.isRequesting
                if (!isAlreadyRequesting) {
                    Log.i("AHAH", "Request AGAIN")
                    refreshData()
                }
            } else {
                requireView().findViewById<RecyclerView>(R.id.recycler_mostRead_content).scrollToPosition(
                    0
                )

            }
        }
    }

    /**
     * Switches to the first tag the way a tag click does, unless it is already selected; it needs
     * tagsItem to hold at least one tag.
     */
    fun loadFirstPositionTag() {
        if (selectedTagPos == null || selectedTagPos != 0) {
            tagsItem.tags.forEach { it.isSelected = false }

            tagsItem.tags[0].isSelected = true
            nextID = ""
            LoadMoreData()
            presenter?.clearDisposable()
            selectedTagID = tagsItem.tags[0].id
            selectedTagPos = 0
            tagsItem.pos = 0
            generalListAdapter?.items?.clear()
            generalListAdapter?.add(tagsItem)
            generalListAdapter?.notifyDataSetChanged()

            // Starts the first tag from its first page, with an empty cursor and a sectionTime of
            // 0.
            presenter?.getTimeLineList(tagsItem.tags[0].id!!, nextID, 0)
        }

    }

    companion object {
        @JvmStatic
        fun newInstance() = MostReadFragment()
    }

}
