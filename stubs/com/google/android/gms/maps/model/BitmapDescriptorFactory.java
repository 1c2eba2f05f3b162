/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model), written
 * for this app's build: makes BitmapDescriptors from a bitmap or from a default-pin hue.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(Float.NaN);
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
