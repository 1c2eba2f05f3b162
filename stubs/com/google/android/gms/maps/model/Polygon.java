/*
 * Stand-in for Google Maps' Polygon (com.google.android.gms.maps.model), written for this app's
 * build: an area on the stand-in GoogleMap, holding its outline, style, zIndex, tag and whether
 * it is clickable (GoogleMap.performPolygonClick fires the listener only for clickable polygons;
 * like the real map, polygons start not clickable).
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<LatLng> points;
    private final int strokeColor;
    private final float strokeWidth;
    private final int fillColor;
    private float zIndex;
    private boolean clickable;
    private Object tag;

    /** Made by GoogleMap.addPolygon. */
    public Polygon(PolygonOptions options) {
        this.points = new ArrayList<>(options.getPoints());
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.fillColor = options.getFillColor();
        this.clickable = options.isClickable();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
