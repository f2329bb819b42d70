/*
 * Binds a ContentData item into a news card that shows a featured image with a video icon, the
 * source name and logo, a relative date, the bookmark state and a read overlay. The constructor
 * looks up the child views once and passes the root, source name, logo, bookmark and block views
 * to attachClickListener. draw runs after super.draw, casts the Listable to ContentData and sets
 * each part of the card from the title font-size preference, the RealmUtils read and bookmark
 * records, and the item's screenName and type. Glide loads images asynchronously, so its listener
 * can toggle the not-found and video icons after draw returns.
 */
package com.elnevik.ca.view.viewholders

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.DimenUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.extensions.ViewExtensions.makeGone
import com.elnevik.ca.extensions.ViewExtensions.makeVisible
import com.elnevik.ca.interfaces.Listable

class VideoCardVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    // TODO: CHANGE VARIABLE NAMES
    var desc: TextView = view.findViewById(R.id.txt_newsitem_desc)
    var newsImage: ImageView = view.findViewById(R.id.img_newsitem_featuredImage)
    var videoImage: ImageView = view.findViewById(R.id.img_newsitem_videoIcon)
    var videoLayer: View = view.findViewById(R.id.view_newsitem_videoLayer)
    var newsImageLayout: FrameLayout = view.findViewById(R.id.card_newsitem_imageLayout)

    /**
     * Uses the same id as saveImageView, so both fields point to one view: this one goes to the
     * click wiring and saveImageView gets its drawable in draw.
     */
    private var videoBookmark: ImageView = view.findViewById(R.id.img_newsitem_save)
    private val newsImageNotFound: ImageView = view.findViewById(R.id.img_newsitem_imgNotFound)

    var overlayView: View = view.findViewById(R.id.view_newsitem_overlay)

    val mainLayout: LinearLayout = view.findViewById(R.id.linear_newsitem_mainLayout)

    var saveImageView: ImageView = view.findViewById(R.id.img_newsitem_save)
    var sourceName: TextView = view.findViewById<TextView>(R.id.txt_newsitem_sourceName)!!
    var date: TextView = view.findViewById<TextView>(R.id.txt_newsitem_date)!!
    var logoImageView: ImageView = view.findViewById<ImageView>(R.id.img_newsitem_sourceImage)!!

    var bookmarkedTextView: TextView = view.findViewById(R.id.txt_newsitem_saved)

    private var blockView: ImageView = view.findViewById(R.id.img_block_item)

    var comment: ImageView = view.findViewById(R.id.img_newsitem_comment)
    var commentCounter: TextView = view.findViewById(R.id.txt_newsitem_commentsCount)

    init {
        // The root view and these four children are registered with the base class's click
        // handling once, when the holder is created, not on every draw.
        attachClickListener(view, sourceName, logoImageView, videoBookmark, blockView)
    }

    // initial view data
    @SuppressLint("SetTextI18n")
    override fun draw(listable: Listable) {
        super.draw(listable)
        // A Listable that is not ContentData makes this cast throw ClassCastException.
        var contentData = listable as ContentData
        val preferences = CaApplication.getInstance().preferenceManager
        var titleFontSize = preferences.getStringPreferences("TITLE_FONT_SIZE")

         //----------------------Hide comments icon and counter-------------------------
        //----------------------should be done later but hiding for now-----------------
            makeGone(comment)
            makeGone(commentCounter)
        //-------------------------------------------------------------------

        if (titleFontSize != null)
            // A null or unrecognised preference falls back to the medium size, so "Medium" and
            // "Huge" both end up as text_size_medium.
            when (titleFontSize) {
                "VeryLarge" -> desc.setTextSize(DimenUtils.dimenToSp(getContext(), R.dimen.text_size_very_large))
                "Large" -> desc.setTextSize(DimenUtils.dimenToSp(getContext(), R.dimen.text_size_large))
                "Small" -> desc.setTextSize(DimenUtils.dimenToSp(getContext(), R.dimen.text_size_small))
                "VerySmall" -> desc.setTextSize(DimenUtils.dimenToSp(getContext(), R.dimen.text_size_very_small))
                else -> desc.setTextSize(DimenUtils.dimenToSp(getContext(), R.dimen.text_size_medium))
            }
        else desc.setTextSize(DimenUtils.dimenToSp(getContext(), R.dimen.text_size_medium))

        // On the bookmark screen the overlay is not touched and keeps whatever visibility it
        // already had.
        if (contentData.screenName != "BookmarkContent") {
            if (RealmUtils.getInstance().hasRead(contentData.id))
                overlayView.visibility = View.VISIBLE
            else
                overlayView.visibility = View.GONE
        }

        sourceName.text = contentData.source?.name
        // The !! throws if the item has no timestamp.
        date.text = TimeAgo.getBeforeAgo(contentData.timestamp!!)

        // isBreaking must be non-null. The "#" form is checked first because a title that starts
        // with "#" would never match the bare prefix. Either strip writes the new title back into
        // the model, so it stays stripped on later redraws.
        if (contentData.isBreaking!!) {
            if (contentData.title?.startsWith("#عاجل") == true)
                contentData.title = contentData.title?.removePrefix("#عاجل")
            if (contentData.title?.startsWith("عاجل") == true)
                contentData.title = contentData.title?.removePrefix("عاجل")
            // The title is prefixed with the breaking_news label, and the red span covers
            // characters 0 to 3 of that combined text.
            val mySpannable = SpannableString("${getContext().getString(R.string.breaking_news)} ${contentData.title}")
            mySpannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.redColor)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Red

            desc.text = mySpannable
        } else {
            desc.text = contentData.title
        }

        // View holders are recycled and the Glide listener may have changed these two views for a
        // previous item, so they are reset before each load.
        makeGone(newsImageNotFound)
        makeVisible(videoImage)
        // Both a non-null featuredImage and a non-empty url are required; otherwise the whole
        // image area and the video icon are hidden.
        if (contentData.featuredImage != null && !contentData?.featuredImage?.url.isNullOrEmpty()) {
            newsImageLayout.visibility = View.VISIBLE
            videoLayer.visibility = View.VISIBLE
            // The !! throws when no activity is active. Glide is bound to the application context,
            // not to the activity.
            Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
                    .load(contentData.featuredImage?.url)
                    .apply(RequestOptions
                            .placeholderOf(R.color.image_background_color)
                            .dontAnimate())
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>,
                                                  isFirstResource: Boolean): Boolean {
                            makeVisible(newsImageNotFound)
                            makeGone(videoImage)
                            // Returning false lets Glide still run its normal failure handling on
                            // the target after the icons are switched.
                            return false
                        }

                        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?,
                                                     dataSource: DataSource, isFirstResource: Boolean): Boolean {
                            // Hides the not-found icon again in case a failure for a previous load
                            // showed it.
                            makeGone(newsImageNotFound)
                            return false
                        }
                    })
                    .into(newsImage)
        } else {
            newsImageLayout.visibility = View.GONE
            videoImage.visibility = View.GONE
            videoLayer.visibility = View.GONE
        }

        // The stored bookmark state is copied into the model on each draw, so isBookmarked follows
        // RealmUtils rather than any earlier value.
        if (RealmUtils.getInstance().isBookmarked(contentData.id)) {
            contentData.isBookmarked = true
            saveImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_bookmark_active))
            // The "saved" label appears only outside the bookmark screen, where every item is
            // already bookmarked.
            if (contentData.screenName != "BookmarkContent") bookmarkedTextView.visibility = View.VISIBLE
        } else {
            contentData.isBookmarked = false
            saveImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_bookmark))
            bookmarkedTextView.visibility = View.GONE
        }

        // The source logo is loaded only on the LatestContent screen or for items of type "video";
        // everywhere else it is hidden.
        if (contentData.screenName == "LatestContent" || contentData.type == "video") {
            makeVisible(logoImageView)
            Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
                    .load(contentData.source?.thumb)
                    .into(logoImageView)
        } else {
            makeGone(logoImageView)
        }
    }
}
