/*
 * Stand-in for the Places SDK's PlacesClient (com.google.android.libraries.places.api.net),
 * written for this app's build: the type Places.createClient returns. The app makes one and
 * never calls it, so it has no members.
 */
package com.google.android.libraries.places.api.net;

public interface PlacesClient {
}
