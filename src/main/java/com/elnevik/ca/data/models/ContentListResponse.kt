/*
 * Holds one page of a content list response as Gson parses it: the pagination block and the items.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ContentListResponse {
    @Expose
    @SerializedName("pagination")
    var pagination: Pagination? = null

    @Expose
    @SerializedName("data")
    var data: List<ContentData> = ArrayList()
}
