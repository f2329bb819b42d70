package com.elnevik.ca.common

import android.app.Activity
import android.content.Context
import android.location.LocationManager

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

/**
 * Asks Play services to turn location on. When the user must be asked, the system dialog reports
 * back to the activity's onActivityResult with Constants.GPS_REQUEST (1010).
 */
class GpsUtils(private val activity: Activity) {

    interface onGpsListener {
        fun gpsStatus(isGPSEnable: Boolean)
    }

    fun turnGPSOn(listener: onGpsListener) {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            listener.gpsStatus(true)
            return
        }
        val locationRequest = LocationRequest()
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        val builder = LocationSettingsRequest.Builder()
        builder.addLocationRequest(locationRequest)
        LocationServices.getSettingsClient(activity)
            .checkLocationSettings(builder.build())
            .addOnSuccessListener { listener.gpsStatus(true) }
            .addOnFailureListener { exception ->
                val asked = exception is ResolvableApiException &&
                        runCatching { exception.startResolutionForResult(activity, Constants.GPS_REQUEST) }.isSuccess
                if (!asked) listener.gpsStatus(false)
            }
    }
}
