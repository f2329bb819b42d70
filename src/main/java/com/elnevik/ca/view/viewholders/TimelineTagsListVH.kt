/*
 * Binds a horizontal row of tags nested inside a list item. The first draw builds a reversed
 * horizontal layout manager and a GeneralListAdapter that shares this holder's click callback,
 * then scrolls to the item's pos. Later draws on the same holder reuse that adapter and only
 * replace its contents.
 */
package com.elnevik.ca.view.viewholders

import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.TimeLineTagsList
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter

class TimelineTagsListVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) :
    BaseViewHolder(view, onItemClickCallback) {

    private var recyclerView: RecyclerView = view.findViewById(R.id.recycler_home_tagslist)

    private var tagsListAdapter: GeneralListAdapter? = null
    var onItemClickCallback: OnItemClickListener.OnItemClickCallback = onItemClickCallback

    override fun draw(listable: Listable) {
        super.draw(listable)
        val timeLineTagList = listable as TimeLineTagsList
        // A null adapter marks the holder's first bind, so the layout manager and adapter are
        // created only once per holder.
        if (tagsListAdapter == null) {
            recyclerView.layoutManager =
                LinearLayoutManager(ApplicationHelper.getActiveActivity(), LinearLayoutManager.HORIZONTAL, true)
            tagsListAdapter = GeneralListAdapter(
                ApplicationHelper.getActiveActivity()!!,
                timeLineTagList.tags,
                onItemClickCallback
            )
            recyclerView.adapter = tagsListAdapter
            // The scroll is posted 50 ms later instead of run at once, after the new adapter has
            // been set. It happens only on the first bind, so later binds do not scroll to pos.
            Handler().postDelayed({
                recyclerView.smoothScrollToPosition(timeLineTagList.pos)
            }, 50)
        } else {
            // Clearing, adding all the tags and then calling notifyDataSetChanged redraws the
            // whole inner list for the new item.
            tagsListAdapter?.clear()
            tagsListAdapter?.addAll(timeLineTagList.tags)
            tagsListAdapter?.notifyDataSetChanged()
        }
    }
}
