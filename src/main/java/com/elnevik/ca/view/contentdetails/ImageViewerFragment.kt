/*
 * Shows content images full screen, either as one zoomable image or as a swipeable slider,
 * depending on which argument key the fragment received. The key is read in onCreate. onCreateView
 * then makes the host activity's window full screen and, from Lollipop on, gives it a black status
 * bar. onViewCreated shows either the PhotoView or the ViewPager, fills it and wires the back
 * button to the activity's back handling. In slider mode the URLs feed a SliderAdapter with a
 * CircleIndicator, and an analytics event is logged once when the second page is first selected.
 */
package com.elnevik.ca.view.contentdetails

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.view.adapters.SlideImage
import com.elnevik.ca.view.adapters.SliderAdapter
import com.elnevik.ca.view.base.BaseFragment

import me.relex.circleindicator.CircleIndicator

class ImageViewerFragment : BaseFragment() {

    /**
     * Only one of imageURL and sliderURLs is filled by getArrguments; if both stay null, only the
     * back button is wired.
     */
    private var imageURL: String? = null
    private var sliderURLs: ArrayList<String>? = null
    /**
     * Starts true and is cleared the first time page 1 is selected, so the gallery event is logged
     * at most once per fragment instance.
     */
    private var sendFistTime: Boolean = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getArrguments()
    }

    /**
     * The single-image key is checked first, so if both keys are present the slider list is
     * ignored.
     */
    private fun getArrguments() {
        if (arguments?.containsKey("ContentImage")!!) {
            imageURL = arguments!!.getString("ContentImage")
        } else if (arguments?.containsKey("ContentSlider")!!) {
            sliderURLs = arguments?.getStringArrayList("ContentSlider")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Setting the status bar colour needs the system-bar-background flag and API 21 or later,
        // hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            var window = activity!!.window

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
        }

        // These flags are set on the activity's window, so they affect the whole activity and not
        // just this fragment's view.
        activity?.window?.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_image_viewer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // In single-image mode the back button is raised above the image so it stays visible and
        // tappable. Glide loads the URL into the PhotoView, showing the placeholder colour on
        // error and skipping the fade animation.
        if (imageURL != null) {
            requireView().findViewById<ImageView>(R.id.img_imageViewer_back).bringToFront()
            requireView().findViewById<PhotoView>(R.id.img_imageViewer_newsimage).visibility =
                View.VISIBLE

            requireView().findViewById<ViewPager>(R.id.viewPager_imageViewer).visibility =
                View.GONE
            Glide.with(ApplicationHelper.getActiveActivity()!!)
                .load(imageURL)
                .apply(RequestOptions.errorOf(R.color.placeholder_color).dontAnimate())
                .into(requireView().findViewById<PhotoView>(R.id.img_imageViewer_newsimage))
        } else if (sliderURLs != null) {
            requireView().findViewById<PhotoView>(R.id.img_imageViewer_newsimage).visibility =
                View.GONE
            requireView().findViewById<ViewPager>(R.id.viewPager_imageViewer).visibility =
                View.VISIBLE

            initSlider()
        }

        requireView().findViewById<ImageView>(R.id.img_imageViewer_back).setOnClickListener {
            activity?.onBackPressed()
        }

        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * Called only when sliderURLs is non-null. Each URL becomes a SlideImage with 1 as its first
     * argument, in the same order as the argument list.
     */
    private fun initSlider() {

        val mImages = ArrayList<SlideImage?>()
        for (sliderItem in sliderURLs!!) {
            mImages.add(SlideImage(1, sliderItem))
        }

        val mAdapter = SliderAdapter(activity as Context?, mImages)
        requireView().findViewById<ViewPager>(R.id.viewPager_imageViewer).setAdapter(mAdapter)

        // Set listener to the ViewPager
        requireView().findViewById<ViewPager>(R.id.viewPager_imageViewer).addOnPageChangeListener(
            object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    // Position 1 is the second page, so the first swipe from page 0 to page 1 logs
                    // the event. Later visits, such as going back to 0 and again to 1, log
                    // nothing.
                    if (position == 1 && sendFistTime) {
                        sendFistTime = false
                        ApplicationHelper.logAnalyticEvent("User_navigateGallery")
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })

        // Indicator
        requireView().findViewById<CircleIndicator>(R.id.indicator)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.viewPager_imageViewer))
        // The indicator and back button are raised after the pager is set up so that both are
        // drawn on top of the slides.
        requireView().findViewById<CircleIndicator>(R.id.indicator).bringToFront()
        requireView().findViewById<ImageView>(R.id.img_imageViewer_back).bringToFront()
    }
}
