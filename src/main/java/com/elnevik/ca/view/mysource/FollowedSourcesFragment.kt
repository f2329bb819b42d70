/*
 * Shows the user's followed sources in a RecyclerView and lets them open, follow or unfollow each
 * one. initializeView builds a FollowedSourcesPresenter, which reads the followed sources from
 * Realm and passes them back through renderData to refill the adapter. A follow or unfollow tap
 * sets the Source's isFollowed flag, writes the source to Realm, posts a SourcesChangeEvent on
 * EventBus, logs a tracker event and changes the Firebase topic subscription. The fragment stays
 * registered on EventBus from onCreateView to onDestroyView and reloads the list whenever a
 * RefreshDataEvent arrives.
 */
package com.elnevik.ca.view.mysource

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.messaging.FirebaseMessaging
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.SnowPlowTrackerEvents
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.events.SourcesChangeEvent
import com.elnevik.ca.data.models.ContentSource
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.TagsLayout.SourcesTagsLayout
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment
import com.elnevik.ca.view.categories.CategoriesFragment

import kotlinx.android.synthetic.main.fragment_my_source.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Serves as the presenter's view, the tag layout's source listener and the adapter's click
 * callback; of the tag-layout callbacks, only onSourceClicked does anything.
 */
class FollowedSourcesFragment : BaseFragment(), FollowedSourcesContract.View, SourcesTagsLayout.onSourceClickListener,
    OnItemClickListener.OnItemClickCallback {
    override fun onSourceSelected(source: Source) {
    }

    override fun onSourceUnSelected(source: Source) {
    }

    override fun onSourceClicked(source: Source) {
        openSourceProfile(source)
    }

    override fun onSourceChange(sourcesChanged: Boolean) {
    }

    private val TAG = "FollowedSourcesFragment"
    /**
     * Assigned in initRecyclerView, so renderData and notifyData need initializeView to have run
     * first.
     */
    private lateinit var generalListAdapter: GeneralListAdapter

    /**
     * Backing list handed to the adapter, seeded from sourceList.
     */
    private val items = mutableListOf<Listable>()
    private var presenter: FollowedSourcesPresenter? = null
    /**
     * Nothing in this class adds to it, so the adapter starts with no rows until the presenter
     * answers.
     */
    private val sourceList = ArrayList<Source>()
    /**
     * Gates only the topic subscription in addSource; unsubscribing in removeSource always runs.
     */
    private var enableNotification = true
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered here and unregistered in onDestroyView, so the RefreshDataEvent subscribers
        // only run while the view exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_my_source, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeView()
        var sPreference = CaApplication.getInstance().preferenceManager
        // A missing preference counts as enabled.
        enableNotification = sPreference.getBooleanPreferences("IsNotificationEnabled", true)



        linear_mySources_edit.setOnClickListener {
            ApplicationHelper.logAnalyticEvent("Edit_sources")

            val bundle = Bundle()
            // Opens the categories screen in edit mode, hosted in DetailsActivity.
            bundle.putBoolean("IsEditMode", true)
            ApplicationHelper.startNewActivity(
                DetailsActivity::class.java.name,
                CategoriesFragment::class.java.name,
                bundle
            )

            // Reloads right after the activity is started, before the user can edit anything
            // there.
            presenter!!.getMySources()
        }

    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun initializeView() {
        super.initializeView()
        initRecyclerView(sourceList)
        presenter = FollowedSourcesPresenter(this)

        // Runs synchronously: the presenter calls renderData before this call returns.
        presenter!!.getMySources()
    }

    @Subscribe
    fun OnSourcesChange(event: RefreshDataEvent) {
        // The safe call skips the reload when an event arrives before initializeView has created
        // the presenter.
        presenter?.getMySources()
    }

    /**
     * A non-null empty list clears the rows and replaces the title with the empty-state text. Any
     * other value, including null, takes the else branch, which replaces all the rows.
     */
    override fun renderData(mySourcesList: List<Source>?) {
        if (mySourcesList != null && mySourcesList.size == 0) {
            this.generalListAdapter.items.clear()
            generalListAdapter.notifyDataSetChanged()
            txt_sources_title!!.visibility = View.GONE
            txt_mySources_noData!!.visibility = View.VISIBLE
            txt_mySources_noData.text = "لم تقم باختيار أية مصادر"
        } else {
            txt_mySources_noData!!.visibility = View.GONE
            txt_sources_title.visibility = View.VISIBLE
            generalListAdapter.clear()
            generalListAdapter.addAll(mySourcesList)
            generalListAdapter.notifyDataSetChanged()
        }
    }


    /**
     * The !! below throws on a null list.
     */
    private fun initRecyclerView(mySourcesList: List<Source>?) {
        items.clear()
        items.addAll(mySourcesList!!)
        generalListAdapter =
            GeneralListAdapter(activity!!, items, this@FollowedSourcesFragment)
        mySources_rc!!.layoutManager = LinearLayoutManager(activity)
        mySources_rc!!.adapter = this.generalListAdapter
    }

    override fun onNetworkError() {

    }

    override fun showProgress() {
    }

    override fun hideProgress() {
    }

    override fun showMessage(messageID: Int) {
    }

    override fun context(): Context {
        return activity!!
    }

    fun updateData() {
        presenter?.getMySources()
    }


    /**
     * Expects a Source, so any other Listable fails the cast. A blocked source shows a toast
     * instead of opening its profile.
     */
    private fun openSourceProfile(listableItem: Listable?) {
        val source: Source = listableItem as Source
        if (!RealmUtils.getInstance().isSourceBlocked(source.id!!))
            UserActionsHelper.openSourceProfile(source, "home_page")
        else
            ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
    }

    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
        // Chooses the action by which child view of the row was tapped; taps on any other view do
        // nothing.
        when (view?.id) {
            R.id.linear_source_root, R.id.circleImage_sourceItem_logo -> openSourceProfile(
                listableItem
            )
            R.id.containerSubscribe -> {
                val source: Source = listableItem as Source
                val contentSource = ContentSource()
                contentSource.id = source.id

                contentSource.name = source.name
                contentSource.thumb = source.thumb
                contentSource.categories = source.categories

                // A blocked source is not followed and only a toast is shown. The row is redrawn
                // in both cases so its button reflects isFollowed.
                if (!RealmUtils.getInstance().isSourceBlocked(source.id!!))
                    addSource(source)
                else
                    ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                generalListAdapter.notifyItemChanged(position)
            }
            R.id.containerUnsubscribe -> {
                val source: Source = listableItem as Source
                // Unfollowing has no blocked check.
                removeSource(source)
                generalListAdapter.notifyItemChanged(position)
            }
        }
    }

    /**
     * Updates local state and Realm first, then posts the event and logs the tracker event, and
     * calls Firebase last. A failed unsubscribe only shows a toast, and Realm has already been
     * updated by then.
     */
    private fun removeSource(source: Source?) {
        val topicName = AppUtils.getTopicName(source!!.id)

        source.isFollowed = false
        RealmUtils.getInstance().removeSource(source)
        EventBus.getDefault().post(SourcesChangeEvent(source, false))

        SnowPlowTrackerEvents.trackUnstructuredEvent(
            SnowPlowTrackerEvents.prepareSnowPlowHashData(
                "source_unfollow",
                source.id!!,
                "source",
                null,
                "list",
                "category_sources",
                null,
                null,
                null
            )
        )
        // A failed task is reported by the failure listener; the completion listener covers cancellation.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topicName).addOnCompleteListener {
            if (!it.isSuccessful && it.exception == null) {
                ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
            }
        }.addOnFailureListener {
            ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
        }

    }

    /**
     * Follows the same steps as removeSource. When notifications are disabled it skips the topic
     * subscription, so the source is followed locally without a Firebase topic.
     */
    private fun addSource(source: Source?) {
        val topicName = AppUtils.getTopicName(source!!.id)

        source.isFollowed = true
        RealmUtils.getInstance().addSource(source)
        EventBus.getDefault().post(SourcesChangeEvent(source, true))

        SnowPlowTrackerEvents.trackUnstructuredEvent(
            SnowPlowTrackerEvents.prepareSnowPlowHashData(
                "source_follow",
                source.id!!,
                "source",
                null,
                "list",
                "category_sources",
                null,
                null,
                null
            )
        )
        if (enableNotification)
            FirebaseMessaging.getInstance().subscribeToTopic(topicName).addOnCompleteListener {
                if (!it.isSuccessful && it.exception == null) {
                    ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
                }
            }.addOnFailureListener {
                ApplicationHelper.showToastMessage(R.string.message_somthing_went_wrong)
            }

    }


    @Subscribe
    fun notifyData(event: RefreshDataEvent) {
        // Empties the rows before the presenter refills them synchronously through renderData.
        this.generalListAdapter.items.clear()
        presenter?.getMySources()

    }
}
