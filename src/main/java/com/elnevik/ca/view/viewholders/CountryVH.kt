/*
 * Binds a Country to a selectable row that shows its image, its name and a radio-style check mark.
 * Only the root layout is registered for clicks. The check comes from the item's isSelected field,
 * so a row changes only when that field is updated and the row is bound again.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.CircleImageView
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.Country
import com.elnevik.ca.interfaces.Listable

class CountryVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    private var checkImageView: ImageView
    private var thumbImageView: CircleImageView
    private var nameTextView: TextView
    private var root: LinearLayout

    init {
        checkImageView = itemView.findViewById(R.id.img_item_country_check)
        thumbImageView = itemView.findViewById(R.id.img_item_country_thumb)
        nameTextView = itemView.findViewById(R.id.txt_item_country_name)

        // Attach listeners
        root = itemView.findViewById(R.id.linear_item_country_root)
        attachClickListener(root)
    }

    /**
     * A null item or one that is not a Country makes the cast below throw.
     */
    override fun draw(listable: Listable?) {
        super.draw(listable)

        val data = listable as Country

        // The image loads with the view's own context and shows colorPrimary as a placeholder
        // until it arrives.
        Glide.with(itemView.context).applyDefaultRequestOptions(RequestOptions().placeholder(R.color.colorPrimary)).load(data.imageURL).into(thumbImageView)

        // Set name
        nameTextView.text = data.name

        // Set check
        if (data.isSelected) {
            // Both branches set the icon, so a recycled row does not keep the previous item's
            // check; the unchecked icon is resolved from a theme attribute.
            checkImageView.setImageResource(R.drawable.ic_radio_button_checked)
        } else {
            checkImageView.setImageDrawable(ApplicationHelper.getDrawableFromAttr(R.attr.ic_radio_unchecked))
        }
    }
}
