/*
 * Shows a paged timeline for one tag. The tag comes from the arguments in onCreate, and a
 * TimelinePresenter is created to serve it. onViewCreated builds the list, attaches an
 * endless-scroll listener and asks for the first page with an empty cursor. Each reply comes back
 * through renderTimeLine, which appends the items and stores nextID and sectionTime for the next
 * request. An empty nextID stops paging. A missing connection gives either a full retry state or a
 * toast, and tapping a card opens its content details.
 */
package com.elnevik.ca.view.timeline

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.Constants
import com.elnevik.ca.common.EndlessRecyclerViewScrollListener
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.extensions.ViewExtensions
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter

/**
 * this fragment implements [TimeLineContract.View] to represent new
 * timeline fragment
 */
class TimelineFragment : Fragment(), TimeLineContract.View,
    OnItemClickListener.OnItemClickCallback, View.OnClickListener {
    /**
     * The tag ID is sent with every page request; the title is only displayed.
     */
    private var tagId: String = ""
    private var tagTitle: String = ""
    /**
     * This is the paging cursor. It is empty when there is no further page or while a request is
     * outstanding.
     */
    private var nextID: String = ""
    /**
     * The section time starts at 0 and is replaced by each response, then passed back on the next
     * request.
     */
    private var sectionTime: Long = 0
    private var generalListAdapter: GeneralListAdapter? = null
    private lateinit var mPresenter: TimelinePresenter
    private var progress: LoadingUtils? = null
    /**
     * This list is handed to the adapter when the recycler view is set up.
     */
    private var items = ArrayList<Listable>()
    private var rootView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter =
            TimelinePresenter(
                this,
                ApiHelper.getInstance()
            )
        if (arguments != null) {
            // When arguments exist, "timeline_tag_id" is read with !!, so it must be present; the
            // title is optional and otherwise stays "".
            tagId = requireArguments().getString("timeline_tag_id")!!
            if (requireArguments().getString("timeline_tag_title")!=null)
            tagTitle = requireArguments().getString("timeline_tag_title")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        rootView = inflater.inflate(R.layout.fragment_timeline, container, false)
        return rootView
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init views
        requireView().findViewById<CardView>(R.id.timeline_fragment_cardView_container)
            .setBackgroundResource(R.drawable.timeline_card_bg)
        requireView().findViewById<TextView>(R.id.timeline_fragment_title_textView)
            .setText(tagTitle)
        progress =
            view.findViewById<LoadingUtils>(R.id.timeline_fragment_progressBar)
        // The recycler view has to be set up first, because the scroll listener below reads its
        // LinearLayoutManager.
        initRecyclerView()
        val scrollListener: EndlessRecyclerViewScrollListener =
            object : EndlessRecyclerViewScrollListener(requireView().findViewById<RecyclerView>(R.id.timeline_fragment_rc).layoutManager as LinearLayoutManager) {
                override fun onLoadMore(currentPage: Int, itemCount: Int) {
                    // check if string is empty means we can't scrolled more and return
                    if (nextID.length <= 0) return else {
                        if (ApplicationHelper.isNetworkAvailable()) {
                            mPresenter.getTimeLineList(
                                tagId, nextID,
                                sectionTime,
                                if (generalListAdapter == null) 0 else generalListAdapter?.items?.size!!
                            )
                            // The cursor is cleared right after the request, so further scroll
                            // events can't ask for the same page. renderTimeLine then sets the
                            // next cursor.
                            nextID = ""
                        } else {
                            showMessage(R.string.message_no_internet_connection)
                            setLoading(false)
                        }
                    }
                }
            }
        requireView().findViewById<RecyclerView>(R.id.timeline_fragment_rc).addOnScrollListener(
            scrollListener
        )
        requireView().findViewById<ImageView>(R.id.timeline_fragment_back_imageView)
            .setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: android.view.View?) {
                    activity!!.onBackPressed()
                }

            })
        // getting timeline content
        mPresenter.getTimeLineList(
            tagId = tagId,
            nextId = "",
            sectionTime = sectionTime,
            baseListSize = if (generalListAdapter == null) 0 else generalListAdapter?.items?.size!!
        )
    }

    /**
     * this function is used to initialize recycler view
     */
    private fun initRecyclerView() {
        // The adapter wraps the fragment's items list and reports clicks back to this fragment.
        generalListAdapter = GeneralListAdapter(activity!!, items, this)
        requireView().findViewById<RecyclerView>(R.id.timeline_fragment_rc).layoutManager =
            LinearLayoutManager(ApplicationHelper.getActiveActivity())
        requireView().findViewById<RecyclerView>(R.id.timeline_fragment_rc).adapter =
            generalListAdapter
    }


    /**
     * this function is used to render post data from server
     * @param data of type [ArrayList] of [Listable] that reprsents response data
     * @param nextID of type [String] that represents next id from api response
     * @param sectionTime [Long] represents section time from api response
     */
    override fun renderTimeLine(
        data: ArrayList<Listable>, nextID: String,
        sectionTime: Long
    ) {
        // The cursor and section time are stored for the next onLoadMore or retry click.
        this.nextID = nextID
        this.sectionTime = sectionTime
        // Pages are appended, not replaced, so the list grows with each response.
        generalListAdapter?.items?.addAll(data)
        generalListAdapter?.notifyDataSetChanged()
        // The empty-state text appears only when the adapter holds nothing and this page brought
        // nothing, such as an empty first response. Otherwise it is hidden.
        if (generalListAdapter?.itemCount == 0 && data.isEmpty()) {
            rootView!!.findViewById<TextView>(R.id.no_content_found_textView_timeline_fragment)?.visibility =
                android.view.View.VISIBLE
        } else {
            rootView!!.findViewById<TextView>(R.id.no_content_found_textView_timeline_fragment)?.visibility =
                android.view.View.GONE
        }
    }

    override fun onDestroyView() {
        // The presenter is terminated when the view is destroyed, before the framework's own
        // teardown.
        mPresenter.terminate()
        super.onDestroyView()
    }


    /**
     * this function is used to set no internet view
     */
    override fun onNoInternet() {
        // With nothing loaded yet, the loading view shows a no-connection state and receives this
        // fragment, whose onClick re-requests the page. With items already shown, they stay
        // visible and only a toast appears.
        if (generalListAdapter != null && generalListAdapter?.items?.size == 0) {
            progress?.setState(
                LoadingUtils.State.NO_CONNECTION,
                R.string.message_no_internet_connection, true, this
            )
            progress?.let { ViewExtensions.makeVisible(it) }
        } else {
            progress?.setState(LoadingUtils.State.DONE)
            ApplicationHelper.showToastMessage(R.string.message_no_internet_connection)
        }
    }

    override fun showProgress() {
        progress?.setState(LoadingUtils.State.LOADING)
    }

    override fun hideProgress() {
        progress?.setState(LoadingUtils.State.DONE)
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    override fun context(): Context {
        // The context is the application context of the currently active activity.
        return ApplicationHelper.getActiveActivity()!!.applicationContext
    }

    /**
     * this function is called when list item clicked
     * @param listableItem of type [Listable]
     * @param position of type [Int]
     */
    override fun onItemClicked(view: android.view.View?, listableItem: Listable?, position: Int) {
        // Every clicked item is treated as ContentData.
        val cardsResponse = listableItem as ContentData
        // Only taps on the two root card views navigate; taps on other child views do nothing
        // here.
        when (view?.id) {
            R.id.item_timeline_root_cardView, R.id.card_newsitem_root -> {
                navigateToArticleOrVideo(cardsResponse, position)
            }
        }
    }

    /**
     * this function is used to open picked item based on its type
     * @param item of type [ContentData]
     * @param position of type [Int]
     */
    private fun navigateToArticleOrVideo(item: ContentData, position: Int) {
        var referrerType = ""
        var referrerID = ""
        // The referrer depends on the type. A "video" item equal to Constants.LIST_TYPE_VIDEO gets
        // "list"/"video_page"; otherwise the type is "Category". The ID is "my_sources_tab" for
        // latest items and the type itself for anything else. For example, type "news" gives
        // "Category"/"news".
        if (item.type == "video") {
            if (item.type == Constants.LIST_TYPE_VIDEO) {
                referrerType = "list"
                referrerID = "video_page"
            } else {
                referrerType = "Category"
                referrerID =
                    if (item.type == "latest")
                        "my_sources_tab"
                    else
                        item.type!!
            }
        } else {
            referrerType = "Category"
            referrerID = if (item.type == Constants.LIST_TYPE_LATEST)
                "my_sources_tab"
            else
                item.type!!
        }
        UserActionsHelper.openContentDetails(
            contentData = item,
            position = position,
            screenName = "",
            referrerType = referrerType,
            referrerID = referrerID
        )
        // After a video item is opened, its row is rebound.
        if (item.type == "video") {
            generalListAdapter?.notifyItemChanged(position)
        }
    }

    /**
     * this function is implemented to call presenter to refresh page again
     */
    override fun onClick(v: android.view.View?) {
        // A retry resets the loading view, then asks again with the stored cursor and section
        // time. When nothing has been received yet, this matches the first request's empty cursor.
        progress?.setState(LoadingUtils.State.DONE)
        mPresenter.getTimeLineList(
            tagId = tagId,
            nextId = nextID,
            sectionTime = sectionTime,
            baseListSize = if (generalListAdapter == null) 0 else generalListAdapter?.items?.size!!
        )
    }
}
