/*
 * Describes a content source with an id, name, thumbnail and categories. It is stored in Realm,
 * filled by Gson from JSON and passed around as a Parcelable. Only the three strings travel
 * through the parcel, in the order id, name, thumb.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmList
import io.realm.RealmObject

open class ContentSource : RealmObject, Parcelable {

    @Expose
    @SerializedName("id")
    var id: String? = ""

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("thumb")
    var thumb: String? = null

    @Expose
    @SerializedName("categories")
    var categories: RealmList<SourceCategory>? = null

    constructor() : super()

    /**
     * categories is not read here, so a source rebuilt from a parcel has null categories even when
     * the original had a list.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        thumb = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(thumb)
    }

    companion object CREATOR : Parcelable.Creator<ContentSource> {
        override fun createFromParcel(parcel: Parcel): ContentSource {
            return ContentSource(parcel)
        }

        override fun newArray(size: Int): Array<ContentSource?> {
            return arrayOfNulls(size)
        }
    }
}
