/*
 * Search-history sync entry, identified by its term text rather than by an id.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchHistorySync {
    /**
     * Reading this before assignment throws, since lateinit gives it no default.
     */
    @Expose
    @SerializedName("term")
    lateinit var term: String

    @Expose
    @SerializedName("meta")
    var meta: SearchHistoryMeta = SearchHistoryMeta()
}
