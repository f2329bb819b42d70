// Stands in for Fabric Crashlytics: reported exceptions are logged with android.util.Log (tag Crashlytics).
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private Crashlytics() {}

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
