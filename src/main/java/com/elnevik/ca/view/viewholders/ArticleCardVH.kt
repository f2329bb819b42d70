/*
 * Binds a news article card: the constructor looks up the card's views once and registers the
 * clickable ones, and draw fills them from a ContentData on every bind. Besides the model, draw
 * reads the title font preference and RealmUtils' read and bookmark records. It uses the model's
 * screenName to change the card for the bookmark and latest-content screens. The featured image
 * and source logo load through Glide, and a request listener shows or hides the image-not-found
 * marker. Because holders are reused across rows, most branches set a view's visibility both ways
 * rather than relying on the inflated state.
 */
package com.elnevik.ca.view.viewholders

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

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

class ArticleCardVH(
    view: View,
    onItemClickCallback: OnItemClickListener.OnItemClickCallback
) : BaseViewHolder(view, onItemClickCallback) {

    // Views
    private val rootCardView: ViewGroup = view.findViewById(R.id.card_newsitem_root);
    private var desc: TextView = view.findViewById(R.id.txt_newsitem_desc)
    var newsImage1: ImageView
    private var newsImageNotFound: ImageView
    private var newsImageLayout: ConstraintLayout
    private var overlayView: View
    private var sourceName: TextView
    private var date: TextView
    private var logoImageView: ImageView
    private var saveImageView: ImageView
    private var shareImageView: ImageView
    private var shareView: LinearLayout
    /**
     * Uses the same id as saveImageView, so both fields hold the same ImageView; one receives the
     * bookmark drawable and the other is passed for click registration.
     */
    private var saveView: ImageView
    private var bookmarkedTextView: TextView
    private var blockView: ImageView
    private var commentLinear: ImageView
    private var commentCountTextView: TextView

    init {
        newsImage1 = view.findViewById(R.id.img_newsitem_featuredImage1)
        newsImageNotFound = view.findViewById(R.id.img_newsitem_imgNotFound)
        newsImageLayout = view.findViewById(R.id.card_newsitem_imageLayout)
        overlayView = view.findViewById(R.id.view_newsitem_overlay)
        // The !! asserts these three lookups are non-null, so a layout without them fails at
        // construction rather than later in draw.
        sourceName = view.findViewById<TextView>(R.id.txt_newsitem_logoTitle)!!
        date = view.findViewById<TextView>(R.id.txt_newsitem_date)!!
        logoImageView = view.findViewById<ImageView>(R.id.img_newsitem_logo)!!
        saveImageView = view.findViewById(R.id.img_newsitem_save)
        shareImageView = view.findViewById(R.id.img_newsitem_share)
        shareView = view.findViewById(R.id.linear_newsitem_share)
        saveView = view.findViewById(R.id.img_newsitem_save)
        bookmarkedTextView = view.findViewById(R.id.txt_newsitem_saved)
        blockView = view.findViewById(R.id.img_block_item)
        commentCountTextView = view.findViewById(R.id.txt_newsitem_commentsCount)
        commentLinear = view.findViewById(R.id.img_newsitem_comment)

        attachClickListener(
            view, rootCardView, logoImageView, sourceName, shareView, saveView,
            blockView, commentLinear
        )
    }

    override fun draw(listable: Listable) {
        super.draw(listable)
        // The cast assumes only ContentData is bound to this holder; any other Listable throws
        // ClassCastException.
        val contentData = listable as ContentData
        //Title Size
        val titleFont =
            CaApplication.getInstance().preferenceManager.getStringPreferences("TITLE_FONT_SIZE")
        // The stored preference picks the title dimen, converted to sp; null or any unrecognised
        // value, such as "Medium", falls back to text_size_medium.
        if (titleFont != null)
            when (titleFont) {
                "VerySmall" -> desc.setTextSize(
                    DimenUtils.dimenToSp(
                        context,
                        R.dimen.text_size_very_small
                    )
                )
                "Small" -> desc.setTextSize(
                    DimenUtils.dimenToSp(
                        context,
                        R.dimen.text_size_small
                    )
                )
                "Large" -> desc.setTextSize(
                    DimenUtils.dimenToSp(
                        context,
                        R.dimen.text_size_large
                    )
                )
                "VeryLarge" -> desc.setTextSize(
                    DimenUtils.dimenToSp(
                        context,
                        R.dimen.text_size_very_large
                    )
                )
                else -> desc.setTextSize(
                    DimenUtils.dimenToSp(
                        context,
                        R.dimen.text_size_medium
                    )
                )
            }
        else
            desc.setTextSize(DimenUtils.dimenToSp(context, R.dimen.text_size_medium))

        //set Read/Unread
        if (contentData.screenName != "BookmarkContent") {
            // Outside the bookmark screen, an article that RealmUtils records as read gets the
            // overlay; on the bookmark screen the overlay is not touched and the comment icon and
            // count are hidden instead.
            if (RealmUtils.getInstance().hasRead(contentData.id))
                overlayView.visibility = View.VISIBLE
            else
                overlayView.visibility = View.GONE
        } else{ //show/hide view
            commentLinear.makeGone()
            commentCountTextView.makeGone()
        }

        //set comments count
        if (contentData.screenName != "BookmarkContent" && contentData.commentsCount != null &&
            (contentData.commentsCount == null || contentData.commentsCount != 0)
        ) {
            // The count shows only outside the bookmark screen and when it is non-null and
            // non-zero: 12 shows "12", while 0 or null hides the view.
            commentCountTextView.text = contentData.commentsCount.toString()
            commentCountTextView.makeVisible()
        } else{
            commentCountTextView.makeGone()
        }

        //Bind data
        sourceName.text = contentData.source?.name
        date.text = TimeAgo.getBeforeAgo(contentData.timestamp!!)

        //Breaking News
        if (contentData.isBreaking!!) {
            // Strips a leading breaking tag from the title, first the hash-prefixed form and then
            // the bare form, so the prepended label is not repeated; this writes back into the
            // model.
            if (contentData.title?.startsWith("#عاجل")!!)
                contentData.title = contentData.title?.removePrefix("#عاجل")
            if (contentData.title?.startsWith("عاجل")!!)
                contentData.title = contentData.title?.removePrefix("عاجل")
            val text = SpannableString("${context.getString(R.string.breaking_news)} ${contentData.title}")
            // Colours offsets 0 up to 4 (end exclusive) of the combined string red, which is the
            // first four characters, the start of the breaking_news label.
            text.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.redColor)),
                0,
                4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            desc.text = text
        } else
            desc.text = contentData.title

        // Resets to the loaded-image state before each bind so a not-found marker left by a
        // recycled row's failed load does not linger; the Glide listener sets it again for this
        // row.
        newsImageNotFound.makeGone()
        newsImage1.makeVisible()
        // A missing featured image or an empty url hides the whole image area and starts no load.
        if (contentData.featuredImage != null && !contentData.featuredImage?.url?.isEmpty()!!) {
            newsImageLayout.makeVisible() //show/hide view
            setCardImage(contentData.featuredImage?.url)
        } else {
            newsImageLayout.makeGone() //show/hide view
        }

        //Bookmark
        val realmUtils = RealmUtils.getInstance()
        // The model's isBookmarked flag is overwritten from Realm on every bind, and the save icon
        // drawable is resolved from the current theme attribute.
        if (realmUtils.isBookmarked(contentData.id)) {
            contentData.isBookmarked = true
            saveImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_bookmark_active))
            if (contentData.screenName != "BookmarkContent")
                bookmarkedTextView.visibility = View.VISIBLE //show/hide view
        } else {
            contentData.isBookmarked = false
            saveImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_bookmark))
            bookmarkedTextView.visibility = View.GONE //show/hide view
        }

        // Only the latest-content screen shows the source thumbnail, loaded with the application
        // context so the request is not bound to an activity's lifecycle.
        if (contentData.screenName == "LatestContent") {
            logoImageView.makeVisible() //show/hide view
            GlideApp.with(CaApplication.getInstance().applicationContext)
                .load(contentData.source?.thumb)
                .apply(RequestOptions().centerCrop())
                .into(logoImageView)
        } else
            logoImageView.makeGone() //show/hide view
    }

    /**
     * Loads the image center-cropped, first as a thumbnail at 30% size and then in full, with a
     * plain colour as the placeholder while loading.
     */
    private fun setCardImage(image: String?) {
        GlideApp.with(CaApplication.getInstance().applicationContext)
            .load(image).apply(RequestOptions().centerCrop()).thumbnail(0.3f)
            .apply(
                RequestOptions.placeholderOf(R.color.image_background_color)
            )
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false from both callbacks lets Glide go on to update the target
                    // itself; the listener only toggles the not-found marker.
                    newsImageNotFound.makeVisible()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    newsImageNotFound.makeGone()
                    return false
                }
            })
            .into(newsImage1)
    }
}
