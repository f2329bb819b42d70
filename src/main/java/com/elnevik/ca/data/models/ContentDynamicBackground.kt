/*
 * Holds a background's type, two theme values and a URL as a Realm object that Gson fills from the
 * JSON keys and Android passes around as a Parcelable. The four strings go into a parcel and come
 * back out in one fixed order, so the write and read sequences must change together.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class ContentDynamicBackground : RealmObject, Parcelable {

    @Expose
    @SerializedName("type")
    var type: String? = ""

    @Expose
    @SerializedName("night_value")
    var nightValue: String? = ""

    @Expose
    @SerializedName("light_value")
    var lightValue: String? = ""

    @Expose
    @SerializedName("url")
    var url: String? = ""

    constructor() : super()

    /**
     * Reads the four strings in the order writeToParcel wrote them. A null that was written comes
     * back null and replaces the empty-string default.
     */
    constructor(parcel: Parcel) : this() {
        type = parcel.readString()
        nightValue = parcel.readString()
        lightValue = parcel.readString()
        url = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(nightValue)
        parcel.writeString(lightValue)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentDynamicBackground> {
        override fun createFromParcel(parcel: Parcel): ContentDynamicBackground {
            return ContentDynamicBackground(parcel)
        }

        override fun newArray(size: Int): Array<ContentDynamicBackground?> {
            return arrayOfNulls(size)
        }
    }
}
