/*
 * Fills a timeline news card from a ContentData item. draw first picks the card image from the
 * item type and loads it through Glide with a placeholder, then fills the source name and relative
 * time. It then builds the title, prefixing a red breaking-news label when the item is flagged.
 * Last, it sizes the title text from a stored font-size preference. The holder registers its whole
 * item view for clicks, and the source logo is always hidden.
 */
package com.elnevik.ca.view.viewholders

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.CircleImageView
import com.elnevik.ca.common.DimenUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.extensions.makeGone
import com.elnevik.ca.interfaces.Listable

class TimeLineCardNewVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    private var sourceImage: CircleImageView = itemView.findViewById(R.id.img_newsitem_logo)
    private var sourceNameTextView: TextView = itemView.findViewById(R.id.txt_newsitem_sourceName)
    private var cardDateTextView: TextView = itemView.findViewById(R.id.txt_newsitem_date)
    private var cardTitleTextView: TextView = itemView.findViewById(R.id.txt_newsitem_desc)
    private var cardImage: ImageView = itemView.findViewById(R.id.item_timeline_card_ImageView)
    private var playImage: ImageView = itemView.findViewById(R.id.item_timeline_playIcon)

    init {
        attachClickListener(itemView)
    }

    override fun draw(listable: Listable?) {
        super.draw(listable)
        listable as ContentData
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
        val imageUrl: String

        // Headlines use the source thumbnail; videos and every other type use the featured image,
        // and only videos show the play icon. With type "video", playImage becomes visible and
        // featuredImage.url is loaded.
        if(listable.type.equals("headline")) {
            playImage.visibility = View.GONE
            // The !! throws NullPointerException when the source or its thumb is null. The two
            // branches below do the same when featuredImage or its url is null.
            imageUrl = listable.source?.thumb!!
        } else if (listable.type.equals("video")){
            playImage.visibility = View.VISIBLE
            imageUrl = listable.featuredImage?.url!!
        } else {
            playImage.visibility = View.GONE
            imageUrl = listable.featuredImage?.url!!
        }

        Glide.with(itemView.context)
                .applyDefaultRequestOptions(requestOptions)
                .load(imageUrl)
                .into(cardImage)

        // The source logo is hidden on every draw, so only the name and date describe the source.
        sourceImage.makeGone()
        sourceNameTextView.text = listable.source?.name
        cardDateTextView.text = TimeAgo.getBeforeAgo(listable.timestamp!!)

        // The !! throws if isBreaking is null; false falls through to the plain title.
        if (listable.isBreaking!!) {

            // Strip the breaking-news marker from the title; the label is prepended below
            if (listable.title?.startsWith("#عاجل")!!) listable.title = listable.title?.removePrefix("#عاجل")
            // This checks the title left by the previous line, so the hashed marker is removed
            // first and the bare one second. Both removals are written back into the model, so a
            // later redraw of the same item finds no marker left.
            if (listable.title?.startsWith("عاجل")!!) listable.title = listable.title?.removePrefix("عاجل")

            // The span covers offsets 0 to 3 (the end at 4 is exclusive), so only the first four
            // characters of the label-plus-title string turn red.
            val ss = SpannableString(context.getString(R.string.breaking_news) + " " + listable.title)
            ss.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.redColor)),
                    0,
                    4,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            cardTitleTextView.text = ss
        } else {
            cardTitleTextView.text =listable.title
        }


        // Any stored value other than the four named sizes, including whatever comes back when
        // nothing is set, gives the medium size. Setting the size on every draw keeps a reused
        // holder from carrying over the previous item's size.
        when (CaApplication.getInstance().preferenceManager.getStringPreferences("TITLE_FONT_SIZE")) {
            "VerySmall" -> cardTitleTextView.textSize= DimenUtils.dimenToSp(context, R.dimen.text_size_very_small)
            "Small"     -> cardTitleTextView.textSize= DimenUtils.dimenToSp(context, R.dimen.text_size_small)
            "Large"     -> cardTitleTextView.textSize= DimenUtils.dimenToSp(context, R.dimen.text_size_large)
            "VeryLarge" -> cardTitleTextView.textSize= DimenUtils.dimenToSp(context, R.dimen.text_size_very_large)
            else        -> cardTitleTextView.textSize= DimenUtils.dimenToSp(context, R.dimen.text_size_medium)
        }
    }
}
