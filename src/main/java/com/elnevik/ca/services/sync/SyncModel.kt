/*
 * Top-level sync payload: version defaults to "1", userId defaults to an empty string, and data
 * carries the transactions.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SyncModel {
    @Expose
    @SerializedName("version")
    var version: String = "1"

    @Expose
    @SerializedName("userId")
    var userID: String = ""

    /**
     * lateinit: assign it before any read, or Kotlin throws.
     */
    @Expose
    @SerializedName("data")
    lateinit var transaction: Transactions
}
