/*
 * Binds one ContentData news item to a card row. The constructor looks up the child views once and
 * passes the tappable ones to the base class's click wiring. Each bind then calls draw, which runs
 * after super.draw. It sets the title text and size, the read overlay, the comment count, the
 * source and age, the first gallery image, the bookmark icon and the source logo. Draw reads the
 * TITLE_FONT_SIZE preference and the read and bookmark records in RealmUtils. It also writes the
 * stripped title and the bookmark flag back into the model, so a later bind of the same object
 * sees those values.
 */
package com.elnevik.ca.view.viewholders

import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.elnevik.ca.common.GlideApp
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.extensions.makeGone
import com.elnevik.ca.extensions.makeVisible
import com.elnevik.ca.interfaces.Listable

/**
 * Several visibility settings in draw are made in both branches so a recycled holder does not keep
 * the previous item's state.
 */
class GalleryCardVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {


    private val rootCardView: RelativeLayout
    private var desc: TextView
    private var newsImage1: ImageView
    private var newsImage2: ImageView
    private var newsImage3: ImageView
    private var newsImageNotFound: ImageView
    private var newsImageLayout: ConstraintLayout
    private var overlayView: View
    private var sourceName: TextView
    private var date: TextView
    private var logoImageView: ImageView
    private var saveImageView: ImageView
    private var shareImageView: ImageView
    private var shareView: LinearLayout
    private var saveView: ImageView


    private var blockView: ImageView
    private var commentCountTextView: TextView
    private var commentLinear: ImageView
    private var bookmarkedTextView: TextView

    init {
        rootCardView = view.findViewById(R.id.card_newsitem_root)
        desc = view.findViewById(R.id.txt_newsitem_desc)
        newsImage1 = view.findViewById<ImageView>(R.id.img_newsitem_featuredImage1)
        newsImage2 = view.findViewById<ImageView>(R.id.img_newsitem_featuredImage2)
        newsImage3 = view.findViewById<ImageView>(R.id.img_newsitem_featuredImage3)
        newsImageNotFound = view.findViewById<ImageView>(R.id.img_newsitem_imgNotFound)
        newsImageLayout = view.findViewById<ConstraintLayout>(R.id.card_newsitem_imageLayout)
        overlayView = view.findViewById<View>(R.id.view_newsitem_overlay)
        sourceName = view.findViewById<TextView>(R.id.txt_newsitem_sourceName)!!
        date = view.findViewById<TextView>(R.id.txt_newsitem_date)!!
        logoImageView = view.findViewById<ImageView>(R.id.img_newsitem_sourceImage)!!
        saveImageView = view.findViewById<ImageView>(R.id.img_newsitem_save)
        shareImageView = view.findViewById<ImageView>(R.id.img_newsitem_share)
        shareView = view.findViewById<LinearLayout>(R.id.linear_newsitem_share)
        saveView = view.findViewById<ImageView>(R.id.img_newsitem_save)
        bookmarkedTextView = view.findViewById<TextView>(R.id.txt_newsitem_saved)
        blockView = view.findViewById<ImageView>(R.id.img_block_item)
        commentCountTextView = view.findViewById(R.id.txt_newsitem_commentsCount)
        commentLinear = view.findViewById<ImageView>(R.id.img_newsitem_comment)
        // Only the views listed here go to the base class's click handling. The image slots,
        // overlay, date, description and saved label are not among them.
        attachClickListener(view, rootCardView, logoImageView, sourceName, shareView, saveView, blockView, commentLinear)
    }

