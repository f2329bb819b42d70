/*
 * Gson-filled statistics block with a headline, an HTML string and a list of Statistic entries,
 * shown as a TIMELINE_STATISTICS_ITEM row. The vals start null, and only Gson sets them, by
 * reflection.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

class StatisticsData: Listable {
    @SerializedName("headline")
    @Expose
     val headline: String? = null
    @SerializedName("html")
    @Expose
     val html: String? = null
    @SerializedName("stats")
    @Expose
     val stats: List<Statistic>? = null

    override fun getListItemType(): ListItemType {
        return ListItemType.TIMELINE_STATISTICS_ITEM
    }

}
