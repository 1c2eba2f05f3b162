/*
 * Stand-in for Play services' GoogleApiClient (com.google.android.gms.common.api), written for
 * this app's build. connect() always succeeds: the client becomes connected and onConnected(null)
 * runs on the main looper (posted), unless disconnect() came first. Nothing else is reported.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A concrete client made by the Builder that holds the Builder's callbacks and API list; only
 * connect(), disconnect() and isConnected() act, and the failure listener and API list are never
 * read.
 */
public class GoogleApiClient {
    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final OnConnectionFailedListener connectionFailedListener;
    private final List<Api> apis;
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks,
                    OnConnectionFailedListener connectionFailedListener, List<Api> apis) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListener = connectionFailedListener;
        this.apis = apis;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connecting || connected) return;
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) return;
                connecting = false;
                connected = true;
                if (connectionCallbacks != null) connectionCallbacks.onConnected(null);
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final ConnectionCallbacks connectionCallbacks;
        private final OnConnectionFailedListener connectionFailedListener;
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context, ConnectionCallbacks connectedListener, OnConnectionFailedListener connectionFailedListener) {
            this.context = context;
            this.connectionCallbacks = connectedListener;
            this.connectionFailedListener = connectionFailedListener;
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        /**
         * Builds even when no API was added, whereas the Play services builder throws
         * IllegalArgumentException in that case.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks, connectionFailedListener, new ArrayList<>(apis));
        }
    }
}
