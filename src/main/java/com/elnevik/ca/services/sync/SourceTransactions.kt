/*
 * Groups source entries under the JSON keys deleted, created and updated; the blocked-source and
 * bookmark groups lack the updated list. All three lists start empty.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SourceTransactions {
    @Expose
    @SerializedName("deleted")
    var deletedSources: MutableList<SourceSync> = ArrayList<SourceSync>()

    @Expose
    @SerializedName("created")
    var addedSources: MutableList<SourceSync> = ArrayList<SourceSync>()

    @Expose
    @SerializedName("updated")
    var updatedSources: MutableList<SourceSync> = ArrayList<SourceSync>()
}
