/*
 * Stand-in for Play services' LocationServices (com.google.android.gms.location), written for this
 * app's build: the API name a GoogleApiClient is built with, and the fused location entry point.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
