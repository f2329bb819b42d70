package com.elnevik.ca.view.adapters

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.elnevik.ca.interfaces.ViewPagerItem

/**
 * Pages are fragments with titles, position i being list index i. Given its ViewPager, the adapter
 * also moves the pager to a page selected through triggerSelection.
 */
class SimplePagerAdapter(fm: FragmentManager, private val viewPager: ViewPager? = null) : FragmentStatePagerAdapter(fm) {

    private val mFragments: MutableList<Fragment> = ArrayList()
    private val mTitles: MutableList<String> = ArrayList()

    val fragments: List<Fragment>
        get() = mFragments

    /**
     * The page last selected, or the one the pager shows as its primary item.
     */
    var currentFragment: Fragment? = null
        private set

    fun addFragment(fragment: Fragment, title: String = "") {
        mFragments.add(fragment)
        mTitles.add(title)
    }

    fun removeFrag(position: Int) {
        mFragments.removeAt(position)
        mTitles.removeAt(position)
    }

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    override fun getPageTitle(position: Int): CharSequence = mTitles[position]

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        currentFragment = `object` as Fragment
        super.setPrimaryItem(container, position, `object`)
    }

    /**
     * Makes the page at position the current one and tells every ViewPagerItem page whether it is
     * selected. A position outside the pages is ignored.
     */
    fun triggerSelection(position: Int) {
        if (position !in mFragments.indices) return
        currentFragment = mFragments[position]
        if (viewPager != null && viewPager.adapter === this && viewPager.currentItem != position) {
            viewPager.currentItem = position
        }
        mFragments.forEachIndexed { i, fragment ->
            if (fragment is ViewPagerItem) {
                if (i == position) fragment.onPageSelected() else fragment.onPageUnselected()
            }
        }
    }
}
