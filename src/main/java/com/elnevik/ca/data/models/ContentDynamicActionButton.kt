/*
 * Models a dynamic card's action button as a type string plus a nested destination, mapped from
 * JSON by Gson, stored as a Realm object and parcelable. The Parcel constructor reads type and
 * then destination, the same order that writeToParcel writes them.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class ContentDynamicActionButton() : RealmObject(), Parcelable {

    @SerializedName("type") @Expose var type: String? = null

    @SerializedName("destination") @Expose var destination: ContentDynamicActionDestination? = null


    // For Parcelable
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        // Uses the destination class's loader, and a destination written as null is read back as
        // null.
        destination = parcel.readParcelable(ContentDynamicActionDestination::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeParcelable(destination, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentDynamicActionButton> {
        override fun createFromParcel(parcel: Parcel): ContentDynamicActionButton {
            return ContentDynamicActionButton(parcel)
        }

        override fun newArray(size: Int): Array<ContentDynamicActionButton?> {
            return arrayOfNulls(size)
        }
    }
}
