/*
 * A list item of type NOTIFICATION_ITEM_NEW with no fields, which can still be passed as a
 * Parcelable.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

open class NotificationCard() : Listable, Parcelable {

    /**
     * Reads nothing because writeToParcel writes nothing; both must change together if fields are
     * added.
     */
    constructor(parcel: Parcel) : this() {
    }

    override fun getListItemType(): ListItemType {
        return ListItemType.NOTIFICATION_ITEM_NEW
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NotificationCard> {
        override fun createFromParcel(parcel: Parcel): NotificationCard {
            return NotificationCard(parcel)
        }

        override fun newArray(size: Int): Array<NotificationCard?> {
            return arrayOfNulls(size)
        }
    }
}
