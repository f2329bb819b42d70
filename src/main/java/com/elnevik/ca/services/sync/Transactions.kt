/*
 * Groups the pending changes of one sync request into four categories, each serialized by Gson
 * under its own JSON key. Every category starts as an empty instance, so callers add items without
 * null checks.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Transactions {
    @SerializedName("bookmark")
    @Expose
    var bookmarkTransactions: BookmarkTransactions =
        BookmarkTransactions()
    @SerializedName("source")
    @Expose
    var sourceTransactions: SourceTransactions =
        SourceTransactions()

    @SerializedName("blocked_source")
    @Expose
    var blockedSourceTransactions: BlockedSourceTransactions =
        BlockedSourceTransactions()

    @SerializedName("search_term")
    @Expose
    var searchHistoryTransactions: SearchHistoryTransactions =
        SearchHistoryTransactions()
}
