/*
 * Wraps the category list that a JSON response carries under data.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName

class CategoriesResponse {
    @SerializedName("data")
    var dataList: List<Category>? = null
}
