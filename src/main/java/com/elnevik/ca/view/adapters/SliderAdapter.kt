/*
 * Creates one PhotoView for each page when the pager asks for it and removes it when the pager
 * drops the page. The view itself serves as the page key.
 */
package com.elnevik.ca.view.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elnevik.ca.R
import com.github.chrisbanes.photoview.PhotoView

/**
 * Pages of zoomable images, one per slide, each loaded when its page is created.
 */
class SliderAdapter(private val context: Context?, private val images: ArrayList<SlideImage?>) : PagerAdapter() {

    override fun getCount(): Int = images.size

    /**
     * instantiateItem returns the view as its key, so an identity check matches a page to its
     * view.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Uses the container's context when none was given. A failed load shows the placeholder
        // colour, with animation turned off.
        val photoView = PhotoView(context ?: container.context)
        Glide.with(container.context).load(images[position]?.url)
            .apply(RequestOptions.errorOf(R.color.placeholder_color).dontAnimate())
            .into(photoView)
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
