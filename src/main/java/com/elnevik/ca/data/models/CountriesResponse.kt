/*
 * Wraps the country list found under the JSON "data" key.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName

class CountriesResponse {

    @SerializedName("data")
    var dataList: List<Country>? = null

}