    /**
     * Adjust UI according to the presented content
     * @param listable
     */
    override fun draw(listable: Listable) {
        super.draw(listable)

        // Throws ClassCastException if the adapter hands this holder anything other than
        // ContentData.
        val contentData = listable as ContentData
        val currentFontSize = CaApplication.getInstance().preferenceManager.getStringPreferences("TITLE_FONT_SIZE")

        // The non-null assertion throws if isBreaking was never set.
        if (contentData.isBreaking!!) {

            // The '#' form is checked first, so a title carrying either prefix loses it; a title
            // that does not start with either prefix is left unchanged. This assigns back into the
            // model, so the title stays stripped on later binds. A null title makes the assertion
            // throw.
            if (contentData.title?.startsWith("#عاجل")!!) {
                contentData.title = contentData.title?.removePrefix("#عاجل")
            }
            if (contentData.title?.startsWith("عاجل")!!) {
                contentData.title = contentData.title?.removePrefix("عاجل")
            }

            // The text is the breaking-news label, a space, then the stripped title. For a title
            // "X" the result is label + " X".
            val text = context.getString(R.string.breaking_news) + " " + contentData.title
            val spannable = SpannableString(text)
            // Colours characters 0 to 3 red, the first four characters of the label. The end index
            // is fixed, so the red range does not follow the label's length.
            spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.redColor)), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            desc.text = spannable
        } else {
            desc.text = contentData.title
        }

        // Maps the stored size name to a dimension. A null preference, or any value other than the
        // four listed names, falls back to the medium size.
        if (currentFontSize != null) {
            when (currentFontSize) {
                "VerySmall" -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_very_small)
                "Small" -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_small)
                "VeryLarge" -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_very_large)
                "Large" -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_large)
                else -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_medium)
            }
        } else {
            desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_medium)
        }

        // Items the user has already read get the dimming overlay on the other screens.
        if (contentData.screenName != "BookmarkContent") {// NO NEED FOR OVERLAY AND COMMENT IF LIST IS BOOKMARK
            if (RealmUtils.getInstance().hasRead(contentData.id)) {
                overlayView.visibility = View.VISIBLE
            } else {
                overlayView.visibility = View.GONE
            }
        } else {
            commentLinear.makeGone()
            commentCountTextView.makeGone()
        }

        // Shows the count only when it is present and non-zero. For example, 12 displays "12",
        // while null or 0 hides the field.
        if (contentData.screenName != "BookmarkContent" && contentData.commentsCount != null && contentData.commentsCount != 0) {
            commentCountTextView.text = contentData.commentsCount.toString()
            commentCountTextView.makeVisible()
        } else
            commentCountTextView.makeGone()

        sourceName.text = contentData.source?.name
        // The non-null assertion throws if the item has no timestamp.
        date.text = TimeAgo.getBeforeAgo(contentData.timestamp!!)
        // Reset on every bind. Only setCardImage's failure callback makes it visible again.
        newsImageNotFound.makeGone()

        //region check is gallery
        if (contentData.isGallery) {

            newsImageLayout.makeVisible()

            // Galleries with no image hide the image area. Otherwise the first image goes
            // into newsImage1, a 20%-size thumbnail shows first, and the other two slots are
            // hidden.
            if (contentData.gallery != null && contentData.gallery?.size!! > 0) {

                newsImage2.makeGone()
                newsImage3.makeGone()

                // Loading through the application context ties the request to the app's lifecycle
                // rather than to an activity's.
                GlideApp
                        .with(CaApplication.getInstance().applicationContext)
                        .load(contentData.gallery?.get(0))
                        .apply(RequestOptions().centerCrop())
                        .thumbnail(0.2f)
                        .apply(RequestOptions.placeholderOf(R.color.placeholder_color))
                        .into(newsImage1)
            } else {
                newsImageLayout.makeGone()
            }
        }
        //endregion

        //region check is bookmarked
        if (RealmUtils.getInstance().isBookmarked(contentData.id)) {
            contentData.isBookmarked = true
            saveImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_bookmark_active))
            if (contentData.screenName != "BookmarkContent")// NO SAVED LABEL IF LIST IS BOOKMARK
                bookmarkedTextView.visibility = View.VISIBLE
        } else {
            contentData.isBookmarked = false
            saveImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_bookmark))
            bookmarkedTextView.visibility = View.GONE
        }
        //endregion

        //region check is latest content
        if (contentData.screenName == "LatestContent") {
            logoImageView.makeVisible()
            // The non-null assertion throws if ApplicationHelper reports no active activity.
            Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!).load(contentData.source?.thumb).apply(RequestOptions().centerCrop()).into(logoImageView)
        } else
            logoImageView.makeGone()
        //endregion

        desc.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * Loads an image into newsImage1 with a 30%-size thumbnail first. The listener hides the
     * not-found icon on success and shows it on failure. Returning false from both callbacks lets
     * Glide still deliver the resource or error to the target as usual.
     */
    private fun setCardImage(image: String) {

        GlideApp
                .with(CaApplication.getInstance().applicationContext)
                .load(image)
                .apply(RequestOptions().centerCrop())
                .thumbnail(0.3f)
                .apply(RequestOptions.placeholderOf(R.color.image_background_color))
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        newsImageNotFound.makeGone()
                        return false
                    }

                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        newsImageNotFound.makeVisible()
                        return false
                    }
                }).into(newsImage1)
    }

}
