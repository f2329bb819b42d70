/*
 * Context helpers: one reads styled attributes through a caller block and then recycles the
 * TypedArray; the other resolves a color resource through ContextCompat.
 */
package com.elnevik.ca.extensions

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

fun Context.extractStyledAttributes(
        attributes: AttributeSet,
        attrs: IntArray,
        block: TypedArray.() -> Unit
) {
    obtainStyledAttributes(attributes, attrs, 0, 0)?.apply {
        block()
        // The array is recycled here, so the block must not keep a reference to it.
        recycle()
    }
}

fun Context.getColorCompat(@ColorRes colorResourceId: Int): Int {
    return ContextCompat.getColor(this, colorResourceId)
}
