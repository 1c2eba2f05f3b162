/*
 * Stand-in for Google Maps' Projection (com.google.android.gms.maps), written for this app's
 * build: a snapshot of the camera taken by GoogleMap.getProjection(). The visible region is
 * worked out for GoogleMap's fixed viewport (360 x 640 dp, no tilt or bearing) with the Web
 * Mercator scale of 256 dp per world width at zoom 0.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;

    Projection(CameraPosition camera) {
        this.camera = camera;
    }

    public VisibleRegion getVisibleRegion() {
        double worldDp = 256.0 * Math.pow(2.0, camera.zoom);
        double widthDp = GoogleMap.VIEWPORT_WIDTH_PX / GoogleMap.VIEWPORT_DENSITY;
        double heightDp = GoogleMap.VIEWPORT_HEIGHT_PX / GoogleMap.VIEWPORT_DENSITY;

        double halfLng = widthDp / worldDp * 360.0 / 2.0;
        double west = camera.target.longitude - halfLng;
        double east = camera.target.longitude + halfLng;

        double centreY = GoogleMap.mercatorY(camera.target.latitude);
        double halfY = heightDp / worldDp * 2.0 * Math.PI / 2.0;
        double north = GoogleMap.mercatorLatitude(centreY + halfY);
        double south = GoogleMap.mercatorLatitude(centreY - halfY);

        LatLng nearLeft = new LatLng(south, west);
        LatLng nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
