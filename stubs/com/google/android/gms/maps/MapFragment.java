/*
 * Stand-in for Google Maps' MapFragment (com.google.android.gms.maps), written for this app's
 * build: a platform android.app.Fragment, inflatable from
 * <fragment android:name="com.google.android.gms.maps.MapFragment" .../>, whose view is a plain
 * grey area in place of the map. getMapAsync hands the fragment's stand-in GoogleMap to the
 * callback on the main looper (posted), as the real fragment does once the map is ready, unless
 * the fragment has been destroyed by then.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
    private GoogleMap map;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // There is no main-thread check here; in Google Maps, getMapAsync must be called on the
        // main thread and throws IllegalStateException otherwise.
        if (map == null) map = new GoogleMap();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map.isDestroyed()) return;
                callback.onMapReady(map);
                map.onMapHandedOut();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (map != null) map.onFragmentDestroyed();
        super.onDestroy();
    }
}
