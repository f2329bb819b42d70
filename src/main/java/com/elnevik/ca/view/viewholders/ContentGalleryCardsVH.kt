/*
 * Binds a content item to a news card in a list, showing either a strip of two or three gallery
 * images or a single featured image. The holder looks up its child views once in init, and draw
 * fills them on every bind. Each bind reads the title font size preference and the read and
 * bookmark state kept in Realm. Because holders are recycled, draw sets visibility explicitly on
 * both sides of most of its checks, so a previous item's state does not carry over. All image
 * loads go through GlideApp with the application context.
 */
package com.elnevik.ca.view.viewholders

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.DimenUtils
import com.elnevik.ca.common.GlideApp
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.extensions.ViewExtensions.makeGone
import com.elnevik.ca.extensions.ViewExtensions.makeVisible
import com.elnevik.ca.interfaces.Listable

class ContentGalleryCardsVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    private val rootCardView: CardView
    private var newsImage1: ImageView
    private var newsImage2: ImageView
    private var newsImage3: ImageView
    private var newsImageNotFound: ImageView
    private var newsImageLayout: LinearLayout
    private var sourceName: TextView
    private var date: TextView
    private var desc: TextView

    private var logoImageView: ImageView
    private var overlayView: View
    private var breakingTextView: TextView
    private val mainLayout: LinearLayout
    private var headerLayout: LinearLayout
    private var shareImageView: ImageView
    private var saveImageView: ImageView
    private var commentLinear: LinearLayout
    private var shareView: LinearLayout
    private var saveView: LinearLayout
    private var blockView: LinearLayout
    private var bookmarkedTextView: TextView
    private var commentCountTextView: TextView

    init {
        rootCardView = view.findViewById(R.id.card_newsitem_root)
        desc = view.findViewById(R.id.txt_newsitem_desc)
        newsImage1 = view.findViewById(R.id.img_newsitem_featuredImage1)
        newsImage2 = view.findViewById(R.id.img_newsitem_featuredImage2)
        newsImage3 = view.findViewById(R.id.img_newsitem_featuredImage3)
        newsImageNotFound = view.findViewById(R.id.img_newsitem_imgNotFound)
        newsImageLayout = view.findViewById(R.id.card_newsitem_imageLayout)
        overlayView = view.findViewById(R.id.view_newsitem_overlay)
        mainLayout = view.findViewById(R.id.linear_newsitem_mainLayout)
        headerLayout = view.findViewById(R.id.linear_newsitem_header)
        breakingTextView = view.findViewById(R.id.txt_newsitem_breaking)
        sourceName = view.findViewById<TextView>(R.id.txt_newsitem_source)!!
        date = view.findViewById<TextView>(R.id.txt_newsitem_date)!!
        logoImageView = view.findViewById<ImageView>(R.id.img_newsitem_logo)!!
        saveImageView = view.findViewById(R.id.img_newsitem_save)
        shareImageView = view.findViewById(R.id.img_newsitem_share)
        shareView = view.findViewById(R.id.linear_newsitem_share)
        saveView = view.findViewById(R.id.linear_newsitem_save)
        bookmarkedTextView = view.findViewById(R.id.txt_newsitem_saved)
        blockView = view.findViewById(R.id.linear_block_item)
        commentCountTextView = view.findViewById(R.id.txt_newsitem_commentsCount)
        commentLinear = view.findViewById(R.id.linear_newsitem_comment)
        // Only the views listed here are passed to the base class's attachClickListener, so a new
        // tappable view has to be added to this call.
        attachClickListener(view, rootCardView, logoImageView, sourceName, shareView, saveView, blockView, commentLinear)

    }

    /**
     * The cast throws ClassCastException if any Listable other than ContentData is bound to this
     * holder.
     */
    override fun draw(listable: Listable) {
        super.draw(listable)
        val contentData = listable as ContentData
        // The preference is read on every bind, so a change of title size shows up as rows are
        // rebound; a missing or unknown value falls to the medium size in the else branch.
        val FONT_SIZE = CaApplication.getInstance().preferenceManager.getStringPreferences("TITLE_FONT_SIZE")
        // isBreaking is nullable, and the !! throws NullPointerException for an item without the
        // flag.
        if (contentData.isBreaking!!) {
            breakingTextView.visibility = View.VISIBLE
        } else {
            breakingTextView.visibility = View.GONE
        }
        // For example, "Large" picks text_size_large, which DimenUtils converts to sp; the
        // textSize setter takes the float as sp.
        when (FONT_SIZE) {
            "VerySmall" -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_very_small).toFloat()
            "Small" -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_small).toFloat()
            "Large" -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_large).toFloat()
            "VeryLarge" -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_very_large).toFloat()
            else -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_medium).toFloat()
        }
        // On the bookmark screen the read overlay is not touched and the comment button is hidden.
        // On other screens the overlay marks items that Realm records as read.
        if (contentData.screenName != "BookmarkContent") {
            if (RealmUtils.getInstance().hasRead(contentData.id)) {
                overlayView.visibility = View.VISIBLE
            } else {
                overlayView.visibility = View.GONE
            }
        } else {
            makeGone(commentLinear)
        }
        // A null or zero count hides the badge; a count of 5 shows "5".
        if (contentData.commentsCount != null && contentData.commentsCount!=0) {
            commentCountTextView.text = contentData.commentsCount.toString()
            makeVisible(commentCountTextView)
        } else {
            makeGone(commentCountTextView)
        }
        sourceName.text = contentData.source?.name
        GlideApp.with(CaApplication.getInstance().applicationContext).load(contentData.source?.thumb).apply(RequestOptions().centerCrop()).into(logoImageView)
        // The timestamp is force-unwrapped, so an item without one throws NullPointerException
        // here.
        date.text = TimeAgo.getBeforeAgo(contentData.timestamp!!)
        desc.text = contentData.title
        // The not-found icon is cleared first, and only setCardImage's failure callback shows it
        // again, so gallery cards never show it.
        makeGone(newsImageNotFound)
        if (contentData.isGallery) {
            // The image strip shows only when the gallery has at least two entries; a null gallery
            // or a single entry hides it, and no image is loaded.
            if ((contentData.gallery?.size ?: 0) >= 2) makeVisible(newsImageLayout) else makeGone(newsImageLayout)
            // With exactly two images the third slot is hidden. thumbnail(0.2f) first shows a copy
            // at 20% of full size while the full image loads.
            if (contentData.gallery != null && contentData.gallery?.size == 2) {
                makeVisible(newsImage2)
                makeGone(newsImage3)

                //set image1
                GlideApp.with(CaApplication.getInstance().applicationContext).load(contentData.gallery?.get(0))
                    .apply(RequestOptions().centerCrop())
                    .thumbnail(0.2f)
                    .apply(RequestOptions.placeholderOf(R.color.placeholder_color))
                    .into(newsImage1)

                //set image2
                GlideApp.with(CaApplication.getInstance().applicationContext).load(contentData.gallery?.get(1))
                    .apply(RequestOptions().centerCrop())
                    .thumbnail(0.2f)
                    .apply(RequestOptions.placeholderOf(R.color.placeholder_color))
                    .into(newsImage2)
            } else if (contentData.gallery != null) {
                // With more than two entries only the first three are loaded; for example, five
                // URLs use indices 0, 1 and 2.
                if (contentData.gallery?.size!! > 2) {
                    makeVisible(newsImage2)
                    makeVisible(newsImage3)

                    //set image1
                    GlideApp.with(CaApplication.getInstance().applicationContext).load(contentData.gallery?.get(0))
                        .apply(RequestOptions().centerCrop())
                        .thumbnail(0.2f)
                        .apply(RequestOptions.placeholderOf(R.color.placeholder_color))
                        .into(newsImage1)

                    //set image2
                    GlideApp.with(CaApplication.getInstance().applicationContext).load(contentData.gallery?.get(1))
                        .apply(RequestOptions().centerCrop())
                        .thumbnail(0.2f)
                        .apply(RequestOptions.placeholderOf(R.color.placeholder_color))
                        .into(newsImage2)

                    //set image3
                    GlideApp.with(CaApplication.getInstance().applicationContext).load(contentData.gallery?.get(2))
                        .apply(RequestOptions().centerCrop())
                        .thumbnail(0.2f)
                        .apply(RequestOptions.placeholderOf(R.color.placeholder_color))
                        .into(newsImage3)
                }
            }
        } else {
            // Show newsImage1 only
            makeVisible(newsImage1)

            // These are hidden so that a recycled holder that last showed a gallery now shows a
            // single image.
            makeGone(newsImage2)
            makeGone(newsImage3)


            // The image area is shown only for a non-empty URL. A featuredImage whose url is null
            // makes the ?. chain yield null, and the !! then throws.
            if (contentData.featuredImage != null && !contentData.featuredImage?.url?.isEmpty()!!) {
                makeVisible(newsImageLayout)
                setCardImage(contentData.featuredImage?.url)
            } else {
                makeGone(newsImageLayout)
            }
        }

        // The bookmark state from Realm is copied onto the item's isBookmarked field on each bind.
        // The saved label is not shown on the bookmark screen itself.
        if (RealmUtils.getInstance().isBookmarked(contentData.id)) {
            contentData.isBookmarked = true
            saveImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_bookmark_active))
            if (contentData.screenName != "BookmarkContent") {
                bookmarkedTextView.visibility = View.VISIBLE
            }
        } else {
            contentData.isBookmarked = false
            saveImageView.setImageDrawable(AppCompatResources.getDrawable(CaApplication.getInstance().applicationContext, R.drawable.ic_bookmark_inactive))
            bookmarkedTextView.visibility = View.GONE
        }
        // Set on every bind: the title is capped at two lines, with an ellipsis at the end.
        desc.maxLines = 2
        desc.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * Loads the single featured image into newsImage1 with a 30% thumbnail and a background-colour
     * placeholder. The listener shows the not-found icon when the load fails and hides it when an
     * image arrives. Both callbacks return false, so Glide still updates the target in its usual
     * way.
     */
    private fun setCardImage(image: String?) {
        GlideApp.with(CaApplication.getInstance().applicationContext).load(image)
            .apply(RequestOptions().centerCrop())
            .thumbnail(0.3f)
            .apply(RequestOptions.placeholderOf(R.color.image_background_color))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    makeGone(newsImageNotFound)
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    makeVisible(newsImageNotFound)
                    return false
                }
            })
            .into(newsImage1)
    }
}
