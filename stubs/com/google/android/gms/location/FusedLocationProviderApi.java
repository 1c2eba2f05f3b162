/*
 * Stand-in for Play services' FusedLocationProviderApi (com.google.android.gms.location), written
 * for this app's build. getLastLocation answers from the platform LocationManager: the newest
 * last-known location over the enabled providers, or null. Like the real API it needs the app's
 * fine or coarse location permission and throws SecurityException without it.
 */
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

public final class FusedLocationProviderApi {
    FusedLocationProviderApi() {
    }

    public Location getLastLocation(GoogleApiClient client) {
        // The client's connection is not checked here; in Play services a client that is not yet
        // connected makes this throw IllegalStateException.
        Context context = client.getContext();
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Location needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
        }
        return newest;
    }
}
