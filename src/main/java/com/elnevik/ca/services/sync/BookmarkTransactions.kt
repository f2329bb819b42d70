/*
 * Holds bookmark entries under the JSON keys created and deleted; both start as empty mutable
 * ArrayLists.
 */
package com.elnevik.ca.services.sync

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BookmarkTransactions {
    @Expose
    @SerializedName("created")
    var addedBookmarks: MutableList<BookmarkSync> = ArrayList<BookmarkSync>()

    @Expose
    @SerializedName("deleted")
    var deletedBookmarks: MutableList<BookmarkSync> = ArrayList<BookmarkSync>()
}
