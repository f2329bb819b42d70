/*
 * Section header row for a timeline list, holding its text and whether to hide the upper line.
 */
package com.elnevik.ca.data.models

import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

data class TimeLineHeader(var sectionHeader: String,
                          var hideUpperLine: Boolean = false) : Listable {

    override fun getListItemType(): ListItemType =
        ListItemType.TIMELINE_HEADER_ITEM

}
