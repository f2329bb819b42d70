/*
 * Holds the platform-independent app-info fields: a category update timestamp and the terms,
 * privacy and about strings.
 */
package com.elnevik.ca.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfoCommon {

    @SerializedName(value = "categories_updated_at")
    @Expose
    public long categoryLastUpdate = 0;
    @SerializedName(value = "terms_of_use")
    @Expose
    public String termsOfUse;
    @SerializedName(value = "privacy_policy")
    @Expose
    public String privacyPolicy;
    @SerializedName(value = "about_us")
    @Expose
    public String aboutUs;

    @SerializedName(value = "challenge_eg1")
    @Expose
    public String challengeEg1 = "";
}
