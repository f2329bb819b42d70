/*
 * Exposes the UserToken parsed from the JSON "data" key, which stays null if the key is absent.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.SerializedName

class LoginResponse  {
    @SerializedName("data")
    var userToken: UserToken? = null
}
