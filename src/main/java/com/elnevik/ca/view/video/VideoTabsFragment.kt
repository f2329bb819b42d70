package com.elnevik.ca.view.video

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.Constants
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.events.CountryChangedEvent
import com.elnevik.ca.data.events.NotifyData
import com.elnevik.ca.data.models.PageEntity
import com.elnevik.ca.interfaces.OnToolbarItemClickListener
import com.elnevik.ca.view.activities.DetailsActivity
import com.elnevik.ca.view.activities.ToolbarItem
import com.elnevik.ca.view.base.BasePagerTabsFragment
import com.elnevik.ca.view.contentList.ContentListFragment
import com.elnevik.ca.view.search.searchHistory.SearchHistoryFragment

import java.util.ArrayList

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Builds the video section's pager tabs: a fixed latest-videos tab first, then one
 * ContentListFragment per stored category in "video" mode. The category whose slug matches the
 * user's selected country is renamed to the local-news title and placed second. The view
 * subscribes to EventBus between onViewCreated and onDestroyView: a country change rebuilds the
 * pager when a local-news tab exists, and NotifyData updates are passed to the visible list. Page
 * changes and search-bar taps are logged as analytics events.
 */
class VideoTabsFragment : BasePagerTabsFragment(), OnToolbarItemClickListener {

    /**
     * Mirrors the current tab order; onPageSelected, onCountryChanged and getFragments all read it
     * by index or title.
     */
    private val entities: MutableList<PageEntity> = ArrayList()
    private var callSnowPlow = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_video_tabs, container, false)
    }

    override fun onToolbarItemClicked(toolbarItem: ToolbarItem?, imageView: ImageView?) {}

    override fun onPageSelected(position: Int) {
        var mPosition= position
        // Clamps an out-of-range position to the last tab; with 3 entities, position 5 becomes 2,
        // so the title lookup stays in bounds.
        if (mPosition > entities.size - 1)
            mPosition = entities.size - 1
        super.onPageSelected(mPosition)
        currentPagePosition=mPosition
        val bundle = Bundle()
        bundle.putString("tab_name", entities[mPosition].title)
        ApplicationHelper.logAnalyticEvent("click_on_video_tabs", bundle)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        requireView().findViewById<TextView>(R.id.custom_search_toolbar_TextView)
            .setText(R.string.search_in_mawjaz_videos_text)

        // Opens search history inside DetailsActivity, passing search_in_key as 1 in the
        // arguments.
        requireView().findViewById<View>(R.id.custom_search_bar_layout).setOnClickListener {
            ApplicationHelper.logAnalyticEvent("User_clickSearchBar")
            val args = Bundle()
            args.putInt("search_in_key", 1)
            ApplicationHelper.startNewActivity(
                DetailsActivity::class.java.name,
                SearchHistoryFragment::class.java.name,
                args
            )
        }
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    override fun getFragments(): List<PageEntity?>? {
        val userCountry = ApplicationHelper.getUserSelectedCountryCode()
        val categories = RealmUtils.getInstance().categoriesList
        // Cleared first so that rebuilding the tabs starts from an empty list instead of appending
        // duplicates.
        entities.clear()
        entities.add(
            PageEntity(
                ContentListFragment.newInstance(Constants.LIST_TYPE_LATEST_VIDEOS, "video"),
                getString(R.string.my_sources)
            )
        )
        if (categories != null) {
            for (category in categories) {
                // Slug and country code are compared case-insensitively; userCountry is
                // force-unwrapped only when at least one category exists.
                if (category.slug?.toLowerCase().equals(userCountry!!.toLowerCase())) {
                    // This overwrites the name on the category object itself, and the tab title is
                    // taken from it.
                    category.name = getString(R.string.local_news)
                    // Inserting at index 1 puts the local tab right after the latest-videos tab
                    // whatever the category order; for categories [sports, eg, tech] and country
                    // "EG" the result is [latest, local, sports, tech]. If several slugs match,
                    // the last one ends up at index 1.
                    entities.add(
                        1,
                        PageEntity(
                            ContentListFragment.newInstance(category.slug!!, "video"),
                            category.name!!
                        )
                    )
                } else {
                    entities.add(
                        PageEntity(
                            ContentListFragment.newInstance(category.slug!!, "video"),
                            category.name!!
                        )
                    )
                }
            }
        }
        return entities
    }

    override fun onResume() {
        super.onResume()
        callSnowPlow=true
    }

    fun refreshData() {

    }

    fun doBack() {
        // Sends the whole task to the background instead of finishing; passing true allows this
        // even when the activity is not the task root.
        activity?.moveTaskToBack(true)
    }

    @Subscribe
    fun onCountryChanged(event: CountryChangedEvent) {
        for (entity in entities) {
            // The pager is rebuilt only when a local-news tab is currently present, and break
            // ensures it is rebuilt at most once per event.
            if (entity.title == getString(R.string.local_news)) {
                reSetupViewPager()
                simplePagerAdapter.notifyDataSetChanged()
                break
            }
        }
    }

    fun onVideosTabClicked() {
        requireView().findViewById<AppBarLayout>(R.id.appBar).setExpanded(true)
        // The cast holds because getFragments creates only ContentListFragment pages; the app bar
        // is expanded first so the list's home action runs with the header visible.
        if (simplePagerAdapter.currentFragment != null) {
            (simplePagerAdapter.currentFragment as ContentListFragment).onHomeClicked()
        }
    }

    @Subscribe
    fun notifyData(notify: NotifyData) {
        // Forwards the changed item position and its comment count only to the visible list page.
        if (simplePagerAdapter.currentFragment != null && (simplePagerAdapter.currentFragment is ContentListFragment)) {
            (simplePagerAdapter.currentFragment as ContentListFragment).notifyData(notify.position,notify.commentCount)
        }
    }
}
