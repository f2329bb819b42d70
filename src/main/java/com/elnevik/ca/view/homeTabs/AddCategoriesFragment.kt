/*
 * Shows the categories the user does not follow yet and lets them follow one at a time. When the
 * view is created, the fragment builds a presenter and an adapter and asks for the unfollowed
 * list. The presenter reports back through the view methods: progress, messages,
 * renderCategoriesList and noNetworkConnection. Following a category drops its row locally and
 * posts a CategoriesChangeEvent on EventBus. Removal events from the editing screen make this
 * fragment reload, and its bus registration lasts from onCreateView until onDestroy.
 */
package com.elnevik.ca.view.homeTabs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.LoadingUtils
import com.elnevik.ca.data.events.CategoriesChangeEvent
import com.elnevik.ca.data.models.Category
import com.elnevik.ca.data.network.ApiHelper
import com.elnevik.ca.view.categories.CategoriesContract
import com.elnevik.ca.view.categories.CategoriesPresenter

import kotlinx.android.synthetic.main.fragment_add_categories.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AddCategoriesFragment : Fragment(), CategoriesContract.View, View.OnClickListener, AddCategoriesAdapter.CategoriesListener {

    private var presenter: CategoriesPresenter? = null
    private lateinit var items: MutableList<Category>
    private lateinit var adapter: AddCategoriesAdapter
    private var countryCode: String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The guard is needed because the view can be recreated while the instance is still
        // registered, since it only unregisters in onDestroy, and EventBus throws on a second
        // register.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_add_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = CategoriesPresenter(this, ApiHelper.getInstance())
        items = mutableListOf()
        adapter = AddCategoriesAdapter(ApplicationHelper.getActiveActivity()!!, this)
        recycler_rearrange_categories_list.layoutManager = LinearLayoutManager(ApplicationHelper.getActiveActivity())
        recycler_rearrange_categories_list.adapter = adapter
        // A new presenter is made each time the view is created, because onDestroyView terminates
        // the old one.
        presenter?.getUnFollowedCategoriesList()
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
    }

    /**
     * Orders are renumbered from 2 in list order, so three categories get 2, 3 and 4. The category
     * whose slug matches the selected country code, ignoring case, is renamed to the local news
     * string. The items are changed in place.
     */
    private fun addHomeToCategories(categoryList: List<Category>): MutableList<Category> {
        countryCode = ApplicationHelper.getUserSelectedCountryCode()
        var order = 2
        val mutableCategoryList: MutableList<Category> = mutableListOf()
        categoryList.forEach {
            if (it.slug?.toLowerCase() == countryCode.toLowerCase())
                it.name = getString(R.string.local_news)
            it.order = order
            mutableCategoryList.add(it)
            ++order
        }
        return mutableCategoryList
    }

    override fun onDestroyView() {
        presenter?.let {
            presenter?.terminate()
        }
        super.onDestroyView()
    }

    override fun noNetworkConnection() {
        // The loading view shows a retry control that reports to onClick here. The save button is
        // hidden until the list loads again.
        progress_categories.setState(LoadingUtils.State.NO_CONNECTION, R.string.message_no_internet_connection, true, this)
        btn_categories_save.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.retry_button_utils -> presenter?.getUnFollowedCategoriesList()
        }
    }

    /**
     * The category is read before the row is removed so that it can still be sent in the event.
     * notifyItemRemoved animates only that row instead of rebinding the whole list.
     */
    override fun onCategoryAdded(position: Int) {
        val category = adapter.items?.get(position)
        presenter?.followCategory(category?.id!!)
        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
        ApplicationHelper.logAnalyticEvent("User_addCategory")
        // The flags mean added=true and removed=false, which makes EditCategoriesFragment reload
        // its followed list.
        EventBus.getDefault().post(CategoriesChangeEvent(true, false, category!!))
    }

    @Subscribe
    fun onCategoryChange(event: CategoriesChangeEvent) {
        // Only removals trigger a reload, so the addition events this fragment posts itself are
        // ignored.
        if (event.categoryRemoved) {
            // load list of categories again when category deleted
            presenter?.getUnFollowedCategoriesList()
        }
    }
}
