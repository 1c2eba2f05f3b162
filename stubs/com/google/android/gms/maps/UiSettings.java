/*
 * Stand-in for Google Maps' UiSettings (com.google.android.gms.maps), written for this app's
 * build: takes the on-map control switches the app sets; nothing draws or reads them.
 */
package com.google.android.gms.maps;

public final class UiSettings {
    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
