/*
 * Hosts a two-page pager of category screens under a custom tab strip, and uses each tab's ID
 * directly as the pager page index. Page 0 is EditCategoriesFragment and page 1 is
 * AddCategoriesFragment, so tab ID 1 opens the add page. The pager is built before the tabs are
 * set up, and the fragment listens for the tabs' clicks itself.
 */
package com.elnevik.ca.view.homeTabs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.CustomTabItem
import com.elnevik.ca.common.CustomTabView
import com.elnevik.ca.view.adapters.SimplePagerAdapter
import kotlinx.android.synthetic.main.fragment_rearrange_tabs.*

class RearrangeTabsFragment : Fragment(), CustomTabView.onTabClickListener {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rearrange_tabs, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViewPager()
        initViews()
        ApplicationHelper.trackScreen("rearrange page")
        super.onViewCreated(view, savedInstanceState)
    }

    private fun initViews() {
        val customTabViews = arrayListOf<CustomTabItem>()

        // Tab IDs must match the page order added in setupViewPager, because onTabClick passes
        // them to the pager unchanged.
        customTabViews.add(CustomTabItem(1, "اضافة تصنيف", true))
        customTabViews.add(CustomTabItem(0, "تعديل التصنيفات", false))

        rearrange_custom_tabs.initializeTabs(activity, customTabViews, true, this)
    }

    private fun setupViewPager() {
        val mViewPagerAdapter = SimplePagerAdapter(childFragmentManager)

        mViewPagerAdapter.addFragment(EditCategoriesFragment())
        mViewPagerAdapter.addFragment(AddCategoriesFragment())
        rearrange_viewPager.adapter = mViewPagerAdapter
        // With a limit equal to the page count (2), both pages stay alive when switching tabs.
        rearrange_viewPager.offscreenPageLimit = mViewPagerAdapter.count
        // Starts on page 1 (AddCategoriesFragment), which matches the tab given ID 1.
        rearrange_viewPager.setCurrentItem(1, true)
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            RearrangeTabsFragment().apply {
                arguments = Bundle()
            }
    }

    // The tab ID is the page index, so a tab ID with no matching page selects nothing useful.
    override fun onTabClick(tabID: Int) {
        rearrange_viewPager.setCurrentItem(tabID, true)

    }
}
