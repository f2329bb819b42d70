/*
 * Holds blocked-source entries under the JSON keys deleted and created; both lists start empty, so
 * an unfilled one serializes as an empty array.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BlockedSourceTransactions {
    @Expose
    @SerializedName("deleted")
    var deletedSources: MutableList<BlockedSourceSync> = ArrayList<BlockedSourceSync>()

    @Expose
    @SerializedName("created")
    var addedSources: MutableList<BlockedSourceSync> = ArrayList<BlockedSourceSync>()
}
