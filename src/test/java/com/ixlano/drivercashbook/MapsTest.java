/*
 * Robolectric tests for three map screens: the order form's place picker, the day's route map and
 * the driver's location map. Each test seeds rows through SingleTon.database and fakes the device
 * position, installed apps and preferences. It then opens the screen from its activity and drives
 * it by clicks and map callbacks, reading state through the dialogs' mMap and marker lists.
 * Geocoding is answered by ShadowSharedGeocoder from one static address list, which setUp refills
 * before every test. Started intents are read in order through nextStarted.
 */
package com.ixlano.drivercashbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The three maps: the order form's place picker, the day's route map and the 내 위치 map. */
@Config(shadows = MapsTest.ShadowSharedGeocoder.class)
public class MapsTest extends AppTestBase {

    /**
     * Every order row and the day screen use this work date, so the day screen finds the orders
     * addOrder inserts.
     */
    private static final String DAY = "2024-05-10";
    /**
     * Fixed points that the tests compare with map targets, marker positions and URI coordinates;
     * equality with the app's LatLng values is exact.
     */
    private static final LatLng GANGNAM = new LatLng(37.4979, 127.0276);
    private static final LatLng SEOLLEUNG = new LatLng(37.5045, 127.0490);
    private static final LatLng JAMSIL = new LatLng(37.5133, 127.1001);
    private static final LatLng CITY_HALL = new LatLng(37.5665, 126.9780);
    private static final LatLng SEOUL_STN = new LatLng(37.5547, 126.9707);

    /**
     * The app makes a new Geocoder for every lookup and Robolectric's fake data is per instance,
     * so this one answers every lookup (by position or by name) with the same shared addresses.
     */
    @Implements(Geocoder.class)
    public static class ShadowSharedGeocoder {
        /**
         * Static, so it is shared by every Geocoder the app creates and outlives a single test;
         * setUp clears it before each test.
         */
        static final List<Address> addresses = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Position and maxResults are ignored, and a copy is returned, so changes the app
            // makes to the result never reach the shared list.
            return new ArrayList<>(addresses);
        }

