/*
 * Gson target for a timeline reply, holding the data list and pagination, each null when absent.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TimeLineResponse {
    @SerializedName("data")
    var data: List<TimeLine>? = null
    @Expose
    @SerializedName("pagination")
    var pagination: Pagination? = null
}
