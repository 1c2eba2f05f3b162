/*
 * Stand-in for Play services' Status (com.google.android.gms.common.api), written for this app's
 * build: a status code with an optional message, as handed to PlaceSelectionListener.onError.
 */
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
