/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), written for this
 * app's build: a marker image. It keeps the hue of a default pin (NaN for a bitmap) so tests can
 * tell icons apart.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /** The hue given to defaultMarker, or NaN for a bitmap. */
    public float getHue() {
        return hue;
    }
}
