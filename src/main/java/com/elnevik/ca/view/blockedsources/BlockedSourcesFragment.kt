/*
 * Shows the user's blocked sources in a list and lets each be unblocked. onViewCreated builds the
 * presenter and an adapter over an empty list, then asks the presenter for data, which comes back
 * through renderBlockedSourceList. Tapping a row's recover button updates local storage and
 * resubscribes to the source's push topic when breaking notifications are on. It then removes the
 * row and posts a refresh event on the default EventBus. The progress, message and network
 * callbacks do nothing.
 */
package com.elnevik.ca.view.blockedsources

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.FirebaseMessaging
import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.models.BlockedSource
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.interfaces.OnToolbarItemClickListener
import com.elnevik.ca.view.activities.ToolbarItem
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment
import org.greenrobot.eventbus.EventBus

class BlockedSourcesFragment : BaseFragment(), OnToolbarItemClickListener, BlockedSourcesContract.View,
        OnItemClickListener.OnItemClickCallback {

    /**
     * Empty list handed to the adapter when it is built; the adapter's own items list is what
     * later code reads and changes.
     */
    private var items: MutableList<Listable>? = null
    private var generalListAdapter: GeneralListAdapter? = null
    var presenter: BlockedSourcesPresenter? = null

    /**
     * Only RIGHT_BACK is acted on, closing the host activity; other items and null are ignored.
     */
    override fun onToolbarItemClicked(toolbarItem: ToolbarItem?, imageView: ImageView?) {
        if (toolbarItem != null) {
            when (toolbarItem) {
                ToolbarItem.RIGHT_BACK -> activity?.finish()
                else -> {
                }
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blocked_sources, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ApplicationHelper.trackScreen("blocked sources")
        requireView().findViewById<TextView>(R.id.txt_toolbar_title).setText(R.string.blocked_sources_screen_title)
        requireView().findViewById<ImageView>(R.id.img_toolbar_back).setOnClickListener {
            activity?.finish()
        }
        // A new presenter is made on every view creation, so the list is reloaded each time.
        presenter = BlockedSourcesPresenter(this, ApiHelper.getInstance())
        items = ArrayList()
        generalListAdapter = GeneralListAdapter(ApplicationHelper.getActiveActivity()!!, items!!, this)
        // The adapter must exist before this call, because the presenter answers synchronously and
        // renderBlockedSourceList fills the adapter; with a null adapter the safe calls would
        // silently drop the data.
        presenter?.getBlockedSourcesList()
        requireView().findViewById<RecyclerView>(R.id.blocked_sources_recycler).layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.blocked_sources_recycler).adapter = generalListAdapter
    }

    /**
     * An empty list only shows the no-data text and leaves the adapter untouched; a non-empty list
     * hides the text and replaces the adapter's contents wholesale.
     */
    override fun renderBlockedSourceList(blockedSourcesList: List<BlockedSource>) {
        if (blockedSourcesList.size == 0) {
            requireView().findViewById<TextView>(R.id.txt_myBlockedSources_noData).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.txt_myBlockedSources_noData).visibility = View.GONE
            generalListAdapter?.items?.clear()
            generalListAdapter?.items?.addAll(blockedSourcesList)
            generalListAdapter?.notifyDataSetChanged()
        }
    }

    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
        if (view != null) {
            when (view.id) {
                R.id.btn_recover_blocked_source -> {
                    // Disabling at once stops repeated taps from running the recover steps again
                    // before the row is removed.
                    view.isEnabled = false
                    val blockedSource = listableItem as BlockedSource
                    // The stored calls take a Source, so name, id and thumb are copied from the
                    // blocked entry; false is passed for the recover action.
                    val source = Source()
                    source.name = blockedSource.name
                    source.id = blockedSource.id
                    source.thumb = blockedSource.thumb
                    RealmUtils.getInstance().blockSource(source, false)
                    // The source is read back to check its notification setting; a blocked entry
                    // without an id throws here.
                    val src = RealmUtils.getInstance().getSourcesByID(source.id!!)
                    // Only an explicit true resubscribes; null counts as off.
                    if (src != null && src.breakingNotification == true) {
                        val topicName = AppUtils.getTopicName(src.id)
                        FirebaseMessaging.getInstance().subscribeToTopic(topicName)
                    }

                    // Position is the tapped row's index, so later rows shift up by one.
                    generalListAdapter?.items?.removeAt(position)
                    generalListAdapter?.notifyDataSetChanged()

                    // Emptiness is rechecked after removal: removing the only row leaves size 0
                    // and shows the no-data text, while a null list hides it.
                    val items: List<Listable>? = generalListAdapter?.items
                    val noData = requireView().findViewById<TextView>(R.id.txt_myBlockedSources_noData)
                    if (items != null && items.size == 0) {
                        noData.visibility = View.VISIBLE
                    } else {
                        noData.visibility = View.GONE
                    }
                    // Posted so other screens listening on the default EventBus can reload after
                    // the change.
                    val refreshDataEvent = RefreshDataEvent(true, true)
                    EventBus.getDefault().post(refreshDataEvent)
                }
            }
        }
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun showMessage(messageID: Int) {

    }

    override fun noNetworkConnection() {

    }

    override fun context(): Context {
        TODO("not implemented")
    }
}
