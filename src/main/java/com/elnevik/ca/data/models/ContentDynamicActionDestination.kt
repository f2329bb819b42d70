/*
 * Holds a destination's type and value strings, filled by Gson from JSON, storable in Realm and
 * passed through Parcels. Both strings are read back in the order they were written, type first,
 * and either one may be null.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class ContentDynamicActionDestination() : RealmObject(), Parcelable {

    @SerializedName("type") @Expose var type: String? = null

    @SerializedName("value") @Expose var value: String? = null


    // For Parcelable
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        value = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so Android finds it as the static field when rebuilding this object, including
     * when ContentDynamicActionButton reads its destination.
     */
    companion object CREATOR : Parcelable.Creator<ContentDynamicActionDestination> {
        override fun createFromParcel(parcel: Parcel): ContentDynamicActionDestination {
            return ContentDynamicActionDestination(parcel)
        }

        override fun newArray(size: Int): Array<ContentDynamicActionDestination?> {
            return arrayOfNulls(size)
        }
    }
}
