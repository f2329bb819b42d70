/*
 * Holds search-history entries under the JSON keys deleted, created and truncated; the bookmark
 * and source groups have no truncated list. Each list starts empty, so one left unfilled is sent
 * as an empty array.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SearchHistoryTransactions {

    @Expose
    @SerializedName("deleted")
    var deletedSearchHistory: MutableList<SearchHistorySync> = ArrayList()

    @Expose
    @SerializedName("created")
    var createdSearchHistory: MutableList<SearchHistorySync> = ArrayList()

    @Expose
    @SerializedName("truncated")
    var truncatedSearchHistory: MutableList<SearchHistorySync> = ArrayList()
}
