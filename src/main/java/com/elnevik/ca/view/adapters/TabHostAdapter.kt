/*
 * Manages a row of Tab views inside a LinearLayout, keeps one of them active and can mirror the
 * selection on a ViewPager. Construction collects the Tab children already in the layout, tags
 * each with its index and selects the last one, and addTab appends tabs with the next index.
 * Clicks read the tag and go through setSelectedIndex. That method either reports a reselection or
 * moves the pager, updates each tab's active state and reports the new index to the
 * OnTabSelectedListener.
 */
package com.elnevik.ca.view.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.elnevik.ca.R
import com.elnevik.ca.interfaces.OnTabSelectedListener
import com.elnevik.ca.view.customviews.Tab

/**
 * Provides adapter functionality for handling the provided tabs-based layout.
 */
class TabHostAdapter(
        private val tabsLayout: LinearLayout?,
        private val onTabSelectedListener: OnTabSelectedListener
) {
    private var tabHost: MutableList<Tab>? = null
    private var viewPager: ViewPager? = null
    /**
     * Starting at -1 means the first valid selection always counts as new rather than as a
     * reselection.
     */
    private var mIndex = -1

    private val onTabClick = View.OnClickListener { v -> setSelectedIndex(v.tag as Int) }

    init {
        init()
    }

    /**
     * Adds a tab with the given data into the host object.
     */
    fun addTab(iconResId: Int, titleResId: Int, isChecked: Boolean) {
        val tab = Tab(tabsLayout!!.context)
        tab.set(iconResId, titleResId, isChecked, R.color.colorPrimaryDark)
        // Weight 1 with match_parent gives every tab an equal share of the row.
        tab.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        tab.setOnClickListener(onTabClick)
        // The tag is the tab's index, the list size before it is added, and setSelectedIndex
        // receives it on click.
        tab.tag = tabHost!!.size
        tabHost!!.add(tab)
        tabsLayout.addView(tab)
    }

    /**
     * Clears all the added tabs.
     */
    fun clear() {
        tabHost!!.clear()
        tabsLayout!!.removeAllViews()
    }

    private fun init() {
        tabHost = ArrayList()
        if (tabsLayout != null) {
            var counter = 0
            for (i in 0 until tabsLayout.childCount) {
                val tabView = tabsLayout.getChildAt(i)
                if (tabView is Tab) {
                    tabHost!!.add(tabView)
                    // Only Tab children are counted, so other views in the layout do not shift the
                    // indices.
                    tabView.setTag(counter++)
                    tabView.setOnClickListener(onTabClick)
                }
            }
        }
        // This selects the last tab found; with no tabs the index is -1 and setSelectedIndex
        // ignores it.
        setSelectedIndex(tabHost!!.size - 1)
    }

    /**
     * Focuses the tab which takes the given position.
     *
     * @param index The position the tab takes.
     */
    fun setSelectedIndex(index: Int) {
        if (index >= 0) {
            if (index == mIndex) {
                onTabSelectedListener.onTabReselected(index)
            } else {
                // The pager moves only when it has a page at this index, but tab states and the
                // listener are updated either way.
                if (viewPager != null && viewPager!!.adapter != null && viewPager!!.adapter!!.count > index) {
                    viewPager!!.setCurrentItem(index, false)
                }

                mIndex = index
                for (i in 0 until tabHost!!.size) {
                    tabHost!![i].setActive(i == index)
                }
                onTabSelectedListener.onTabSelected(index)
            }
        }
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager = viewPager
        // This syncs the tabs to the pager's current page; if that page is already selected, the
        // listener gets onTabReselected instead.
        setSelectedIndex(viewPager.currentItem)
    }
}
