/*
 * Holds the Comment parsed from the JSON "data" key.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName

data class CreateCommentResponse(
    @SerializedName("data") val comment: Comment

)
