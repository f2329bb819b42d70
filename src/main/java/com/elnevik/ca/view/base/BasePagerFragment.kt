/*
 * Hosts a ViewPager of pages together with a row of tab views driven by TabHostAdapter. Subclasses
 * supply the pages through addPages and the tabs through addTabs. setupViewPager creates the
 * adapter or clones it onto the new child manager, wires up the tabs, and opens the saved position
 * or else the last page. Pager changes arrive at onPageSelected, which records the position,
 * updates the activity's current tab fragment and notifies the adapter. Reselecting a tab clears
 * that tab's child back stack.
 */
package com.elnevik.ca.view.base

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.elnevik.ca.R
import com.elnevik.ca.common.TabFragment
import com.elnevik.ca.interfaces.FragmentStackManager
import com.elnevik.ca.interfaces.OnTabSelectedListener
import com.elnevik.ca.view.adapters.TabHostAdapter
import com.elnevik.ca.view.adapters.TabsPagerAdapter

abstract class BasePagerFragment : BaseFragment(), ViewPager.OnPageChangeListener, OnTabSelectedListener {
    protected lateinit var viewPager: ViewPager
    protected lateinit var tabsLayout: LinearLayout
    protected lateinit var tabsSeparatorView: View
    /**
     * The position onPageSelected last handled; onDestroyView resets it to -1 so the restored page
     * is handled again on the next view.
     */
    protected var mPosition = -1
    /**
     * Survives view destruction so that a recreated view reopens the same page; -1 means nothing
     * has been selected yet.
     */
    protected var mSavePosition = -1

    protected var mainPagerAdapter: TabsPagerAdapter? = null

    protected lateinit var tabhostAdapter: TabHostAdapter

    val currentPagePosition: Int
        get() = viewPager.currentItem

    fun setCurrentPagePosition(currentPosition: Int) {
        // Moves the pager and highlights the matching tab together.
        viewPager.currentItem = currentPosition
        tabhostAdapter.setSelectedIndex(currentPosition)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_toolbar_pager, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initializes immediately rather than waiting for page selection; the check avoids running
        // it twice when the base onViewCreated already did so because mDelayedInitialization was
        // set.
        if (!mViewInitialized) {
            initializeView()
        }
    }

    override fun initializeView() {
        super.initializeView()
        setupViewPager()
    }

    private fun setupViewPager() {
        viewPager = root!!.findViewById(R.id.pager)

        // The first view builds a fresh adapter and its pages; later views clone the existing
        // adapter onto the new childFragmentManager, so addPages runs once per fragment instance.
        if (mainPagerAdapter == null) {
            // Initialize the adapter
            mainPagerAdapter = TabsPagerAdapter(childFragmentManager)
            addPages()
        } else {
            mainPagerAdapter = mainPagerAdapter!!.clone(childFragmentManager)
        }

        setupTabHost()

        viewPager.adapter = mainPagerAdapter
        // Keeps every page alive offscreen; for example, 4 pages give a limit of 4.
        viewPager.offscreenPageLimit = mainPagerAdapter!!.count

        var currentIndex = mSavePosition
        // With no saved position the last page opens; for example, 3 pages open index 2.
        if (currentIndex == -1) {
            currentIndex = mainPagerAdapter!!.count - 1
        }

        viewPager.currentItem = currentIndex
        tabhostAdapter.setViewPager(viewPager)
        viewPager.addOnPageChangeListener(this)

        // Called directly because currentItem was set before this fragment was added as a
        // listener.
        onPageSelected(currentIndex)
    }

    protected abstract fun addTabs()

    override fun onPageSelected(position: Int) {
        // Ignores repeated selection of the same page; resetting mPosition to -1 lets the first
        // selection after the view is recreated pass.
        if (mPosition != position) {
            Log.i(javaClass.simpleName, "Tab Selected : $position")
            performPageSelection(position)
            mainPagerAdapter!!.triggerSelection(position)
        }
    }

    private fun performPageSelection(position: Int) {
        if (mPosition != position) {
            mSavePosition = position
            mPosition = position

            // Only TabFragment pages become the activity's current tab fragment; any other page
            // leaves the previous one, which tabFragmentManager and moveToChildFragment then keep
            // using.
            if (mainPagerAdapter!!.get(position) is TabFragment) {
                if (activity is FragmentStackManager) {
                    (activity as FragmentStackManager?)!!.currentTabFragment = mainPagerAdapter!!.get(position)
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {

    }

    private fun setupTabHost() {
        tabsLayout = root!!.findViewById(R.id.tabs)
        tabsSeparatorView = root!!.findViewById(R.id.view_tabs_separator)
        tabhostAdapter = TabHostAdapter(tabsLayout, this)
        addTabs()
    }

    protected abstract fun addPages()

    fun setVisibility(isVisible: Boolean) {

        // Tabs and separator are hidden together, and GONE also frees their layout space.
        tabsLayout.visibility = if (isVisible) View.VISIBLE else View.GONE
        tabsSeparatorView.visibility = if (isVisible) View.VISIBLE else View.GONE

    }

    protected fun resetCurrentTab() {
        val fa = tabFragmentManager ?: return
        // Pops every entry, returning the current tab to its root content; does nothing when the
        // activity lacks FragmentStackManager.
        fa.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun onTabSelected(position: Int) {

    }

    override fun onTabReselected(position: Int) {
        resetCurrentTab()
    }

    override fun onDestroyView() {
        mPosition = -1
        super.onDestroyView()
    }
}
