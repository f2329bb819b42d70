package com.elnevik.ca.common

import android.content.Context
import android.graphics.Typeface
import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat
import com.elnevik.ca.R

object FontUtils {

    enum class CustomFont(@FontRes val fontId: Int) {
        GE_BOLD(R.font.cairo_bold),
        GE_REGULAR(R.font.cairo_regular)
    }

    fun getFont(context: Context, font: CustomFont): Typeface? = ResourcesCompat.getFont(context, font.fontId)
}
