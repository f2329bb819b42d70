/*
 * Gson model holding the next_id cursor from a paged response.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Pagination {
    @SerializedName("next_id")
    @Expose
    var nextId: String? = null
}
