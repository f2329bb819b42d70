package com.elnevik.ca.common

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical LinearLayoutManager that lays out one screen beyond the visible area, so the next item
 * is ready before it scrolls in, and whose scrolling can be switched off.
 */
class PreCacheLinearLayoutManager(private val context: Context) : LinearLayoutManager(context) {

    private var isScrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        isScrollEnabled = enabled
    }

    override fun canScrollVertically(): Boolean = isScrollEnabled && super.canScrollVertically()

    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        val screenHeight = context.resources.displayMetrics.heightPixels
        extraLayoutSpace[0] = screenHeight
        extraLayoutSpace[1] = screenHeight
    }
}
