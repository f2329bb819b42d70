/*
 * Binds one ContentData item to a row in the notification history list. The constructor finds the
 * title, date, source and image views and registers only the root layout for clicks. Each bind
 * calls draw, which fills the three text fields and picks one image. It uses the featured image
 * URL if one is present, falls back to the source thumbnail otherwise, and hides the image when
 * neither exists.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.common.TimeAgo
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.extensions.makeGone
import com.elnevik.ca.extensions.makeVisible
import com.elnevik.ca.interfaces.Listable

class NotificationHistoryVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    private val notificationTitleTv: TextView
    private val notificationDateTv: TextView
    private val notificationSourceTv: TextView
    private val notificationImage: ImageView
    private val root: ConstraintLayout

    init {
        // Main container layout
        root = view.findViewById(R.id.notification_history_item_root)
        notificationTitleTv = view.findViewById(R.id.notification_history_item_titleTv)
        notificationDateTv = view.findViewById(R.id.notification_history_item_dateTv)
        notificationSourceTv = view.findViewById(R.id.notification_history_item_sourceTv)
        notificationImage = view.findViewById(R.id.notification_history_item_imageView)
        attachClickListener(root)
    }

    override fun draw(listable: Listable?) {
        super.draw(listable)

        // Throws ClassCastException if the item is not ContentData.
        val notificationHistory = listable as ContentData

        notificationTitleTv.text = notificationHistory.title
        // The non-null assertion throws if the timestamp is missing.
        notificationDateTv.text = TimeAgo.getBeforeAgo(notificationHistory.timestamp!!)
        notificationSourceTv.text = notificationHistory.source?.name

        // The placeholder and error drawables are the same, so a failed load looks like one that
        // is still pending.
        val requestOptions = RequestOptions()
                .error(R.drawable.ic_placeholder)
                .placeholder(R.drawable.ic_placeholder)

        val notificationHistoryFeaturedImage = notificationHistory.featuredImage

        // if the noti type has image
        if (!notificationHistoryFeaturedImage?.url.isNullOrEmpty()) {
            // The non-null assertion throws if no activity is active. The default options apply
            // the placeholder and error drawables to this load.
            Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
                    .setDefaultRequestOptions(requestOptions).load(notificationHistory.featuredImage!!.url)
                    .into(notificationImage)
            // Made visible explicitly because a recycled holder may have hidden the image for an
            // earlier row.
            notificationImage.makeVisible()
        }
        // otherwise fall back to the source thumb
        else if (!notificationHistory.source?.thumb.isNullOrEmpty()) {
            Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
                    .setDefaultRequestOptions(requestOptions).load(notificationHistory.source?.thumb)
                    .into(notificationImage)
            notificationImage.makeVisible()
        }
        // else hide the image holder
        else notificationImage.makeGone()

    }
}
