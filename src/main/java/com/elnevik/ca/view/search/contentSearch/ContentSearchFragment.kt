/*
 * Shows paged search results for content or sources in a RecyclerView. It asks
 * ContentSearchPresenter for pages and gets them back through the ContentSearchContract.View
 * callbacks (showProgress, hideProgress, renderSearchResult, noResultFound). searchIn picks the
 * mode: 1 requests "video" content, 2 requests "all" content and 0 requests sources; the same
 * value picks which shimmer placeholder shows and how saved JSON is parsed back. nextPageNumber
 * and loadMore are shared by the endless scroll listener, getData and renderSearchResult, so a
 * fresh non-empty page moves paging forward and an empty response stops it. EventBus is registered
 * in onViewCreated and unregistered in onDestroyView, so the @Subscribe handlers run only while
 * the view exists.
 */
package com.elnevik.ca.view.search.contentSearch

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.EndlessRecyclerViewScrollListener
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.OptionsBottomDialogFragment
import com.elnevik.ca.common.SpacesItemTopDecoration
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.BlockEvent
import com.elnevik.ca.data.events.BookmarkChangeEvent
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentSource
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.MainBaseFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ContentSearchFragment : MainBaseFragment(), ContentSearchContract.View, OnItemClickListener.OnItemClickCallback, OptionsBottomDialogFragment.OptionsListener {

    private val TAG = "ContentSearchFragment"
    private lateinit var mView: View
    /**
     * Mode code read from the "search_in_key" argument; getData maps 0 to sources, 1 to video and
     * 2 to all content, and any other value requests nothing.
     */
    private var searchIn: Int? = null
    private var searchQueryText: String? = ""
    private var mPresenter: ContentSearchPresenter? = null
    private var sourceSearchResultList: List<Source>? = null
    private var searchResultList: List<ContentData>? = null
    private var items: MutableList<Listable> = ArrayList()
    /**
     * Page to request next; starts at 1, is restored from "NextID" and is raised only by a fresh
     * non-empty page, so showProgress can treat 1 as "first page still loading".
     */
    private var nextPageNumber = 1
    /**
     * Gate for the scroll listener; set by any non-empty page and cleared by noResultFound, so
     * paging stops after the first empty response.
     */
    internal var loadMore = false
    private var generalListAdapter: GeneralListAdapter? = null
    /**
     * Becomes true after any non-empty page or empty response, and from then on
     * updateSearchQueryAndGetData ignores new queries.
     */
    var dataFetchedBefore = false
    /**
     * Taken from the "fetch_data" argument; on a fresh start the first page loads only when it is
     * true.
     */
    private var fetchData = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Presenter and adapter are built before super.onCreate, so both exist before any later
        // lifecycle callback touches them.
        mPresenter = ContentSearchPresenter(this, ApiHelper.getInstance())
        generalListAdapter = GeneralListAdapter(baseActivity as Context,
                items, this@ContentSearchFragment)
        super.onCreate(savedInstanceState)
        // With no arguments, searchIn stays null, so getData dispatches nothing and showProgress
        // and hideProgress use the content shimmer.
        arguments?.let {
            searchIn = it.getInt("search_in_key")
            searchQueryText = it.getString("search_text")
            fetchData = it.getBoolean("fetch_data")
            Log.d(TAG, "Search in key is $searchIn")
            Log.d(TAG, "Search text is $searchQueryText")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<LoadingUtils>(R.id.progress_content_search_fragment).state =
                LoadingUtils.State.DONE
        // Registration is paired with the unregister in onDestroyView; registering here ties the
        // @Subscribe handlers to the view's lifetime.
        EventBus.getDefault().register(this)
        requireView().findViewById<RecyclerView>(R.id.rc_search).layoutManager = LinearLayoutManager(ApplicationHelper.activeActivity)
        // Converts 16dp to pixels for the top spacing between rows; on a screen with density 3
        // this gives 48 px.
        val px16 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics)

        requireView().findViewById<RecyclerView>(R.id.rc_search).addItemDecoration(SpacesItemTopDecoration(px16.toInt()))
        requireView().findViewById<RecyclerView>(R.id.rc_search).adapter = generalListAdapter

        requireView().findViewById<RecyclerView>(R.id.rc_search).addOnScrollListener(
                object : EndlessRecyclerViewScrollListener(requireView().findViewById<RecyclerView>(R.id.rc_search).layoutManager as LinearLayoutManager) {

                    override fun onLoadMore(currentPage: Int, itemCount: Int) {
                        // Loads the next page only while loadMore is set and nextPageNumber is
                        // non-zero; the page number comes from this fragment, not from the
                        // listener's currentPage.
                        if (loadMore) {
                            if (nextPageNumber != 0) {
                                if (ApplicationHelper.isNetworkAvailable()) {
                                    getData(nextPageNumber)
                                } else {
                                    showMessage(R.string.message_no_internet_connection)
                                    // When offline, clears the listener's loading flag so a later
                                    // scroll can try again instead of staying blocked.
                                    loading = false
                                }
                            }
                        }
                    }
                })

        requireView().findViewById<Button>(R.id.contentSearchFragment_retry_button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                if (ApplicationHelper.isNetworkAvailable()) {
                    // Retry always asks for page 1, whatever nextPageNumber holds.
                    getData(1)
                } else {
                    showMessage(R.string.message_no_internet_connection)
                }
            }
        })

        // After recreation, the saved JSON list is parsed by mode: ContentData for modes 1 and 2,
        // Source for mode 0. It is passed with isCached true so the restored nextPageNumber is not
        // raised a second time.
        if (savedInstanceState != null) {
            nextPageNumber = savedInstanceState.getInt("NextID")

            savedInstanceState.getString("data")?.let {
                if (searchIn == 2 || searchIn == 1) {
                    val listType = object : TypeToken<List<ContentData>>() {}.type
                    searchResultList = Gson().fromJson(savedInstanceState.getString("data"), listType)
                    if (searchResultList != null) {
                        renderSearchResult(searchResultList!!, true)
                    }
                }

                if (searchIn == 0) {
                    val listType = object : TypeToken<List<Source>>() {}.type
                    sourceSearchResultList = Gson().fromJson(savedInstanceState.getString("data"), listType)
                    if (sourceSearchResultList != null) {
                        renderSearchResult(sourceSearchResultList!!, true)
                    }
                }
            }
        } else {
            // On a fresh start without fetchData, nothing loads until updateSearchQueryAndGetData
            // or the retry button asks for data.
            if (fetchData)
                getData(nextPageNumber)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        if (generalListAdapter != null) {
            val gson = Gson()
            // Saves the adapter's whole item list as JSON together with the next page number;
            // onViewCreated reads both back under the same keys.
            outState.putString("data", gson.toJson(generalListAdapter!!.items))
            outState.putInt("NextID", nextPageNumber)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_content_search, container, false)
        return mView
    }

    override fun showProgress() {

        // The first page shows the full shimmer placeholder (the source one in mode 0, the content
        // one otherwise), and later pages show the LoadingUtils footer. For example, after page 1
        // arrives nextPageNumber is 2, so the next load shows the footer.
        if (nextPageNumber == 1) {
            if (searchIn != 0) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_content).startShimmer()
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_content).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_source).visibility = View.VISIBLE
                requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_source).startShimmer()
            }
        } else {
            requireView().findViewById<LoadingUtils>(R.id.progress_content_search_fragment).state =
                    LoadingUtils.State.LOADING
        }
    }

    override fun hideProgress() {
        // Hides the shimmer for the current mode and always sets the footer back to DONE, so one
        // call covers both kinds of progress.
        if (searchIn != 0) {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_content).visibility = View.GONE
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_content).stopShimmer()
        } else {
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_source).visibility = View.GONE
            requireView().findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container_source).stopShimmer()
        }

        requireView().findViewById<LoadingUtils>(R.id.progress_content_search_fragment).state =
                LoadingUtils.State.DONE
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    override fun context(): Context {
        return ApplicationHelper.activeActivity!!.applicationContext
    }

    override fun renderSearchResult(resultList: List<Listable>, isCached: Boolean) {

        // An empty list changes nothing here; ending the results is left to noResultFound.
        if (resultList.isNotEmpty()) {
            // Cached lists come from saved state, whose page number was already restored, so only
            // network pages advance it.
            if (!isCached)
                nextPageNumber++
            dataFetchedBefore = true
            loadMore = true
            requireView().findViewById<RecyclerView>(R.id.rc_search).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.noSearchResultLinearLayout).visibility = View.GONE

            items = resultList as MutableList<Listable>
            // New results are appended to the adapter's list, so pages add up in order; for
            // example, page 1 with 10 items and page 2 with 10 items leave 20 rows.
            generalListAdapter?.items?.addAll(items)
            requireView().findViewById<RecyclerView>(R.id.rc_search).isEnabled = true
            generalListAdapter?.notifyDataSetChanged()
            resultList.clear()
        }
    }

    override fun noResultFound() {
        loadMore = false
        dataFetchedBefore = true
        // The empty-state view appears only when nothing was loaded at all; an empty later page
        // keeps the earlier results visible and just stops paging.
        if (generalListAdapter?.getItemCount() == 0) {
            requireView().findViewById<RecyclerView>(R.id.rc_search).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.noSearchResultLinearLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RecyclerView>(R.id.rc_search).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.noSearchResultLinearLayout).visibility = View.GONE
        }
    }

    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
        // Dispatches on the id of the clicked child view; each branch casts listableItem to
        // ContentData or Source to match the row type that id belongs to.
        when (view?.id) {
            R.id.card_newsitem_root, R.id.linear_newsitem_comment, R.id.img_newsitem_comment -> {
                try {
                    val cardsResponse = listableItem as ContentData
                    var referrerType = ""
                    var referrerID = ""
                    // Video items pass "list" as the referrer ID and other items pass it as the
                    // referrer type; only video rows are redrawn after opening.
                    if (cardsResponse.type == "video") {
                        referrerID = "list"
                    } else {
                        referrerType = "list"
                    }
                    UserActionsHelper.openContentDetails(cardsResponse, position, "", referrerType, referrerID)
                    if (cardsResponse.type == "video") {
                        generalListAdapter?.notifyItemChanged(position)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            R.id.img_newsitem_save, R.id.linear_newsitem_save -> {
                val itemContentData = listableItem as ContentData
                // Toggles the bookmark through UserActionsHelper and then redraws the row so its
                // save icon updates.
                UserActionsHelper.Bookmark(itemContentData, "", false, false)
                generalListAdapter?.notifyItemChanged(position)
            }

            R.id.linear_newsitem_share -> {
                val contentData = listableItem as ContentData
                val params = Bundle()
                params.putString("title", contentData.title)
                val content_type: Int = AppUtils.getContentTypeNumber(contentData.type)
                params.putInt("content type", content_type)
                // Shares with "outer_share" and "search" as fixed arguments and needs the host
                // activity to be an AppCompatActivity.
                UserActionsHelper.shareContent(contentData, "", "", "outer_share", "search", activity as AppCompatActivity)
            }

            R.id.img_newsitem_actor, R.id.txt_newsitem_actor, R.id.img_newsitem_logo, R.id.txt_newsitem_logoTitle, R.id.txt_newsitem_source, R.id.txt_newsitem_sourceName, R.id.img_newsitem_sourceImage -> {
                val contentData = listableItem as ContentData
                openSourceProfile(contentData.source!!)
            }

            R.id.linear_source_root -> {
                val source = listableItem as Source
                openSourceProfile(source)
            }

            R.id.circleImage_sourceItem_logo -> {
                openSourceProfile(listableItem as Source)
            }

            R.id.btn_undo_block -> {
                // Undoing a block rebuilds a Source from the item's id, name and thumb and
                // unblocks it in Realm. It subscribes again to the source's push topic only if the
                // stored source has breakingNotification set, then clears the item's blocked flag
                // and redraws it.
                var blockedContentData = listableItem as ContentData
                var source = Source()
                source.id = blockedContentData.source?.id
                source.name = blockedContentData.source?.name
                source.thumb = blockedContentData.source?.thumb
                RealmUtils.getInstance().blockSource(source, false)
                val mySource: Source? = RealmUtils.getInstance().getSourcesByID(source.id!!)
                if (mySource != null) {
                    if (mySource.breakingNotification) {
                        val topicName = AppUtils.getTopicName(mySource.id)
                        FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                    }
                }
                blockedContentData.isBlocked = false
                generalListAdapter?.notifyItemChanged(position)
            }

            R.id.containerSubscribe -> {
                val sourceWithSupportPush = listableItem as Source
                val source = ContentSource()
                source.id = sourceWithSupportPush.id
                source.name = sourceWithSupportPush.name
                source.thumb = sourceWithSupportPush.thumb
                source.categories = sourceWithSupportPush.categories
                // Following is refused with a toast for a blocked source; the row is redrawn
                // either way so its follow button matches the stored state.
                if (!RealmUtils.getInstance().isSourceBlocked(sourceWithSupportPush.id!!)) {
                    addSource(sourceWithSupportPush)
                } else {
                    ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                }
                generalListAdapter?.notifyItemChanged(position)
            }
            R.id.img_block_item, R.id.linear_block_item -> {
                var contentData = listableItem as ContentData
                // A source that is not yet blocked opens the confirmation dialog with the row
                // position; confirming comes back through onBlockClicked.
                if (!RealmUtils.getInstance().isSourceBlocked(contentData.source?.id!!)) {
                    val dialog = OptionsBottomDialogFragment.newInstance(this,
                            contentData.source, position)
                    dialog.show(activity?.supportFragmentManager!!, "block_dialog_fragment")
                } else {
                    ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                }
            }
            R.id.containerUnsubscribe -> {
                val sourceWithSupportPush = listableItem as Source
                // Unfollowing has no blocked check, unlike following.
                removeSource(sourceWithSupportPush)
                generalListAdapter?.notifyItemChanged(position)
            }
        }
    }

    private fun openSourceProfile(source: ContentSource) {
        // A blocked source gets a toast instead of its profile; the Source overload below follows
        // the same rule.
        if (!RealmUtils.getInstance().isSourceBlocked(source.id!!)) {
            UserActionsHelper.openSourceProfile(source, "home_page")
        } else {
            ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
        }
    }

    private fun openSourceProfile(source: Source) {
        if (!RealmUtils.getInstance().isSourceBlocked(source.id!!)) {
            UserActionsHelper.openSourceProfile(source, "home_page")
        } else {
            ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
        }
    }

    /**
     * Offline, shows the no-internet view and requests nothing; online, hides that view and sends
     * one request for the current mode. searchQueryText must be non-null here.
     */
    fun getData(nextPageId: Int) {
        Log.d(TAG, "getData fired with nextPageID $nextPageId")

        if (ApplicationHelper.isNetworkAvailable()) {
            requireView().findViewById<LinearLayout>(R.id.no_internet_connection_linearLayout).visibility = View.GONE

            // from Videos
            if (searchIn == 1) {
                Log.d(TAG, "from VIDEO with search text : $searchQueryText")
                mPresenter?.performContentSearch(searchQueryText!!, nextPageId, "video")
            }

            //from Article
            if (searchIn == 2) {
                Log.d(TAG, "from ARTICLE with search text : $searchQueryText")
                mPresenter?.performContentSearch(searchQueryText!!, nextPageId, "all")
            }

            if (searchIn == 0) {
                Log.d(TAG, "from SOURCE with search text : $searchQueryText")
                mPresenter?.performSourcesSearch(searchQueryText!!, nextPageId)
            }

        } else {
            requireView().findViewById<LinearLayout>(R.id.no_internet_connection_linearLayout).visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        // Stops the presenter and unsubscribes from EventBus before the view goes away, so no
        // callback or event touches views that no longer exist.
        mPresenter?.terminate()
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun updateSearchQueryAndGetData(searchQueryText: String) {
        // Acts only before any data or empty response has arrived: it clears the adapter, stores
        // the new query and asks for page 1.
        if (dataFetchedBefore.not()) {
            requireView().findViewById<LinearLayout>(R.id.noSearchResultLinearLayout).visibility = View.GONE
            this.searchQueryText = searchQueryText
            generalListAdapter?.items?.clear()
            getData(1)
        }
    }

    override fun onBlockClicked(source: ContentSource?, position: Int) {
        // Builds a Source copy of the dialog's ContentSource for Realm, logs the block with its
        // title and first category name, and blocks it. It then unsubscribes from its push topic
        // and marks the row at position as blocked.
        var source1 = Source()
        source1.name = source?.name
        source1.id = source?.id
        source1.thumb = source?.thumb
        source1.categories = source?.categories
        val params = Bundle()
        params.putString("title", source?.name)
        if (source?.categories != null) {
            if (source.categories!!.size > 0) {
                params.putString("category", source.categories!![0]!!.name)
            }
        }
        ApplicationHelper.logAnalyticEvent("User_blockSource", params)
        RealmUtils.getInstance().blockSource(source1, true)
        val topicName = AppUtils.getTopicName(source?.id)
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
        val contentData = generalListAdapter?.items?.get(position) as ContentData
        contentData.isBlocked = true
        generalListAdapter?.notifyItemChanged(position)
        // This fragment is itself subscribed, so the BlockEvent also reaches notifyBlockSources
        // here as well as other subscribers.
        EventBus.getDefault().post(BlockEvent())
    }

    private fun addSource(source: Source) {
        val topicName = AppUtils.getTopicName(source.id)
        // Marks the source as followed before storing it, so Realm gets the followed state.
        source.isFollowed = true
        RealmUtils.getInstance().addSource(source)
        val params = Bundle()
        params.putString("publisher_name", source.name)
        if (source.categories != null) {
            if (source.categories!!.size > 0) {
                params.putString("publisher_category", source.categories!![0]?.name
                        ?: throw NullPointerException())
                // Logs a user property made of a fixed prefix and the first category's name.
                ApplicationHelper.logUserPropriety("Category_followed", "\u0645\u062a\u0627\u0628\u0639_" + source.categories?.get(0)?.name)
            }
        }
        ApplicationHelper.logAnalyticEvent("follow_publisher", params)
        // Push subscription depends on the "IsNotificationEnabled" preference, which defaults to
        // true when unset.
        val enableNotification = CaApplication.getInstance().preferenceManager.getBooleanPreferences("IsNotificationEnabled", true)
        if (enableNotification) {
            FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                    .addOnCompleteListener { task ->
                        if (!task.isSuccessful && task.exception == null) {
                            ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                        }
                    }
                    .addOnFailureListener { ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong) }
        }
    }

    private fun removeSource(source: Source) {
        val topicName = AppUtils.getTopicName(source.id)
        source.isFollowed = false
        RealmUtils.getInstance().removeSource(source)
        val params = Bundle()
        params.putString("publisher_name", source.name)
        if (source.categories != null) {
            if (source.categories!!.size > 0) {
                params.putString("publisher_category", source.categories?.get(0)?.name
                        ?: throw NullPointerException())
            }
        }
        ApplicationHelper.logAnalyticEvent("unfollow_publisher", params)
        // Unsubscribes from the source's topic in every case, with no check of the notification
        // preference.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName)
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful && task.exception == null) {
                        ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                    }
                }
                .addOnFailureListener { ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong) }
    }

    @Subscribe
    fun onRemoveBookmark(event: BookmarkChangeEvent) {
        // Only events with loadData set redraw the list, for example so bookmark icons reflect a
        // change made elsewhere.
        if (event.loadData) {
            generalListAdapter?.notifyDataSetChanged()
        }
    }

    @Subscribe
    fun notifyData(event: RefreshDataEvent) {
        // A refresh empties the list, resets paging to page 1 and fetches again with the current
        // query.
        generalListAdapter?.clear()
        nextPageNumber = 1
        getData(1)
    }

    @Subscribe
    fun notifyBlockSources(event: BlockEvent) {
        // Only in source mode: re-reads each listed source's follow state from Realm and redraws
        // the list.
        if (searchIn == 0) {
            val list = generalListAdapter?.items ?: throw NullPointerException()
            for (listableItem in list) {
                val sourceItem = listableItem as Source
                sourceItem.isFollowed = RealmUtils.getInstance().hasSource(sourceItem.id)
            }
            generalListAdapter?.notifyDataSetChanged()
        }
    }

    fun updateCommentCounter(position: Int, commentCount: Int) {
        // The row at position must hold a ContentData; its comment count is overwritten and only
        // that row is redrawn.
        val contentData = generalListAdapter?.items?.get(position) as ContentData
        contentData.commentsCount = commentCount
        generalListAdapter!!.notifyItemChanged(position)
    }

    companion object {

        @JvmStatic
        fun newInstance(searchIn: Int,
                        searchQueryText: String,
                        fetchData: Boolean): ContentSearchFragment {
            val fragment = ContentSearchFragment()
            val args = Bundle()
            args.putInt("search_in_key", searchIn)
            args.putString("search_text", searchQueryText)
            args.putBoolean("fetch_data", fetchData)
            fragment.arguments = args
            return fragment
        }
    }

}
