/*
 * Holds HTML text from the JSON "html" key, defaulting to an empty string.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName

class HTMLResponse {

    @SerializedName("html")
    var htmlBody: String = ""


}
