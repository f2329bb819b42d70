/*
 * Per-kind result lists keyed truncated, created, deleted and updated, with created read into
 * added. Each list is null rather than empty when its key is absent, so callers must null-check
 * before iterating.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SyncResponseTransactions {

    @Expose
    @SerializedName("truncated")
    var truncated: List<SyncResponseModel>? = null

    @Expose
    @SerializedName("created")
    var added: List<SyncResponseModel>? = null

    @Expose
    @SerializedName("deleted")
    var deleted: List<SyncResponseModel>? = null

    @Expose
    @SerializedName("updated")
    var updated: List<SyncResponseModel>? = null
}
