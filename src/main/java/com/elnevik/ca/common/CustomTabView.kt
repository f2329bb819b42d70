package com.elnevik.ca.common

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Row of equally wide tabs; the selected one is bold and fully opaque. A click selects the tab and
 * reports its id.
 */
class CustomTabView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    interface onTabClickListener {
        fun onTabClick(tabID: Int)
    }

    private var tabs: List<CustomTabItem> = emptyList()

    /**
     * With isRtl the first item is placed at the right end.
     */
    fun initializeTabs(activity: Activity?, tabs: ArrayList<CustomTabItem>, isRtl: Boolean, listener: onTabClickListener) {
        this.tabs = tabs
        orientation = HORIZONTAL
        layoutDirection = if (isRtl) LAYOUT_DIRECTION_RTL else LAYOUT_DIRECTION_LTR
        removeAllViews()
        for (tab in tabs) {
            val tabView = TextView(activity ?: context)
            tabView.text = tab.title
            tabView.gravity = Gravity.CENTER
            tabView.setOnClickListener {
                this.tabs.forEach { it.selected = it === tab }
                showSelection()
                listener.onTabClick(tab.id)
            }
            addView(tabView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        showSelection()
    }

    private fun showSelection() {
        tabs.forEachIndexed { index, tab ->
            val tabView = getChildAt(index) as TextView
            tabView.typeface = FontUtils.getFont(context, if (tab.selected) FontUtils.CustomFont.GE_BOLD else FontUtils.CustomFont.GE_REGULAR)
            tabView.alpha = if (tab.selected) 1f else 0.6f
            tabView.isSelected = tab.selected
        }
    }
}
