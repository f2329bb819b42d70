/*
 * Holds a button's background color, text and two text theme values as a Realm object that Gson
 * fills from JSON keys and Android passes around as a Parcelable. The parcel carries the four
 * strings in one fixed order. writeToParcel and the parcel constructor must list them identically,
 * or the fields read back shifted.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class ContentDynamicButton : RealmObject, Parcelable {

    @Expose
    @SerializedName("background_color")
    var backgroundColor: String? = ""

    @Expose
    @SerializedName("text")
    var text: String? = ""

    @Expose
    @SerializedName("text_night_value")
    var textNightValue: String? = ""

    @Expose
    @SerializedName("text_light_value")
    var textLightValue: String? = ""

    /**
     * Realm creates instances through this no-argument constructor, and the parcel constructor
     * delegates to it first.
     */
    constructor() : super()

    constructor(parcel: Parcel) : this() {
        backgroundColor = parcel.readString()
        text = parcel.readString()
        textNightValue = parcel.readString()
        textLightValue = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(backgroundColor)
        parcel.writeString(text)
        parcel.writeString(textNightValue)
        parcel.writeString(textLightValue)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentDynamicButton> {
        override fun createFromParcel(parcel: Parcel): ContentDynamicButton {
            return ContentDynamicButton(parcel)
        }

        override fun newArray(size: Int): Array<ContentDynamicButton?> {
            return arrayOfNulls(size)
        }
    }
}
