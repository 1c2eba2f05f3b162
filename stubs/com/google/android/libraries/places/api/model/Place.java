/*
 * Stand-in for the Places SDK's Place (com.google.android.libraries.places.api.model), written for
 * this app's build: a found place with its name, address and position. The stand-in
 * AutocompleteFragment makes them; tests make them with Place.builder().
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    private final String name;
    private final String address;
    private final LatLng latLng;

    private Place(String name, String address, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "Place{name=" + name + ", address=" + address + ", latLng=" + latLng + "}";
    }

    /** The place data the app asks for. */
    public enum Field {
        /**
         * Only three values are defined here, while the Places SDK's Place.Field has many more,
         * ADDRESS among them, so code naming those does not compile against this stub.
         */
        ID,
        NAME,
        LAT_LNG
    }

    public static final class Builder {
        private String name;
        private String address;
        private LatLng latLng;

        private Builder() {
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setAddress(String address) {
            this.address = address;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(name, address, latLng);
        }
    }
}
