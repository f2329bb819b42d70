/*
 * Holds points, max and percentage; points and max stay null when absent, while percentage stays
 * 0.0.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CurrentChance {
    @Expose @SerializedName("points") var points: Int? = null
    @Expose @SerializedName("max") var max: Int? = null
    @Expose @SerializedName("percentage") var percentage: Double = 0.0
}
