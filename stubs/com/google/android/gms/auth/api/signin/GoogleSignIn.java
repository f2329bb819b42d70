// Stands in for Google Play services' GoogleSignIn: reads the signed-in account from the sign-in screen's result intent.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    /** Status of a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * The result intent carries the account as string extras "email", "displayName", "photoUrl" and
     * "serverAuthCode"; without "email" the sign-in failed with the int extra "statusCode" (cancelled when absent).
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            int status = data == null ? SIGN_IN_CANCELLED : data.getIntExtra("statusCode", SIGN_IN_CANCELLED);
            return Tasks.forException(new ApiException(status, null));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra("email"), data.getStringExtra("displayName"),
                data.getStringExtra("photoUrl"), data.getStringExtra("serverAuthCode")));
    }
}
