/*
 * Restyles TabLayout tabs through AppCompatTextView custom views: unselected tabs use the regular
 * font and gray, and the selected tab uses the bold font and the theme's text color. Every
 * constructor loads both typefaces and registers an internal listener. That listener restyles the
 * views and forwards selection and reselection, but not unselection, to tabSelectedListener. Tabs
 * must be given custom views with addViews or addView before setTitlesAtTabs, because titles are
 * written only into AppCompatTextView custom views.
 */
package com.elnevik.ca.view.customviews

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.tabs.TabLayout
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.FontUtils
import org.jetbrains.anko.runOnUiThread

class MyTabLayout : TabLayout {
    private val mTitles = ArrayList<String>()
    private var mSelectedTypeFace: Typeface? = null
    private var mUnselectedTypeFace: Typeface? = null
    /**
     * Receives the forwarded selected and reselected events. When it is null, they are dropped.
     */
    var tabSelectedListener: TabSelectedListener? = null

    interface TabSelectedListener {
        fun onTabselected(tab: Tab?)
        fun onTabReselected(tab: Tab?)
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Runs after the superclass constructor, so the typefaces are loaded before any tab view is
     * created.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        mSelectedTypeFace = FontUtils.getFont(context, FontUtils.CustomFont.GE_BOLD)
        mUnselectedTypeFace = FontUtils.getFont(context, FontUtils.CustomFont.GE_REGULAR)

        addOnTabSelectedListener()
    }

    /**
     * Each call registers one more internal listener.
     */
    fun addOnTabSelectedListener() {
        addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {
                tabSelectedListener?.onTabReselected(tab)
            }

            override fun onTabUnselected(tab: Tab?) {
                val view = tab?.customView
                // Tabs with no custom view, or with a view of another type, are left unstyled.
                if (view is AppCompatTextView) {
                    context.applicationContext.runOnUiThread {
                        view.typeface = mUnselectedTypeFace
                        view.setTextColor(ContextCompat.getColor(this@MyTabLayout.context, R.color.gray))
                    }

                }
            }

            override fun onTabSelected(tab: Tab?) {
                val view = tab?.customView
                // The external listener is notified before the selected styling is applied.
                tabSelectedListener?.onTabselected(tab)

                if (view is AppCompatTextView) {
                    context.applicationContext.runOnUiThread {

                        view.typeface = mSelectedTypeFace
                        view.setTextColor(
                            ApplicationHelper.getColorFromAttr(R.attr.blackTxtColor)

                        )
                    }
                }
            }
        })
    }


    /**
     * Gives every current tab a fresh custom view in the unselected style. A tab that is already
     * selected also shows gray until the next selection event.
     */
    fun addViews() {
        for (i in 0 until tabCount) {
            val tab = getTabAt(i)
            if (tab != null) {
                val customFontTextView = createCustomFontTextViewForTab()
                customFontTextView.typeface = mUnselectedTypeFace
                customFontTextView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.gray
                    )
                )

                tab.customView = customFontTextView
            }
        }
    }

    /**
     * Same styling as addViews, but for a single tab.
     */
    fun addView(tab: TabLayout.Tab) {

        val customFontTextView = createCustomFontTextViewForTab()
        customFontTextView.typeface = mUnselectedTypeFace
        customFontTextView.setTextColor(
            ContextCompat.getColor(
                context,
                R.color.gray
            )
        )

        tab.customView = customFontTextView
    }


    private fun createCustomFontTextViewForTab(): AppCompatTextView {
        val customFontTextView = AppCompatTextView(context)
        customFontTextView.gravity = Gravity.CENTER
        return customFontTextView
    }

    /**
     * Titles are matched to tabs by index. Example: with 3 tabs, [A, B] changes nothing, while [A,
     * B, C, D] labels the three tabs A, B and C and ignores D.
     */
    fun setTitlesAtTabs(titles: List<String>?) {
        if (titles == null || titles.size < tabCount) return

        // mTitles is replaced by the new list on each accepted call, not appended to.
        if (mTitles.size > 0) mTitles.clear()
        mTitles.addAll(titles)

        for (i in 0 until tabCount) {
            val tab = getTabAt(i)
            if (tab != null) {
                val view = tab.customView
                if (view is AppCompatTextView) {
                    view.text = mTitles[i]
                }
            }
        }
    }
}
