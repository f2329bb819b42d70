/*
 * Holds a challenger's profile fields, read from snake_case JSON keys;
 * ApiHelper.registerNewUserChallenge copies the same six fields into a request body under
 * identical key names.
 */
package com.elnevik.ca.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChallengerDataFields {
    @SerializedName("first_name")
    @Expose
    public String firstName;

    @SerializedName("last_name")
    @Expose
    public String lastName;

    @SerializedName("phone_number")
    @Expose
    public String phoneNumber;
    @SerializedName("link")
    @Expose
    public String link;
    @SerializedName("gender")
    @Expose
    public String gender;
    @SerializedName("birth_date")
    @Expose
    public String birthDate;
}
