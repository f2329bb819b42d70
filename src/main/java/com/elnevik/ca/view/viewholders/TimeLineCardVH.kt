/*
 * Fills the older timeline card layout from a ContentData item. draw loads the card image and the
 * circular source logo through Glide with the same placeholder and error drawable, shows the play
 * icon only for videos, then writes the source name, relative time and title as given. Clicks are
 * registered on the root CardView.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elnevik.ca.R
import com.elnevik.ca.common.CircleImageView
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.interfaces.Listable

class TimeLineCardVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    private var cardImage: ImageView = itemView.findViewById(R.id.item_timeline_card_ImageView)
    private var sourceImage: CircleImageView = itemView.findViewById(R.id.item_timeline_card_source_circleImageView)
    private var sourceNameTextView: TextView = itemView.findViewById(R.id.item_timeline_card_source_name_textView)
    private var cardDateTextView: TextView = itemView.findViewById(R.id.item_timeline_card_date_textView)
    private var cardTitleTextView: TextView = itemView.findViewById(R.id.item_timeline_card_title_text_textView)
    private var root: CardView = itemView.findViewById(R.id.item_timeline_root_cardView)
    private var playIconImageView: ImageView = itemView.findViewById(R.id.playIcon_imageView_item_card_timeline)

    init {
        attachClickListener(root)
    }

    override fun draw(listable: Listable?) {
        super.draw(listable)
        listable as ContentData
        val requestOptions = RequestOptions()
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)

        val imageUrl: String

        // Headlines take the source thumbnail and all other types take the featured image; the
        // "video" and else branches load the same field. A null along either path throws at the
        // !!.
        if(listable.type.equals("headline")) {
            imageUrl = listable.source?.thumb!!
        } else if (listable.type.equals("video")){
            imageUrl = listable.featuredImage?.url!!
        } else {
            imageUrl = listable.featuredImage?.url!!
        }

        Glide.with(itemView.context)
                .applyDefaultRequestOptions(requestOptions)
                .load(imageUrl)
                .into(cardImage)

        // The logo uses source.thumb without !!, so a missing source does not throw here, unlike
        // the headline branch above.
        Glide.with(itemView.context)
                .applyDefaultRequestOptions(requestOptions)
                .load(listable.source?.thumb)
                .into(sourceImage)

        // Each branch sets the visibility outright, so a reused holder never keeps a play icon
        // from an earlier video item.
        if(listable.type.equals("headline")) {
            playIconImageView.visibility = View.GONE
        } else if (listable.type.equals("video")){
            playIconImageView.visibility = View.VISIBLE
        } else {
            playIconImageView.visibility = View.GONE
        }

        sourceNameTextView.text = listable.source?.name
        // The !! makes a missing timestamp throw before the date text is set.
        cardDateTextView.text = TimeAgo.getBeforeAgo(listable.timestamp!!)
        cardTitleTextView.text = listable.title
    }
}
