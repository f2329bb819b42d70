/*
 * Binds a ContentData item to a video news card. The init block looks up the child views once and
 * passes the clickable ones to the base holder's attachClickListener. Each bind then calls draw,
 * which fills those views. draw reads the title font size preference and asks RealmUtils for the
 * read and bookmark state. It loads the source logo and the featured image with Glide. The same
 * views are drawn again for other items, so draw resets the image placeholder and video icon and
 * sets most toggled views in both branches. It also overwrites the item's isBookmarked flag from
 * Realm.
 */
package com.elnevik.ca.view.viewholders

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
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
import com.elnevik.ca.extensions.makeGone
import com.elnevik.ca.extensions.makeVisible
import com.elnevik.ca.interfaces.Listable

/**
 * The videos cards viewholder which is used to draw the video content cards.
 */
class VideoCardsVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) :
    BaseViewHolder(view, onItemClickCallback) {
    val rootCardView: CardView
    var desc: TextView
    var newsImage: ImageView

    /** Show news article sources name view  */
    var sourceName: TextView

    /** Show news article published time view  */
    var date: TextView

    /** Show news article source Logo image  */
    var logoImageView: ImageView

    /** Used in case no image existed */
    private val newsImageNotFound: ImageView

    /**
     * This view is used to gray the card when the content was already read
     */
    var overlayView: View

    /**
     * Parent layout
     */
    val mainLayout: LinearLayout

    /**
     * Layout used to hold the article header
     */
    private var headerLayout: LinearLayout

    /**
     * Layout used to hold the Save button
     */
    private var videoBookmark: LinearLayout

    /**
     * Image used to show the bookmark state
     */
    var saveImageView: ImageView
    /**
     * Shown only when the item's isBreaking is true; draw sets it on every bind.
     */
    var breakingTextView: TextView
    var bookmarkedTextView: TextView

    /**
     * Layout used for UI block functionality.
     */
    private var blockView: LinearLayout
    /**
     * Frame around the featured image; it is hidden together with videoImage and videoLayer when
     * there is no image url.
     */
    var newsImageLayout: FrameLayout
    var videoImage: ImageView
    var videoLayer: View

    /**
     * The cast means only ContentData may reach this holder. isBreaking and timestamp are
     * force-unwrapped, so both must be non-null.
     */
    override fun draw(listable: Listable) {
        super.draw(listable)
        val contentData = listable as ContentData
        val mPreferenceManager = CaApplication.getInstance().preferenceManager
        val fontSize = mPreferenceManager.getStringPreferences("TITLE_FONT_SIZE")
        if (contentData.isBreaking!!) {
            breakingTextView.visibility = View.VISIBLE
        } else {
            breakingTextView.visibility = View.GONE
        }
        if (fontSize != null) {
            // Maps the stored string to a dimen. Any other value, for example "Medium" or an
            // unknown string, falls back to text_size_medium, as does a missing preference.
            when (fontSize) {
                "Small" -> desc.textSize = DimenUtils.dimenToSp(
                    context,
                    R.dimen.text_size_small
                )
                "Large" -> desc.textSize =
                    DimenUtils.dimenToSp(context, R.dimen.text_size_large)
                "VerySmall" -> desc.textSize = DimenUtils.dimenToSp(
                    context,
                    R.dimen.text_size_very_small
                )
                "VeryLarge" -> desc.textSize = DimenUtils.dimenToSp(
                    context,
                    R.dimen.text_size_very_large
                )
                else -> desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_medium)
            }
        } else {
            desc.textSize = DimenUtils.dimenToSp(context, R.dimen.text_size_medium)
        }
        // On the bookmark screen the read overlay is not touched, so it keeps whatever visibility
        // it already had.
        if (contentData.screenName != "BookmarkContent") {
            if (RealmUtils.instance.hasRead(contentData.id)) {
                overlayView.visibility = View.VISIBLE
            } else {
                overlayView.visibility = View.GONE
            }
        }
        sourceName.text = contentData.source?.name
        // Glide is bound to the application context of the active activity, not to this card's
        // view. A null active activity throws at the !!.
        Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
            .load(contentData.source?.thumb)
            .into(logoImageView)
        date.text = TimeAgo.getBeforeAgo(contentData.timestamp!!)
        desc.text = contentData.title
        // Resets the image area before the branch below: the not-found icon is hidden and the
        // video icon and layer are shown, so a failed load from an earlier bind does not remain.
        newsImageNotFound.makeGone()
        videoImage.makeVisible()
        videoLayer.makeVisible()
        // A null featuredImage and an empty url are treated the same: the whole image frame, the
        // video icon and the layer are hidden.
        if (contentData.featuredImage != null) {
            if (contentData.featuredImage?.url?.isEmpty()!!) {
                newsImageLayout.visibility = View.GONE
                videoImage.visibility = View.GONE
                videoLayer.visibility = View.GONE
            } else {
                newsImageLayout.visibility = View.VISIBLE
                Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
                    .load(contentData.featuredImage?.url)
                    .apply(
                        RequestOptions.placeholderOf(R.color.image_background_color)
                            .dontAnimate()
                    )
                    .listener(object : RequestListener<Drawable?> {
                        // On a failed load the not-found icon takes the place of the video icon.
                        // Returning false leaves Glide's own handling of the target in place, so
                        // the placeholder color stays.
                        override fun onLoadFailed(
                            e: GlideException?, model: Any?,
                            target: Target<Drawable?>, isFirstResource: Boolean
                        ): Boolean {
                            newsImageNotFound.makeVisible()
                            videoImage.makeGone()
                            return false
                        }

                        // A successful load hides the not-found icon again. The video icon keeps
                        // the visibility set before the request.
                        override fun onResourceReady(
                            resource: Drawable?, model: Any,
                            target: Target<Drawable?>, dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            newsImageNotFound.makeGone()
                            return false
                        }
                    })
                    .into(newsImage)
            }
        } else {
            newsImageLayout.visibility = View.GONE
            videoImage.visibility = View.GONE
            videoLayer.visibility = View.GONE
        }
        // Realm decides the bookmark state, and the model's flag is overwritten to match on every
        // draw.
        if (RealmUtils.instance.isBookmarked(contentData.id)) {
            contentData.isBookmarked = true
            // The active icon is resolved from a theme attribute, while the inactive one at 180 is
            // a fixed drawable.
            saveImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_bookmark_active))
            // The bookmarked label is shown only outside the bookmark screen, but it is hidden in
            // the else branch on any screen.
            if (contentData.screenName != "BookmarkContent") {
                bookmarkedTextView.visibility = View.VISIBLE
            }
        } else {
            contentData.isBookmarked = false
            saveImageView.setImageDrawable(
                AppCompatResources.getDrawable(
                    ApplicationHelper.getActiveActivity()?.applicationContext!!,
                    R.drawable.ic_bookmark_inactive
                )
            )
            bookmarkedTextView.visibility = View.GONE
        }
    }

    /**
     * Assigns the properties declared above without initializers. Only the root card, source name,
     * logo, save layout and block layout, along with the item view, are registered for clicks.
     */
    init {
        rootCardView = view.findViewById(R.id.card_newsitem_root)
        desc = view.findViewById(R.id.txt_newsitem_desc)
        newsImage = view.findViewById(R.id.img_newsitem_featuredImage)
        videoImage = view.findViewById(R.id.img_newsitem_videoIcon)
        videoLayer = view.findViewById(R.id.view_newsitem_videoLayer)
        newsImageLayout = view.findViewById(R.id.card_newsitem_imageLayout)
        newsImageNotFound = view.findViewById(R.id.img_newsitem_imgNotFound)
        overlayView = view.findViewById(R.id.view_newsitem_overlay)
        mainLayout = view.findViewById(R.id.linear_newsitem_mainLayout)
        headerLayout = view.findViewById(R.id.linear_newsitem_header)
        videoBookmark = view.findViewById(R.id.linear_newsitem_save)
        saveImageView = view.findViewById(R.id.img_newsitem_save)
        breakingTextView = view.findViewById(R.id.txt_newsitem_breaking)
        sourceName = view.findViewById(R.id.txt_newsitem_sourceName)
        date = view.findViewById(R.id.txt_newsitem_time)
        logoImageView = view.findViewById(R.id.img_newsitem_logo)
        bookmarkedTextView = view.findViewById(R.id.txt_newsitem_saved)
        blockView = view.findViewById(R.id.linear_block_item)
        attachClickListener(
            view,
            rootCardView,
            sourceName,
            logoImageView,
            videoBookmark,
            blockView
        )
    }
}
