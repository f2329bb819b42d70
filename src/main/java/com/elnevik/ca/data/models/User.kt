/*
 * Gson model of a person's name and avatar URL, defaulting to empty strings.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName

class User {

    @SerializedName("name")
    var name = ""

    @SerializedName("avatar")
    var imageUrl = ""

    override fun toString(): String {
        return "User(name='$name', imageUrl='$imageUrl')"
    }
}
