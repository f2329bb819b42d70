/*
 * An image or video reference that is parsed from JSON, stored by Realm and parcelable; isVideo is
 * nullable, so a missing flag stays distinct from false.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

open class FeaturedImage() : RealmObject(), Parcelable {

    @Expose @SerializedName("url") var url: String? = null
    @Expose @SerializedName("is_video") var isVideo: Boolean? = null

    constructor(parcel: Parcel) : this() {
        url = parcel.readString()
        // readValue restores the boxed Boolean that writeValue wrote, including null, and the safe
        // cast turns any other type into null.
        isVideo = parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
        parcel.writeValue(isVideo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeaturedImage> {
        override fun createFromParcel(parcel: Parcel): FeaturedImage {
            return FeaturedImage(parcel)
        }

        override fun newArray(size: Int): Array<FeaturedImage?> {
            return arrayOfNulls(size)
        }
    }
}
