/*
 * Stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps), written for this
 * app's build: receives the stand-in GoogleMap from MapFragment.getMapAsync.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
