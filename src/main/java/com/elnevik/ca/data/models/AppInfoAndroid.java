/*
 * Holds the Android section of the app-info response as Gson maps it: latest and minimum version
 * strings with build numbers, a feature list, a store link and a boolean flag.
 */
package com.elnevik.ca.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppInfoAndroid {

    @SerializedName("latest_version")
    @Expose
    public String latestVersion;
    @SerializedName("latest_build_no")
    @Expose
    public Long latestBuildNo;

    @SerializedName("min_version")
    @Expose
    public String minVersion;
    @SerializedName("min_build_no")
    @Expose
    public Long minBuildNo;

    @SerializedName("new_features")
    @Expose
    public List<String> newFeatures = null;

    @SerializedName("store_url")
    @Expose
    public String appUrl;

    @SerializedName("smartlook_enabled")
    @Expose
    public Boolean smartlookEnabled;
}
