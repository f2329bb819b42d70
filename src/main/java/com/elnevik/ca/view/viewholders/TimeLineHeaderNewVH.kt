/*
 * Draws a timeline section header: the date text comes from sectionHeader, and hideUpperLine both
 * hides the connector line above it and enlarges the date.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.TextView

import com.elnevik.ca.R
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.TimeLineHeaderNew
import com.elnevik.ca.interfaces.Listable

class TimeLineHeaderNewVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {
    private val dateTextView: TextView = view.findViewById(R.id.item_timeline_header_date_textView)
    private val upperLineView: View = view.findViewById(R.id.view2)

    override fun draw(listable: Listable?) {
        super.draw(listable)
        listable as TimeLineHeaderNew
        dateTextView.text = listable.sectionHeader
        // With hideUpperLine true the line is gone and the text is 18sp; otherwise the line is
        // visible and the text is 14sp. Both branches set both values so that a reused holder
        // drops the earlier state.
        if (listable.hideUpperLine) {
            upperLineView.visibility = View.GONE
            dateTextView.textSize= 18F
        } else {
            upperLineView.visibility = View.VISIBLE
            dateTextView.textSize= 14F
        }

    }
}
