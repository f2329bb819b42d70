/*
 * Shows the user's bookmarks from RealmUtils in a RecyclerView, in the reverse of the order
 * RealmUtils returns them. EventBus events reload or patch the list while the view exists. Item
 * clicks are routed by the clicked view's id to one of several actions: opening details, removing
 * a bookmark, sharing, opening the source profile or blocking the source. A confirmed block comes
 * back through onBlockClicked. Each reload rebuilds the items field and pushes it into the
 * adapter, and every path needs onViewCreated to have run first.
 */
package com.elnevik.ca.view.bookmark

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.OptionsBottomDialogFragment
import com.elnevik.ca.common.UserActionsHelper
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.BookmarkChangeEvent
import com.elnevik.ca.data.events.ContentNotFoundEvent
import com.elnevik.ca.data.events.RefreshDataEvent
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.data.models.ContentSource
import com.elnevik.ca.data.models.Source
import com.elnevik.ca.enumerators.TransactionStatus
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.interfaces.OnToolbarItemClickListener
import com.elnevik.ca.view.activities.ToolbarItem
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_bookmark.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BookmarkFragment : BaseFragment(), OnItemClickListener.OnItemClickCallback,
    OnToolbarItemClickListener, OptionsBottomDialogFragment.OptionsListener {

    /* *******************************************************************************************
        * PROPERTIES
        * ***************************************************************************************/
    private var openDetailsScreen = true
    /**
     * refreshData and updateData replace this with a fresh list each time, then put its contents
     * into the adapter's own list.
     */
    private var items: ArrayList<Listable>? = null
    /**
     * Set only in onViewCreated, so calling updateData or an event handler before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var generalListAdapter: GeneralListAdapter


    /* *******************************************************************************************
     * OVERRIDE METHODS
     * ***************************************************************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_bookmark, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        items = ArrayList()
        items?.addAll(RealmUtils.getInstance().myBookmarks)
        // Reversing here gives the same order that refreshData and updateData produce, so reloads
        // do not shuffle rows.
        items?.reverse()

        // The !! cannot fail because items was assigned two lines above.
        generalListAdapter = GeneralListAdapter(baseActivity, items!!, this)

        requireView().recycler_bookmark_list.layoutManager = LinearLayoutManager(ApplicationHelper.getActiveActivity())
        requireView().recycler_bookmark_list.itemAnimator = DefaultItemAnimator()
        requireView().recycler_bookmark_list.adapter = generalListAdapter
        // The bookmarks are already loaded by this point, so the progress indicator goes straight
        // to DONE.
        requireView().progress_bookmark.state = LoadingUtils.State.DONE

        // An empty list shows the no_data text instead of an empty recycler.
        if (generalListAdapter.items.size == 0) {
            requireView().no_data.visibility = View.VISIBLE
            requireView().no_data.text = "سجل المحفوظات فارغ"
        } else {
            requireView().no_data.visibility = View.GONE
        }
        // Registered here and unregistered in onDestroyView, so events arrive only while a view
        // exists; handlers that call requireView() depend on a view being present.
        EventBus.getDefault().register(this)

        // The back icon inside the toolbar layout triggers the activity's back handling.
        requireView().toolbar_bookmark.findViewById<ImageView>(R.id.img_toolbar_back)
            .setOnClickListener { activity?.onBackPressed() }

    }

    /**
     * Every BookmarkChangeEvent reloads the whole list, including the one this fragment posts
     * itself after removing a bookmark.
     */
    @Subscribe
    fun notifyData(event: BookmarkChangeEvent) {
        refreshData()

    }

    /**
     * event.position must be a valid index in the adapter's list, and the row there must be
     * ContentData or the cast throws.
     */
    @Subscribe
    fun notifyData(event: ContentNotFoundEvent) {
        (generalListAdapter.items[event.position] as ContentData).status =
            TransactionStatus.DELETED.text
        generalListAdapter.notifyItemChanged(event.position)

    }

    /**
     * Clears and refills the adapter's own list, so the adapter keeps its list and only the
     * contents change.
     */
    private fun refreshData() {
        items = ArrayList()
        items?.addAll(RealmUtils.getInstance().myBookmarks)
        items?.reverse()
        generalListAdapter.items.clear()
        generalListAdapter.items.addAll(items!!)
        generalListAdapter.notifyDataSetChanged()
        if (generalListAdapter.items.size == 0) {
            requireView().no_data.visibility = View.VISIBLE
            requireView().no_data.text = "سجل المحفوضات فارغ"
        } else {
            requireView().no_data.visibility = View.GONE
        }
    }


    /**
     * The cast assumes every row is ContentData; any other Listable throws ClassCastException
     * before the when runs.
     */
    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
        val data = listableItem as ContentData

        when (view?.id) {
            R.id.card_newsitem_root -> {
                // Blocks a second open from a double tap; the flag is set back to true only in
                // onResume, so it allows one open per resume.
                if (openDetailsScreen) {
                    openDetailsScreen = false
                    try {
                        // A null source id becomes the string "null" here rather than skipping the
                        // check.
                        if (!RealmUtils.getInstance()
                                .isSourceBlocked(data.source?.id.toString())
                        ) {
                            val list: String
                            val bookmark: String
                            // Video rows and other rows pass the same two labels to
                            // openContentDetails, but in swapped positions.
                            if (data.type.equals("video")) {
                                list = "list"
                                bookmark = "bookmark_page"
                            } else {
                                list = "bookmark_page"
                                bookmark = "list"
                            }
                            UserActionsHelper.openContentDetails(
                                data, position,
                                "saved article page",
                                list,
                                bookmark
                            )

                            if (data.type.equals("video")) {
                                generalListAdapter.notifyItemChanged(
                                    position
                                )
                            }

                        } else {
                            ApplicationHelper.showToastMessage(R.string.this_source_is_blocked)
                        }
                    } catch (e: Exception) {
                        // A failure is only printed, and openDetailsScreen stays false until the
                        // next onResume.
                        e.printStackTrace()
                    }

                }
            }
            // Bookmark toggles the saved state, so isBookmarked being false afterwards means the
            // item was just removed.
            R.id.img_newsitem_save, R.id.linear_newsitem_save -> {
                UserActionsHelper.Bookmark(data, "bookmark_page", true, true)
                // when un bookmark , will remove it from bookmarks list
                if (!data.isBookmarked) {
                    generalListAdapter.remove(data)
                    generalListAdapter.notifyItemRemoved(position)
                    // Subscribers receive this event, and this fragment's notifyData also runs
                    // refreshData, so the list is reloaded right after the local removal.
                    EventBus.getDefault().post(BookmarkChangeEvent(true))
                }
                if (generalListAdapter.items.size == 0) {
                    requireView().no_data.visibility = View.VISIBLE
                    requireView().no_data.text = "سجل المحفوضات فارغ"
                } else {
                    requireView().no_data.visibility = View.GONE
                }
                generalListAdapter.notifyItemChanged(position)
            }
            // Any tap on the actor, logo or source views opens the source profile; the !! throws
            // if the item has no source.
            R.id.img_newsitem_actor, R.id.txt_newsitem_actor, R.id.img_newsitem_logo, R.id.txt_newsitem_logoTitle, R.id.txt_newsitem_source, R.id.txt_newsitem_sourceName, R.id.img_newsitem_sourceImage ->
                openSourceProfile(data.source!!)
            R.id.linear_newsitem_share ->
                UserActionsHelper.shareContent(
                    data,
                    "bookmark_page",
                    "list",
                    "outer_share",
                    "bookmark",
                    activity as AppCompatActivity
                )

            R.id.img_block_item, R.id.linear_block_item -> {
                // The dialog gets this fragment as its listener, so a confirmed block comes back
                // through onBlockClicked with the same position.
                val blockBottomDialogFragment =
                    OptionsBottomDialogFragment.newInstance(this, data.source, position)
                blockBottomDialogFragment.show(
                    activity?.supportFragmentManager!!, "block_dialog_fragment"
                )
            }
            // Only the in-memory flag is cleared and the row redrawn; nothing is written back to
            // RealmUtils here.
            R.id.btn_undo_block -> {
                data.isBlocked = false
                generalListAdapter.notifyItemChanged(position)
            }
        }
    }

    private fun openSourceProfile(source: ContentSource) {
        UserActionsHelper.openSourceProfile(source, "list", "bookmark_page")
    }

    override fun onToolbarItemClicked(toolbarItem: ToolbarItem?, imageView: ImageView?) {
        when (toolbarItem) {
            // RIGHT_BACK finishes the whole activity instead of popping the fragment.
            ToolbarItem.RIGHT_BACK -> activity?.finish()
            else -> Unit
        }
    }

    /**
     * Reloads like refreshData, but goes through the adapter's clear/addAll and takes the empty
     * message from a string resource.
     */
    fun updateData() {

        generalListAdapter.clear()
        items = ArrayList()
        items?.addAll(RealmUtils.getInstance().myBookmarks)
        items?.reverse()
        generalListAdapter.addAll(items!!)
        generalListAdapter.notifyDataSetChanged()

        if (generalListAdapter.items.size == 0) {
            requireView().no_data.visibility = View.VISIBLE
            requireView().no_data.text = getString(R.string.no_available_bookmarks)
        } else {
            requireView().no_data.visibility = View.GONE
        }

    }

    override fun onResume() {
        super.onResume()
        // Allows the details screen to be opened again after returning from it.
        openDetailsScreen = true
    }

    override fun onDestroyView() {
        // Unregisters before super, which pairs with the registration in onViewCreated, so no
        // handler runs after the view is gone.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun onBlockClicked(source: ContentSource?, position: Int) {
        // The fields are copied into a new Source, and that copy is what blockSource receives.
        val copySource = Source()
        copySource.name = source?.name
        copySource.id = source?.id
        copySource.thumb = source?.thumb
        copySource.categories = source?.categories

        val bundle = Bundle()
        bundle.putString("title", source?.name)
        // The first category's name is logged only when the list exists and has at least one
        // entry; with no categories, only the title is sent.
        if (source?.categories != null) {
            if (source.categories!!.size > 0) {
                bundle.putString("category", source.categories!![0]!!.name)
            }
        }
        ApplicationHelper.logAnalyticEvent("User_blockSource", bundle)
        RealmUtils.getInstance().blockSource(copySource, true)
        // Other subscribers are told to refresh, and refreshData then reloads this list.
        EventBus.getDefault().post(RefreshDataEvent(true, true))
        refreshData()
    }
}
