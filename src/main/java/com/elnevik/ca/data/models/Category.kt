/*
 * Models one category that Gson fills from JSON, Realm stores under its id, and Android passes
 * between components as a Parcelable. viewType picks which of three list item types the category
 * reports. The parcel round-trip carries six fields in a fixed order.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Category : RealmObject, Listable, Parcelable {

    @PrimaryKey
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("slug")
    var slug: String? = null

    @SerializedName("thumb")
    var imageURL: String = ""

    /**
     * Not parceled, so a copy rebuilt from a Parcel resets to false.
     */
    var isFollowed: Boolean = false

    var mySourcesCount: Int = 0

    var order: Int = 0

    // "add" or "remove" selects a special list item type, anything else is a plain category
    var viewType: String? = ""

    constructor() {
        imageURL = ""
        viewType = ""
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so changing one side without
     * the other shifts every later value. viewType is not read, so it stays the empty string and
     * the copy reports CATEGORY.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        slug = parcel.readString()
        imageURL = parcel.readString() ?: ""
        mySourcesCount = parcel.readInt()
        order = parcel.readInt()
    }

    override fun getListItemType(): ListItemType {
        // when compares with equals, so null or any other string, such as "Add", falls through to
        // CATEGORY.
        return when (viewType) {
            "add" -> {
                ListItemType.ADD_CATEGORY_ITEM
            }
            "remove" -> {
                ListItemType.REMOVE_CATEGORY_ITEM
            }
            else -> {
                ListItemType.CATEGORY
            }
        }
    }

    // PARCEL
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(slug)
        parcel.writeString(imageURL)
        parcel.writeInt(mySourcesCount)
        parcel.writeInt(order)
    }

    companion object CREATOR : Parcelable.Creator<Category> {
        override fun createFromParcel(parcel: Parcel): Category {
            return Category(parcel)
        }

        override fun newArray(size: Int): Array<Category?> {
            return arrayOfNulls(size)
        }
    }
}
