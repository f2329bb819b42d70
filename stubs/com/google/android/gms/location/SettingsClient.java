// Stands in for Google Play services' SettingsClient: answers from Android's LocationManager whether the providers the requests need are on.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final LocationManager manager;

    SettingsClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** High accuracy needs GPS, other priorities GPS or the network provider; else the user is sent to the location settings. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        for (LocationRequest each : request.requests) {
            if (!gps && (each.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY || !network)) {
                return Tasks.forException(new ResolvableApiException(6, "RESOLUTION_REQUIRED",
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
