// Stands in for Google Play services' ResolvableApiException: the user can resolve it in a system screen.
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ResolvableApiException extends ApiException {
    private final Intent resolution;

    public ResolvableApiException(int statusCode, String statusMessage, Intent resolution) {
        super(statusCode, statusMessage);
        this.resolution = resolution;
    }

    /** Opens the screen that resolves the problem; its result comes back to the activity's onActivityResult. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(resolution, requestCode);
    }
}
