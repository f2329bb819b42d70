// Stands in for the Facebook SDK's LoginManager: the login screen is the host's, answering through onActivityResult and the CallbackManager.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.ArrayList;
import java.util.Collection;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final int REQUEST_CODE = 64206;
    private static LoginManager instance;
    private AccessToken currentAccessToken;

    private LoginManager() {}

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    /** Starts the login screen for request code 64206, with the asked permissions in the "permissions" extra. */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions)), REQUEST_CODE);
    }

    /**
     * A result is cancelled (RESULT_CANCELED), a login (string extras "access_token" and "graph_me", the user's
     * Graph "me" profile as JSON), or else an error (string extra "error").
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra("access_token");
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (token == null) {
                callback.onError(new FacebookException(data == null ? "no login result" : data.getStringExtra("error")));
            } else {
                try {
                    String profile = data.getStringExtra("graph_me");
                    currentAccessToken = new AccessToken(token, profile == null ? null : new JSONObject(profile));
                    callback.onSuccess(new LoginResult(currentAccessToken));
                } catch (JSONException e) {
                    callback.onError(new FacebookException(e.getMessage()));
                }
            }
        });
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
