/*
 * Models one comment with its author, parsed from JSON and shown in lists as a comment item.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

open class Comment : Listable {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("body")
    var body: String = ""

    @SerializedName("created_at")
    var createdAt: Long = 0

    @SerializedName("user")
    var user: User? = null

    /**
     * Display flag that defaults to false and is left out of toString.
     */
    var showNightModeColors = false

    override fun getListItemType(): ListItemType {
        return ListItemType.COMMENT_ITEM
    }

    override fun toString(): String {
        return "Comment(id='$id', body='$body', createdAt=$createdAt, user=$user)"
    }
}
