// Stands in for Google Play services' LocationCallback: receives the location updates.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult result) {}
}
