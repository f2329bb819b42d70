/*
 * Gson target for a tag list reply; data starts as an empty list.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TimelineTagsListResponse {

    @SerializedName("data")
    @Expose
    var data: List<TimeLineTag> = ArrayList()
}
