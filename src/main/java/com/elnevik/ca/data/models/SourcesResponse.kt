/*
 * Gson wrapper that maps the response's data array to a list of Sources.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName

class SourcesResponse {

    @SerializedName("data")
    internal var listOfSource: List<Source>? = null


}
