package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elnevik.ca.R
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.data.models.Comment
import com.elnevik.ca.interfaces.Listable

/**
 * One comment: the writer's picture and name, how long ago it was written, and its body. Comments
 * flagged with showNightModeColors are drawn in light text for the dark comments screen.
 */
class CommentVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    private val userImageView: ImageView = view.findViewById(R.id.img_commentItem_userImage)
    private val userNameTextView: TextView = view.findViewById(R.id.txt_commentItem_userName)
    private val dateTextView: TextView = view.findViewById(R.id.txt_commentItem_date)
    private val bodyTextView: TextView = view.findViewById(R.id.txt_commentItem_body)

    override fun draw(listable: Listable) {
        super.draw(listable)
        val comment = listable as Comment
        userNameTextView.text = comment.user?.name
        dateTextView.text = TimeAgo.getBeforeAgo(comment.createdAt)
        bodyTextView.text = comment.body
        Glide.with(context).load(comment.user?.imageUrl)
            .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_placeholder).error(R.drawable.ic_placeholder))
            .into(userImageView)
        // Both branches set the colours, since a recycled holder keeps the previous comment's.
        val textColor = ContextCompat.getColor(context, if (comment.showNightModeColors) R.color.white else R.color.black)
        userNameTextView.setTextColor(textColor)
        bodyTextView.setTextColor(textColor)
        dateTextView.setTextColor(ContextCompat.getColor(context, R.color.grayColor))
    }
}
