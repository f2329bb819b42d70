/*
 * Category attached to a Source, stored by Realm under its id, filled by Gson and sent across
 * parcels with all four fields.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SourceCategory() : RealmObject(), Parcelable {
    @PrimaryKey
    @SerializedName("id")
    var id: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("slug")
    var slug: String? = null
    /**
     * Filled from the JSON thumb key. It is kept non-null and starts as an empty string.
     */
    @SerializedName("thumb")
    var imageURL: String = ""
        get() = field
        set(value) {
            field = value
        }

    init {
        imageURL = ""
    }

    /**
     * Must read in the order writeToParcel writes: id, name, slug, imageURL. A null read for
     * imageURL becomes an empty string, so the non-null property holds.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        slug = parcel.readString()
        imageURL = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(slug)
        parcel.writeString(imageURL)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SourceCategory> {
        override fun createFromParcel(parcel: Parcel): SourceCategory {
            return SourceCategory(parcel)
        }

        override fun newArray(size: Int): Array<SourceCategory?> {
            return arrayOfNulls(size)
        }
    }

}
