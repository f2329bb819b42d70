/*
 * Toggle a view's enabled state and visibility, and resolve color resources through the view's
 * context.
 */
package com.elnevik.ca.extensions

import android.view.View

import androidx.annotation.ColorRes

fun View.enable() {
    isEnabled = true
}

fun View.disable() {
    isEnabled = false
}

fun View.makeVisible() {
    visibility = View.VISIBLE
}

fun View.makeInvisible() {
    visibility = View.INVISIBLE
}

fun View.makeGone() {
    visibility = View.GONE
}

/**
 * False maps to GONE, not INVISIBLE, so the hidden view gives up its layout space.
 */
fun View.setVisible(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

/**
 * The same helpers as an object, called as ViewExtensions.makeGone(view) or, inside
 * ViewExtensions.run { }, as view.makeGone().
 */
object ViewExtensions {
    fun makeVisible(view: View) = view.setVisibility(View.VISIBLE)
    fun makeInvisible(view: View) = view.setVisibility(View.INVISIBLE)
    fun makeGone(view: View) = view.setVisibility(View.GONE)
    /**
     * JvmName avoids a JVM signature clash with makeVisible(view); the one-argument call resolves
     * to that function, not to itself.
     */
    @JvmName("makeVisibleReceiver") fun View.makeVisible() = makeVisible(this)
    @JvmName("makeGoneReceiver") fun View.makeGone() = makeGone(this)
}

fun View.getColor(@ColorRes colorResourceId: Int): Int {
    return context.getColorCompat(colorResourceId)
}
