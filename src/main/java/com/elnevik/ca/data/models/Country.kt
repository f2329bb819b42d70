package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.elnevik.ca.enumerators.ListItemType
import com.elnevik.ca.interfaces.Listable

/**
 * One row of the country list (v1/countries). The slug is the country code, e.g. "eg".
 */
class Country : Listable {
    @SerializedName("name")
    @Expose
    var name: String? = null
    @SerializedName("slug")
    @Expose
    var slug: String? = null
    @SerializedName("thumb")
    @Expose
    var imageURL: String? = null
    var isSelected: Boolean = false

    override fun getListItemType(): ListItemType {
        return ListItemType.COUNTRY_ITEM
    }
}
