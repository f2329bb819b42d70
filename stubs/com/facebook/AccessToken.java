// Stands in for the Facebook SDK's AccessToken: the token the login answered with, and the user's Graph "me" profile that came with it.
package com.facebook;

import org.json.JSONObject;

public final class AccessToken {
    private final String token;
    final JSONObject profile;

    public AccessToken(String token, JSONObject profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }
}
