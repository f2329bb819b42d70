/*
 * Pairs one page of comments with the pagination data from a JSON response.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName

data class CommentResponse(

    @SerializedName("pagination")
    val pagination: Pagination,

    @SerializedName("data")
    val data: List<Comment>
)
