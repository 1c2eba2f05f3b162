/*
 * Stand-in for Google Maps' PolygonOptions (com.google.android.gms.maps.model), written for this
 * app's build: takes the outline and style a polygon is added with; nothing draws them.
 */
package com.google.android.gms.maps.model;

public final class PolygonOptions {

    public PolygonOptions() {
    }

    /**
     * The points are dropped; the Maps SDK keeps them for getPoints.
     */
    public PolygonOptions add(LatLng... points) {
        return this;
    }

    public PolygonOptions strokeColor(int color) {
        return this;
    }

    public PolygonOptions strokeWidth(float width) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }
}
