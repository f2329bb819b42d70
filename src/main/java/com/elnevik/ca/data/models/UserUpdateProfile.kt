/*
 * Gson model holding a UserProfileData under the JSON key data.
 */
package com.elnevik.ca.data.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserUpdateProfile {
    @SerializedName("data")
    @Expose
    var userProfileData = UserProfileData()
}
