/*
 * Timeline section header that also serves as a sticky header and is typed
 * TIMELINE_HEADER_ITEM_NEW, separate from the plain header.
 */
package com.elnevik.ca.data.models

import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable
import com.yuyang.stickyheaders.StickyHeaderModel

data class TimeLineHeaderNew(var sectionHeader: String,
                          var hideUpperLine: Boolean = false) : Listable, StickyHeaderModel {

    override fun getListItemType(): ListItemType =
        ListItemType.TIMELINE_HEADER_ITEM_NEW

}
