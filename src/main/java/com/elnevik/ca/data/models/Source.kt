/*
 * Source record that Gson fills from JSON, Realm stores under its id, and Android passes between
 * components as a Parcelable. Its list item type is kept as a String so Realm can persist it, and
 * getListItemType turns that String back into the enum. Only id, name and thumb cross a parcel.
 */
package com.elnevik.ca.data.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class Source : RealmObject, Listable, Parcelable {

    @PrimaryKey
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("subtitle")
    @Expose
    var subtitle: String? = null
    @SerializedName("thumb")
    @Expose
    var thumb: String? = null
    @SerializedName("categories")
    @Expose
    var categories: RealmList<SourceCategory>? = null
    var categoryID: String? = ""
    var isFollowed: Boolean = false
    var breakingNotification: Boolean = false
    var breakingNotificationLastStatus: Boolean = false
    /**
     * Holds an enum name. Any value other than SOURCE_ITEM or SOURCE_NOTIFICATION_ITEM makes
     * getListItemType return null.
     */
    var listItemType: String = ListItemType.SOURCE_ITEM.name
        get() = field
        set(value) {
            field = value
        }
    var status: String = ""
        get() = field
        set(value) {
            field = value
        }

    var updatedAt: Long = 0
        get() = field
        set(value) {
            field = value
        }
    var sync: Boolean = false
        get() = field
        set(value) {
            field = value
        }

    var isBlocked: Boolean = false

    override fun getListItemType(): ListItemType? {
        return when (listItemType) {
            ListItemType.SOURCE_ITEM.name -> ListItemType.SOURCE_ITEM
            ListItemType.SOURCE_NOTIFICATION_ITEM.name -> ListItemType.SOURCE_NOTIFICATION_ITEM
            else -> null
        }
    }

    /**
     * Realm needs this no-argument constructor. The parcel constructor chains through it, so the
     * defaults are set before any parcel values are read.
     */
    constructor() : super() {
        categoryID = ""
        listItemType = ListItemType.SOURCE_ITEM.name
        status = ""
    }

    /**
     * Reads id, name, thumb in the same order writeToParcel writes them. Subtitle, categories and
     * the flags keep their defaults.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        name = parcel.readString()
        thumb = parcel.readString()

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(thumb)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Source> {
        override fun createFromParcel(parcel: Parcel): Source {
            return Source(parcel)
        }

        override fun newArray(size: Int): Array<Source?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Identity is the id alone, so a followed and an unfollowed copy of one source compare equal,
     * and two Sources with null ids are equal too. hashCode agrees by hashing id, or using 0 for
     * null.
     */
    override fun equals(other: Any?): Boolean {
        return other is Source && id == other.id
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

}
