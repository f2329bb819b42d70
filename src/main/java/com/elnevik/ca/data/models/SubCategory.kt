/*
 * Plain id, name and slug triple that appears in lists as a SUB_CATEGORY_ITEM row.
 */
package com.elnevik.ca.data.models

import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

class SubCategory(
    var id: String,
    var name: String,
    var slug: String
) : Listable {
    override fun getListItemType(): ListItemType {
        return ListItemType.SUB_CATEGORY_ITEM
    }
}
