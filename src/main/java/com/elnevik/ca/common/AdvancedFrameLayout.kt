package com.elnevik.ca.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

private const val ADJUST_HEIGHT = 1

/**
 * FrameLayout that keeps a width / height ratio. With ADJUST_HEIGHT (1) the measured width stays
 * and the height follows from it; otherwise the height stays and the width follows.
 */
class AdvancedFrameLayout : FrameLayout {

    private var aspectRatio = 0f
    private var adjustedSide = ADJUST_HEIGHT

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun setAspectRatio(aspectRatio: Float, adjustedSide: Int) {
        this.aspectRatio = aspectRatio
        this.adjustedSide = adjustedSide
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectRatio <= 0f) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (adjustedSide == ADJUST_HEIGHT) {
            val width = View.MeasureSpec.getSize(widthMeasureSpec)
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((width / aspectRatio).toInt(), View.MeasureSpec.EXACTLY)
            )
        } else {
            val height = View.MeasureSpec.getSize(heightMeasureSpec)
            super.onMeasure(
                View.MeasureSpec.makeMeasureSpec((height * aspectRatio).toInt(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
            )
        }
    }
}
