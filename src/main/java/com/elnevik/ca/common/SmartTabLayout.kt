package com.elnevik.ca.common

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager

/**
 * Scrollable strip with one tab per page title of a ViewPager's adapter. A tab click shows its
 * page; the selected tab is bold and fully opaque. Laid out left to right like the pager's pages.
 */
class SmartTabLayout(context: Context, attrs: AttributeSet?) : HorizontalScrollView(context, attrs) {

    fun interface OnTabClickListener {
        fun onTabClicked(position: Int)
    }

    private val tabStrip = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var onPageChangeListener: ViewPager.OnPageChangeListener? = null
    private var onTabClickListener: OnTabClickListener? = null

    private val pagerListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            onPageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageSelected(position: Int) {
            changeSelectedFontFamily(position)
            onPageChangeListener?.onPageSelected(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
            onPageChangeListener?.onPageScrollStateChanged(state)
        }
    }
    private val adapterListener = ViewPager.OnAdapterChangeListener { _, _, _ -> populateTabs() }

    init {
        layoutDirection = LAYOUT_DIRECTION_LTR
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        addView(tabStrip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(viewPager: ViewPager) {
        this.viewPager?.removeOnPageChangeListener(pagerListener)
        this.viewPager?.removeOnAdapterChangeListener(adapterListener)
        this.viewPager = viewPager
        viewPager.addOnPageChangeListener(pagerListener)
        viewPager.addOnAdapterChangeListener(adapterListener)
        populateTabs()
    }

    fun setOnPageChangeListener(listener: ViewPager.OnPageChangeListener) {
        onPageChangeListener = listener
    }

    fun setOnTabClickListener(listener: OnTabClickListener) {
        onTabClickListener = listener
    }

    private fun populateTabs() {
        tabStrip.removeAllViews()
        val pager = viewPager ?: return
        val adapter = pager.adapter ?: return
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        for (position in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(position)
            tab.gravity = Gravity.CENTER
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener {
                pager.currentItem = position
                onTabClickListener?.onTabClicked(position)
            }
            tabStrip.addView(tab, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        changeSelectedFontFamily(pager.currentItem)
    }

    /**
     * Shows the tab at position as the selected one and scrolls it into the middle.
     */
    fun changeSelectedFontFamily(position: Int) {
        for (index in 0 until tabStrip.childCount) {
            val tab = tabStrip.getChildAt(index) as TextView
            val selected = index == position
            tab.typeface = FontUtils.getFont(context, if (selected) FontUtils.CustomFont.GE_BOLD else FontUtils.CustomFont.GE_REGULAR)
            tab.alpha = if (selected) 1f else 0.6f
            tab.isSelected = selected
        }
        val tab = tabStrip.getChildAt(position) ?: return
        post { smoothScrollTo(tab.left - (width - tab.width) / 2, 0) }
    }
}
