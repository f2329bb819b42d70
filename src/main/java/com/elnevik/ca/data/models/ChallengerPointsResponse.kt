/*
 * Wraps the ChallengerPoints object that a JSON response carries under data. It stays null if that
 * key is absent.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChallengerPointsResponse {
    @Expose
    @SerializedName("data")
    var challengerPoints: ChallengerPoints? = null
}
