/*
 * Stand-in for the Places SDK's Places (com.google.android.libraries.places.api), written for this
 * app's build: records that it was initialised; the key is not checked against any service.
 * As with the real SDK, createClient needs initialize first.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static PlacesClient createClient(Context context) {
        if (!initialized) throw new IllegalStateException("Places must be initialized first.");
        return new PlacesClient() {
        };
    }
}