        @Implementation
        protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
            // The listener is called at once on the calling thread, so a name search completes
            // within the same click before any idle.
            listener.onGeocode(new ArrayList<>(addresses));
        }
    }

    private Application app;

    @Before
    public void setUp() {
        // Location permissions are granted up front so the screens take their permitted paths
        // without a runtime prompt.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Address address = new Address(Locale.KOREA);
        address.setCountryName("대한민국");
        address.setAdminArea("서울특별시");
        address.setLocality("강남구");
        address.setThoroughfare("역삼동");
        address.setAddressLine(0, "대한민국 서울특별시 강남구 역삼동 1");
        address.setLatitude(GANGNAM.latitude);
        address.setLongitude(GANGNAM.longitude);
        // Clear before add, so the list holds exactly one address whatever earlier tests left in
        // it.
        ShadowSharedGeocoder.addresses.clear();
        ShadowSharedGeocoder.addresses.add(address);
        // Order positions are on for every test; the last test turns the setting off to see the
        // map's hint.
        pref("order_position", true);
    }

    // ---- map screens ----

    @Test
    public void placePickerHandsTheChosenPlaceBackToTheOrderForm() {
        // A last known GPS fix is what the picker starts at when no position is held for the
        // field.
        setGpsLocation(SEOLLEUNG);
        CallDayActivity day = openDay();
        day.findViewById(R.id.btnRight).performClick();
        idle();
        // The order form is the latest dialog here; its end field is kept because touching the
        // position field replaces the latest dialog with the picker.
        EditText end = ShadowDialog.getLatestDialog().findViewById(R.id.edtEnd);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.edtEndPosition));
        MapDialog picker = (MapDialog) ShadowDialog.getLatestDialog();
        idle();

        // Starts at the device's position with the end-coloured pin, named once the camera settles.
        GoogleMap map = picker.mMap;
        // Zoom 15 and the device position show the picker had no held position to start from.
        assertEquals(SEOLLEUNG, map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);
        Marker pin = map.getMarkers().get(0);
        assertEquals(hue("#E91E63"), pin.getIcon().getHue(), 0.01f);
        // Every lookup returns the one shared address at GANGNAM, so the pin is named from it
        // although the camera sits at SEOLLEUNG. The title joins locality and thoroughfare, and
        // the snippet is the address line without its leading country name.
        assertEquals("강남구 역삼동", pin.getTitle());
        assertEquals("서울특별시 강남구 역삼동 1", pin.getSnippet());
        assertTrue(pin.isInfoWindowShown());
        assertEquals(View.GONE, picker.findViewById(R.id.center_point).getVisibility());

        // Place search moves the map to the found place, which names the spot.
        picker.findViewById(R.id.btnRight).performClick();
        EditText search = picker.findViewById(R.id.places_autocomplete_search_input);
        search.setText("강남역");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // The name search returns the shared address, whose position is GANGNAM, so camera and pin
        // both move there; the title is the query text, not the address.
        assertEquals(GANGNAM, map.getCameraPosition().target);
        assertEquals(GANGNAM, pin.getPosition());
        assertEquals("강남역", pin.getTitle());

        // Confirming closes the picker and writes the pin's title into the end field; the map
        // fragment must also be gone from the day's fragment manager.
        picker.findViewById(R.id.btn_sel).performClick();
        idle();
        assertFalse(picker.isShowing());
        assertEquals("도착지 위치 선택됨", ShadowToast.getTextOfLatestToast());
        assertEquals("강남역", end.getText().toString());
        assertNull(day.getFragmentManager().findFragmentById(R.id.map));
    }

    @Test
    public void pickerStartsAtThePresetOrDevicePositionAndClearOrBackReturnIt() {
        CallDayActivity day = openDay();
        day.findViewById(R.id.btnRight).performClick();
        idle();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText end = form.findViewById(R.id.edtEnd);
        View endPosition = form.findViewById(R.id.edtEndPosition);

        // Location off: the location settings open and the map starts at the fixed default.
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider off the picker has no device fix, shows the toast and starts the
        // location settings screen.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MapDialog picker = openPicker(endPosition);
        assertEquals("위치 기능이 꺼져 있습니다.", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(day).getAction());
        // The expected fixed start position, compared exactly with the camera target.
        LatLng fallback = new LatLng(37.5037059, 127.0241346);
        assertEquals(fallback, picker.mMap.getCameraPosition().target);
        // Selecting here stores the fixed start as the end field's held position, which the next
        // opening must prefer.
        picker.findViewById(R.id.btn_sel).performClick();
        idle();
        // GPS is turned back on so later openings can fall back to the device fix once the held
        // position is cleared.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // A held position wins over the device's and is named after the place text; 해제 clears it.
        setGpsLocation(SEOLLEUNG);
        end.setText("회사");
        picker = openPicker(endPosition);
        // The held position from the first selection wins over the SEOLLEUNG fix, and the pin
        // takes the field's text as its title.
        assertEquals(fallback, picker.mMap.getCameraPosition().target);
        assertEquals("회사", picker.mMap.getMarkers().get(0).getTitle());
        // Clearing drops the held position, so the next picker falls back to the device fix.
        picker.findViewById(R.id.btn_del).performClick();
        idle();
        assertEquals("도착지 위치 해제됨", ShadowToast.getTextOfLatestToast());

        // Back after a pan keeps the (cleared) position: the next picker starts at the device again.
        picker = openPicker(endPosition);
        assertEquals(SEOLLEUNG, picker.mMap.getCameraPosition().target);
        // A pan without confirming; leaving with the back button must not store JAMSIL, so the
        // next picker again starts at SEOLLEUNG.
        picker.mMap.moveCamera(CameraUpdateFactory.newLatLng(JAMSIL));
        idle();
        picker.findViewById(R.id.btnLeft).performClick();
        idle();
        // The position field must be usable again after the picker is left by back.
        assertTrue(endPosition.isEnabled());
        assertEquals(SEOLLEUNG, openPicker(endPosition).mMap.getCameraPosition().target);
    }

    @Test
    public void routeMapShowsTheDayAndSendsDirections() {
        pref("navermap_findaway", true);
        installApp("com.nhn.android.nmap");
        installApp("com.google.android.apps.maps");
        // Visit SEOLLEUNG lies between start GANGNAM and end JAMSIL, so the route is start, visit,
        // end.
        addOrder("10:00", "강남역", GANGNAM, "잠실역", JAMSIL, "선릉역", SEOLLEUNG, 15000);
        // An empty visit at (0, 0) is how a route without a stop is stored; it must get no marker
        // and no line of its own.
        addOrder("12:00", "시청", CITY_HALL, "서울역", SEOUL_STN, "", new LatLng(0, 0), 10000);
        CallDayActivity day = openDay();
        day.findViewById(R.id.btn3).performClick();
        MapDialog route = (MapDialog) ShadowDialog.getLatestDialog();
        idle();

        GoogleMap map = route.mMap;
        List<Marker> markers = map.getMarkers();
        // Markers come in route order, start, stop, end: 3 for the first order and 2 for the
        // second gives 5.
        assertEquals(5, markers.size());
        assertEquals("출발지: 강남역", markers.get(0).getTitle());
        assertEquals("경유지: 선릉역", markers.get(1).getTitle());
        assertEquals("도착지: 잠실역", markers.get(2).getTitle());
        assertEquals("출발지: 시청", markers.get(3).getTitle());
        assertEquals("도착지: 서울역", markers.get(4).getTitle());
        // Three lines: the first route is asserted as two legs through its stop, and the second
        // route's line is last, at index 2.
        assertEquals(3, map.getPolylines().size());
        // Expected lengths come from Location.distanceBetween, as the app's labels do. The first
        // route sums GANGNAM to SEOLLEUNG and SEOLLEUNG to JAMSIL, and the day total adds the
        // second route.
        double leg0 = km(GANGNAM, SEOLLEUNG) + km(SEOLLEUNG, JAMSIL);
        double leg1 = km(CITY_HALL, SEOUL_STN);
        DecimalFormat df = new DecimalFormat("#.##");
        // "#.##" keeps at most two decimals and drops trailing zeros, e.g. 3.456 km shows as "3.46
        // Km" and 3.0 as "3 Km".
        assertEquals(df.format(leg0) + " Km", text(route, R.id.txtItem2_1));
        assertEquals(df.format(leg0 + leg1) + " Km", text(route, R.id.txtItem2_2));
        assertEquals("강남역 ▷ 선릉역 ▷ 잠실역", text(route, R.id.txtItem1_2));
        // On the first route there is no previous one, so the previous button is hidden.
        assertEquals(View.GONE, route.findViewById(R.id.btnPrev).getVisibility());
        assertEquals("하단 대시보드 중앙을 누르면 상세위치를 확인할 수 있습니다.", ShadowToast.getTextOfLatestToast());

        // Next route: its line is highlighted, and a dashboard tap goes to its first stop.
        route.findViewById(R.id.btnNext).performClick();
        // Index 2 is the second route's only line; selecting that route widens it to 20 and gives
        // it the strong colour, while the first route's line shows the light colour.
        Polyline line1 = map.getPolylines().get(2);
        assertEquals(Color.parseColor("#E91E63"), line1.getColor());
        assertEquals(20f, line1.getWidth(), 0f);
        assertEquals(Color.parseColor("#F48FB1"), map.getPolylines().get(0).getColor());
        assertEquals(View.GONE, route.findViewById(R.id.btnNext).getVisibility());
        // The dashboard centre moves the camera to the selected route's first stop and opens that
        // marker's info window.
        route.findViewById(R.id.totLayout).performClick();
        idle();
        assertEquals(CITY_HALL, map.getCameraPosition().target);
        assertTrue(markers.get(3).isInfoWindowShown());

        // Taps on a marker and on a line select their route.
        map.performMarkerClick(markers.get(2));
        // A marker tap selects the marker's route, shown by the order time in the dashboard; a
        // line tap then selects the line's route.
        assertEquals("[ 10시 00분 ]", text(route, R.id.txtItem1_1));
        assertTrue(markers.get(2).isInfoWindowShown());
        map.performPolylineClick(line1);
        assertEquals("[ 12시 00분 ]", text(route, R.id.txtItem1_1));

        // Directions for the selected route open Naver Map; street view opens Google Maps.
        route.findViewById(R.id.btn2).performClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("출발지  →  도착지", shadowOf(menu).getItems()[0].toString());
        menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Coordinates appear as Java prints the doubles, so 126.9780 becomes 126.978.
        assertEquals("nmap://route/car?slat=37.5665&slng=126.978&sname=%EC%8B%9C%EC%B2%AD&dlat=37.5547&dlng=126.9707"
                + "&dname=%EC%84%9C%EC%9A%B8%EC%97%AD&appname=com.ixlano.drivercashbook", nextStarted(day).getDataString());

        // The info window of the second route's end marker opens a menu whose last item is street
        // view; choosing it and OK opens that marker's position in the Google Maps package.
        map.getOnInfoWindowClickListener().onInfoWindowClick(markers.get(4));
        menu = ShadowAlertDialog.getLatestAlertDialog();
        int last = shadowOf(menu).getItems().length - 1;
        assertEquals("거리 뷰", shadowOf(menu).getItems()[last].toString());
        shadowOf(menu).clickOnItem(last);
        menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent streetView = nextStarted(day);
        assertEquals("google.streetview:cbll=37.5547,126.9707", streetView.getDataString());
        assertEquals("com.google.android.apps.maps", streetView.getPackage());
    }

    @Test
    public void markerDirectionsStartAtTheTappedMarker() {
        pref("kakaomap_findaway", true);
        addOrder("10:00", "강남역", GANGNAM, "잠실역", JAMSIL, "선릉역", SEOLLEUNG, 15000);
        CallDayActivity day = openDay();
        day.findViewById(R.id.btn3).performClick();
        MapDialog route = (MapDialog) ShadowDialog.getLatestDialog();
        idle();

        // Directions need an installed map app besides the setting.
        route.findViewById(R.id.btn2).performClick();
        // With only the setting on and no map app installed, directions stop at this toast;
        // installing the package lets the same menu go on.
        assertEquals("길 찾기는 지도 앱 설정이 필요합니다. 설정(운행일지 - 위치정보)을 확인하세요.", ShadowToast.getTextOfLatestToast());
        installApp("net.daum.android.map");

        List<Marker> markers = route.mMap.getMarkers();
        // From the end marker at JAMSIL the stop item routes JAMSIL to SEOLLEUNG; from the stop
        // marker the end item routes SEOLLEUNG to JAMSIL. Either way the route starts at the
        // tapped marker.
        assertEquals("daummaps://route?sp=37.5133,127.1001&ep=37.5045,127.049&by=CAR",
                directionsFromMarker(route, markers.get(2), "경유지 ( 길 찾기 )", day));
        assertEquals("daummaps://route?sp=37.5045,127.049&ep=37.5133,127.1001&by=CAR",
                directionsFromMarker(route, markers.get(1), "도착지 ( 길 찾기 )", day));
    }

    @Test
    public void myLocationMapShowsTheDriverAndNearbyOrders() throws InterruptedException {
        pref("kakaomap_findaway", true);
        installApp("net.daum.android.map");
        setGpsLocation(GANGNAM);
        // This start and the 10:00 start differ by only 0.00004 and 0.00002 degrees; they are
        // expected to share one marker. The 11:00 start is a separate second marker.
        LatLng nearby = new LatLng(37.4980, 127.0280);
        addOrder("09:00", "역삼역", nearby, "잠실역", JAMSIL, "", new LatLng(0, 0), 15000);
        addOrder("10:00", "역삼역 2번 출구", new LatLng(37.49804, 127.02802), "선릉역", SEOLLEUNG, "", new LatLng(0, 0), 20000);
        addOrder("11:00", "강남역", new LatLng(37.5005, 127.0280), "논현역", new LatLng(37.4990, 127.0260), "", new LatLng(0, 0), 9000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View btnLocation = main.findViewById(R.id.btn_location);
        btnLocation.performClick();
        final MapLocationDialog dialog = (MapLocationDialog) ShadowDialog.getLatestDialog();
        idle();
        // The location button stays disabled while the map is open and is enabled again when it is
        // left by back.
        assertFalse(btnLocation.isEnabled());

        // The driver's marker and address, the centre's address, and the nearby orders' starts.
        GoogleMap map = dialog.mMap;
        Marker driver = map.getMarkers().get(0);
        assertEquals("내 위치", driver.getTitle());
        assertEquals(GANGNAM, driver.getPosition());
        assertEquals("서울특별시 강남구 역삼동 1", driver.getSnippet());
        assertEquals("서울특별시 강남구 역삼동 1", dialog.subtitleText.getText().toString());
        // The order markers are waited for rather than checked after one idle; the test gives up
        // only through idleUntil.
        idleUntil(() -> dialog.arrayOrderStartMarker.size() == 2);
        assertEquals("서울특별시 강남구 역삼동 1", dialog.bottomText.getText().toString());
        // End markers are off until the options turn them on.
        assertTrue(dialog.arrayOrderEndMarker.isEmpty());

        // A tap shows the distance from the driver; the info window lists the merged orders.
        Marker merged = markerTitled(dialog.arrayOrderStartMarker, "역삼역 2번 출구");
        map.performMarkerClick(merged);
        // A tap retitles the marker with its distance from the driver, e.g. 0.05 km shows as "역삼역
        // 2번 출구 | 0.05 Km".
        assertEquals("역삼역 2번 출구 | " + new DecimalFormat("#.##").format(km(GANGNAM, merged.getPosition())) + " Km", merged.getTitle());
        map.getOnInfoWindowClickListener().onInfoWindowClick(merged);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, shadowOf(list).getItems().length);
        // Only the 09:00 order has the fare 15,000, so item 1 of the merged list must open that
        // order's details.
        shadowOf(list).clickOnItem(1);
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("요금 : ￦15,000"));

        // Options: showing end markers too.
        dialog.findViewById(R.id.btn3).performClick();
        MapLocationOptionDialog options = (MapLocationOptionDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) options.findViewById(R.id.chkEnd)).setChecked(true);
        options.findViewById(R.id.btn_ok).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mylocation_chk_end", false));
        // After enabling end markers only the 논현역 end is expected with the camera at GANGNAM.
        idleUntil(() -> dialog.arrayOrderEndMarker.size() == 1);
        assertEquals("논현역", dialog.arrayOrderEndMarker.get(0).getTitle());

        // Options confirmed again as the map moves: two queries run side by side, and the merged
        // marker still lists each of its orders once.
        dialog.findViewById(R.id.btn3).performClick();
        // Confirming the options and moving the camera right away starts two order queries
        // together. After both finish, the merged marker must still list two orders, not
        // duplicates.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        map.moveCamera(CameraUpdateFactory.newLatLng(GANGNAM));
        idle();
        // Waits until no shown dialog with a progress bar is still showing, i.e. both queries are
        // done.
        idleUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.progressBar1) != null));
        map.getOnInfoWindowClickListener().onInfoWindowClick(markerTitled(dialog.arrayOrderStartMarker, "역삼역 2번 출구"));
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Walking directions from the driver to the map centre.
        map.moveCamera(CameraUpdateFactory.newLatLng(JAMSIL));
        // With the camera at JAMSIL the single end marker is expected to be the 09:00 order's end,
        // which sits exactly at the centre.
        idleUntil(() -> dialog.arrayOrderEndMarker.size() == 1 && dialog.arrayOrderEndMarker.get(0).getPosition().equals(JAMSIL));
        dialog.findViewById(R.id.btnPosition).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Walking directions run from the driver's fix at GANGNAM to the camera centre at JAMSIL,
        // through the map app turned on at the start.
        assertEquals("daummaps://route?sp=37.4979,127.0276&ep=37.5133,127.1001&by=FOOT", nextStarted(main).getDataString());

        dialog.findViewById(R.id.btnLeft).performClick();
        idle();
        assertTrue(btnLocation.isEnabled());
    }

    @Test
    public void nearbyOrdersNeedZoom14AndThePositionSetting() throws InterruptedException {
        setGpsLocation(GANGNAM);
        addOrder("09:00", "역삼역", new LatLng(37.4980, 127.0280), "잠실역", JAMSIL, "", new LatLng(0, 0), 15000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_location).performClick();
        final MapLocationDialog dialog = (MapLocationDialog) ShadowDialog.getLatestDialog();
        idleUntil(() -> dialog.arrayOrderStartMarker.size() == 1);

        // Driving on moves the driver's marker and address line, not the map.
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(SEOLLEUNG.latitude);
        moved.setLongitude(SEOLLEUNG.longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        idle();
        // A new fix moves only the driver's marker; the camera stays at the first fix.
        assertEquals(SEOLLEUNG, dialog.mMap.getMarkers().get(0).getPosition());
        assertEquals(GANGNAM, dialog.mMap.getCameraPosition().target);

        // Below zoom 14 the order markers are cleared.
        dialog.mMap.moveCamera(CameraUpdateFactory.zoomTo(13));
        idle();
        assertTrue(dialog.arrayOrderStartMarker.isEmpty());
        dialog.findViewById(R.id.btnLeft).performClick();
        idle();

        // With the order position setting off, the map says where to switch it on.
        pref("order_position", false);
        main.findViewById(R.id.btn_location).performClick();
        idle();
        // With order positions off, opening the map shows where to turn the setting on.
        assertEquals("출발지.도착지 표시는 오더에 위치정보를 등록해야 합니다. 설정 → 운행일지-위치정보", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ----

    private void pref(String key, boolean value) {
        // commit writes synchronously, so the screen opened next already reads the new value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    private void setGpsLocation(LatLng position) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(position.latitude);
        location.setLongitude(position.longitude);
        // The fix gets the current time as its timestamp.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private void installApp(String pkg) {
        // A MAIN/LAUNCHER activity named after the package makes the package manager report the
        // app as installed and launchable.
        ComponentName launcher = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        try {
            // This call declares a checked exception; it is rethrown as AssertionError so the test
            // fails at the install step.
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** An order of DAY as the order form saves it, with its fare row. */
    private void addOrder(String time, String start, LatLng startPos, String end, LatLng endPos, String visit, LatLng visitPos, int fare) {
        // Columns match what the order form saves; the coordinate columns are always filled, with
        // (0, 0) for an unused stop.
        ContentValues call = new ContentValues();
        call.put("CALL_WORK_DATE", DAY);
        call.put("CALL_APP", "카카오");
        call.put("CALL_ORDER_DATETIME", DAY + " " + time);
        call.put("CALL_START", start);
        call.put("CALL_END", end);
        call.put("CALL_VISIT", visit);
        call.put("CALL_REMARK", "");
        call.put("CALL_OFF_CHK", 0);
        call.put("CALL_START_LATIT", startPos.latitude);
        call.put("CALL_START_LONGIT", startPos.longitude);
        call.put("CALL_END_LATIT", endPos.latitude);
        call.put("CALL_END_LONGIT", endPos.longitude);
        call.put("CALL_VISIT_LATIT", visitPos.latitude);
        call.put("CALL_VISIT_LONGIT", visitPos.longitude);
        // The fare row points at the order through CALL_ID, so the order must be inserted first to
        // get its id.
        long callId = SingleTon.database.db.insert(LocalDb.TABLE_CALL, null, call);
        ContentValues cash = new ContentValues();
        cash.put("ITEM_ID", 1);
        cash.put("CASH_DATETIME", DAY + " " + time);
        cash.put("CASH_MONEY", fare);
        cash.put("CASH_SUMMARY", "");
        cash.put("CALL_ID", callId);
        SingleTon.database.db.insert(LocalDb.TABLE_CASH, null, cash);
    }

    private CallDayActivity openDay() {
        // The day screen needs the work date and an empty search text to list all of DAY's orders.
        Intent intent = new Intent(app, CallDayActivity.class).putExtra("workdate", DAY).putExtra("findtext", "");
        return Robolectric.buildActivity(CallDayActivity.class, intent).setup().get();
    }

    private static Intent nextStarted(Activity activity) {
        // Each call takes the next queued started intent, so consecutive calls return intents in
        // start order; none queued fails the test.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static MapDialog openPicker(View positionField) {
        // Touching the position field opens the picker as the latest dialog; idle lets its map
        // start before the caller reads it.
        touch(positionField);
        MapDialog picker = (MapDialog) ShadowDialog.getLatestDialog();
        idle();
        return picker;
    }

    /** Info-window tap on the marker, the named item of its directions menu, then OK: the intent's data. */
    private static String directionsFromMarker(MapDialog route, Marker marker, String item, Activity activity) {
        route.mMap.getOnInfoWindowClickListener().onInfoWindowClick(marker);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(menu).getItems();
        // Every item with the exact text is clicked; if none matches, OK is pressed with no item
        // chosen and nextStarted fails if nothing starts.
        for (int i = 0; i < items.length; i++) if (items[i].toString().equals(item)) shadowOf(menu).clickOnItem(i);
        menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return nextStarted(activity).getDataString();
    }

    private static Marker markerTitled(List<Marker> markers, String title) {
        // Exact title match only, so a marker retitled with a distance after a tap is not found.
        for (Marker marker : markers) if (marker.getTitle().equals(title)) return marker;
        throw new AssertionError("no marker " + title);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static float hue(String color) {
        float[] hsv = new float[3];
        // Only the hue is returned, since marker icons are compared by hue; e.g. pure red,
        // #FF0000, gives 0.
        Color.colorToHSV(Color.parseColor(color), hsv);
        return hsv[0];
    }

    private static double km(LatLng a, LatLng b) {
        float[] metres = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, metres);
        // The app's labels are in kilometres, so metres are divided by 1000, e.g. 1250 m gives
        // 1.25.
        return metres[0] / 1000.0;
    }
}
