/*
 * Binds a timeline section header row by showing the item's header text and, based on the item's
 * flag, either hiding the line above it with larger text or showing the line with smaller text.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.TextView

import com.elnevik.ca.R
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.TimeLineHeader
import com.elnevik.ca.interfaces.Listable

class TimeLineHeaderVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) :
    BaseViewHolder(view, onItemClickCallback) {
    private val dateTextView = view.findViewById<TextView>(R.id.item_timeline_header_date_textView)
    private val upperLineView = view.findViewById<View>(R.id.view2)


    /**
     * The item must be a TimeLineHeader, because the unchecked cast throws for any other type.
     */
    override fun draw(listable: Listable?) {
        super.draw(listable)
        val timeLineHeader = listable as TimeLineHeader
        dateTextView.text = timeLineHeader.sectionHeader
        // Both branches set visibility and size because recycled holders would otherwise keep the
        // previous item's look.
        if(timeLineHeader.hideUpperLine){
            upperLineView.visibility=View.GONE
            dateTextView.textSize=18f
        }else{
            upperLineView.visibility=View.VISIBLE
            dateTextView.textSize=14f
        }
    }

}
