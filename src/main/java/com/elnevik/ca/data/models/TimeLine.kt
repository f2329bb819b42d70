/*
 * One Gson-parsed timeline section: its time and title, plus optional content and the statistics
 * carried under the JSON extra key.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName

class TimeLine {
    @SerializedName("section_time")
    var section_time: Long = 0

    @SerializedName("section_title")
    var section_title: String = ""

    @SerializedName("content")
    var contentData: ContentData? = null

    @SerializedName("extra")
    var statisticsData: StatisticsData? = null

}
