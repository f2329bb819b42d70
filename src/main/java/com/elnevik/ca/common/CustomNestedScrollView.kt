/*
 * Extends NestedScrollView with a switch that, when off, makes the view neither intercept nor
 * handle touch events. The user then cannot drag it, but child views still receive touches and
 * code can still scroll it.
 */
package com.elnevik.ca.common

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.core.widget.NestedScrollView

class CustomNestedScrollView : NestedScrollView {
    /**
     * set the scroll enable and disable.
     */
    var isEnableScrolling = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Returning false leaves the gesture with the child views instead of claiming it for a drag.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isEnableScrolling) {
            super.onInterceptTouchEvent(ev)
        } else {
            false
        }
    }

    /**
     * The flag is read on each event, so turning it off mid-gesture stops scrolling from the next
     * event on.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (isEnableScrolling) {
            super.onTouchEvent(ev)
        } else {
            false
        }
    }
}
