/*
 * Builds a vertical, centred layout in code with an icon above a title. Both share one tint that
 * follows the active state. set stores the active colour, and setActive applies either that colour
 * or gray.
 */
package com.elnevik.ca.view.customviews

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.elnevik.ca.R

/**
 * A tab of an icon above its title. The active tab is tinted with the colour given to set, the
 * others in gray.
 */
class Tab @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    /**
     * Used until set supplies another colour. Later calls to setActive alone reuse the last colour
     * given.
     */
    private var activeColorResId = R.color.colorPrimaryDark

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        addView(iconView)
        addView(titleView)
    }

    fun set(iconResId: Int, titleResId: Int, isChecked: Boolean, colorResId: Int) {
        iconView.setImageResource(iconResId)
        titleView.setText(titleResId)
        activeColorResId = colorResId
        setActive(isChecked)
    }

    fun setActive(active: Boolean) {
        // One call tints the icon image and the title text together. Setting isSelected also lets
        // selector drawables in the tab follow the state.
        val color = ContextCompat.getColor(context, if (active) activeColorResId else R.color.gray)
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(color))
        titleView.setTextColor(color)
        isSelected = active
    }
}
