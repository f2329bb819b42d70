/*
 * Holds the ordered list of fragments that FragmentPagerAdapter pages through, since getItem and
 * getCount read that list directly. Pages are appended with addFragment, or with addTabFragment,
 * which wraps a class name, and optionally a Parcelable, in a TabFragment. triggerSelection walks
 * the list to tell each ViewPagerItem page whether it is the current one.
 */
package com.elnevik.ca.view.adapters

import android.os.Parcelable
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.elnevik.ca.common.TabFragment
import com.elnevik.ca.interfaces.ViewPagerItem

class TabsPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private var mFragments: MutableList<Fragment> = ArrayList()

    val items: List<Fragment>
        get() = mFragments

    var fragments: List<Fragment>
        get() = mFragments
        set(fragments) {
            // The setter stores the caller's list itself rather than a copy, and the cast requires
            // that list to be mutable.
            mFragments = fragments as MutableList<Fragment>
        }

    override fun getItem(position: Int): Fragment {
        return mFragments[position]
    }

    override fun getCount(): Int {
        return mFragments.size
    }

    fun clone(fm: FragmentManager): TabsPagerAdapter {
        val tabsPagerAdapter = TabsPagerAdapter(fm)
        // The clone shares this adapter's list object, so pages added through either adapter
        // appear in both.
        tabsPagerAdapter.fragments = mFragments
        return tabsPagerAdapter
    }

    fun getFragmentName(position: Int): String? {
        // Returns null when the fragment has no arguments bundle or the bundle has no such key.
        return fragments[position].arguments?.getString("FRAGMENT_CLASS_NAME")
    }

    fun addFragment(fragment: Fragment) {
        mFragments.add(fragment)
    }

    fun addTabFragment(fragmentClass: Class<*>) {
        mFragments.add(TabFragment.newInstance(fragmentClass.name))
    }

    fun addTabFragment(fragmentClass: Class<*>, parcelable: Parcelable) {
        mFragments.add(TabFragment.newInstance(fragmentClass.name, parcelable))
    }

    operator fun get(index: Int): Fragment {
        return mFragments[index]
    }

    fun triggerSelection(position: Int) {
        val count = this.count
        for (i in 0 until count) {
            val fragment = mFragments[i]
            if (fragment is ViewPagerItem) {
                // For example, with three pages and position 1, page 1 gets onPageSelected while
                // pages 0 and 2 get onPageUnselected; pages that aren't ViewPagerItem are skipped.
                if (i == position) {
                    fragment.onPageSelected()
                } else {
                    fragment.onPageUnselected()
                }
            }
        }
    }
}
