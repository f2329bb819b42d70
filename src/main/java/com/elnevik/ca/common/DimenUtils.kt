package com.elnevik.ca.common

import android.content.Context
import androidx.annotation.DimenRes

object DimenUtils {

    /**
     * A dimension resource in sp, the unit TextView.setTextSize(Float) takes.
     */
    fun dimenToSp(context: Context?, @DimenRes dimenId: Int): Float {
        val resources = context!!.resources
        return resources.getDimension(dimenId) / resources.displayMetrics.scaledDensity
    }

    fun convertDpToPixel(dp: Float, context: Context?): Float =
        dp * context!!.resources.displayMetrics.density
}
