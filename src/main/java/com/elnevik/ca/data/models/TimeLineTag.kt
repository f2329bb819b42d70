/*
 * A tag that Gson fills from the id and name keys, shows as a TIMELINE_TAG_ITEM row and passes
 * between Android components as a Parcelable. The Parcel constructor reads id then title, matching
 * the order writeToParcel writes them, so changing one side means changing the other.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

open class TimeLineTag(): Listable, Parcelable {
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("name")
    @Expose
    var title: String? = null
    /**
     * This is local selection state only and is not parcelled, so a restored tag always comes back
     * unselected.
     */
    var isSelected: Boolean = false

    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        title = parcel.readString()
    }

    override fun getListItemType(): ListItemType =
        ListItemType.TIMELINE_TAG_ITEM

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TimeLineTag> {
        override fun createFromParcel(parcel: Parcel): TimeLineTag {
            return TimeLineTag(parcel)
        }

        override fun newArray(size: Int): Array<TimeLineTag?> {
            return arrayOfNulls(size)
        }
    }

}
