/*
 * Shows one sub-category row: draw casts the bound item to SubCategory and puts its name in the
 * title view, which is internal so other code in the module can reach it.
 */
package com.elnevik.ca.view.viewholders

import android.view.View
import android.widget.TextView

import com.elnevik.ca.R
import com.elnevik.ca.common.OnItemClickListener
import com.elnevik.ca.data.models.SubCategory
import com.elnevik.ca.interfaces.Listable

class SubCategoryVH(view: View, onItemClickCallback: OnItemClickListener.OnItemClickCallback) : BaseViewHolder(view, onItemClickCallback) {

    internal var title: TextView = view.findViewById(R.id.txt_itemSubCategory_title)

    override fun draw(listable: Listable) {
        super.draw(listable)
        // A ClassCastException is thrown here if any other Listable type is bound.
        val item = listable as SubCategory
        val text = item.name
            title.text = text
    }

}
