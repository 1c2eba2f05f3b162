/*
 * Stand-in for Google Maps' Polygon (com.google.android.gms.maps.model), written for this app's
 * build: an area on the stand-in GoogleMap that keeps its tag. Like a real map's polygons it is
 * not clickable, so nothing taps it.
 */
package com.google.android.gms.maps.model;

public final class Polygon {
    private Object tag;

    /** Made by GoogleMap.addPolygon. */
    public Polygon() {
    }

    /**
     * The value is dropped; the Maps SDK keeps it for getZIndex.
     */
    public void setZIndex(float zIndex) {
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
