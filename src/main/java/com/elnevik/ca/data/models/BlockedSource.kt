/*
 * Holds one source record that Gson fills from JSON and Realm stores under its id, and shows it in
 * lists as a blocked-source item.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class BlockedSource : RealmObject(), Listable {

    /**
     * Realm primary key, so ids must be unique among stored BlockedSource rows.
     */
    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: String = ""

    @SerializedName("isBlocked")
    var isBlocked: Boolean = false

    @SerializedName("name")
    var name: String = ""

    @SerializedName("thumb")
    var thumb: String = ""

    var updatedAt: Long = 0
    var status: String = ""
    var sync: Boolean = false


    /**
     * Every instance returns the same constant, whatever its blocked state or other fields.
     */
    override fun getListItemType(): ListItemType {
        return ListItemType.BLOCKED_SOURCE_ITEM
    }
}
