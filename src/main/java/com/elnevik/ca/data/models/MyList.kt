/*
 * A named list with an image and an item count, mapped from the JSON keys name, img and count, and
 * listed as a MY_LIST_ITEM.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

data class MyList (
    @SerializedName("name") val name: String,
    @SerializedName("img") val image: String,
    @SerializedName("count") val newsCount: Int
) : Listable {
    override fun getListItemType(): ListItemType {
        return ListItemType.MY_LIST_ITEM
    }
}
