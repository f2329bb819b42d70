/*
 * Content-free list row that always reports itself as a SEPARATOR item.
 */
package com.elnevik.ca.data.models

import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

open class Separator : Listable {
    override fun getListItemType(): ListItemType {
        return ListItemType.SEPARATOR
    }
}
