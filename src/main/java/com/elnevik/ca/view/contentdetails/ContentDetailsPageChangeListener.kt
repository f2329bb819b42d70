/*
 * Sends the "User_navigateGallery" analytics event from the first onPageScrolled call of a gallery
 * pager.
 */
package com.elnevik.ca.view.contentdetails

import com.glide.slider.library.tricks.ViewPagerEx
import com.elnevik.ca.common.ApplicationHelper

/**
 * The first scroll logs the event once.
 */
internal class ContentDetailsPageChangeListener : ViewPagerEx.OnPageChangeListener {

    /**
     * Kept per instance, so each new listener logs again on its first scroll.
     */
    private var sendFirstTime = true

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        if (sendFirstTime) {
            ApplicationHelper.logAnalyticEvent("User_navigateGallery")
            sendFirstTime = false
        }
    }

    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {}
}
