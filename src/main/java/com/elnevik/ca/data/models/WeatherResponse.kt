package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Weather of one city (v1/utilities/weather/by-city). A val, so callers can smart-cast it.
 */
class WeatherResponse {
    @SerializedName("results")
    @Expose
    val results: WeatherResults? = null
}
