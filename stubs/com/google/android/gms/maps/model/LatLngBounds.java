/*
 * Stand-in for Google Maps' LatLngBounds (com.google.android.gms.maps.model), written for this
 * app's build: a latitude/longitude rectangle. The Builder grows it point by point, taking the
 * shorter way round when a longitude lies outside the current range; build() throws
 * IllegalStateException when nothing was included. getCenter() is the middle of the rectangle.
 */
package com.google.android.gms.maps.model;

/**
 * Unlike the Maps SDK class, equals and hashCode are not overridden here, so two bounds built from
 * the same corners compare unequal.
 */
public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude " + southwest.latitude
                    + " is north of northern latitude " + northeast.latitude);
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        // Across the antimeridian the east edge is numerically smaller; LatLng wraps the result.
        if (east < west) east += 360.0;
        return new LatLng(lat, (west + east) / 2.0);
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private boolean empty = true;
        private double south;
        private double north;
        private double west;
        private double east;

        public Builder() {
        }

        public Builder include(LatLng point) {
            if (empty) {
                empty = false;
                south = north = point.latitude;
                west = east = point.longitude;
                return this;
            }
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);

            double lng = point.longitude;
            if (!containsLongitude(lng)) {
                // Extend whichever edge needs the smaller move to take the point in.
                double westward = ((west - lng) % 360.0 + 360.0) % 360.0;
                double eastward = ((lng - east) % 360.0 + 360.0) % 360.0;
                if (westward < eastward) west = lng;
                else east = lng;
            }
            return this;
        }

        private boolean containsLongitude(double lng) {
            if (west <= east) return west <= lng && lng <= east;
            return lng >= west || lng <= east;
        }

        public LatLngBounds build() {
            if (empty) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
