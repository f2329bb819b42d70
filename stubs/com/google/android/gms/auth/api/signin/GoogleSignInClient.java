// Stands in for Google Play services' GoogleSignInClient: the sign-in screen is the host's; it answers with the account in the result intent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Extras name what was asked for (idToken, serverAuthCode: the server client id; profile, id, email). */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).putExtras(options.requested);
    }

    /** No account is kept here after sign-in, so there is nothing to clear. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
