/*
 * Holds a response status block with a code, an error type and an error message, all read by Gson
 * into private fields.
 */
package com.elnevik.ca.data.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Meta {
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("error_type")
    private String error_type;
    @Expose
    @SerializedName("error_message")
    private String error_message;


    /**
     * Each getter returns an empty string in place of null, so callers can compare or display
     * values without null checks; the setters store null as given.
     */
    public String getCode() {
        return code == null ? "" : code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getError_type() {
        return error_type == null ? "" : error_type;
    }

    public void setError_type(String error_type) {
        this.error_type = error_type;
    }

    public String getError_message() {
        return error_message == null ? "" : error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

}
