/*
 * Shows one search-history row. The constructor finds the query text, the delete area and the row
 * container, then registers the delete area and the row with the base holder's click handling.
 * draw casts the item to SearchHistory and writes its query into the text view.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.elnevik.ca.R
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.SearchHistory
import com.elnevik.ca.interfaces.Listable

class SearchHistoryVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {
    private var searchQuery: TextView = view.findViewById(R.id.search_history_listItem_textView)
    private var deleteImage: RelativeLayout = view.findViewById(R.id.search_history_listItem_deleteRowImageView)
    private var rootView: LinearLayout = view.findViewById(R.id.searchHistoryItemLinearLayout)
    init {
        attachClickListener(deleteImage,rootView)
    }

    override fun draw(listable: Listable) {
        super.draw(listable)
        // The bare cast narrows listable for the next line and throws ClassCastException if a
        // non-SearchHistory item is bound to this holder.
        listable as SearchHistory
        searchQuery.text = listable.query
    }
}
