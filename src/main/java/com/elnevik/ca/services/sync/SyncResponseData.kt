/*
 * Splits reply data by kind under the keys source, bookmark, blocked_source and search_term;
 * search_term maps to searchHistory. Each is nullable and stays null when its key is missing.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.SerializedName

class SyncResponseData {

    @SerializedName("source")
    var source: SyncResponseTransactions? = null

    @SerializedName("bookmark")
    var bookmark: SyncResponseTransactions? = null

    @SerializedName("blocked_source")
    var blockedSource: SyncResponseTransactions? = null

    @SerializedName("search_term")
    var searchHistory: SyncResponseTransactions? = null
}
