/*
 * One blocked-source entry for sync: a nullable id plus meta, which defaults to an empty
 * BlockedSourceMeta.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class BlockedSourceSync {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("meta")
    var meta: BlockedSourceMeta = BlockedSourceMeta()
}
