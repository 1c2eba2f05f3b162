/*
 * Stand-in for Google Maps' GoogleMap (com.google.android.gms.maps), written for this app's
 * build. Nothing is drawn; the map keeps what the app reads back:
 * - the camera (target and zoom) after each moveCamera/animateCamera, applied at once; zoom is
 *   kept between 2 and the max zoom preference (21 unless set). newLatLngBounds fits a fixed
 *   viewport of 1080 x 1920 px at density 3 (360 x 640 dp);
 * - the markers and polylines added, with their state (polygons are handed back, not kept);
 * - the listeners that its camera, load and taps run; the info-window click listener is
 *   readable so a test can fire it.
 * As on a real map, a camera change is followed, on the main looper, by onCameraMoveStarted
 * (REASON_DEVELOPER_ANIMATION), onCameraMove and onCameraIdle; changes made before those run
 * settle together into one such sequence. After MapFragment hands the map out, the map counts as
 * loaded and the OnMapLoadedCallback runs (posted). performMarkerClick and performPolylineClick act
 * like a tap on the overlay. Once the MapFragment is destroyed, events
 * still queued are dropped.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    static final int VIEWPORT_WIDTH_PX = 1080;
    static final int VIEWPORT_HEIGHT_PX = 1920;
    static final float VIEWPORT_DENSITY = 3f;
    private static final float MIN_ZOOM = 2f;
    private static final float DEFAULT_MAX_ZOOM = 21f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();

    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f);
    private float maxZoom = DEFAULT_MAX_ZOOM;
    private boolean cameraEventsPending;
    private boolean loadScheduled;
    private boolean loaded;
    private boolean destroyed;

    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnCameraMoveListener cameraMoveListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnPolylineClickListener polylineClickListener;

    GoogleMap() {
    }

    // ---- settings ----

    public void setMyLocationEnabled(boolean enabled) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
        maxZoom = maxZoomPreference;
    }

    // ---- camera ----

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition);
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    /** The move is applied at once; durationMs is not simulated. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        applyCamera(update);
        if (callback != null) {
            // onFinish always runs, even where a later camera change would have cut the move
            // short, and onCancel is never called; Google Maps calls onCancel when an animation is
            // interrupted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    private void applyCamera(CameraUpdate update) {
        LatLng target = cameraPosition.target;
        float zoom = cameraPosition.zoom;
        if (update.bounds != null) {
            target = update.bounds.getCenter();
            zoom = fitZoom(update.bounds, update.padding);
        } else {
            if (update.target != null) target = update.target;
            if (!Float.isNaN(update.zoom)) zoom = update.zoom;
        }
        zoom = Math.max(MIN_ZOOM, Math.min(maxZoom, zoom));
        cameraPosition = new CameraPosition(target, zoom, 0f, 0f);
        scheduleCameraEvents();
    }

    /** The largest zoom at which the bounds fit inside the viewport less the padding on each side. */
    private static float fitZoom(LatLngBounds bounds, int padding) {
        // The fixed viewport is used even before the map is laid out; in Google Maps,
        // newLatLngBounds(bounds, padding) throws IllegalStateException while the map view has no
        // size yet.
        double widthDp = (VIEWPORT_WIDTH_PX - 2.0 * padding) / VIEWPORT_DENSITY;
        double heightDp = (VIEWPORT_HEIGHT_PX - 2.0 * padding) / VIEWPORT_DENSITY;
        if (widthDp <= 0 || heightDp <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) lngSpan += 360.0;
        double ySpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);

        double zoomX = lngSpan > 0 ? log2(widthDp * 360.0 / (256.0 * lngSpan)) : Double.POSITIVE_INFINITY;
        double zoomY = ySpan > 0 ? log2(heightDp * 2.0 * Math.PI / (256.0 * ySpan)) : Double.POSITIVE_INFINITY;
        return (float) Math.min(zoomX, zoomY);
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }

    /** Web Mercator y of a latitude in degrees (the world spans 2 pi). */
    static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        return Math.log(Math.tan(Math.PI / 4.0 + Math.toRadians(lat) / 2.0));
    }

    /** Latitude in degrees of a Web Mercator y. */
    static double mercatorLatitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(y)));
    }

    private void scheduleCameraEvents() {
        if (cameraEventsPending) return;
        cameraEventsPending = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                cameraEventsPending = false;
                if (destroyed) return;
                if (cameraMoveStartedListener != null) {
                    cameraMoveStartedListener.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION);
                }
                if (cameraMoveListener != null) cameraMoveListener.onCameraMove();
                if (cameraIdleListener != null) cameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Called by MapFragment once onMapReady has run: the map then counts as loaded. */
    void onMapHandedOut() {
        if (loadScheduled) return;
        loadScheduled = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                loaded = true;
                if (mapLoadedCallback != null) mapLoadedCallback.onMapLoaded();
            }
        });
    }

    /** Called by MapFragment when it is destroyed: events still queued are dropped. */
    void onFragmentDestroyed() {
        destroyed = true;
    }

    boolean isDestroyed() {
        return destroyed;
    }

    // ---- overlays ----

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        return new Polygon();
    }

    /** Test hook: the markers on the map (removed ones are gone), in the order added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Test hook: the polylines on the map, in the order added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    // ---- taps (test hooks) ----

    /**
     * A tap on a marker: the click listener runs; unless it returns true, the map does its own
     * handling, opening the marker's info window and centring the camera on it.
     */
    public void performMarkerClick(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        marker.showInfoWindow();
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    /** A tap on a polyline: reaches the listener only if the polyline is clickable. */
    public void performPolylineClick(Polyline polyline) {
        if (polyline.isClickable() && polylineClickListener != null) polylineClickListener.onPolylineClick(polyline);
    }

    // ---- listeners: setters used by the app; the ones nothing here runs are not kept ----

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    /** Runs once the map has loaded; set after that, it runs at the next turn of the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        if (loaded && callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (destroyed) return;
                    callback.onMapLoaded();
                }
            });
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public OnInfoWindowClickListener getOnInfoWindowClickListener() {
        return infoWindowClickListener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    // ---- listener types ----

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnCameraMoveStartedListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onCameraMoveStarted(int reason);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }
}
