package com.elnevik.ca.view.contentdetails

import com.glide.slider.library.tricks.ViewPagerEx
import com.elnevik.ca.common.ApplicationHelper
import kotlin.jvm.internal.Ref

/**
 * The BooleanRef is shared with its creator. The first scroll logs the event once and clears the
 * flag for every holder.
 */
internal class ContentDetailsPageChangeListener(private val mSendFistTime: Ref.BooleanRef) : ViewPagerEx.OnPageChangeListener {

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (mSendFistTime.element) {
            ApplicationHelper.logAnalyticEvent("User_navigateGallery")
            mSendFistTime.element = false
        }
    }

    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
