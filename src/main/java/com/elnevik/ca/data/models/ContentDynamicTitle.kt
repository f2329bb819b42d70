/*
 * Holds a title's text and two theme values as a Realm object that Gson fills from JSON and
 * Android passes around as a Parcelable. The three strings travel through the parcel in one fixed
 * order, text first, shared by writeToParcel and the parcel constructor.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class ContentDynamicTitle : RealmObject, Parcelable {

    @Expose
    @SerializedName("text")
    var text: String? = ""

    @Expose
    @SerializedName("night_value")
    var nightValue: String? = ""

    @Expose
    @SerializedName("light_value")
    var lightValue: String? = ""

    constructor() : super()

    constructor(parcel: Parcel) : this() {
        text = parcel.readString()
        nightValue = parcel.readString()
        lightValue = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(nightValue)
        parcel.writeString(lightValue)
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentDynamicTitle> {
        override fun createFromParcel(parcel: Parcel): ContentDynamicTitle {
            return ContentDynamicTitle(parcel)
        }

        override fun newArray(size: Int): Array<ContentDynamicTitle?> {
            return arrayOfNulls(size)
        }
    }
}
