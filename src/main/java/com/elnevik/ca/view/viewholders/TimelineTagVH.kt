/*
 * Binds one timeline tag chip by setting its title and switching the style from the item's
 * selected flag. A selected tag gets a bold font and the selected background, and an unselected
 * tag gets a regular font and the normal background. The title view is the click target and is
 * attached once, at construction.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.TextView

import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.FontUtils
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.TimeLineTag
import com.elnevik.ca.interfaces.Listable

class TimelineTagVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) :
    BaseViewHolder(view, onItemClickCallback) {
    internal var titleTextView: TextView = view.findViewById(R.id.txt_timeline_tag_title)

    init {
        attachClickListener(titleTextView)
    }

    override fun draw(listable: Listable) {
        super.draw(listable)
        val item = listable as TimeLineTag
        titleTextView.text = item.title
        // Both branches set the font and the background, so a recycled holder never keeps a
        // selected look from an earlier tag.
        if (item.isSelected) {
            titleTextView.typeface = FontUtils.getFont(getContext(), FontUtils.CustomFont.GE_BOLD)
            titleTextView.background =
                ApplicationHelper.getDrawableFromAttr(R.attr.tag_bg_selected_new)
        } else {
            titleTextView.typeface = FontUtils.getFont(getContext(), FontUtils.CustomFont.GE_REGULAR)
            titleTextView.background = ApplicationHelper.getDrawableFromAttr(R.attr.tag_bg_new)
        }
    }
}
