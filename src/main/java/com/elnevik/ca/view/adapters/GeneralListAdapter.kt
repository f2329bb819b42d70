/*
 * Shows mixed Listable rows in a RecyclerView and builds each row's holder by reflection from the
 * ListItemType whose ordinal RecyclerArrayAdapter reports as the view type. A Filter narrows the
 * displayed items list to Country rows whose name matches a query. The unfiltered rows are kept in
 * mItems, so an empty query restores the full list. Recycled ContentCardsVH holders have their
 * three Glide images cleared, and the live items list is handed to the sticky-headers library as
 * its data.
 */
package com.elnevik.ca.view.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import com.bumptech.glide.Glide
import com.elnevik.ca.CaApplication
import com.elnevik.ca.R
import com.elnevik.ca.common.ApplicationHelper
import com.elnevik.ca.common.GlideApp
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.Country
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable
import com.elnevik.ca.view.viewholders.BaseViewHolder
import com.elnevik.ca.view.viewholders.ContentCardsVH
import com.yuyang.stickyheaders.AdapterDataProvider

@Suppress("UNCHECKED_CAST")
open class GeneralListAdapter : RecyclerArrayAdapter<Listable, BaseViewHolder>, Filterable, AdapterDataProvider {
    /**
     * Replaced with a new list at the start of each filter run.
     */
    private var mItemsFiltered = ArrayList<Listable>()
    /**
     * This is the full unfiltered set that filtering reads from. With the no-argument constructor
     * it stays empty until the first filter run copies items into it.
     */
    private var mItems = ArrayList<Listable>()

    constructor() : super()
    constructor(context: Context, data: List<out Listable>,
                onItemClickCallback: OnItemClickListener.OnItemClickCallback) : super(context, onItemClickCallback) {
        // mItems keeps the caller's list itself, while addAll copies the rows into the separate
        // items list made by the superclass constructor. The cast succeeds only if the caller
        // passes an ArrayList.
        mItems = data as ArrayList<Listable>
        addAll(data)
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence): FilterResults {
                // The first filter run that finds mItems empty captures the current rows as the
                // full set.
                if (mItems.isEmpty()) {
                    mItems.addAll(items)
                }
                mItemsFiltered = ArrayList()
                val charString = charSequence.toString()
                // An empty query restores every row. Otherwise only Country rows can match and all
                // other row types are dropped; for example, the query "fr" keeps a Country named
                // "France" and nothing else.
                if (charString.isEmpty()) {
                    mItemsFiltered.addAll(mItems)
                } else {
                    for (row in mItems) {

                        // keep countries whose name contains the query
                        if ((row is Country) && (row.name?.toLowerCase()?.contains(charString.toLowerCase())!!)) {
                            mItemsFiltered.add(row)
                        }
                    }
                }

                val filterResults = FilterResults()
                filterResults.values = mItemsFiltered
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
                // Reads the list of this run from filterResults.values.
                items.clear()
                items.addAll(filterResults.values as List<Listable>)
                // An empty result still replaces the list, so the view goes blank and a no-results
                // toast is shown.
                if (items.isEmpty()) {
                    ApplicationHelper.showToastMessage(R.string.no_results_text)
                }
                notifyDataSetChanged()

            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseViewHolder {
        // getItemViewType returns the enum ordinal, so values()[viewType] gives back the row's
        // ListItemType.
        val listItemType = ListItemType.values()[viewType]
        val itemView = inflater.inflate(listItemType.layoutResId, viewGroup, false)
        // The holder class must declare a public constructor taking (View, OnItemClickCallback),
        // or getConstructor throws NoSuchMethodException.
        val constructor = listItemType.viewHolderClass.getConstructor(
                View::class.java, OnItemClickListener.OnItemClickCallback::class.java)
        return constructor.newInstance(itemView, onItemClickCallback) as BaseViewHolder
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(viewHolder: BaseViewHolder, position: Int) {
        viewHolder.draw(items[position])
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        if (holder is ContentCardsVH) {
            // Each ContentCardsVH recycle clears Glide's whole memory cache. It then cancels and
            // releases the holder's three image loads so a reused holder does not keep old
            // pictures.
            Glide.get(CaApplication.getInstance().applicationContext).clearMemory()
            GlideApp.with(CaApplication.getInstance().applicationContext)
                    .clear(holder.newsImage1)
            GlideApp.with(CaApplication.getInstance().applicationContext)
                    .clear(holder.newsImage2)
            GlideApp.with(CaApplication.getInstance().applicationContext)
                    .clear(holder.newsImage3)
        }
        super.onViewRecycled(holder)

    }

    /**
     * This returns the live list, so filtering also changes what the sticky-headers provider sees.
     */
    override fun getAdapterData(): MutableList<*> {
        return items
    }
}
