/*
 * Top-level wrapper that Gson fills from the response's data object.
 */
package com.elnevik.ca.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppInfoResponse {

    @SerializedName("data")
    @Expose
    public AppInfoData data;

}
