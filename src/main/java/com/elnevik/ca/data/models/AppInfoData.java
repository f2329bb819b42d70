/*
 * Groups the app-info payload into common, Android and user sections, each read from the JSON key
 * of the same name.
 */
package com.elnevik.ca.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfoData {

    @SerializedName("common")
    @Expose
    public AppInfoCommon common;

    @SerializedName("android")
    @Expose
    public AppInfoAndroid android;


    @SerializedName("user")
    @Expose
    public AppInfoUserData user;
}
