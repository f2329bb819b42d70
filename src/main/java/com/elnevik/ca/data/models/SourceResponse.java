/*
 * Wraps a single Source object taken from the response's data key.
 */
package com.elnevik.ca.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SourceResponse {
    @SerializedName("data")
    @Expose
    public Source data;
}
