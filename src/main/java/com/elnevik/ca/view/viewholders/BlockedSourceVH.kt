/*
 * Binds a blocked source row, showing its name and thumbnail, with a recover button registered for
 * clicks at construction.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.BlockedSource
import com.elnevik.ca.interfaces.Listable

class BlockedSourceVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) :
    BaseViewHolder(view, onItemClickCallback) {

    private var sourceName: TextView = view.findViewById(R.id.blocked_source_name)
    private var sourceImage: ImageView = view.findViewById(R.id.blocked_source_image)
    private var recoverSource: Button = view.findViewById(R.id.btn_recover_blocked_source)

    init {
        attachClickListener(recoverSource)
    }

    override fun draw(listable: Listable) {
        super.draw(listable)
        // Sets the button to enabled on every bind, because holders are reused across rows.
        recoverSource.isEnabled = true
        val source = listable as BlockedSource
        sourceName.text = source.name
        // Loads into the active activity, and the !! throws if there is none; a failed load shows
        // the placeholder drawable, with animation turned off.
        Glide.with(ApplicationHelper.getActiveActivity()!!)
            .load(source.thumb)
            .apply(
                RequestOptions.errorOf(R.drawable.ic_placeholder).dontAnimate().dontAnimate()
            )
            .into(sourceImage)
    }
}
