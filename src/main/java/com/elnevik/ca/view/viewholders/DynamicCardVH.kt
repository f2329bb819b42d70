/*
 * Binds a ContentData item that carries a dynamic announcement onto a card, styling its
 * background, title, thumbnail and an optional action button. The constructor looks up the child
 * views once and hands the root view, card and button to attachClickListener. On each bind, draw
 * reads the night-mode preference and picks the night or light value for every colour and image.
 */
package com.elnevik.ca.view.viewholders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.interfaces.Listable

class DynamicCardVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {
    private val cardView: CardView = view.findViewById(R.id.card_dynamic_root)
    private val imageBg: ImageView = view.findViewById(R.id.img_dynamic_bg)
    private val title: TextView = view.findViewById(R.id.txt_dynamic_title)
    private val icon: ImageView = view.findViewById(R.id.img_dynamic_icon)
    private val navigateButton: TextView = view.findViewById(R.id.btn_dynamic_explore)

    init {
        attachClickListener(view, cardView, navigateButton)
    }

    override fun draw(listable: Listable) {
        super.draw(listable)
        // The cast throws ClassCastException for any other Listable, so this holder must only be
        // bound to ContentData items.
        val contentDynamicData = listable as ContentData
        // The preference is read on every bind, so a changed NIGHT_MODE takes effect when rows
        // rebind; an unset key falls back to the light values.
        val isNightMode = CaApplication.getInstance().preferenceManager.getBooleanPreferences("NIGHT_MODE", false)
        if (contentDynamicData.dynamicAnnouncement != null) {
            contentDynamicData.dynamicAnnouncement?.background?.let {
                // Only "color" and "image" are handled; a null or any other type leaves the
                // background as it was.
                it.type?.let { type ->
                    when (type) {
                        "color" -> if (isNightMode) cardView.setCardBackgroundColor(Color.parseColor(it.nightValue)) else cardView.setCardBackgroundColor(Color.parseColor(it.lightValue))
                        "image" -> if (isNightMode) {
                            // The !! throws NullPointerException when no activity is active.
                            Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
                                    .load(it.nightValue)
                                    .into(imageBg)
                        } else {
                            Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
                                    .load(it.lightValue)
                                    .into(imageBg)
                        }
                    }
                }
            }

            if (contentDynamicData.dynamicAnnouncement?.title != null) {
                title.text = contentDynamicData.dynamicAnnouncement?.title?.text
                if (isNightMode) title.setTextColor(Color.parseColor(contentDynamicData.dynamicAnnouncement?.title?.nightValue)) else title.setTextColor(Color.parseColor(contentDynamicData.dynamicAnnouncement?.title?.lightValue))
            }

            // A null or empty thumbnail leaves the icon unchanged.
            if (!contentDynamicData.dynamicAnnouncement!!.thumbnail.isNullOrEmpty()) {
                Glide.with(ApplicationHelper.getActiveActivity()?.applicationContext!!)
                        .load(contentDynamicData.dynamicAnnouncement!!.thumbnail)
                        .into(icon)
            }

            // Visibility is set in both branches, so a recycled holder never keeps a button from a
            // previous item.
            if (contentDynamicData.dynamicAnnouncement?.button != null) {
                navigateButton.visibility = View.VISIBLE
                navigateButton.text = contentDynamicData.dynamicAnnouncement?.button?.text
                if (isNightMode) navigateButton.setTextColor(Color.parseColor(contentDynamicData.dynamicAnnouncement?.button?.textNightValue)) else navigateButton.setTextColor(Color.parseColor(contentDynamicData.dynamicAnnouncement?.button?.textLightValue))
                // A new GradientDrawable on each bind gives the button a filled background with a
                // 9-pixel corner radius.
                val shape = GradientDrawable()
                shape.setColor(Color.parseColor(contentDynamicData.dynamicAnnouncement?.button?.backgroundColor))
                shape.cornerRadius = 9f
                navigateButton.background = shape
            } else {
                navigateButton.visibility = View.GONE
            }
        }
    }
}
