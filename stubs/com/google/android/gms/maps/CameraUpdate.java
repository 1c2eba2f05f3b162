/*
 * Stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps), written for this app's
 * build: a camera change made by CameraUpdateFactory and applied by the stand-in GoogleMap.
 * It carries a new target (or null to keep it), a new zoom (or NaN to keep it), or bounds to
 * fit with a padding in pixels.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }
}
