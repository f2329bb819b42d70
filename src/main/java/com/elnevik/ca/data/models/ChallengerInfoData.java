/*
 * Wraps the challenger profile found under the response's data key.
 */
package com.elnevik.ca.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChallengerInfoData {
    @SerializedName("data")
    @Expose
    public ChallengerDataFields data;

}
