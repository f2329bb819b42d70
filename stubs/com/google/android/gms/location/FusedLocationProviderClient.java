// Stands in for Google Play services' FusedLocationProviderClient: last known location and updates from Android's LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest of the enabled providers' last known locations, null when none has one. */
    public Task<Location> getLastLocation() {
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) last = location;
            }
            return Tasks.forResult(last);
        } catch (SecurityException e) {
            return Tasks.forException(e);
        }
    }

    /** Updates come on the given looper, or the calling thread's when it is null. */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = location -> callback.onLocationResult(new LocationResult(location));
        listeners.put(callback, listener);
        boolean high = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        android.location.LocationRequest platform = new android.location.LocationRequest.Builder(request.getInterval())
                .setMinUpdateIntervalMillis(request.getFastestInterval())
                .setQuality(request.getPriority())
                .build();
        Handler handler = new Handler(looper != null ? looper : Looper.myLooper());
        // Only one platform provider is used, GPS for high accuracy and network otherwise, where
        // Play services fuses its sources.
        manager.requestLocationUpdates(high ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER,
                platform, handler::post, listener);
    }

    /**
     * Returns void here, where Play services' removeLocationUpdates and requestLocationUpdates
     * return a Task<Void>.
     */
    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) manager.removeUpdates(listener);
    }
}
