/*
 * Gson wrapper whose data key holds the terms content as an HTMLResponse.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TermsResponse {
    @SerializedName("data")
    @Expose
    var data: HTMLResponse? = null
}
