/*
 * Describes one card: a type, a thumbnail string, and nested background, title, button and action
 * objects, stored in Realm, filled by Gson from JSON keys and passed as a Parcelable. Parceling
 * nests: writeParcelable records each child's class before its fields, and the parcel constructor
 * rebuilds each child through that class's CREATOR. Strings and children are interleaved in a
 * fixed order that differs from the declaration order.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

open class ContentDynamicCard : RealmObject, Parcelable {

    @Expose
    @SerializedName("type")
    var type: String? = ""

    /**
     * The nested objects default to null, not empty instances, so callers must handle a missing
     * background, title, button or action.
     */
    @Expose
    @SerializedName("background")
    var background: ContentDynamicBackground? = null

    @Expose
    @SerializedName("title")
    var title: ContentDynamicTitle? = null

    @Expose
    @SerializedName("thumbnail")
    var thumbnail: String? = ""

    @Expose
    @SerializedName("button")
    var button: ContentDynamicButton? = null

    @Expose
    @SerializedName("action")
    var action: ContentDynamicActionButton? = null

    constructor() : super()

    /**
     * The read order must match writeToParcel: background, title, thumbnail, type, button, action. Each
     * nested object is read with its own class's loader. A nested object written as null is read
     * back as null.
     */
    constructor(parcel: Parcel) : this() {
        background = parcel.readParcelable(ContentDynamicBackground::class.java.classLoader)
        title = parcel.readParcelable(ContentDynamicTitle::class.java.classLoader)
        thumbnail = parcel.readString()
        type = parcel.readString()
        button = parcel.readParcelable(ContentDynamicButton::class.java.classLoader)
        action = parcel.readParcelable(ContentDynamicActionButton::class.java.classLoader)
    }

    /**
     * The flags are passed through to each nested write, so the children are written in the same
     * mode as the card.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(background, flags)
        parcel.writeParcelable(title, flags)
        parcel.writeString(thumbnail)
        parcel.writeString(type)
        parcel.writeParcelable(button, flags)
        parcel.writeParcelable(action, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentDynamicCard> {
        override fun createFromParcel(parcel: Parcel): ContentDynamicCard {
            return ContentDynamicCard(parcel)
        }

        override fun newArray(size: Int): Array<ContentDynamicCard?> {
            return arrayOfNulls(size)
        }
    }
}
