/*
 * Shows a list of recommended content and opens the item the user taps. onCreate builds a
 * RecommendationPresenter with this fragment as its view. onViewCreated asks it for data, connects
 * a GeneralListAdapter to the RecyclerView and hooks up the request button. The presenter later
 * pushes results back through renderData. Tapping a card sends an analytics event and then starts
 * either the video list or the details screen, passing the item in a Bundle.
 */
package com.elnevik.ca.view.recommendation

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.Constants
import com.elnevik.ca.common.GsonUtil
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentListResponse
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.contentdetails.ContentDetailsFragment
import com.elnevik.ca.view.video.VideoListActivity

class RecommendationFragment : BaseFragment(),  RecommendationContract.View, OnItemClickListener.OnItemClickCallback {

    private val TAG = "RecommendationFragment"

    override fun context(): Context {
        // Returns the application context of ApplicationHelper's active activity; the !! throws if
        // no activity is active.
        return ApplicationHelper.activeActivity!!.applicationContext
    }

    /**
     * Held on the fragment instance rather than the view, so it is created only the first time a
     * view is built and reused when the view is recreated.
     */
    private var contentList: ArrayList<ContentData>? = null
    private lateinit var generalListAdapter: GeneralListAdapter
    private lateinit var mPresenter: RecommendationPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = RecommendationPresenter(this, ApiHelper.getInstance())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_recommendation, container, false)
        return rootView
    }


    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The result is delivered through observeOn on the main thread, so it is handled only
        // after this method returns, by which time the adapter below has been set.
        mPresenter.getData()
        if (contentList == null) {
            contentList = ArrayList<ContentData>()
        }
        generalListAdapter = GeneralListAdapter(baseActivity, contentList!!, this)

        requireView().findViewById<RecyclerView>(R.id.rc_recommendation_fragment).layoutManager =
            LinearLayoutManager(ApplicationHelper.activeActivity)
        requireView().findViewById<RecyclerView>(R.id.rc_recommendation_fragment).adapter =
            generalListAdapter

        requireView().findViewById<Button>(R.id.recommendation_fragment_request_btn)
            .setOnClickListener { it ->

                //Parsing Validation
                try {
                    // Both fields must parse as Int. Empty or non-numeric text throws
                    // NumberFormatException, which shows a toast and returns without a new
                    // request: "12" and "7" pass, while "12a" stops the click.
                    val sizeNumber: Int = requireView().findViewById<EditText>(R.id.recommendation_fragment_size_editText).text.toString().toInt()
                    val daysNumber: Int = requireView().findViewById<EditText>(R.id.recommendation_fragment_days_editText).text.toString().toInt()
                } catch (e: NumberFormatException) {
                    Toast.makeText(this.activity, "Only Numbers Allowed", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }

                // Reached only when both fields parsed; it issues the same parameterless request
                // as onViewCreated.
                mPresenter.getData()
            }
    }

    override fun renderData(contentListResponse: ContentListResponse) {
        // Replaces the adapter's items rather than appending to them, and notifyDataSetChanged
        // redraws every row because no per-item change is known.
        generalListAdapter.items.clear()
        generalListAdapter.items.addAll(contentListResponse.data)
        generalListAdapter.notifyDataSetChanged()
    }


    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showMessage(messageID: Int) {
    }

    override fun onItemClicked(view: android.view.View?, listableItem: Listable?, position: Int) {

        // Only taps on a card root are handled; any other view id, or a null view, does nothing.
        when (view?.id) {
            R.id.card_newsitem_root -> {

                try {
                    // Any of these throws and lands in the catch below, which only prints the
                    // stack trace: an item that is not ContentData, a null id or type hit by !!,
                    // or a failed Parcelable cast.
                    val cardsResponse: ContentData = listableItem as ContentData

                    /*** send progressive analytics  ***/
                    if(cardsResponse.type.equals(Constants.LIST_TYPE_VIDEO)){
                        ApplicationHelper.sendSecondArticleReadEvent(cardsResponse.id!!, "video page", cardsResponse.type!!)
                    }else{
                        ApplicationHelper.sendSecondArticleReadEvent(cardsResponse.id!!, "home page", cardsResponse.type!!)
                    }
                    //set as read
                    if (cardsResponse.type.equals("video")) {
                        // Items whose type is exactly "video" are marked read in Realm and opened
                        // in VideoListActivity, with the item stored as a Parcelable under
                        // "ContentData". Every other type goes to the details screen as JSON under
                        // the same key.
                        RealmUtils.getInstance().setAsRead(cardsResponse.id!!)
                        val bundle = Bundle()
                        bundle.putInt("Position", position)
                        bundle.putParcelable(
                            "ContentData",
                            cardsResponse as Parcelable
                        )
                        if (cardsResponse.type.equals(Constants.LIST_TYPE_VIDEO)) {
                            bundle.putString("referrer_type", "list")
                            bundle.putString("referrer_id", "video_page")
                        } else {
                            bundle.putString("referrer_type", "Category")
                            if (cardsResponse.type.equals("latest")) {
                                bundle?.putString("referrer_id", "my_sources_tab")
                            } else {
                                bundle?.putString("referrer_id", cardsResponse.type)
                            }
                        }
                        // VideoListActivity is started by class name with an empty fragment name.
                        // notifyItemChanged then rebinds just the tapped row, for example position
                        // 4, after setAsRead.
                        val activityName =
                            VideoListActivity::class!!.java!!.getName()
                        ApplicationHelper.startNewActivity(activityName, "", bundle!!)
                        generalListAdapter?.notifyItemChanged(position)

                    } else {

                        val argumentBundle = Bundle()
                        argumentBundle.putInt("Position", position)

                        val gson = GsonUtil.getGsonBuilder()
                        // Gson turns the item into a JSON string, so in this branch the receiving
                        // screen gets "ContentData" as a string rather than a Parcelable.
                        val jsonString: String = gson.toJson(cardsResponse)

                        argumentBundle.putString("ContentData", jsonString)
                        argumentBundle?.putString("referrer_type", "Category")
                        // Latest items send "my_sources_tab" as referrer_id; any other type sends
                        // its own type string.
                        if (cardsResponse?.type == Constants.LIST_TYPE_LATEST) {
                            argumentBundle?.putString("referrer_id", "my_sources_tab")
                        } else {
                            argumentBundle?.putString("referrer_id", cardsResponse?.type)
                        }
                        val activityName =
                            DetailsActivity::class!!.java!!.getName()
                        val fragment =
                            ContentDetailsFragment::class!!.java!!.getName()
                        // DetailsActivity is started by class name and is given
                        // ContentDetailsFragment's class name along with the bundle.
                        ApplicationHelper.startNewActivity(
                            activityName,
                            fragment,
                            argumentBundle!!
                        )
                    }
                } catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {

        /**
         * Builds a fragment whose arguments are an empty Bundle.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RecommendationFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }
}
