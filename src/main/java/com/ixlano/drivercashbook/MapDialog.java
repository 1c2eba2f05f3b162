/*
 * Shows a full-screen map dialog that works in one of two modes chosen by kind. With kind 0 the
 * user pans the map to pick a single place: every camera stop reverse-geocodes the centre into
 * myPlacePosition, and the caller reads that result together with iselect after the dialog closes.
 * Any other kind draws each entry of arrayMyPlaceRoute as numbered markers joined by polylines,
 * sums each route's leg distances, and lets the user step through routes and their markers or hand
 * a leg to an external map app. The public fields and the route list are read in onCreate and
 * onMapReady, so they must be filled before the dialog is shown. onCreate requests the map
 * asynchronously, and every map-dependent step waits for onMapReady.
 */
package com.ixlano.drivercashbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MapDialog extends Dialog implements View.OnClickListener, OnMapReadyCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * 0 selects place-pick mode; every other value, including the default -1, builds the route
     * view.
     */
    public int kind = -1;
    /**
     * In pick mode only: 0 uses the start colours, 1 the end colours, any other value the visit
     * colours for the marker and the centre crosshair.
     */
    public int type = 0;
    public String title = "";
    /**
     * Prefilled into the place search box; when a starting position is supplied it also becomes
     * the first place name that reverse geocoding reports.
     */
    public String def_find = "";
    public Date workdate = new Date();
    /**
     * Result code for the caller: 2 after the select button, 1 after the clear button; it stays at
     * its prior value when the dialog is closed with back.
     */
    public int iselect = -1;
    /**
     * Both input and output. Its coordinates set the first camera target, and pick-mode camera
     * stops and route-mode marker taps overwrite its coordinates, PlaceName and Address.
     */
    public MyPlacePosition myPlacePosition;
    /**
     * One entry per route. Its list index is stored in every marker and polyline tag and is drawn
     * as the number on the marker bitmaps.
     */
    ArrayList<MyPlaceRoute> arrayMyPlaceRoute = new ArrayList<>();
    /**
     * Filled in onMapReady. Each marker carries MyMarkerTag(route index, type), where type 0 is
     * start, 1 is end and 2 is visit; per route they are added in start, visit, end order.
     */
    ArrayList<Marker> arrayMarker = new ArrayList<>();
    /**
     * Each polyline carries MyPoliTag(route index, leg type), where 1 is start to end, 2 is start
     * to visit and 3 is visit to end.
     */
    ArrayList<Polyline> arrayPolyline = new ArrayList<>();
    /**
     * Duration in milliseconds for every animateCamera call.
     */
    final int ANI = 500;
    final float ZOOM = 15;
    /**
     * Pixel padding left around the bounds when the camera is fitted to a set of markers.
     */
    final int mPadding = 200;
    int mRouteSelectIndex = 0;
    /**
     * Rotation step for the bottom panel: 0 frames the whole selected route, and 1 to 3 focus the
     * route's first, second or third marker in list order.
     */
    int mMarkerSelectSeq = 0;
    /**
     * Row checked in the find-a-way dialog. It is reset to 0 each time that dialog opens and is
     * later used as an index into its trip list.
     */
    int mMarkerInfoClickSelect = 0;
    /**
     * Name of the place last chosen in search. The next camera stop consumes it and sets it back
     * to empty.
     */
    String mFindPlace = "";
    /**
     * Read from shared preferences in onCreate; Naver and Kakao are offered only when installed
     * and enabled here.
     */
    boolean mNavermapFindaway;
    boolean mKakaomapFindaway;
    Button btnLeft;
    Button btnRight;
    Button btnNext;
    Button btnPrev;
    ImageView img_place;
    LinearLayout mYearLayout;
    LinearLayout mTotLayout;
    LinearLayout mBtnLayout1;
    LinearLayout mBtnLayout2;
    RelativeLayout mRelLay;
    ImageView mCenterPoint;
    EditText edtPlace;
    Button btn_sel;
    Button btn_del;
    Button btn_can;
    Button btn1;
    Button btn2;
    Button btn3;
    Button btn4;
    TextView titleText;
    TextView yymmddText;
    MapFragment mapFragment;
    AutocompleteFragment autocompleteFragment;
    /**
     * True only in pick mode without a starting position; onConnected then recentres on the fused
     * last-known location.
     */
    boolean isGoogleApiClientPosition = false;
    LocationManager locationManager;
    GoogleMap mMap;
    GoogleApiClient mGoogleClient;
    /**
     * Camera update that fits every marker of every route.
     */
    CameraUpdate mCU;
    /**
     * Camera update that fits only the points of the selected route. setRouteInfo rebuilds it on
     * each call.
     */
    CameraUpdate mRouteCU;
    Marker mMarker;
    /**
     * Polyline widths for unselected and selected routes.
     */
    float mLineWidthNor = 10;
    float mLineWidthSel = 20;
    /**
     * Cast from the context, so the constructors below require an Activity; any other Context
     * throws ClassCastException.
     */
    Activity mActivity;
    Context mContext;

    public MapDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
        mActivity = (Activity) mContext;
    }

    /**
     * Passes the cancel options to Dialog only and does not assign mContext or mActivity.
     */
    protected MapDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Starts from a translucent, title-less fullscreen theme; onCreate then clears the fullscreen
     * flag so the status bar stays visible.
     */
    public MapDialog(Context context) {
        this(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_map);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Removes only FLAG_FULLSCREEN from the theme's window attributes and keeps the rest.
        lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(lp);
        // Keeps the map layout from resizing when the keyboard opens for place search.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // These two flags decide which external navigation apps showMarkerInfoClickDialog may
        // launch.
        mNavermapFindaway = sharedPref.getBoolean("navermap_findaway", false);
        mKakaomapFindaway = sharedPref.getBoolean("kakaomap_findaway", false);

        mRelLay = (RelativeLayout) findViewById(R.id.relLay);
        mCenterPoint = (ImageView) findViewById(R.id.center_point);

        Resources res = mContext.getResources();

        titleText = (TextView) findViewById(R.id.titleText);
        titleText.setText(title);

        yymmddText = (TextView) findViewById(R.id.yymmddText);
        Calendar cal = Calendar.getInstance();
        cal.setTime(workdate);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes mWeeks 0 to 6; a
        // Wednesday gives 4, which reads mWeeks[3].
        yymmddText.setText(mContext.getString(R.string.work_date_title) + " : " + SingleTon.mDateFormat2.format(workdate) + " (" + SingleTon.mWeeks[cal.get(Calendar.DAY_OF_WEEK) - 1] + ")");

        btnLeft = (Button) findViewById(R.id.btnLeft);
        btnRight = (Button) findViewById(R.id.btnRight);
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        btnLeft.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
        btnRight.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));

        Drawable iconback = SingleTon.setImgChange(res.getDrawable(R.drawable.iconback_nor), res.getDrawable(R.drawable.iconback_sel));
        // setCompoundDrawables draws nothing unless the drawable has bounds, so each icon is first
        // given its intrinsic size.
        iconback.setBounds(0, 0, iconback.getIntrinsicWidth(), iconback.getIntrinsicHeight());
        btnLeft.setCompoundDrawables(iconback, null, null, null);
        Drawable iconfind = SingleTon.setImgChange(res.getDrawable(R.drawable.iconfind_nor), res.getDrawable(R.drawable.iconfind_sel));
        iconfind.setBounds(0, 0, iconfind.getIntrinsicWidth(), iconfind.getIntrinsicHeight());
        btnRight.setCompoundDrawables(iconfind, null, null, null);

        mYearLayout = (LinearLayout) findViewById(R.id.yearLayout);
        mTotLayout = (LinearLayout) findViewById(R.id.totLayout);

        mBtnLayout1 = (LinearLayout) findViewById(R.id.btnLayout1);
        mBtnLayout2 = (LinearLayout) findViewById(R.id.btnLayout2);

        // In pick mode btn1 to btn4, btnPrev and btnNext are never looked up and stay null. The
        // route-only methods setRouteInfo, setVisibilityRouteInfo and setMarkerRotation must
        // therefore not run in this mode.
        if (kind == 0) {
            mYearLayout.setVisibility(View.GONE);
            mTotLayout.setVisibility(View.GONE);

            mBtnLayout1.setVisibility(View.VISIBLE);
            mBtnLayout2.setVisibility(View.GONE);

            btn_sel = (Button) findViewById(R.id.btn_sel);
            btn_del = (Button) findViewById(R.id.btn_del);
            btn_sel.setOnClickListener(this);
            btn_del.setOnClickListener(this);

            btn_sel.setText("선  택");
            btn_del.setText("해  제");

            btn_sel.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
            btn_del.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
        } else {
            mBtnLayout1.setVisibility(View.GONE);
            mBtnLayout2.setVisibility(View.VISIBLE);

            btn1 = (Button) findViewById(R.id.btn1);
            btn2 = (Button) findViewById(R.id.btn2);
            btn3 = (Button) findViewById(R.id.btn3);
            btn4 = (Button) findViewById(R.id.btn4);
            // btn3 is hidden and gets no listener.
            btn3.setVisibility(View.GONE);
            btn1.setOnClickListener(this);
            btn2.setOnClickListener(this);
            btn4.setOnClickListener(this);

            btn1.setText("전  체\n동  선");
            btn2.setText("길   찾 기");

            btn1.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
            btn2.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
            btn4.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));

            // Runs after btn4 and titleText are assigned, because it relabels btn4 and rewrites
            // the title. The panels stay hidden until onMapReady shows them.
            setVisibilityRouteInfo(View.GONE);

            // The prev/next buttons exist only in route mode; setRouteInfo hides whichever one
            // would step past either end of the list.
            btnPrev = (Button) findViewById(R.id.btnPrev);
            btnNext = (Button) findViewById(R.id.btnNext);
            btnPrev.setOnClickListener(this);
            btnNext.setOnClickListener(this);
            btnPrev.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));
            btnNext.setBackgroundDrawable(SingleTon.setImgChange(res.getDrawable(R.drawable.btn_nor), res.getDrawable(R.drawable.btn_sel)));

            Drawable iconPrev = SingleTon.setImgChange(res.getDrawable(R.drawable.iconprev_nor), res.getDrawable(R.drawable.iconprev_sel));
            iconPrev.setBounds(0, 0, iconPrev.getIntrinsicWidth(), iconPrev.getIntrinsicHeight());
            btnPrev.setCompoundDrawables(iconPrev, null, null, null);
            Drawable iconNext = SingleTon.setImgChange(res.getDrawable(R.drawable.iconnext_nor), res.getDrawable(R.drawable.iconnext_sel));
            iconNext.setBounds(0, 0, iconNext.getIntrinsicWidth(), iconNext.getIntrinsicHeight());
            btnNext.setCompoundDrawables(iconNext, null, null, null);

            // This local variable looks up the same view id as the field, so both refer to the
            // same panel.
            LinearLayout mTotLayout = (LinearLayout) findViewById(R.id.totLayout);
            mTotLayout.setBackgroundResource(R.drawable.totlayer_selector);
            // Tapping the panel steps through the selected route's markers. With a single route at
            // step 0, the step is raised to 1 so the first tap focuses the first marker. With
            // several routes, step 0 first frames the route and only later taps step to markers.
            mTotLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arrayMyPlaceRoute.size() == 1) {
                        if (mMarkerSelectSeq == 0) mMarkerSelectSeq = 1;
                    }
                    setMarkerRotation(mRouteSelectIndex, true);
                }
            });
        }

        // Initialises the Maps SDK before marker bitmaps and camera factories are used.
        MapsInitializer.initialize(mActivity);

        // A missing position becomes all zeros, which the next check treats as "no position".
        if (myPlacePosition == null) myPlacePosition = new MyPlacePosition(0.0, 0.0, "", "");
        // A zero in either coordinate counts as no position. Pick mode then fills myPlacePosition
        // synchronously from the device location; route mode keeps (0,0) as a first target, which
        // the route bounds replace.
        if (myPlacePosition.Latitude == 0 || myPlacePosition.Longitude == 0) {
            if (kind == 0) {
                isGoogleApiClientPosition = true;
                setMyLocation();
            }
        } else {
            // Lets the first camera stop report def_find as the place name instead of the geocoded
            // street name.
            mFindPlace = def_find;
        }

        // Obtain the MapFragment and get notified when the map is ready to be used.
        mapFragment = (MapFragment) mActivity.getFragmentManager().findFragmentById(R.id.map);

        // mMap stays null until onMapReady is called back; everything that touches the map depends
        // on that callback having run.
        mapFragment.getMapAsync(this);

        // This dialog receives both the connect and the failure callbacks. connect() returns at
        // once, and onConnected arrives later.
        mGoogleClient = new GoogleApiClient.Builder(mActivity, this, this).addApi(LocationServices.API).build();
        mGoogleClient.connect();

        // The Places SDK must be initialised with the key resource before the autocomplete
        // fragment can search.
        Places.initialize(mContext, mContext.getString(R.string.google_maps_key));

        Places.createClient(mContext);

        // Both fragments come from the activity's fragment manager, which is why
        // removeMapPlaceFragment removes them there when the dialog closes.
        autocompleteFragment = (AutocompleteFragment) mActivity.getFragmentManager().findFragmentById(R.id.autocomplete_fragment);

        // Only the fields that onPlaceSelected reads are requested: id, name and coordinates.
        autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // The chosen name goes to mFindPlace before the camera moves, so the camera-idle
                // handler that follows can use it as the place name.
                LatLng position = place.getLatLng();
                mFindPlace = place.getName();
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
            }

            @Override
            public void onError(Status status) { }
        });

        // The widget's own bar is hidden; btnRight opens the search through showPlaceSearch
        // instead.
        autocompleteFragment.getView().setVisibility(View.GONE);
        // Limits autocomplete predictions to South Korea.
        autocompleteFragment.setCountry("KR");
        autocompleteFragment.getView().setBackgroundResource(R.drawable.back);

        // Takes the first child of the widget's root layout as its search icon and tints it white.
        ImageView iconGet = (ImageView) ((LinearLayout) autocompleteFragment.getView()).getChildAt(0);//google places api icon
        iconGet.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        // Keeps the widget's inner input field so showPlaceSearch can prefill it and trigger the
        // search.
        edtPlace = (EditText) autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);

        LinearLayout lnrBanAds = (LinearLayout) findViewById(R.id.linAds);
        SingleTon.setLoadAdsBanner(mContext, lnrBanAds);
    }

    /**
     * Back and btnLeft both land here. The fragments are released first and the dialog is then
     * cancelled, leaving iselect unchanged.
     */
    @Override
    public void onBackPressed() {
        removeMapPlaceFragment();

        cancel();
    }

    /**
     * Closes without cancelling; it is used after iselect has been set so the caller sees a chosen
     * result.
     */
    private void runDismiss() {
        removeMapPlaceFragment();
        dismiss();
    }

    /**
     * Dispatches on view identity. Buttons of the inactive mode are null and never match a clicked
     * view.
     */
    @Override
    public void onClick(View v) {
        if (v == btnLeft) {
            onBackPressed();
        } else if (v == btnRight) {
            showPlaceSearch();
        } else if (v == btn_sel) {
            // Keeps myPlacePosition as the last camera stop left it.
            iselect = 2;
            runDismiss();
        } else if (v == btn_del) {
            // Clears the position to zeros and empty strings, the same state that onCreate treats
            // as "no position".
            iselect = 1;
            myPlacePosition.Latitude = 0.0;
            myPlacePosition.Longitude = 0.0;
            myPlacePosition.PlaceName = "";
            myPlacePosition.Address = "";
            runDismiss();
        } else if (v == btn1) {
            // Back to the whole-trip view: rotation resets to step 0, every info window closes and
            // the camera fits all markers.
            mMarkerSelectSeq = 0;

            for (Marker marker : arrayMarker) marker.hideInfoWindow();

            if (mCU != null) mMap.animateCamera(mCU, ANI, null);
        } else if (v == btn2) {
            // Passes no marker, so the dialog lists every leg of the selected route in both
            // directions.
            showMarkerInfoClickDialog(mRouteSelectIndex);
        } else if (v == btn4) {
            // Toggles the info panels based on the current visibility of the year panel.
            setVisibilityRouteInfo(mYearLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (v == btnPrev) {
            mRouteSelectIndex--;
            // Wraps to the last route, for example from 0 to 2 when there are three routes.
            // Passing true animates to the route's bounds and sets the rotation step to 1.
            if (mRouteSelectIndex < 0) mRouteSelectIndex = arrayMyPlaceRoute.size() - 1;

            setRouteInfo(mRouteSelectIndex, true);
        } else if (v == btnNext) {
            mRouteSelectIndex++;
            // Wraps past the last route back to 0.
            if (mRouteSelectIndex > arrayMyPlaceRoute.size() - 1) mRouteSelectIndex = 0;

            setRouteInfo(mRouteSelectIndex, true);
        }
    }

    private void showPlaceSearch() {
        if (edtPlace != null) {
            // In pick mode the search hint shows the dialog title.
            if (kind == 0) autocompleteFragment.setHint(title);
            edtPlace.setText(def_find);
            // Simulates a tap on the widget's input, which is how the widget opens its search
            // screen.
            edtPlace.performClick();
        }
    }

    /**
     * The fragments belong to the activity and not to the dialog, so they are removed explicitly;
     * a later dialog inflating the same layout then does not find them still registered.
     */
    private void removeMapPlaceFragment() {
        if (mapFragment != null) mActivity.getFragmentManager().beginTransaction().remove(mapFragment).commit();
        if (autocompleteFragment != null) mActivity.getFragmentManager().beginTransaction().remove(autocompleteFragment).commit();

        // GoogleApiClient 생명 주기 관리
        if (mGoogleClient.isConnected()) mGoogleClient.disconnect();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        mMap = googleMap;

        // The location layer needs location permission to have been granted already; without it
        // this call throws SecurityException.
        mMap.setMyLocationEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        // Caps zoom at 18, above the default zoom level of 15 that the dialog uses.
        mMap.setMaxZoomPreference(18f);

        mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                // Resets zoom to ZOOM. Returning false lets the map still perform its default move
                // to the user's location.
                mMap.animateCamera(CameraUpdateFactory.zoomTo(ZOOM), ANI, null);
                return false;
            }
        });

        if (kind == 0) {
            // Pick mode: the move below ends in a camera stop, so the idle handler geocodes the
            // initial position at once.
            LatLng position = new LatLng(myPlacePosition.Latitude, myPlacePosition.Longitude);

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));

            String color = "";

            switch (type) {
                case 0:
                    color = SingleTon.mColorStartSel;
                    break;
                case 1:
                    color = SingleTon.mColorEndSel;
                    break;
                default:
                    color = SingleTon.mColorVisitSel;
                    break;
            }

            MarkerOptions options = new MarkerOptions();
            options.position(position);
            options.icon(SingleTon.getMarkerIcon(color));

            // The single marker is kept in a field so the camera handlers can move it and toggle
            // its info window.
            mMarker = mMap.addMarker(options);

            // While the camera moves, the marker's info window closes and the centre crosshair
            // shows the point that will be picked.
            mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reason) {
                    LatLng position = mMap.getCameraPosition().target;

                    mMarker.hideInfoWindow();
                    mCenterPoint.setVisibility(View.VISIBLE);
                }
            });

            mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                @Override
                public void onCameraMove() { }
            });

            // Each stop writes the centre into myPlacePosition, geocodes it, moves the marker
            // there and shows its name and address. mFindPlace is then cleared, so a search name
            // labels only the first stop after the search.
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    LatLng position = mMap.getCameraPosition().target;

                    myPlacePosition.Latitude = position.latitude;
                    myPlacePosition.Longitude = position.longitude;

                    setPositionInfo();

                    mMarker.setPosition(position);
                    mMarker.setTitle(myPlacePosition.PlaceName);
                    mMarker.setSnippet(myPlacePosition.Address);
                    mMarker.showInfoWindow();

                    mFindPlace = "";
                    mCenterPoint.setVisibility(View.GONE);
                }
            });

            // The crosshair takes the same colour as the marker chosen from type.
            mCenterPoint.getDrawable().setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_ATOP);
        } else {
            // Route mode: this first camera target is soon replaced by the fit to all markers.
            LatLng position = new LatLng(myPlacePosition.Latitude, myPlacePosition.Longitude);

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));

            arrayMarker.clear();
            arrayPolyline.clear();

            // A point counts as present only when both its latitude and longitude are non-zero.
            // Present points become markers in start, visit, end order, and setMarkerRotation
            // relies on that order.
            for (int i = 0; i < arrayMyPlaceRoute.size(); i++) {

                LatLng from = new LatLng(arrayMyPlaceRoute.get(i).FromLatit, arrayMyPlaceRoute.get(i).FromLongit);
                LatLng visit = new LatLng(arrayMyPlaceRoute.get(i).VisitLatit, arrayMyPlaceRoute.get(i).VisitLongit);
                LatLng to = new LatLng(arrayMyPlaceRoute.get(i).ToLatit, arrayMyPlaceRoute.get(i).ToLongit);

                if (from.latitude != 0 && from.longitude != 0) {
                    Marker marker = TextMarker(i, 0, from, Color.parseColor(SingleTon.mColorStartNor), mContext.getString(R.string.start_title) + ": " + arrayMyPlaceRoute.get(i).FromPlaceName, "");

                    arrayMarker.add(marker);
                }

                if (visit.latitude != 0 && visit.longitude != 0) {
                    Marker marker = TextMarker(i, 2, visit, Color.parseColor(SingleTon.mColorVisitNor), mContext.getString(R.string.visit_title) + ": " + arrayMyPlaceRoute.get(i).VisitPlaceName, "");

                    arrayMarker.add(marker);
                }

                if (to.latitude != 0 && to.longitude != 0) {
                    Marker marker = TextMarker(i, 1, to, Color.parseColor(SingleTon.mColorEndNor), mContext.getString(R.string.end_title) + ": " + arrayMyPlaceRoute.get(i).ToPlaceName, "");

                    arrayMarker.add(marker);
                }

                // The distance is reset and then rebuilt from whichever legs are drawn below.
                arrayMyPlaceRoute.get(i).setDistance(0.0);

                // With start and visit present, the start-visit leg is drawn, plus the visit-end
                // leg when an end also exists. Otherwise start-end is tried, then visit-end. For
                // example, all three points give legs 2 and 3 and a distance of d(S,V) + d(V,E);
                // start and end alone give one type 1 leg.
                if (from.latitude != 0 && from.longitude != 0 && visit.latitude != 0 && visit.longitude != 0) { // 출발지+경유지
                    Polyline polyline = mMap.addPolyline(new PolylineOptions().add(from, visit).width(mLineWidthNor).color(Color.parseColor(SingleTon.mColorPoliNor)).geodesic(true));

                    polyline.setClickable(true);
                    polyline.setTag(new MyPoliTag(i, 2));

                    arrayPolyline.add(polyline);

                    // The summed distance is shown by setRouteInfo with a Km suffix.
                    Double dist = SingleTon.getDistance(from, visit);

                    arrayMyPlaceRoute.get(i).setDistance(arrayMyPlaceRoute.get(i).getDistance() + dist);

                    if (to.latitude != 0 && to.longitude != 0) { // 경유지+목적지
                        polyline = mMap.addPolyline(new PolylineOptions().add(visit, to).width(mLineWidthNor).color(Color.parseColor(SingleTon.mColorPoliNor)).geodesic(true));

                        polyline.setClickable(true);
                        polyline.setTag(new MyPoliTag(i, 3));

                        arrayPolyline.add(polyline);

                        dist = SingleTon.getDistance(visit, to);

                        arrayMyPlaceRoute.get(i).setDistance(arrayMyPlaceRoute.get(i).getDistance() + dist);
                    }
                } else if (from.latitude != 0 && from.longitude != 0 && to.latitude != 0 && to.longitude != 0) {  // 출발지+목적지
                    Polyline polyline = mMap.addPolyline(new PolylineOptions().add(from, to).width(mLineWidthNor).color(Color.parseColor(SingleTon.mColorPoliNor)).geodesic(true));

                    polyline.setClickable(true);
                    polyline.setTag(new MyPoliTag(i, 1));

                    arrayPolyline.add(polyline);

                    Double dist = SingleTon.getDistance(from, to);

                    arrayMyPlaceRoute.get(i).setDistance(arrayMyPlaceRoute.get(i).getDistance() + dist);
                } else if (visit.latitude != 0 && visit.longitude != 0 && to.latitude != 0 && to.longitude != 0) {  // 경유지+목적지
                    Polyline polyline = mMap.addPolyline(new PolylineOptions().add(visit, to).width(mLineWidthNor).color(Color.parseColor(SingleTon.mColorPoliNor)).geodesic(true));

                    polyline.setClickable(true);
                    polyline.setTag(new MyPoliTag(i, 3));

                    arrayPolyline.add(polyline);

                    Double dist = SingleTon.getDistance(visit, to);

                    arrayMyPlaceRoute.get(i).setDistance(arrayMyPlaceRoute.get(i).getDistance() + dist);
                }
            }

            // Selects route 0 without animation; this needs at least one route, because
            // setRouteInfo reads the entry at that index.
            setRouteInfo(0);
            setVisibilityRouteInfo(View.VISIBLE);

            // build() needs at least one included point, so at least one route point must be
            // present here.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            for (Marker marker : arrayMarker) builder.include(marker.getPosition());

            mCU = CameraUpdateFactory.newLatLngBounds(builder.build(), mPadding);

            if (mCU != null) mMap.animateCamera(mCU, ANI, null);

            // Repeats the fit once the map has loaded and shows a hint about tapping the bottom
            // panel.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    if (mCU != null) mMap.animateCamera(mCU, ANI, null);
                    SingleTon.ShowToast(mContext, "하단 대시보드 중앙을 누르면 상세위치를 확인할 수 있습니다.", 0, SingleTon.mColorSnackWarning, Gravity.CENTER);
                }
            });

            // Selects the marker's route, which resets the rotation step to 0, then geocodes the
            // marker and opens its info window. Returning true stops the map's own centring and
            // info-window handling.
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    MyMarkerTag tag = (MyMarkerTag) marker.getTag();

                    setRouteInfo(tag.index);
                    setMarkerInfo(marker, true);
                    setVisibilityRouteInfo(View.VISIBLE);

                    return true;
                }
            });

            // A tap on the info window offers directions that start from or lead to that marker,
            // plus Street View.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    MyMarkerTag tag = (MyMarkerTag) marker.getTag();

                    showMarkerInfoClickDialog(marker);
                }
            });

            // A tap on a leg selects its route without moving the camera.
            mMap.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
                @Override
                public void onPolylineClick(Polyline polyline) {
                    MyPoliTag tag = (MyPoliTag) polyline.getTag();

                    setRouteInfo(tag.index);
                    setVisibilityRouteInfo(View.VISIBLE);
                }
            });

            mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) { }
            });

            mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
                @Override
                public void onCameraMoveStarted(int reason) {
                    mCenterPoint.setVisibility(View.VISIBLE);
                }
            });

            // After a search jump the crosshair stays visible to mark the found spot, and the name
            // is consumed. Any other stop hides the crosshair.
            mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
                @Override
                public void onCameraIdle() {
                    if (!mFindPlace.equals("")) {
                        mCenterPoint.setVisibility(View.VISIBLE);
                        mFindPlace = "";
                    } else {
                        mCenterPoint.setVisibility(View.GONE);
                    }
                }
            });

            mCenterPoint.getDrawable().setColorFilter(Color.parseColor("#E91E63"), PorterDuff.Mode.SRC_ATOP);
        }

        // Makes the crosshair semi-transparent (alpha 150 of 255) in both modes.
        mCenterPoint.getDrawable().setAlpha(150);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The last location can be null, for example when no fix has been recorded yet.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleClient);

        // Recentres only in pick mode without a starting position, and only if the map is already
        // ready; otherwise nothing happens.
        if (isGoogleApiClientPosition && location != null && mMap != null) {
            LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, ZOOM));
        }
    }

    @Override
    public void onConnectionSuspended(int i) { }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) { }

    /**
     * Reads the last known fix from GPS first, then from the network provider, and writes it into
     * myPlacePosition. When both providers are off, the user is sent to the location settings
     * screen. Any exception, such as missing permission, leaves the fix null and the fixed
     * fallback coordinates are used.
     */
    private void setMyLocation() {
        Location loc = null;

        locationManager = null;

        try {
            locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);

            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnabled) {
                // Updates are requested with a 60 000 ms minimum interval and a 10 m minimum
                // distance; the listener is removed at the end of this method.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000 * 60, 10, this);

                if (locationManager != null) {
                    loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
            }

            if (loc == null) {
                if (isNetworkEnabled) {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000 * 60, 10, this);

                    if (locationManager != null) {
                        loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } else if (!isGPSEnabled) {
                    SingleTon.ShowToast(mContext, "위치 기능이 꺼져 있습니다.", 1, SingleTon.mColorSnackWarning);

                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    mActivity.startActivity(intent);
                }
            }
        } catch (Exception e) { }

        if (loc != null) {
            myPlacePosition.Latitude = loc.getLatitude();
            myPlacePosition.Longitude = loc.getLongitude();
        } else {
            // Fallback coordinates used when no fix was obtained.
            myPlacePosition.Latitude = 37.5037059;
            myPlacePosition.Longitude = 127.0241346;
        }

        // The listener is only needed during this call, so updates stop here; the empty
        // LocationListener methods therefore receive little or nothing.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    /**
     * Reverse-geocodes myPlacePosition into PlaceName and Address using the first geocoder result.
     * An IOException or an empty result leaves both fields as they were.
     */
    private void setPositionInfo() {
        Geocoder cder = null;
        cder = new Geocoder(mContext, Locale.getDefault());

        try {
            List<Address> addrs = cder.getFromLocation(myPlacePosition.Latitude, myPlacePosition.Longitude, 1);

            if (addrs.size() > 0) {
                String CountryName = addrs.get(0).getCountryName();
                String AdminArea = addrs.get(0).getAdminArea();
                String Locality = addrs.get(0).getLocality();
                String ThoroughFare = addrs.get(0).getThoroughfare();
                String FullAddress = addrs.get(0).getAddressLine(0);

                // Apostrophes are stripped from each part. A missing country falls back to a fixed
                // default name, and that name is then removed from the full address.
                CountryName  = (CountryName   != null ? CountryName.replace("'", "") : "대한민국");
                AdminArea    = (AdminArea     != null ? AdminArea.replace("'", "").replace("특별", "").replace("광역", "").replace("자치", "") : "");
                Locality     = (Locality      != null ? Locality.replace("'", "") : "");
                ThoroughFare = (ThoroughFare  != null ? ThoroughFare.replace("'", "") : "");
                FullAddress  = (FullAddress   != null ? FullAddress.replace("'", "").replace(CountryName, "").trim() : "");

                String PlaceName = "";

                // With a street name, PlaceName is the pending search name or else "locality
                // street" (the admin area replaces an empty locality). Without one, it is the
                // search name or else the full address. For example, locality L and street S with
                // no search give "L S".
                if (!ThoroughFare.equals("")) {
                    if (!mFindPlace.equals("")) {
                        PlaceName = mFindPlace;
                    } else {
                        PlaceName = (!Locality.equals("") ? Locality + " " + ThoroughFare : AdminArea + " " + ThoroughFare);
                    }
                } else {
                    PlaceName = (!mFindPlace.equals("") ? mFindPlace : FullAddress);
                }

                myPlacePosition.PlaceName = PlaceName;
                myPlacePosition.Address = FullAddress;
            }
        } catch (IOException ex) { }
    }

    /**
     * Collects the first three markers of the route in list order. They are named S, V and E by
     * position, not by tag type, so a route with only start and end holds its end marker in
     * marker_V.
     */
    private void setMarkerRotation(int index, boolean ani) {
        int mCount = 0;
        Marker marker_S = null;
        Marker marker_V = null;
        Marker marker_E = null;

        for (Marker marker : arrayMarker) {
            MyMarkerTag tag = (MyMarkerTag) marker.getTag();

            if (tag.index == index) {
                mCount++;

                if (mCount == 1) marker_S = marker;
                else if (mCount == 2) marker_V = marker;
                else if (mCount == 3) marker_E = marker;
            }
        }

        // seq 0 shows the whole route, 1..3 step through the route's markers
        int nextSeq = 0;
        // This local shadows the pick-mode marker field, which stays untouched.
        Marker mMarker = null;

        // With S, V and E present: step 0 frames the route and moves to step 1, step 1 focuses S
        // then 2, step 2 focuses V then 3, and step 3 focuses E then returns to 0. With two
        // markers, step 2 focuses the second and returns to 0.
        if (mMarkerSelectSeq == 0) {
            if (marker_S != null) nextSeq = 1;
        } else {
            if (marker_S != null) {
                if (mMarkerSelectSeq == 1) {
                    mMarker = marker_S;
                    if (marker_V != null) nextSeq = 2;
                } else {
                    if (marker_V != null) {
                        if (mMarkerSelectSeq == 2) { mMarker = marker_V;
                            if (marker_E != null) nextSeq = 3;
                        } else if (marker_E != null && mMarkerSelectSeq == 3) mMarker = marker_E;
                    }
                }
            }
        }

        mMarkerSelectSeq = nextSeq;

        if (mMarker != null) setMarkerInfo(mMarker, ani, true);
        else {
            for (Marker marker : arrayMarker) marker.hideInfoWindow();

            // No marker to focus: every info window closes and the camera fits the selected route.
            if (mRouteCU != null) mMap.animateCamera(mRouteCU, ANI, null);
        }
    }

    private void setMarkerInfo(Marker marker, boolean ani) {
        setMarkerInfo(marker, ani, false);
    }

    /**
     * Copies the marker's position into myPlacePosition, geocodes it, and puts the address into
     * the info-window snippet. isRotation also zooms the camera onto the marker.
     */
    private void setMarkerInfo(Marker marker, boolean ani, boolean isRotation) {
        myPlacePosition.Latitude = marker.getPosition().latitude;
        myPlacePosition.Longitude = marker.getPosition().longitude;

        setPositionInfo();

        marker.setSnippet(myPlacePosition.Address);
        if (ani) marker.showInfoWindow();
        else marker.hideInfoWindow();

        if (isRotation) mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), ZOOM), ANI, null);

        MyMarkerTag tag = (MyMarkerTag) marker.getTag();

        // The local String named Color hides android.graphics.Color, which is why the call below
        // uses the fully qualified name.
        String Color = "";

        if (tag.type == 0) Color = SingleTon.mColorStartSel;
        else if (tag.type == 1) Color = SingleTon.mColorEndSel;
        else Color = SingleTon.mColorVisitSel;

        // The panel image is drawn with the selected route's number. img_place is set by
        // setRouteInfo, which onMapReady runs before any marker can be tapped.
        Bitmap bmp = SingleTon.getPlaceBitmap(mActivity, mRouteSelectIndex, android.graphics.Color.parseColor(Color), false);

        img_place.setImageBitmap(bmp);
    }

    private void setRouteInfo(int index) {
        setRouteInfo(index, false);
    }

    /**
     * Makes the route at index the selection and restyles every leg and marker, then fills the
     * bottom panel and rebuilds mRouteCU. isRotation sets the rotation step to 1 and animates to
     * the route; otherwise the step is 0 and the camera stays where it is.
     */
    private void setRouteInfo(int index, boolean isRotation) {
        mRouteSelectIndex = index;

        if (isRotation) mMarkerSelectSeq = 1;
        else mMarkerSelectSeq = 0;

        // With a single route, index 0 is both first and last, so both arrows are hidden.
        if (mRouteSelectIndex == 0) {
            btnPrev.setVisibility(View.GONE);
        } else {
            btnPrev.setVisibility(View.VISIBLE);
        }

        if (mRouteSelectIndex == (arrayMyPlaceRoute.size() - 1)) {
            btnNext.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.VISIBLE);
        }

        int mLineCount = arrayPolyline.size();

        for (Polyline polyline : arrayPolyline) {
            MyPoliTag tag = (MyPoliTag) polyline.getTag();

            // Legs of the selected route get the selected colour, the wider width and the highest
            // z-index, so they draw above every other leg.
            if (tag.index == index) {
                polyline.setColor(Color.parseColor(SingleTon.mColorPoliSel));
                polyline.setWidth(mLineWidthSel);
                polyline.setZIndex(mLineCount);
            } else {
                polyline.setColor(Color.parseColor(SingleTon.mColorPoliNor));
                polyline.setWidth(mLineWidthNor);
                polyline.setZIndex(0);
            }
        }

        String Color_S = "";
        String Color_V = "";
        String Color_E = "";

        int mMarkerCount = arrayMarker.size();

        for (Marker marker : arrayMarker) {
            MyMarkerTag tag = (MyMarkerTag) marker.getTag();

            // Markers of the selected route are raised above all others and use the selected
            // colour set; every other marker uses the normal set.
            if (tag.index == index) {
                marker.setZIndex(mMarkerCount);

                Color_S = SingleTon.mColorStartSel;
                Color_V = SingleTon.mColorVisitSel;
                Color_E = SingleTon.mColorEndSel;
            } else {
                marker.setZIndex(0);

                Color_S = SingleTon.mColorStartNor;
                Color_V = SingleTon.mColorVisitNor;
                Color_E = SingleTon.mColorEndNor;
            }

            String color = Color_S;

            // Tag type 1 takes the end colour, type 0 the start colour and any other type the
            // visit colour.
            if (tag.type == 1) color = Color_E;
            else if (tag.type != 0) color = Color_V;

            marker.setIcon(BitmapDescriptorFactory.fromBitmap(SingleTon.getPlaceBitmap(mActivity, tag.index, Color.parseColor(color))));

            marker.hideInfoWindow();
        }

        Double totDistance = 0.0;

        // The second distance field shows the sum over all routes, not only the selected one.
        for (int j = 0; j < arrayMyPlaceRoute.size(); j++) totDistance += arrayMyPlaceRoute.get(j).getDistance();

        TextView txtItem1_1 = (TextView) findViewById(R.id.txtItem1_1);
        TextView txtItem1_2 = (TextView) findViewById(R.id.txtItem1_2);
        TextView txtItem2_1 = (TextView) findViewById(R.id.txtItem2_1);
        TextView txtItem2_2 = (TextView) findViewById(R.id.txtItem2_2);

        img_place = (ImageView) findViewById(R.id.img_place);

        String orderTime = arrayMyPlaceRoute.get(index).OrderTime;
        String fromName = arrayMyPlaceRoute.get(index).FromPlaceName;
        String visitName = arrayMyPlaceRoute.get(index).VisitPlaceName;
        String toName = arrayMyPlaceRoute.get(index).ToPlaceName;
        Double distValue = arrayMyPlaceRoute.get(index).getDistance();

        String title = "";
        ArrayList<LatLng> arrayLatLng = new ArrayList<>();

        // The panel title joins the present points with " ▷ ", substituting the localized start,
        // visit or end label for an empty name. For example, start "A" with an unnamed end gives
        // "A ▷ " followed by the end label.
        if (arrayMyPlaceRoute.get(index).FromLatit != 0 && arrayMyPlaceRoute.get(index).FromLongit != 0) {
            title = (fromName.equals("") ? mContext.getString(R.string.start_title) : fromName);
            arrayLatLng.add(new LatLng(arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit));
        }

        if (arrayMyPlaceRoute.get(index).VisitLatit != 0 && arrayMyPlaceRoute.get(index).VisitLongit != 0) {
            title += (!title.equals("") ? " ▷ " : "" ) + (visitName.equals("") ? mContext.getString(R.string.visit_title) : visitName);
            arrayLatLng.add(new LatLng(arrayMyPlaceRoute.get(index).VisitLatit, arrayMyPlaceRoute.get(index).VisitLongit));
        }

        if (arrayMyPlaceRoute.get(index).ToLatit != 0 && arrayMyPlaceRoute.get(index).ToLongit != 0) {
            title += (title.equals("") ? "" : " ▷ ") + (toName.equals("") ? mContext.getString(R.string.end_title) : toName);
            arrayLatLng.add(new LatLng(arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit));
        }

        Bitmap bmp = SingleTon.getPlaceBitmap(mActivity, index, Color.parseColor("#2196F3"), false);

        img_place.setImageBitmap(bmp);

        txtItem1_1.setText(orderTime);
        txtItem1_2.setText(title);
        txtItem1_2.setSingleLine();
        txtItem1_2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end, and setSelected(true) is needed for a marquee to
        // scroll.
        txtItem1_2.setMarqueeRepeatLimit(-1);
        txtItem1_2.setSelected(true);

        // Up to two decimals with trailing zeros dropped: 3.456 gives "3.46 Km" and 2.0 gives "2
        // Km".
        DecimalFormat df = new DecimalFormat("0.##");
        String distValueStr = df.format(distValue) + " Km";
        String totDistanceStr = df.format(totDistance) + " Km";

        txtItem2_1.setTextColor(Color.parseColor("#E91E63"));
        txtItem2_1.setText(distValueStr);
        txtItem2_2.setTextColor(Color.parseColor("#F48FB1"));
        txtItem2_2.setText(totDistanceStr);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng data : arrayLatLng) builder.include(data);

        // build() needs at least one point, so the selected route must have at least one present
        // location.
        mRouteCU = CameraUpdateFactory.newLatLngBounds(builder.build(), mPadding);

        if (isRotation && mRouteCU != null) mMap.animateCamera(mRouteCU, ANI, null);
    }

    /**
     * Used only in route mode because it relabels btn4. While the panels are hidden, the work date
     * is appended to the title in brackets so it stays visible.
     */
    private void setVisibilityRouteInfo(int visibility) {
        if (visibility == View.VISIBLE) {
            mYearLayout.setVisibility(View.VISIBLE);
            mTotLayout.setVisibility(View.VISIBLE);

            btn4.setText("정  보\n숨  김");
            titleText.setText(title);
        } else {
            mYearLayout.setVisibility(View.GONE);
            mTotLayout.setVisibility(View.GONE);

            btn4.setText("정  보\n표  시");
            titleText.setText(title + "  [ " + SingleTon.mDateFormat.format(workdate) + " ]");
        }
    }

    /**
     * Draws the route number into the marker icon. The anchor (0.5, 1.0) puts the icon's bottom
     * centre on the coordinate, and the tag ties the marker to its route and point type.
     */
    private Marker TextMarker(int index, int type, LatLng latlng, int color, String title, String snippet) {
        Bitmap bmp = SingleTon.getPlaceBitmap(mActivity, index, color);

        MarkerOptions options = new MarkerOptions();
        options.position(latlng);
        options.title(title);
        options.snippet(snippet);
        options.icon(BitmapDescriptorFactory.fromBitmap(bmp));

        options.anchor(0.5f, 1.0f);

        Marker marker = mMap.addMarker(options);
        marker.setTag(new MyMarkerTag(index, type));

        return marker;
    }

    /**
     * Takes the route from the marker's tag and lists only trips that touch this marker, plus
     * Street View.
     */
    private void showMarkerInfoClickDialog(Marker marker) {
        MyMarkerTag tag = (MyMarkerTag) marker.getTag();

        showMarkerInfoClickDialog(tag.index, marker);
    }

    private void showMarkerInfoClickDialog(int index) {
        showMarkerInfoClickDialog(index, null);
    }

    /**
     * Builds two parallel lists, the row labels and the trips at the same indices, and shows them
     * in a single-choice dialog. Nothing opens unless Naver or Kakao is both installed and enabled
     * in settings; Naver is preferred when both are.
     */
    private void showMarkerInfoClickDialog(int index, Marker marker) {
        boolean bFinalGoogle = SingleTon.isInstallApp(SingleTon.GOOGLE_MAP_APP);
        boolean bFinalNaver = SingleTon.isInstallApp(SingleTon.NAVER_MAP_APP) && mNavermapFindaway;
        boolean bFinalKakao = SingleTon.isInstallApp(SingleTon.KAKAO_MAP_APP) && mKakaomapFindaway;

        if (bFinalNaver || bFinalKakao) {
            mMarkerInfoClickSelect = 0;

            String dialog_title = "";

            final List<String> findaway = new ArrayList<>();

            final ArrayList<MyFindaWay> arrayMyFindaWays = new ArrayList<>();

            // Without a marker, each leg of the route adds both directions. When start-visit and
            // visit-end both exist, direct start-end rows are added as well, so a full route gives
            // six rows: S→V, V→S, V→E, E→V, S→E, E→S.
            if (marker == null) {
                dialog_title = (index + 1) + " 번  길 찾기";

                boolean isStart2Visit = false;
                boolean isVisit2End = false;

                for (Polyline polyline : arrayPolyline) {
                    MyPoliTag tag = (MyPoliTag) polyline.getTag();

                    if (tag.index == index) {
                        if (tag.type == 1) {
                            findaway.add(mContext.getString(R.string.start_title) + "  →  " + mContext.getString(R.string.end_title));
                            arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit, arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit));

                            findaway.add(mContext.getString(R.string.end_title) + "  →  " + mContext.getString(R.string.start_title));
                            arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit, arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit));
                        } else if (tag.type == 2) {
                            findaway.add(mContext.getString(R.string.start_title) + "  →  " + mContext.getString(R.string.visit_title));
                            arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit, arrayMyPlaceRoute.get(index).VisitPlaceName, arrayMyPlaceRoute.get(index).VisitLatit, arrayMyPlaceRoute.get(index).VisitLongit));

                            findaway.add(mContext.getString(R.string.visit_title) + "  →  " + mContext.getString(R.string.start_title));
                            arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).VisitPlaceName, arrayMyPlaceRoute.get(index).VisitLatit, arrayMyPlaceRoute.get(index).VisitLongit, arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit));

                            isStart2Visit = true;
                        } else if (tag.type == 3) {
                            findaway.add(mContext.getString(R.string.visit_title) + "  →  " + mContext.getString(R.string.end_title));
                            arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).VisitPlaceName, arrayMyPlaceRoute.get(index).VisitLatit, arrayMyPlaceRoute.get(index).VisitLongit, arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit));

                            findaway.add(mContext.getString(R.string.end_title) + "  →  " + mContext.getString(R.string.visit_title));
                            arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit, arrayMyPlaceRoute.get(index).VisitPlaceName, arrayMyPlaceRoute.get(index).VisitLatit, arrayMyPlaceRoute.get(index).VisitLongit));

                            isVisit2End = true;
                        }
                    }
                }

                if (isStart2Visit && isVisit2End) {
                    findaway.add(mContext.getString(R.string.start_title) + "  →  " + mContext.getString(R.string.end_title));
                    arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit, arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit));

                    findaway.add(mContext.getString(R.string.end_title) + "  →  " + mContext.getString(R.string.start_title));
                    arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit, arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit));
                }
            } else {
                dialog_title = marker.getTitle();

                MyMarkerTag tag = (MyMarkerTag) marker.getTag();

                // With a marker, each leg adds one directed trip chosen by the leg type and the
                // marker's tag type, and one labelled row naming its far end.
                for (Polyline polyline : arrayPolyline) {
                    MyPoliTag tag_poli = (MyPoliTag) polyline.getTag();

                    if (tag_poli.index == index) {
                        String title = "";

                        if (tag_poli.type == 1) {
                            if (tag.type == 0) {
                                title = mContext.getString(R.string.end_title);

                                arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit, arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit));
                            } else {
                                title = mContext.getString(R.string.start_title);

                                arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit, arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit));
                            }
                        } else if (tag_poli.type == 2) {
                            if (tag.type == 0) {
                                title = mContext.getString(R.string.visit_title);

                                arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit, arrayMyPlaceRoute.get(index).VisitPlaceName, arrayMyPlaceRoute.get(index).VisitLatit, arrayMyPlaceRoute.get(index).VisitLongit));
                            } else {
                                title = mContext.getString(R.string.start_title);

                                arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).VisitPlaceName, arrayMyPlaceRoute.get(index).VisitLatit, arrayMyPlaceRoute.get(index).VisitLongit, arrayMyPlaceRoute.get(index).FromPlaceName, arrayMyPlaceRoute.get(index).FromLatit, arrayMyPlaceRoute.get(index).FromLongit));
                            }
                        } else if (tag_poli.type == 3) {
                            if (tag.type == 1) {
                                title = mContext.getString(R.string.visit_title);

                                arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit, arrayMyPlaceRoute.get(index).VisitPlaceName, arrayMyPlaceRoute.get(index).VisitLatit, arrayMyPlaceRoute.get(index).VisitLongit));
                            } else {
                                title = mContext.getString(R.string.end_title);

                                arrayMyFindaWays.add(new MyFindaWay(arrayMyPlaceRoute.get(index).VisitPlaceName, arrayMyPlaceRoute.get(index).VisitLatit, arrayMyPlaceRoute.get(index).VisitLongit, arrayMyPlaceRoute.get(index).ToPlaceName, arrayMyPlaceRoute.get(index).ToLatit, arrayMyPlaceRoute.get(index).ToLongit));
                            }
                        }

                        // Each leg type sets a title whenever it adds a trip, so the label and
                        // trip lists stay aligned.
                        if (!title.equals("")) findaway.add(title + " ( 길 찾기 )");
                    }
                }

                // The Street View row is always last and has no entry in the trip list, so its
                // index equals the number of trips.
                findaway.add("거리 뷰");
            }

            if (findaway.size() > 0) {
                final CharSequence[] finds = findaway.toArray(new String[findaway.size()]);

                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AppThemeHolo));

                // Copies into final locals so the anonymous click listeners below can read them.
                final boolean finalBFinalNaver = bFinalNaver;
                final boolean finalBFinalGoogle = bFinalGoogle;
                final Marker finalMarker = marker;
                builder.setTitle(dialog_title).setSingleChoiceItems(finds, mMarkerInfoClickSelect, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mMarkerInfoClickSelect = which;
                    }
                }).setPositiveButton("선 택", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // An index past the last trip with a marker means Street View; for
                            // example, one trip gives rows [trip, Street View], and choosing 1
                            // opens Street View if Google Maps is installed. Any other choice
                            // sends that trip's names and coordinates to Naver, or else to Kakao;
                            // exceptions from the launch are ignored.
                            if (mMarkerInfoClickSelect > arrayMyFindaWays.size() - 1 && finalMarker != null) {   // 거리 뷰
                                if (finalBFinalGoogle) {
                                    SingleTon.callStreetView(mActivity, finalMarker.getPosition().latitude, finalMarker.getPosition().longitude);
                                } else {
                                    SingleTon.ShowToast(mContext,"구글맵이 설치되어있지 않습니다.", 1, SingleTon.mColorSnackWarning, Gravity.CENTER);
                                }
                            } else {
                                if (finalBFinalNaver) {
                                    SingleTon.callNaverMapApp(mActivity, 0, arrayMyFindaWays.get(mMarkerInfoClickSelect).Name_1, arrayMyFindaWays.get(mMarkerInfoClickSelect).Name_2, arrayMyFindaWays.get(mMarkerInfoClickSelect).Latit_1, arrayMyFindaWays.get(mMarkerInfoClickSelect).Longit_1, arrayMyFindaWays.get(mMarkerInfoClickSelect).Latit_2, arrayMyFindaWays.get(mMarkerInfoClickSelect).Longit_2);
                                } else {
                                    SingleTon.callKakaoMapApp(mActivity, 0, arrayMyFindaWays.get(mMarkerInfoClickSelect).Name_1, arrayMyFindaWays.get(mMarkerInfoClickSelect).Name_2, arrayMyFindaWays.get(mMarkerInfoClickSelect).Latit_1, arrayMyFindaWays.get(mMarkerInfoClickSelect).Longit_1, arrayMyFindaWays.get(mMarkerInfoClickSelect).Latit_2, arrayMyFindaWays.get(mMarkerInfoClickSelect).Longit_2);
                                }
                            }
                        } catch (Exception e) { }
                    }
                }).setNegativeButton("취 소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) { }
                });

                SingleTon.showHoloAlertDialog(builder.create());
            } else {
                SingleTon.ShowToast(mContext, "경로가 존재하지 않습니다.", 0, SingleTon.mColorSnackWarning, Gravity.CENTER);
            }
        } else {
            SingleTon.ShowToast(mContext, "길 찾기는 지도 앱 설정이 필요합니다. 설정(운행일지 - 위치정보)을 확인하세요.", 1, SingleTon.mColorSnackWarning, Gravity.CENTER);
        }
    }

    /**
     * LocationListener is implemented only so setMyLocation can register for updates; fixes are
     * read there through getLastKnownLocation instead.
     */
    @Override
    public void onLocationChanged(Location location) { }

    @Override
    public void onProviderDisabled(String s) { }

    @Override
    public void onProviderEnabled(String s) { }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) { }
}
