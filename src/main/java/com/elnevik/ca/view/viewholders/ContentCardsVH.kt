package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.DimenUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.data.Realm.RealmUtils
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.interfaces.Listable

/**
 * Card for an article or headline in the first design: the featured image, or up to three gallery
 * images, under the source actor, time and title. The actor logo and name open the source profile.
 */
class ContentCardsVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    // Public, so GeneralListAdapter can clear their Glide requests when the holder is recycled.
    val newsImage1: ImageView = view.findViewById(R.id.img_newsitem_featuredImage1)
    val newsImage2: ImageView = view.findViewById(R.id.img_newsitem_featuredImage2)
    val newsImage3: ImageView = view.findViewById(R.id.img_newsitem_featuredImage3)
    private val newsImageLayout: View = view.findViewById(R.id.card_newsitem_imageLayout)
    private val desc: TextView = view.findViewById(R.id.txt_newsitem_desc)
    private val breakingTextView: TextView = view.findViewById(R.id.txt_newsitem_breaking)
    private val actorImageView: ImageView = view.findViewById(R.id.img_newsitem_actor)
    private val actorTextView: TextView = view.findViewById(R.id.txt_newsitem_actor)
    private val date: TextView = view.findViewById(R.id.txt_newsitem_date)
    private val overlayView: View = view.findViewById(R.id.view_newsitem_overlay)
    private val saveImageView: ImageView = view.findViewById(R.id.img_newsitem_save)
    private val bookmarkedTextView: TextView = view.findViewById(R.id.txt_newsitem_saved)
    private val commentCountTextView: TextView = view.findViewById(R.id.txt_newsitem_commentsCount)
    private val commentView: View = view.findViewById(R.id.linear_newsitem_comment)

    init {
        attachClickListener(view.findViewById(R.id.card_newsitem_root), actorImageView, actorTextView,
            view.findViewById(R.id.linear_newsitem_save), view.findViewById(R.id.linear_newsitem_share),
            view.findViewById(R.id.linear_block_item), commentView)
    }

    /**
     * Every visibility is set on each bind, since a recycled holder keeps the previous item's state.
     */
    override fun draw(listable: Listable) {
        super.draw(listable)
        val contentData = listable as ContentData
        val appContext = CaApplication.getInstance().applicationContext
        breakingTextView.visibility = if (contentData.isBreaking == true) View.VISIBLE else View.GONE
        desc.text = contentData.title
        desc.textSize = DimenUtils.dimenToSp(context, when (CaApplication.getInstance().preferenceManager.getStringPreferences("TITLE_FONT_SIZE")) {
            "VerySmall" -> R.dimen.text_size_very_small
            "Small" -> R.dimen.text_size_small
            "Large" -> R.dimen.text_size_large
            "VeryLarge" -> R.dimen.text_size_very_large
            else -> R.dimen.text_size_medium
        })
        actorTextView.text = contentData.source?.name
        Glide.with(appContext).load(contentData.source?.thumb).apply(RequestOptions().centerCrop()).into(actorImageView)
        date.text = contentData.timestamp?.let { TimeAgo.getBeforeAgo(it) }
        // The bookmarks screen shows no read overlay and no comment row.
        val onBookmarks = contentData.screenName == "BookmarkContent"
        overlayView.visibility = if (!onBookmarks && RealmUtils.getInstance().hasRead(contentData.id)) View.VISIBLE else View.GONE
        commentView.visibility = if (onBookmarks) View.GONE else View.VISIBLE
        val comments = contentData.commentsCount ?: 0
        commentCountTextView.text = comments.toString()
        commentCountTextView.visibility = if (comments != 0) View.VISIBLE else View.GONE

        // A gallery of two or more shows its first three entries, otherwise the featured image alone.
        val gallery = contentData.gallery
        val images = if (gallery != null && gallery.size > 1) gallery.take(3)
            else listOfNotNull(contentData.featuredImage?.url?.takeIf { it.isNotEmpty() })
        newsImageLayout.visibility = if (images.isEmpty()) View.GONE else View.VISIBLE
        listOf(newsImage1, newsImage2, newsImage3).forEachIndexed { index, imageView ->
            if (index < images.size) {
                imageView.visibility = View.VISIBLE
                Glide.with(appContext).load(images[index]).thumbnail(0.2f)
                    .apply(RequestOptions().centerCrop().placeholder(R.color.placeholder_color)).into(imageView)
            } else {
                imageView.visibility = View.GONE
            }
        }

        // The stored bookmark state is copied onto the model, so it matches what the card shows.
        contentData.isBookmarked = RealmUtils.getInstance().isBookmarked(contentData.id)
        if (contentData.isBookmarked) {
            saveImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_bookmark_active))
            bookmarkedTextView.visibility = if (onBookmarks) View.GONE else View.VISIBLE
        } else {
            saveImageView.setImageDrawable(AppCompatResources.getDrawable(appContext, R.drawable.ic_bookmark_inactive))
            bookmarkedTextView.visibility = View.GONE
        }
    }
}
