/*
 * Maps the weather response with Gson and decides which row layout draws it. The reports come as a
 * list of objects whose fields match the JSON keys one to one.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.elnevik.ca.CaApplication
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

/**
 * The weather card: the place and its reports, the first of which is shown.
 */
class WeatherResults : Listable {
    @SerializedName("address")
    @Expose
    val address: String? = null
    @SerializedName("weather_report")
    @Expose
    val weatherReport: List<WeatherReport>? = null

    class WeatherReport {
        @SerializedName("status_ar") @Expose val statusAr: String? = null
        /**
         * A missing temperature key leaves 0.0, so a missing value reads the same as a real zero.
         */
        @SerializedName("temperature") @Expose val temperature: Double = 0.0
        @SerializedName("status_icon_ar_color") @Expose val statusIconArColor: String? = null
        @SerializedName("wind_speed") @Expose val windSpeed: String? = null
    }

    override fun getListItemType(): ListItemType {
        // The flag is read on each call, so a change to the preference affects rows bound after
        // it. When the flag is unset, the older weather layout is used.
        return if (CaApplication.getInstance().preferenceManager.getBooleanPreferences(
                "new_notifications_design_exp", false
            )
        )
            ListItemType.WEATHER_ITEM_NEW
        else
            ListItemType.WEATHER_ITEM
    }
}
