/*
 * Recolors a progress bar's indeterminate drawable; a null drawable stays null.
 */
package com.elnevik.ca.extensions

import android.widget.ProgressBar

import androidx.annotation.ColorInt

fun ProgressBar.setColor(@ColorInt color: Int) {
    indeterminateDrawable = indeterminateDrawable?.applyColor(color)
}
