/*
 * Carries the country code from the user section of app info.
 */
package com.elnevik.ca.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfoUserData {
    @SerializedName("country_code")
    @Expose
    public String countryCode;
}
