// Stands in for the Facebook SDK's GraphRequest: the "me" request answers from the profile the access token carries.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** On the main thread: the profile's top-level entries named in the "fields" parameter (all when it is absent). */
    public void executeAsync() {
        JSONObject answer = accessToken.profile;
        String fields = parameters.getString("fields");
        if (answer != null && fields != null) {
            String[] names = fields.split(",");
            for (int i = 0; i < names.length; i++) names[i] = names[i].trim().split("[.{(]")[0];
            try {
                answer = new JSONObject(answer, names);
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        }
        JSONObject object = answer;
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(object, new GraphResponse(object)));
    }
}
