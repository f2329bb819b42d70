package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One figure of a timeline statistics card: a label and its value.
 */
class Statistic {
    @SerializedName("title")
    @Expose
    val title: String? = null
    @SerializedName("value")
    @Expose
    val value: String? = null
}
