/*
 * Stand-in for Play services' Api (com.google.android.gms.common.api), written for this app's
 * build: names an API a GoogleApiClient is built with (here only LocationServices.API).
 * The real type is generic over its options; the app never names it. The name only helps
 * when debugging.
 */
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
