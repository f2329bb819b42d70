/*
 * Lists the categories the user follows, with two fixed entries on top, and lets the user drag
 * them into a new order or delete them. getCategoriesList stores the selected country code and
 * then asks the presenter for the followed list. renderCategoriesList then puts "my sources" and
 * "selected for you" in front of the results and hands the list to the adapter. Dragging goes
 * through an ItemTouchHelper that wraps the adapter. After a swap, every order is rewritten, saved
 * through RealmUtils and announced on EventBus. Deleting unfollows the category and posts a
 * removal event, and addition events posted by AddCategoriesFragment make this list reload.
 */
package com.elnevik.ca.view.homeTabs

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elnevik.ca.R
import com.elnevik.ca.common.AppUtils
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.CategoriesChangeEvent
import com.elnevik.ca.data.models.Category
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.view.categories.CategoriesContract
import com.elnevik.ca.view.categories.CategoriesPresenter
import com.elnevik.ca.view.categories.SimpleItemTouchHelperCallback

import kotlinx.android.synthetic.main.fragment_my_categories.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class EditCategoriesFragment : Fragment(), CategoriesContract.View, View.OnClickListener,
        EditCategoriesAdapter.CategoriesSwapListener {

    private lateinit var adapter: EditCategoriesAdapter
    private lateinit var helper: ItemTouchHelper
    private var items: List<Category>? = null
    private var presenter: CategoriesPresenter? = null
    private var countryCode: String = ""

    /**
     * The adapter calls this to begin a drag, so helper must already be set up in onViewCreated.
     */
    override fun startDrag(viewHolder: RecyclerView.ViewHolder?) {
        helper.startDrag(viewHolder!!)
    }

    override fun onCardSwaped() {
        // Walks the list last given to the adapter, including the two fixed entries, and numbers
        // it from 1. Each order is saved to Realm under the entry's id, so a list of [my sources,
        // selected for you, A] becomes 1, 2, 3.
        var order = 1
        items!!.forEach { category ->
            category.order = order++
            RealmUtils.getInstance().updateCategoryOrder(category.id, category.order)
        }
        ApplicationHelper.logAnalyticEvent("User_dragCategory")
        // Posting through the Handler delays the full refresh until onCardSwaped has returned.
        Handler().post {
            // run on ui thread to post the value on main thread
            activity?.runOnUiThread {
                adapter.notifyDataSetChanged()
            }
        }
        // Both flags are false and the category is null, so neither fragment's subscriber reloads
        // on this event.
        EventBus.getDefault().post(CategoriesChangeEvent(false, false, null))
    }

    override fun onCardRearranged() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_my_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = CategoriesPresenter(this, ApiHelper.getInstance())
        // With no sources stored in Realm, the presenter unsubscribes from all topics before the
        // list is requested.
        if (!RealmUtils.getInstance().hasSources())
            presenter?.unSubscribeAllTopics()
        adapter = EditCategoriesAdapter(ApplicationHelper.getActiveActivity()!!, this)
        recycler_rearrange_categories_list.layoutManager = LinearLayoutManager(ApplicationHelper.getActiveActivity())
        recycler_rearrange_categories_list.adapter = adapter
        // The callback wraps the adapter, so gestures on the recycler reach the adapter, which
        // then calls startDrag, onCardSwaped and onCategoryDeleted here.
        val callback = SimpleItemTouchHelperCallback(adapter)
        helper = ItemTouchHelper(callback)
        helper.attachToRecyclerView(recycler_rearrange_categories_list)
        getCategoriesList()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun showProgress() {
        progress_categories?.setState(LoadingUtils.State.LOADING)
    }

    override fun hideProgress() {
        progress_categories?.setState(LoadingUtils.State.DONE)
    }

    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    override fun context(): Context = activity!!

    override fun renderCategoriesList(categoryList: List<Category>) {
        items = addHomeToCategories(categoryList)
        adapter.updateList(items)

        val bundle = Bundle()
        // Analytics are logged only for a non-empty server list. The list is logged as received,
        // without the two fixed entries.
        if (categoryList.size > 0) {
            val stringArray = AppUtils.convertCategoriesListToArray(ArrayList(categoryList))
            //add data to the bundle
            bundle.putStringArray( "Previos_list", stringArray)
            ApplicationHelper.logAnalyticEvent("Edit_top_bar", bundle)
        }
    }

    private fun addHomeToCategories(categoryList: List<Category>): MutableList<Category> {

        // Numbering starts at 3 because the fixed entries take 1 and 2, so followed categories A
        // and B give [my sources 1, selected for you 2, A 3, B 4]. countryCode comes from the
        // field set in getCategoriesList, and a null slug never equals it, so that category is not
        // renamed.
        var order = 3
        val mutableCategoryList: MutableList<Category> = mutableListOf()
        categoryList.forEach {
            if (it.slug?.toLowerCase().equals(countryCode.toLowerCase())) {
                it.name = getString(R.string.local_news)
            }
            it.order = order
            mutableCategoryList.add(it)
            ++order
        }

        // add static categories
        val mySources = Category()
        mySources.name = getString(R.string.my_sources)
        mySources.order = 1
        mutableCategoryList.add(0, mySources)

        val selectedForYou = Category()
        selectedForYou.name = getString(R.string.selected_for_you_text)
        selectedForYou.order = 2
        mutableCategoryList.add(1, selectedForYou)

        return mutableCategoryList
    }

    /**
     * Closes the host activity.
     */
    fun performBack() {
        activity?.finish()
    }


    override fun onDestroyView() {
        presenter?.let {
            presenter?.terminate()
        }
        super.onDestroyView()
    }

    override fun noNetworkConnection() {
        progress_categories.setState(LoadingUtils.State.NO_CONNECTION, R.string.message_no_internet_connection, true, this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.retry_button_utils -> getCategoriesList()
        }
    }

    fun getCategoriesList() {
        // The code is stored before the request so that the renaming in addHomeToCategories
        // compares against the current country selection.
        countryCode = ApplicationHelper.getUserSelectedCountryCode()
        presenter?.getFollowedCategoriesList()
    }

    /**
     * The unfollow request is sent, the row is removed locally and the removal event is posted
     * with the category. That event makes AddCategoriesFragment reload its unfollowed list.
     */
    override fun onCategoryDeleted(position: Int) {
        val category = adapter.items?.get(position)
        presenter?.unFollowCategory(category?.id!!)
        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
        EventBus.getDefault().post(CategoriesChangeEvent(false, true, category!!))
    }

    @Subscribe
    fun onCategoryChange(event: CategoriesChangeEvent) {
        // This matches the added=true event that AddCategoriesFragment posts after a follow.
        if (event.categoryAddedd) {
            // load list of categories again when category added
            presenter?.getFollowedCategoriesList()
        }
    }
}
