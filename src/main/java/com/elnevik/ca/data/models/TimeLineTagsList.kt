/*
 * Wraps a list of tags as a single TIMELINE_TAGS_LIST row and parcels it by writing the tags as a
 * typed list, then rebuilding them through TimeLineTag's CREATOR.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

data class TimeLineTagsList(val tags: List<TimeLineTag>) : Listable, Parcelable {
    override fun getListItemType(): ListItemType =
        ListItemType.TIMELINE_TAGS_LIST
    /**
     * This is declared outside the constructor, so equals, hashCode, copy and parcelling ignore
     * it, and it is 0 after restore.
     */
    var pos: Int = 0

    constructor(parcel: Parcel) : this(parcel.createTypedArrayList(TimeLineTag)!!)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(tags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeLineTagsList> {
        override fun createFromParcel(parcel: Parcel): TimeLineTagsList {
            return TimeLineTagsList(parcel)
        }

        override fun newArray(size: Int): Array<TimeLineTagsList?> {
            return arrayOfNulls(size)
        }
    }
}
