/*
 * Shows a two-choice notification prompt row. Both text choices are registered for clicks in the
 * constructor, and draw adds nothing beyond the base binding.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.TextView

import com.elnevik.ca.R
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.interfaces.Listable

class NotificationVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    private var allowNotification: TextView
    private var stopNotification: TextView

    init {
        allowNotification = view.findViewById(R.id.txt_notification_item_yes)
        stopNotification = view.findViewById(R.id.txt_notification_item_no)
        attachClickListener(allowNotification,stopNotification)
    }

    /**
     * Adjust UI according to the presented content
     * @param listable
     */
    override fun draw(listable: Listable) {
        // There is no per-item data to bind; the row content is fixed.
        super.draw(listable)
    }

}
