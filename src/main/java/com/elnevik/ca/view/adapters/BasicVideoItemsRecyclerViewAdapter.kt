/*
 * Binds a list of ContentData items into video rows inflated from item_video. Each
 * BasicVideoItemViewHolder gets the shared arvi Config, the playback listener and a stored
 * network-type preference string. Binding also logs an analytics event once, the first time the
 * third row is bound.
 */
package com.elnevik.ca.view.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.arthurivanets.arvi.Config
import com.arthurivanets.arvi.widget.PlayableItemViewHolder
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.data.models.ContentData
import com.elnevik.ca.view.viewholders.BasicVideoItemViewHolder

class BasicVideoItemsRecyclerViewAdapter(
        context: Context,
        private val items: List<ContentData>,
        private val arviConfig: Config,
        private var listener: PlayableItemViewHolder.VideoPlayableListener
) : RecyclerView.Adapter<BasicVideoItemViewHolder>() {

    /**
     * This flag is cleared after the first log, so the scroll event fires at most once per adapter
     * instance.
     */
    private var sendScrollEvent = true
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * The preference is read again for each new holder, so a changed value reaches only holders
     * created after the change.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BasicVideoItemViewHolder(
            parent,
            inflater.inflate(R.layout.item_video, parent, false),
            arviConfig,
            CaApplication.getInstance().preferenceManager.getStringPreferences("wifi_or_mobile_or_none_type"),
            listener
    )

    override fun onBindViewHolder(holder: BasicVideoItemViewHolder, position: Int) {
        // Every row also receives the id of the first item. RecyclerView binds only while
        // itemCount is above zero, so items[0] exists here.
        holder.bindData(getItem(position), items[0].id)
        if (position == 2 && sendScrollEvent) {
            sendScrollEvent = false
            ApplicationHelper.logAnalyticEvent("User_scrollRelated_video")
        }
    }

    private fun getItem(position: Int): ContentData? = if (position >= 0 && position < itemCount) items[position] else null

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * This only notifies RecyclerView. The list given to the constructor must already hold the new
     * element at pos; for example, after appending to a list of 5, call updateData(5).
     */
    fun updateData(pos: Int) {
        notifyItemInserted(pos)
    }
}
