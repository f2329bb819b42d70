/*
 * An immutable history entry with an id, title, date, source and image URL, listed as a
 * NOTIFICATION_HISTORY_ITEM; data class equality compares all five fields.
 */
package com.elnevik.ca.data.models

import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

data class NotificationHistory (
    val id: Int,
    val title: String,
    val date: String,
    val source: String,
    val imageUrl: String) : Listable{

    override fun getListItemType(): ListItemType {
        return ListItemType.NOTIFICATION_HISTORY_ITEM

    }

}
