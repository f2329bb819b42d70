/*
 * Binds a blocked-content row whose only interactive view is an undo button; the constructor
 * registers it for clicks, and draw adds nothing beyond the base binding.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.Button

import com.elnevik.ca.R
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.interfaces.Listable

class BlockedContentVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) :
    BaseViewHolder(view, onItemClickCallback) {

    // Views
    private var undoBlock: Button = view.findViewById(R.id.btn_undo_block)

    init {
        attachClickListener(undoBlock)
    }

    override fun draw(listable: Listable) {
        super.draw(listable)
    }
}
