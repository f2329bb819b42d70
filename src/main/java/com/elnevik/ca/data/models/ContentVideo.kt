/*
 * Describes a video attached to content: Gson fills host, url and aspect ratio from JSON, Realm
 * stores it, and Parcelable lets it move between Android components.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * Kept open with a no-argument primary constructor, which Realm needs in order to subclass and
 * create stored objects.
 */
open class ContentVideo() : RealmObject(), Parcelable {

    @Expose @SerializedName("host") var host: String? = null
    @Expose @SerializedName("url") var url: String? = null
    @Expose @SerializedName("aspect_ratio") var aspectRatio: RealmList<Int>? = null
    var youtubeExtractedURL: String? = null
    var isAvailable: Boolean = true

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one order
     * without the other puts values in the wrong fields.
     */
    constructor(parcel: Parcel) : this() {
        host = parcel.readString()
        url = parcel.readString()
        youtubeExtractedURL = parcel.readString()
        // writeToParcel writes 1 for available and 0 otherwise, and any nonzero byte reads back as
        // true.
        isAvailable = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(host)
        parcel.writeString(url)
        parcel.writeString(youtubeExtractedURL)
        parcel.writeByte(if (isAvailable) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentVideo> {
        override fun createFromParcel(parcel: Parcel): ContentVideo {
            return ContentVideo(parcel)
        }

        override fun newArray(size: Int): Array<ContentVideo?> {
            return arrayOfNulls(size)
        }
    }
}
