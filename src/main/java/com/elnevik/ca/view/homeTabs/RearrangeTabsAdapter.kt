package com.elnevik.ca.view.homeTabs

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.adapters.GeneralListAdapter
import com.elnevik.ca.view.categories.ItemTouchHelperAdapter
import java.util.Collections

/**
 * Followed categories, a separator and the categories that can be added, each drawn by the holder
 * of its list item type. The adapter works on the caller's list itself, so moves made here are seen
 * by the caller.
 */
class RearrangeTabsAdapter(
    context: Context,
    data: MutableList<Listable>?,
    onItemClickCallback: OnItemClickListener.OnItemClickCallback,
    private val listener: CategoriesSwapListener
) : GeneralListAdapter(context, data ?: ArrayList(), onItemClickCallback), ItemTouchHelperAdapter {

    init {
        if (data is ArrayList) items = data
    }

    /**
     * Moves one step at a time, so the rows in between keep their order.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        listener.onCardRearranged()
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) Collections.swap(items, i, i + 1)
        } else {
            for (i in fromPosition downTo toPosition + 1) Collections.swap(items, i, i - 1)
        }
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onClearView() {
        listener.onCardSwaped()
    }

    interface CategoriesSwapListener {
        fun startDrag(viewHolder: RecyclerView.ViewHolder?)
        fun onCardSwaped()
        fun onCardRearranged()
    }
}
