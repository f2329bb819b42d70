/*
 * Wraps the JSON object whose "data" member holds one ContentData.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ContentDetailsResponse {

    @SerializedName("data") @Expose var data: ContentData? = null
    
}
