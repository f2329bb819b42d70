/*
 * Realm-stored search entry that also appears as a SEARCH_HISTORY_ITEM list row, with id as its
 * primary key. Every constructor parameter has a default, so a no-argument call still works, and
 * the init block copies the arguments into the persisted fields.
 */
package com.elnevik.ca.data.models

import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class SearchHistory(
    query: String = "",

    id: Int = 0,
    shouldShow: Boolean = true,
    status: String = "",
    sync: Boolean = false,
    updatedAt: Long = 0


) : RealmObject(), Listable {


    var query: String = ""
    @PrimaryKey
    var id: Int = 0
    var shouldShow: Boolean = false
    var status: String = ""
    var sync: Boolean = false

    var updatedAt: Long = 0


    override fun getListItemType(): ListItemType {
        return ListItemType.SEARCH_HISTORY_ITEM
    }

    /**
     * Runs after the property initializers, so the constructor default of true for shouldShow wins
     * over the field's own false.
     */
    init {
        this.query = query

        this.id = id
        this.shouldShow = shouldShow
        this.status = status
        this.sync = sync
        this.updatedAt = updatedAt


    }


}
