// Stands in for Google Play services' GoogleSignInOptions: what a Google sign-in asks for, carried to the sign-in screen as intent extras.
package com.google.android.gms.auth.api.signin;

import android.os.Bundle;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestId().requestProfile().build();
    final Bundle requested;

    private GoogleSignInOptions(Bundle requested) {
        this.requested = requested;
    }

    public static final class Builder {
        private final Bundle requested = new Bundle();

        /**
         * Private here, unlike Play services' public no-argument Builder, so callers start from
         * existing options such as DEFAULT_SIGN_IN.
         */
        private Builder() {}

        public Builder(GoogleSignInOptions options) {
            requested.putAll(options.requested);
        }

        public Builder requestIdToken(String serverClientId) { requested.putString("idToken", serverClientId); return this; }
        public Builder requestServerAuthCode(String serverClientId) { requested.putString("serverAuthCode", serverClientId); return this; }
        public Builder requestProfile() { requested.putBoolean("profile", true); return this; }
        public Builder requestId() { requested.putBoolean("id", true); return this; }
        public Builder requestEmail() { requested.putBoolean("email", true); return this; }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(new Bundle(requested));
        }
    }
}
