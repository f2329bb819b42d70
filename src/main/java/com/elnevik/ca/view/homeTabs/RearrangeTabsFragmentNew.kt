/*
 * Shows one reorderable list of categories: followed ones (view type "remove"), then a Separator,
 * then unfollowed ones (view type "add"). The list is built once the presenter delivers the
 * unfollowed list to renderCategoriesList. Button clicks follow or unfollow a category through the
 * presenter and move it across the separator, or shift a followed item up or down. Each reorder
 * renumbers the followed items in Realm and posts a CategoriesChangeEvent. The ItemTouchHelper is
 * only created in renderCategoriesList, so startDrag must not run before the list has rendered.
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
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.CategoriesChangeEvent
import com.elnevik.ca.data.models.Category
import com.elnevik.ca.data.models.Separator
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.categories.CategoriesContract
import com.elnevik.ca.view.categories.CategoriesPresenter
import com.elnevik.ca.view.categories.ItemTouchHelperAdapter
import com.elnevik.ca.view.categories.SimpleItemTouchHelperCallback
import kotlinx.android.synthetic.main.fragment_rearrange_tabs_single.*
import org.greenrobot.eventbus.EventBus
import java.util.Collections

class RearrangeTabsFragmentNew : Fragment(), CategoriesContract.View,
    OnItemClickListener.OnItemClickCallback, RearrangeTabsAdapter.CategoriesSwapListener {

    lateinit var adapter: RearrangeTabsAdapter
    private var presenter: CategoriesPresenter? = null
    private lateinit var helper: ItemTouchHelper
    private var items: MutableList<Listable>? = null
    /**
     * Read once when the fragment is constructed. renderCategoriesList relies on it being non-null
     * and changes these same Category objects in place.
     */
    private val removeTypeCategoryList: List<Category>? = RealmUtils.getInstance().followedCategoriesList
    /**
     * Filled in by addHomeToCategories.
     */
    private var countryCode = ""
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_rearrange_tabs_single, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = CategoriesPresenter(this@RearrangeTabsFragmentNew, ApiHelper.getInstance())
        items = ArrayList()
        presenter?.getUnFollowedCategoriesList()
    }

    override fun renderCategoriesList(categoryList: List<Category>) {
        // Iterates over a copy, and sets the view type on the shared Category objects.
        for (category in removeTypeCategoryList!!.toList()) {
            category.viewType = "remove"
        }
        for (category in categoryList) {
            category.viewType = "add"
        }
        // Both calls edit the Category objects in place (name and order). The returned list is not
        // needed for the items built below.
        addHomeToCategories(categoryList)
        addHomeToCategories(removeTypeCategoryList)
        // Followed categories first, then a separator, then the ones that can be added
        items?.addAll(removeTypeCategoryList)
        items?.add(Separator())
        items?.addAll(categoryList)

        adapter = RearrangeTabsAdapter(
            ApplicationHelper.getActiveActivity()!!, items, this, this
        )
        recycler.layoutManager = LinearLayoutManager(ApplicationHelper.getActiveActivity())
        recycler.adapter = adapter
        // The cast requires the adapter to implement ItemTouchHelperAdapter. Otherwise it throws.
        helper = ItemTouchHelper(SimpleItemTouchHelperCallback(adapter as ItemTouchHelperAdapter))
        helper.attachToRecyclerView(recycler)
    }

    private fun addHomeToCategories(categoryList: List<Category>) : List<Category>{
        // Numbering starts at 2 for each list passed in. For example, three categories get orders
        // 2, 3 and 4.
        var order = 2
        countryCode = ApplicationHelper.getUserSelectedCountryCode()
        val categories = mutableListOf<Category>()
        for (category in categoryList) {
            // A category whose slug equals the user's country code, ignoring case, is renamed to
            // the local news label.
            if (category.slug?.toLowerCase() == countryCode.toLowerCase()) {
                category.name = getString(R.string.local_news)
            }
            category.order = order++
            categories.add(category)
        }
        return categories
    }

    override fun noNetworkConnection() {}
    override fun showMessage(messageID: Int) {
        ApplicationHelper.showToastMessage(messageID)
    }

    override fun hideProgress() {
    }

    override fun context(): Context {
        return activity!!
    }

    override fun showProgress() {
    }


    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Shuts down the presenter together with the view, since the presenter holds this view.
        presenter?.terminate()
        super.onDestroyView()
    }

    override fun onItemClicked(view: View?, listableItem: Listable?, position: Int) {
        if (listableItem is Category) {
            when {
                view?.id == R.id.txt_addCategoryItem_add ->
                    if (listableItem.viewType == "add") {
                        // Takes the clicked Category from the adapter's list, follows it, and
                        // moves it into the followed section. It is inserted at
                        // followedCategoriesList size minus one. For example, if that list holds 3
                        // entries, the category goes to index 2.
                        val category = (adapter.items[position] as Category)
                        presenter?.followCategory(category.id!!)
                        adapter.items.remove(category)
                        category.viewType = "remove"
                        category.isFollowed = true
                        adapter.items.add(
                            RealmUtils.getInstance().followedCategoriesList?.size!! - 1,
                            category
                        )
                        adapter.notifyDataSetChanged()
                        ApplicationHelper.logAnalyticEvent("User_addCategory")
                        EventBus.getDefault()
                            .post(CategoriesChangeEvent(true, false, category))

                    }
                view?.id == R.id.img_myCategoryItem_remove ->
                    if (listableItem.viewType == "remove") {

                        if (adapter.items[position] is Category) {
                            val category = (adapter.items[position] as Category)
                            presenter?.unFollowCategory(category.id!!)
                            adapter.items.remove(category)
                            category.viewType = "add"
                            category.isFollowed = false
                            // size - 1 + 1 is simply size. After the removal, the category is
                            // appended at the very end. For example, 10 items become 9, and the
                            // category is inserted at index 9.
                            adapter.items.add(adapter.items.size - 1 + 1, category)
                            adapter.notifyDataSetChanged()
                            EventBus.getDefault()
                                .post(CategoriesChangeEvent(false, true, category))

                        }
                    }
                // A followed item directly above the Separator stays put, so it cannot move into
                // the unfollowed section.
                view?.id == R.id.imgMyCategoryItemDown ->
                    if (adapter.items[position + 1] is Separator) {
                        return
                    } else {
                        Collections.swap(adapter.items, position, position + 1)
                        adapter.notifyDataSetChanged()
                        onCardSwapedtest()
                    }
                // Only the first position blocks moving up.
                view?.id == R.id.imgMyCategoryItemUp ->
                    if (position - 1 != -1) {
                        Collections.swap(adapter.items, position, position - 1)
                        adapter.notifyDataSetChanged()
                        onCardSwapedtest()
                    } else {
                        return
                    }
            }
        }
    }

    override fun onCardRearranged() {}
    override fun startDrag(viewHolder: RecyclerView.ViewHolder?) {
        helper.startDrag(viewHolder!!)
    }


    /**
     * Renumbers the followed categories in the fragment's items list from 1, in list order, and
     * saves each order to Realm. The event with no category tells listeners that the order
     * changed. For example, followed items B, A, C get orders 1, 2 and 3.
     */
    override fun onCardSwaped() {

        var order = 1
        for (item in items!!) {
            if (item is Category && item.isFollowed) {
                item.order = order++
                RealmUtils.getInstance().updateCategoryOrder(item.id, item.order)
            }
        }
        ApplicationHelper.logAnalyticEvent("User_dragCategory")

        EventBus.getDefault().post(CategoriesChangeEvent(false, false, null))
    }

    /**
     * Same renumbering as onCardSwaped, but it walks adapter.items, which the click handlers
     * reorder. It then schedules one more refresh of the list.
     */
    fun onCardSwapedtest() {
        var order = 1
        for (item in adapter.items) {
            if (item is Category && item.isFollowed) {
                item.order = order++
                RealmUtils.getInstance().updateCategoryOrder(item.id, item.order)
            }
        }
        ApplicationHelper.logAnalyticEvent("User_dragCategory")
        // The Handler is bound to the calling thread's Looper, so the notify runs on a later
        // message-loop pass rather than inside the current click handling.
        Handler().post {
            activity?.runOnUiThread {
                adapter.notifyDataSetChanged()
            }

        }
        EventBus.getDefault().post(CategoriesChangeEvent(false, false, null))
    }

}
