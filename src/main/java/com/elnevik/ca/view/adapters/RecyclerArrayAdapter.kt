/*
 * Base adapter that keeps rows in a mutable items list and maps each row to a view type by the
 * ordinal of its listItemType. Subclasses use the two-argument constructor to set up the list, the
 * click callback and the inflater. add, addAll and clear change only the list and leave notifying
 * RecyclerView to the caller, while remove notifies at once.
 */
package com.elnevik.ca.view.adapters

import android.content.Context
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.interfaces.Listable

/**
 * RecyclerArrayAdapter is an abstract adapter backed by an [ArrayList] of [Listable] items,
 * using each item's list item type as its view type.
 */
@Suppress("UNCHECKED_CAST")
abstract class RecyclerArrayAdapter<M : Listable, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH> {
    lateinit var items: ArrayList<M>
    protected lateinit var onItemClickCallback: OnItemClickListener.OnItemClickCallback
    protected lateinit var inflater: LayoutInflater

    /**
     * This leaves items, onItemClickCallback and inflater unset; reading any of them before
     * assignment throws UninitializedPropertyAccessException.
     */
    constructor() : super() {
        setHasStableIds(false)
    }

    constructor(context: Context, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : this() {
        this.items = ArrayList()
        this.onItemClickCallback = onItemClickCallback
        this.inflater = LayoutInflater.from(context)
    }

    override fun getItemViewType(position: Int): Int {
        val item = items[position] as Listable
        // Subclasses turn this ordinal back into the enum; for example, ordinal 2 selects
        // ListItemType.values()[2].
        return item.listItemType.ordinal
    }

    fun add(`object`: M) {
        items.add(`object`)
    }

    fun add(index: Int, `object`: M) {
        items.add(index, `object`)
    }

    fun addAll(collection: Collection<M>?) {
        if (collection != null) {
            items.addAll(collection)
        }
    }

    fun addAll(vararg items: M) {
        addAll(items.asList())
    }

    fun clear() {
        items.clear()
    }

    fun remove(`object`: M) {
        items.remove(`object`)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): M {
        return items[position]
    }

    /**
     * Ids are simply positions, which fits stable ids being turned off in the constructor.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getItemCount(): Int  = items.size

}
