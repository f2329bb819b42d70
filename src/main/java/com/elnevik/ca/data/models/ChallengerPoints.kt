/*
 * Holds challenge totals parsed from JSON: a nested current chance, the chance total kept as a
 * String, and an integer point total.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChallengerPoints {

    @Expose
    @SerializedName("current_chance")
    var currentChance: CurrentChance? = null

    @Expose
    @SerializedName("total_chances")
    var totalChances: String = ""

    @Expose
    @SerializedName("total_points")
    var totalPoints: Int = 0
}
