package com.elnevik.ca.common

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The clickable container of a selectable tile (item layouts name it by class).
 */
class CheckedLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs)
