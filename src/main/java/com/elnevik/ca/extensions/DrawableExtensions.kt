/*
 * Tints a drawable with a color filter, mutating it first so shared drawable state stays untinted.
 */
package com.elnevik.ca.extensions

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

fun Drawable.applyColor(@ColorInt color: Int, mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP): Drawable {
    return mutate().apply { setColorFilter(color, mode) }
}
