/*
 * Shows a map dialog with the driver's position, the address under the map centre, and recorded
 * orders whose start or end points lie near the visible area. onCreate reads preferences, wires
 * the buttons, finds a last-known or fallback position, and requests the map asynchronously.
 * onMapReady then places the driver marker and registers the camera and marker listeners. Each
 * time the camera stops, the centre is reverse-geocoded and showOrder queries the local database
 * on a worker thread, posting the markers back to the UI thread. Taps on markers open order lists,
 * or route and street-view choices that are handed to external map apps. A nearby commercial-zone
 * search calls a public web API, and closing the dialog releases its fragments, its location
 * client and its location updates.
 */
package com.ixlano.drivercashbook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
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
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, map-ready callback, platform location listener and Play services
 * connection callback, so all of these callbacks work on the same fields and on the same GoogleMap
 * once it arrives.
 */
public class MapLocationDialog extends Dialog implements View.OnClickListener, OnMapReadyCallback, LocationListener,
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * The main constructor sets both fields to the same object and casts the context to Activity,
	 * so the dialog must be built from an Activity. The fragment manager, preferences, toasts and
	 * UI-thread posting all go through these fields.
	 */
	Context mContext = null;
	Activity mActivity = null;


	/**
	 * Read only in onCreate, so it has to be assigned before the dialog is first shown.
	 */
	public String title = "";
	/**
	 * Both fragments are looked up in the host activity's fragment manager rather than the
	 * dialog's, which is why removeMapPlaceFragment removes them explicitly when the dialog
	 * closes.
	 */
	MapFragment mapFragment;
	AutocompleteFragment autocompleteFragment;
	/**
	 * The autocomplete widget's own input box. The right-hand button clicks it to open the search,
	 * because the widget itself stays hidden.
	 */
	EditText edtPlace;

	RelativeLayout mRelLay;
	LinearLayout mSubtitleLayout;
	LinearLayout mBottomLayout;
	LinearLayout mBtnLayout;

	/**
	 * A fixed crosshair over the map centre. Its alpha drops while the camera moves and returns to
	 * full when it stops, marking the point whose address and directions are used.
	 */
	ImageView mCenterPoint;
	/**
	 * Created on the first setCurrentPosition call and moved afterwards, so it stays null until a
	 * position has been set with the map ready. Its position is the start point for directions,
	 * the reference for marker distances and the default centre for the zone search.
	 */
	Marker mDriverMarker;

	Button btnLeft;
	Button btnOption;
	Button btnPosition;
	Button btnRight;

	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;

	TextView titleText;
	TextView subtitleText;
	TextView bottomText;
	TextView subbottomText;

	GoogleMap mMap;
	/**
	 * Holds the driver position last stored by setMyLocation or setCurrentPosition. btn1 falls
	 * back to it when the fused client has no fix.
	 */
	private MyPlacePosition myPlacePosition = null;
	/**
	 * Holds the map centre as of the last camera stop. It is reverse-geocoded into the bottom
	 * text, which becomes the directions label.
	 */
	private MyPlacePosition screenPlacePosition = null;

	LocationManager locationManager;
	/**
	 * Preference flags loaded in onCreate. They control whether order positions are enabled
	 * (without this, showOrder only shows a hint) and whether routing may go to the Naver or Kakao
	 * map app.
	 */
	boolean mPosition_swt, mNavermapFindaway, mKakaomapFindaway;
	/**
	 * These flags choose which order overlays are drawn. The start and end flags are read again
	 * when the option dialog closes with its confirm flag set.
	 */
	boolean mMylocation_chk_start, mMylocation_chk_end, mMylocation_chk_storezone;
	/**
	 * The marker lists and their info lists are rebuilt on each camera stop. The marker dialogs
	 * look up the info lists by index.
	 */
	ArrayList<Marker> arrayOrderStartMarker = new ArrayList<>();
	ArrayList<MyOrderInfo> arrayMyOrderStartInfo = new ArrayList<>();
	ArrayList<Marker> arrayOrderEndMarker = new ArrayList<>();
	ArrayList<MyOrderInfo> arrayMyOrderEndInfo = new ArrayList<>();

	ArrayList<Marker> arrayStoreZoneMarker = new ArrayList<>();
	ArrayList<Polygon> arrayStoreZonePolygon = new ArrayList<>();

	GoogleApiClient mGoogleClient;

	/**
	 * Animation length in milliseconds and the zoom used for every programmatic jump. showOrder
	 * only draws at zoom 14 or more, so a jump to 15 keeps orders visible.
	 */
	final int ANI = 500;
	final float ZOOM = 15f;

	/**
	 * Current choice in the single-choice lists. Each dialog resets it to 0 before showing, so the
	 * pre-checked row matches what the positive button reads. The first field is shared by the
	 * directions dialog and the order-list dialog.
	 */
	int mMarkerInfoClickSelect = 0;
	int mStoreZoneListSelect = 0;

	/**
	 * Defaults to a full-screen Holo theme without an action bar. onCreate later clears the
	 * fullscreen flag so the status bar can show.
	 */
	public MapLocationDialog(Context context) {
		this(context, android.R.style.Theme_Holo_NoActionBar_Fullscreen);
	}

	public MapLocationDialog(final Context context, int theme) {
		super(context, theme);
		mContext = context;
		mActivity = (Activity)context;
	}

	protected MapLocationDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be removed before setContentView, because window features
		// cannot be requested once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_maplocation);

		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		// Clears only the fullscreen bit that the theme set and keeps the other window flags.
		layoutParams.flags = layoutParams.flags & ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(layoutParams);
		// Stops the layout from resizing or panning when the search keyboard opens, so the map and
		// the crosshair stay in place.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		// Preferences are read once here. Later, only the option dialog's dismiss handler
		// refreshes the start and end flags.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
		mPosition_swt = preferences.getBoolean("order_position", false);
		mNavermapFindaway = preferences.getBoolean("navermap_findaway", false);
		mKakaomapFindaway = preferences.getBoolean("kakaomap_findaway", false);
		mMylocation_chk_start = preferences.getBoolean("mylocation_chk_start", true);
		mMylocation_chk_end = preferences.getBoolean("mylocation_chk_end", false);
		mMylocation_chk_storezone = false;

		mRelLay = findViewById(R.id.relLay);
        mSubtitleLayout = findViewById(R.id.subtitleLayout);
		mBottomLayout = findViewById(R.id.bottomLayout);
		mBtnLayout = findViewById(R.id.btnLayout);

		mCenterPoint = findViewById(R.id.center_point);

		Resources resources = mContext.getResources();

		titleText = findViewById(R.id.titleText);
		titleText.setText(title);

		subtitleText = findViewById(R.id.subtitleText);
		// The text is a single line with a marquee that repeats without limit (-1) and is selected
		// so that it actually scrolls, which keeps long addresses readable in one row.
		subtitleText.setSingleLine();
		subtitleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		subtitleText.setMarqueeRepeatLimit(-1);
		subtitleText.setSelected(true);
		// The whole subtitle strip is clickable and acts like the my-location button; the bottom
		// strip below acts like the directions button.
		mSubtitleLayout.setBackgroundResource(R.drawable.totlayer_selector);
		mSubtitleLayout.setOnClickListener(this);

		bottomText = findViewById(R.id.bottomText);
		bottomText.setSingleLine();
		bottomText.setEllipsize(TextUtils.TruncateAt.END);

		subbottomText = findViewById(R.id.subbottomText);
		subbottomText.setSingleLine();
		subbottomText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		subbottomText.setMarqueeRepeatLimit(-1);
		subbottomText.setSelected(true);
		mBottomLayout.setBackgroundResource(R.drawable.totlayer_selector);
		mBottomLayout.setOnClickListener(this);

		btnLeft    = findViewById(R.id.btnLeft);
		btnRight   = findViewById(R.id.btnRight);
		btnOption  = findViewById(R.id.btnOption);
		btnPosition = findViewById(R.id.btnPosition);

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnOption.setOnClickListener(this);
		btnPosition.setOnClickListener(this);

		// Each button gets a normal and a selected drawable. The option button's copies get lower
		// alpha so the map shows through them.
		btnLeft.setBackgroundDrawable(SingleTon.setImgChange(resources.getDrawable(R.drawable.btn_nor), resources.getDrawable(R.drawable.btn_sel)));
		btnRight.setBackgroundDrawable(SingleTon.setImgChange(resources.getDrawable(R.drawable.btn_nor), resources.getDrawable(R.drawable.btn_sel)));
		Drawable drOptionNor = resources.getDrawable(R.drawable.btn_nor);
		drOptionNor.setAlpha(200);
		Drawable drOptionSel = resources.getDrawable(R.drawable.btn_sel);
		drOptionSel.setAlpha(150);
		btnOption.setBackgroundDrawable(SingleTon.setImgChange(drOptionNor, drOptionSel));
		btnPosition.setBackgroundDrawable(SingleTon.setImgChange(resources.getDrawable(R.drawable.btn_nor), resources.getDrawable(R.drawable.btn_sel)));

		Drawable drBack     = SingleTon.setImgChange(resources.getDrawable(R.drawable.iconback_nor), resources.getDrawable(R.drawable.iconback_sel));
		// Drawables set with setCompoundDrawables need explicit bounds, otherwise they draw at
		// zero size.
		drBack.setBounds(0, 0, drBack.getIntrinsicWidth(), drBack.getIntrinsicHeight());
		btnLeft.setCompoundDrawables(drBack, null, null, null);

		Drawable drFind     = SingleTon.setImgChange(resources.getDrawable(R.drawable.iconfind_nor), resources.getDrawable(R.drawable.iconfind_sel));
		drFind.setBounds(0, 0, drFind.getIntrinsicWidth(), drFind.getIntrinsicHeight());
		btnRight.setCompoundDrawables(drFind, null, null, null);

		Drawable drSettings = SingleTon.setImgChange(resources.getDrawable(R.drawable.ic_settings_22dp), resources.getDrawable(R.drawable.ic_settings_sel_22dp));
		drSettings.setBounds(0, 0, drSettings.getIntrinsicWidth(), drSettings.getIntrinsicHeight());
		btnOption.setCompoundDrawables(drSettings, null, null, null);

		Drawable drDirections = SingleTon.setImgChange(resources.getDrawable(R.drawable.ic_directions_22dp), resources.getDrawable(R.drawable.ic_directions_sel_22dp));
		drDirections.setBounds(0, 0, drDirections.getIntrinsicWidth(), drDirections.getIntrinsicHeight());
		btnPosition.setCompoundDrawables(drDirections, null, null, null);

		btn1 = findViewById(R.id.btn1);
		btn2 = findViewById(R.id.btn2);
		btn3 = findViewById(R.id.btn3);
		btn4 = findViewById(R.id.btn4);

		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);
		btn4.setOnClickListener(this);

		btn1.setText("내   위 치");
		btn2.setText("주  변\n상  권");
		btn3.setText("지  도\n옵  션");
		btn4.setText("정  보\n숨  김");

		btn1.setBackgroundDrawable(SingleTon.setImgChange(resources.getDrawable(R.drawable.btn_nor), resources.getDrawable(R.drawable.btn_sel)));
		btn2.setBackgroundDrawable(SingleTon.setImgChange(resources.getDrawable(R.drawable.btn_nor), resources.getDrawable(R.drawable.btn_sel)));
		btn3.setBackgroundDrawable(SingleTon.setImgChange(resources.getDrawable(R.drawable.btn_nor), resources.getDrawable(R.drawable.btn_sel)));
		btn4.setBackgroundDrawable(SingleTon.setImgChange(resources.getDrawable(R.drawable.btn_nor), resources.getDrawable(R.drawable.btn_sel)));

		// The zone-search button and the secondary bottom line start out hidden.
		btn2.setVisibility(View.GONE);
		subbottomText.setVisibility(View.GONE);


		// Initialises the Maps SDK before any BitmapDescriptorFactory call, which marker creation
		// depends on.
		MapsInitializer.initialize(mActivity);
		// The position object must exist before setMyLocation writes its coordinates. onMapReady
		// later reads them for the first camera move.
		myPlacePosition = new MyPlacePosition(0.0, 0.0, "", "");
		setMyLocation();
		screenPlacePosition = new MyPlacePosition(0.0, 0.0, "", "");

		mapFragment = (MapFragment) mActivity.getFragmentManager().findFragmentById(R.id.map);
		// The map arrives later through onMapReady. Until then mMap is null, which is why
		// onConnected and onLocationChanged check it.
		mapFragment.getMapAsync(this);

		// Fused location client used by the my-location button. onConnected may move the driver
		// marker if the map is already ready.
		mGoogleClient = new GoogleApiClient.Builder(mActivity, this, this).addApi(LocationServices.API).build();
		mGoogleClient.connect();

		// Places has to be initialised with the API key before the autocomplete fragment is
		// configured.
		Places.initialize(mContext, mContext.getString(R.string.google_maps_key));
		Places.createClient(mContext);

		autocompleteFragment = (AutocompleteFragment)mActivity.getFragmentManager().findFragmentById(R.id.autocomplete_fragment);
		// Only the id, name and coordinates are requested. onPlaceSelected needs just the
		// coordinates to move the camera, and the camera stop that follows refreshes the address
		// and the orders.
		autocompleteFragment.setPlaceFields(Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));
		autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
			@Override
			public void onPlaceSelected(Place place) {
				LatLng target = place.getLatLng();
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, ZOOM));
			}

			@Override
			public void onError(Status status) {
			}
		});
		// The widget is hidden and opened only through showPlaceSearch. The country code limits
		// its suggestions to Korea.
		autocompleteFragment.getView().setVisibility(View.GONE);
		autocompleteFragment.setCountry("KR");
		autocompleteFragment.getView().setBackgroundResource(R.drawable.back);

		((ImageView)((LinearLayout)autocompleteFragment.getView()).getChildAt(0)).getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		// This assumes the widget's root is a LinearLayout whose first child is the search icon,
		// which is tinted white above. The input found here is what showPlaceSearch clicks.
		edtPlace = (EditText) autocompleteFragment.getView().findViewById(R.id.places_autocomplete_search_input);

		SingleTon.setLoadAdsBanner(mContext, (LinearLayout)findViewById(R.id.linAds));
	}

	/**
	 * Cleanup runs before cancel, so the fragments, client and location updates are released on
	 * this close path. runDismiss does the same cleanup but calls dismiss, so a cancel listener is
	 * not notified.
	 */
	@Override
	public void onBackPressed() {
		removeMapPlaceFragment();
		cancel();
	}
	private void runDismiss() {
		removeMapPlaceFragment();
		dismiss();
	}

	/**
	 * Dispatches on view identity. The subtitle strip shares btn1's branch, the bottom strip
	 * shares the directions branch, and btnOption and btn3 both open the option dialog.
	 */
	@Override
	public void onClick(View view) {
		if (view == btnLeft) {
			onBackPressed();
		} else if (view == btnRight) {
			showPlaceSearch();
		} else if (view == btnOption) {
			createOptionDialog();
		} else if (view == btn1 || view == mSubtitleLayout) {
			//나의 위치 지정
			double CurrLatitude = myPlacePosition.Latitude;
			double CurrLongitude = myPlacePosition.Longitude;
			// Prefers the fused client's last fix. If the client is not connected or has no fix,
			// the position this dialog stored last is reused, so the camera still recentres.
			if(mGoogleClient.isConnected()) {
				Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleClient);
				if(location != null) {
					CurrLatitude = location.getLatitude();
					CurrLongitude = location.getLongitude();
				}
			}

			// With firstPos, zoom and animation all on, the camera animates to the driver at ZOOM
			// over ANI milliseconds.
			setCurrentPosition(CurrLatitude, CurrLongitude, true, true, true);
		} else if (view == btn2) {
			//주변상권
			if(SingleTon.getDistance(mDriverMarker.getPosition(), mMap.getCameraPosition().target) < 0.05) { //50m
				//내 위치로 지정된 상태
				requestStoreZoneList(mDriverMarker.getTitle(), mDriverMarker.getPosition(), 10);  //10Km 반경
			} else {
				//내 위치로 지정 안된 상태
				DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestStoreZoneList(mDriverMarker.getTitle(), mDriverMarker.getPosition(), 10);  //10Km 반경
					}
				};
				// Both choices start a search with a 10 km radius. This second button, although
				// labelled cancel, searches around the current map centre instead of the driver.
				DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestStoreZoneList("지도 중심", mMap.getCameraPosition().target, 10);  //10Km 반경
					}
				};
				// Html.fromHtml turns the <br> into a line break before the text is passed on as a
				// plain string.
				SingleTon.showYesNoDialog(mActivity, "지도 중심", Html.fromHtml("지도 중심이 내 위치가 아닙니다.<br>주변상권 기준을 선택하세요.").toString(),
						posListener, negListener, null, true, "내 위치", "취 소");
			}

		} else if (view == btn3) {
			//지도 옵션
			createOptionDialog();
		} else if (view == btn4) {
			//정보 숨김/표시
			setVisibilityRouteInfo((mSubtitleLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
		} else if (view == btnPosition || view == mBottomLayout) {
			//길찾기
			double end_latit = mMap.getCameraPosition().target.latitude;
			// The directions target is the crosshair position, labelled with the address last
			// geocoded for it.
			double end_longit = mMap.getCameraPosition().target.longitude;
			showDirections(bottomText.getText().toString(), end_latit, end_longit);
		}
	}

	private void showPlaceSearch() {
		//검색
		if(edtPlace != null)
			edtPlace.performClick();
	}


	/**
	 * The removals are committed on the activity's fragment manager because onCreate found the
	 * fragments there. Disconnecting the client and removing this listener stops location
	 * callbacks from reaching a closed dialog.
	 */
	private void removeMapPlaceFragment() {
		if(mapFragment != null)	mActivity.getFragmentManager().beginTransaction().remove(mapFragment).commit();
		if(autocompleteFragment != null)	mActivity.getFragmentManager().beginTransaction().remove(autocompleteFragment).commit();

		if(mGoogleClient.isConnected())	mGoogleClient.disconnect();
		if(locationManager != null)	locationManager.removeUpdates(this);
	}


	@SuppressLint({"MissingPermission", "ClickableViewAccessibility"})
	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;

		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(true);
		mMap.getUiSettings().setMyLocationButtonEnabled(true);

		mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		// Caps the zoom at 18, which is above the 14 needed for orders and the 15 used for jumps.
		mMap.setMaxZoomPreference(18);
		// First placement: creates the driver marker and jumps to it at ZOOM without animation,
		// using the GPS fix or the fallback from setMyLocation.
		setCurrentPosition(myPlacePosition.Latitude, myPlacePosition.Longitude, true, true);

		mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
			@Override
			public boolean onMyLocationButtonClick() {
				// Runs the same recentring as btn1. Returning false also lets the map apply its
				// own default my-location behaviour.
				onClick(btn1);
				return false;
			}
		});

		mMap.setOnPolygonClickListener(new GoogleMap.OnPolygonClickListener() {
			@Override
			public void onPolygonClick(Polygon polygon) {
				// Each polygon is expected to carry its zone's marker as its tag, so tapping a
				// polygon opens that marker's info window.
				Marker marker = (Marker)polygon.getTag();
				marker.showInfoWindow();
			}
		});

		mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Every marker carries a MyLocationMarkerTag, and the title is rebuilt from
				// ori_title on each tap, so the distance suffix never stacks up. For a marker
				// 1.234 km from the driver, the title becomes "name | 1.23 Km". The driver marker
				// (type 99) gets no suffix.
				MyLocationMarkerTag tag = (MyLocationMarkerTag)marker.getTag();
				String sDistance = "";
				if(tag.type != 99) {
					double distance = SingleTon.getDistance(mDriverMarker.getPosition(), marker.getPosition());
					DecimalFormat df = new DecimalFormat("0.##");
					sDistance = " | " + df.format(distance) + " Km";
				}
				marker.setTitle(tag.ori_title + sDistance);
				marker.showInfoWindow();
				// Returning true consumes the tap, so the map does not centre on the marker; the
				// info window is shown by hand above.
				return true;
			}
		});

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				MyLocationMarkerTag tag = (MyLocationMarkerTag)marker.getTag();
				// Types 0 and 1 are start and end order markers and open the order list. Type 9 is
				// a zone marker and goes straight to the directions chooser. Other types, such as
				// the driver marker, do nothing here.
				if(tag.type == 0 || tag.type == 1) {
					//접수지 || 도착지
					showMarkerInfoClickDialog(marker);
				} else if(tag.type == 9) {
					//주변상권
					showDirections(tag.ori_title, marker.getPosition().latitude, marker.getPosition().longitude);
				}
			}
		});

		mMap.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener() {
			@Override
			public void onCameraMoveStarted(int reason) {
				LatLng center = mMap.getCameraPosition().target;
				// The dimmed crosshair shows that the centre is moving and its address is out of
				// date.
				mCenterPoint.getDrawable().setAlpha(150);
			}
		});

		mMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
			@Override
			public void onCameraIdle() {
				// On each stop, the centre is reverse-geocoded into screenPlacePosition, its
				// address is shown at the bottom, and the orders are reloaded for the new view.
				LatLng center = mMap.getCameraPosition().target;
				mCenterPoint.getDrawable().setAlpha(255);
				screenPlacePosition.Latitude = center.latitude;
				screenPlacePosition.Longitude = center.longitude;
				setPositionInfo(screenPlacePosition);

				bottomText.setText(screenPlacePosition.Address);

				showOrder();
				showStoreZone();
			}
		});

		// Tints the crosshair once; after this the camera listeners change only its alpha.
		mCenterPoint.getDrawable().setColorFilter(Color.parseColor("#E91E63"), PorterDuff.Mode.SRC_ATOP);
	}

	@SuppressLint("MissingPermission")
	@Override
	public void onConnected(Bundle bundle) {
		// Acts only when the map is ready. If the client connects first, onMapReady does the
		// initial placement by itself.
		Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleClient);
		if(location != null && mMap != null)	setCurrentPosition(location.getLatitude(), location.getLongitude(), true, true);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Platform location updates move the driver marker and refresh the subtitle address
		// without moving the camera, because firstPos is false.
		if(mMap != null)	setCurrentPosition(location.getLatitude(), location.getLongitude());
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Tries GPS first: it registers for updates every 3000 ms or 3 m and takes the last GPS fix.
	 * Only when that gives nothing does it try the network provider in the same way. If both
	 * providers are off, it warns and opens the system location settings. Any exception, such as a
	 * refused permission, is swallowed and the position falls back to fixed coordinates.
	 */
	@SuppressLint("MissingPermission")
	private void setMyLocation() {
		locationManager = null;
		Location location = null;
		boolean bGPSProviderEnable = false;
		boolean bNetWorkProviderEnable = false;

		try {
			locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
			bGPSProviderEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			bNetWorkProviderEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			if(bGPSProviderEnable) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 3, this);
				if (locationManager != null)	location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
			// If GPS is on but has no fix and the network provider is off, no warning is shown and
			// the fixed coordinates are used.
			if (location == null) {
				if(bNetWorkProviderEnable) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 3, this);
					if (locationManager != null)	location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				} else if(!bGPSProviderEnable) {
					SingleTon.ShowToast(mContext, "위치 기능이 꺼져 있습니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning);
					Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					gpsOptionsIntent.addCategory(Intent.CATEGORY_DEFAULT);
					mActivity.startActivity(gpsOptionsIntent);
				}
			}

		} catch(Exception e) {
		}
		// Writes into myPlacePosition, which onCreate creates just before calling this method.
		if(location != null) {
			myPlacePosition.Latitude = location.getLatitude();
			myPlacePosition.Longitude = location.getLongitude();
		} else {
			//GPS 정보를 가져오지 못했을때 기본 좌표로
			myPlacePosition.Latitude = 37.5037059;
			myPlacePosition.Longitude = 127.0241346;
		}
	}


	/**
	 * Reverse-geocodes one result into mPlace in place. Apostrophes are removed from every part,
	 * and three fixed words are stripped from the admin area. PlaceName is "locality street" when
	 * both exist, "admin street" when only the street exists, and otherwise the full address line;
	 * with locality L and street S it is "L S". If the lookup returns nothing or throws
	 * IOException, mPlace keeps its earlier text.
	 */
	private void setPositionInfo(MyPlacePosition mPlace) {
		Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
		try {
			List<Address> list = geocoder.getFromLocation(
					mPlace.Latitude, mPlace.Longitude, 1);
			if (list != null && list.size() > 0) {
				String country  = list.get(0).getCountryName(); //국가명
				String admin    = list.get(0).getAdminArea();
				String locality = list.get(0).getLocality();
				String str      = list.get(0).getThoroughfare();
				String temp     = list.get(0).getAddressLine(0);

				// A missing country name defaults to a fixed string, so the replace on the address
				// line below always has a value to remove.
				if(country != null)	country = country.replace("'", "");
				else				country = "대한민국";
				if(admin != null)	admin = admin.replace("'", "").replace("특별", "").replace("광역", "").replace("자치", "");
				else				admin = "";
				if(locality != null) locality = locality.replace("'", "");
				else				locality = "";
				if(str != null)		str = str.replace("'", "");
				else				str = "";
				if(temp != null)	temp = temp.replace("'", "").replace(country, "").trim();
				else				temp = "";

				mPlace.PlaceName = (!str.equals("") ? ((!locality.equals("")) ? locality + " " + str : admin + " " + str): temp);
				mPlace.Address = temp;
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Convenience overloads fill in the missing flags with false, which means no camera move, no
	 * zoom and no animation.
	 */
	private void setCurrentPosition(double Latitude, double Longitude) {
		setCurrentPosition(Latitude, Longitude, false);
	}

	private void setCurrentPosition(double Latitude, double Longitude, boolean firstPos) {
		setCurrentPosition(Latitude, Longitude, firstPos, false);
	}

	private void setCurrentPosition(double Latitude, double Longitude, boolean firstPos, boolean zoomoption) {
		setCurrentPosition(Latitude, Longitude, firstPos, zoomoption, false);
	}

	/**
	 * Stores the coordinates, geocodes them, then creates or moves the driver marker at z-index 9,
	 * above end markers (2) and start markers (3). The camera moves only when firstPos is set. If
	 * anioption is set, it animates to ZOOM over ANI ms whatever zoomoption says; otherwise it
	 * jumps, changing the zoom only if zoomoption is set. mMap must already be assigned.
	 */
	private void setCurrentPosition(double Latitude, double Longitude, boolean firstPos, boolean zoomoption, boolean anioption) {
		myPlacePosition.Latitude = Latitude;
		myPlacePosition.Longitude = Longitude;

		LatLng latLng = new LatLng(myPlacePosition.Latitude, myPlacePosition.Longitude);

		setPositionInfo(myPlacePosition);

		if(mDriverMarker == null) {
			mDriverMarker = DriverMarker(0, 99, latLng, Color.parseColor("#00695c"), "내 위치", myPlacePosition.Address);
			mDriverMarker.setZIndex(9);
		} else {
			mDriverMarker.setPosition(latLng);
			mDriverMarker.setTitle("내 위치");
			mDriverMarker.setSnippet(myPlacePosition.Address);
			mDriverMarker.setZIndex(9);
		}

		if(firstPos) {
			if(!anioption) {
				if(zoomoption)		mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM));
				else				mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
			}
			else				mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, ZOOM), ANI, null);
		}
		// The subtitle strip always shows the driver's address, unlike the bottom text, which
		// follows the map centre.
		subtitleText.setText(myPlacePosition.Address);
	}


	/**
	 * Markers from the previous view are removed first, so zooming out or turning both options off
	 * leaves the map without orders.
	 */
	private void showOrder() {
		for(Marker marker : arrayOrderStartMarker) {
			marker.remove();
		}
		arrayOrderStartMarker.clear();
		arrayMyOrderStartInfo.clear();

		for(Marker marker : arrayOrderEndMarker) {
			marker.remove();
		}
		arrayOrderEndMarker.clear();
		arrayMyOrderEndInfo.clear();

		// No query runs below zoom 14 or when neither option is on. Both exits happen before the
		// progress dialog opens.
		if(!mMylocation_chk_start && !mMylocation_chk_end)		return;
		if(mMap.getCameraPosition().zoom < 14)					return;

		// Without stored order positions there is nothing to show, so a hint toast appears on
		// every camera stop instead.
		if(!mPosition_swt) {
			SingleTon.ShowToast(mContext, "출발지.도착지 표시는 오더에 위치정보를 등록해야 합니다. 설정 → 운행일지-위치정보",
					Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.CENTER);
			return;
		}

		VisibleRegion visibleRegion = mMap.getProjection().getVisibleRegion();
		LatLng nearLeft = visibleRegion.nearLeft;
		LatLng nearRight = visibleRegion.nearRight;
		LatLng farLeft = visibleRegion.farLeft;
		LatLng farRight = visibleRegion.farRight;

		// Half the diagonal from the far-left corner to the near-right corner is used as the
		// search radius around the centre.
		LatLng start = farLeft; LatLng end = nearRight;

		//화면 대각선 거리
		double distance = SingleTon.getDistance(start, end);

		final double map_distance = distance / 2;

		final double top_latit = nearLeft.latitude;
		final double left_longit = nearLeft.longitude;
		final double bottom_latit = farRight.latitude;
		final double right_longit = farRight.longitude;

		// The centre is read on the UI thread and captured as a final value for the query thread.
		final double latit = mMap.getCameraPosition().target.latitude;
		final double longit = mMap.getCameraPosition().target.longitude;

		// The progress dialog is shown here and dismissed by the last runnable the thread posts,
		// which runs after the marker runnable.
		final Dialog mProgDiag = SingleTon.CustomProgress(mActivity);
		mProgDiag.show();

		// The thread fills its own lists; only the UI thread puts them in place, so a query still
		// running from an earlier camera move never touches the lists the UI thread uses.
		final ArrayList<MyOrderInfo> startInfos = new ArrayList<>();
		final ArrayList<MyOrderInfo> endInfos = new ArrayList<>();
		new Thread() {
			public void run() {
				/*화면 중심과 접수지/도착지와의 거리*/
				String sql_start = " (dis_start < " + map_distance + " and (A.CALL_START_LATIT <> 0 and A.CALL_START_LONGIT <> 0)) ";
				// Zero coordinates mean no stored position, so those rows are excluded.
				String sql_end   = " (dis_end   < " + map_distance + " and (A.CALL_END_LATIT   <> 0 and A.CALL_END_LONGIT   <> 0)) ";

				String sql_where = "";
				// sql_where would stay empty only if both flags were off, and the early return has
				// already ruled that out.
				if     (mMylocation_chk_start && mMylocation_chk_end) sql_where = " where " +  sql_start + " or " + sql_end;
				else if(mMylocation_chk_start)						 sql_where = " where " +  sql_start;
				else if(mMylocation_chk_end)							 sql_where = " where " +  sql_end;

				Cursor cursor = null; boolean bErr = false; String errMsg = "";
				try {
					// dis_start and dis_end add the absolute latitude and longitude differences in
					// degrees and multiply by 100. For a centre at 37.50, 127.02 and a point at
					// 37.51, 127.03, this gives (0.01 + 0.01) * 100 = 2.0, which is kept only if
					// it is below map_distance. The joins keep only orders with a cash row for the
					// money item, newest first, at most 1000 rows.
					String sql = "select ((ABS("+latit+" - A.CALL_START_LATIT) + ABS("+longit+" - A.CALL_START_LONGIT)) * 100) as dis_start," +
							"        ((ABS("+latit+" - A.CALL_END_LATIT  ) + ABS("+longit+" - A.CALL_END_LONGIT  )) * 100) as dis_end," +
							"        A._id, A.CALL_WORK_DATE, A.CALL_APP, A.CALL_ORDER_DATETIME," +
							"        A.CALL_START, A.CALL_START_LATIT, A.CALL_START_LONGIT," +
							"        A.CALL_END,   A.CALL_END_LATIT,   A.CALL_END_LONGIT," +
							"        A.CALL_VISIT, A.CALL_REMARK," +
							"        C.CASH_MONEY" +
							"   from " + LocalDb.TABLE_CALL + " as A " +
							"  inner join " + LocalDb.TABLE_CASH + " as C on A._id = C.CALL_ID " +
							"  inner join " + LocalDb.TABLE_ITEMMST + " as I on C.ITEM_ID = I._id and I.ITEM_NAME = '" + mActivity.getString(R.string.money_title) + "' " +
							sql_where +
							" order by A.CALL_ORDER_DATETIME desc limit 1000";
					cursor = SingleTon.database.db.rawQuery(sql, null);

					if(cursor.getCount() > 0) {
						int iStartIdx = 0; int iEndIdx = 0;
						// The cursor starts before the first row, so the moveToNext at the top of
						// each pass visits rows 1 to getCount in order.
						for(int i = 1; i < cursor.getCount() + 1; i++) {
							cursor.moveToNext();
							int _id_idx = cursor.getColumnIndex("_id");
							int workdate_idx = cursor.getColumnIndex("CALL_WORK_DATE");
							int app_idx = cursor.getColumnIndex("CALL_APP");
							int orderdatetime_idx = cursor.getColumnIndex("CALL_ORDER_DATETIME");
							int start_idx = cursor.getColumnIndex("CALL_START");
							int start_latit_idx = cursor.getColumnIndex("CALL_START_LATIT");
							int start_longit_idx = cursor.getColumnIndex("CALL_START_LONGIT");
							int end_idx = cursor.getColumnIndex("CALL_END");
							int end_latit_idx = cursor.getColumnIndex("CALL_END_LATIT");
							int end_longit_idx = cursor.getColumnIndex("CALL_END_LONGIT");
							int visit_idx = cursor.getColumnIndex("CALL_VISIT");
							int remark_idx = cursor.getColumnIndex("CALL_REMARK");
							int dis_start_idx = cursor.getColumnIndex("dis_start");
							int dis_end_idx = cursor.getColumnIndex("dis_end");
							int cash_money_idx = cursor.getColumnIndex("CASH_MONEY");

							int _id = cursor.getInt(_id_idx);
							String workdate = cursor.getString(workdate_idx);
							String app = cursor.getString(app_idx);
							String orderdatetime = cursor.getString(orderdatetime_idx);
							String start = cursor.getString(start_idx);
							double start_latit = cursor.getDouble(start_latit_idx);
							double start_longit = cursor.getDouble(start_longit_idx);
							String end = cursor.getString(end_idx);
							double end_latit = cursor.getDouble(end_latit_idx);
							double end_longit = cursor.getDouble(end_longit_idx);
							String visit = cursor.getString(visit_idx);
							String remark = cursor.getString(remark_idx);
							double dis_start = cursor.getDouble(dis_start_idx);
							double dis_end = cursor.getDouble(dis_end_idx);
							int cash_money = cursor.getInt(cash_money_idx);

							// Each side is checked on its own because the OR in the where clause
							// can return a row that is near only at its other end.
							if((dis_start < map_distance) && mMylocation_chk_start) {
								// The index and the group are both the running position in
								// startInfos, later arrayMyOrderStartInfo. showMarkerInfoClickDialog
								// later passes index to get() on this list, so index must keep
								// matching the position. Since the group is unique per order, each
								// marker's list shows only that one order.
								MyOrderInfo orderInfo = new MyOrderInfo(_id, workdate, app, orderdatetime, start_latit, start_longit, start, end, visit, remark, cash_money, iStartIdx, iStartIdx);
								startInfos.contains(orderInfo);
								startInfos.add(orderInfo);
								iStartIdx++;
							}

							if((dis_end < map_distance) && mMylocation_chk_end) {
								// Same rule as the start side. Index and group equal the position
								// in endInfos, later arrayMyOrderEndInfo, which
								// showMarkerInfoClickDialog depends on.
								MyOrderInfo orderInfo = new MyOrderInfo(_id, workdate, app, orderdatetime, end_latit, end_longit, start, end, visit, remark, cash_money, iEndIdx, iEndIdx);
								endInfos.contains(orderInfo);
								endInfos.add(orderInfo);
								iEndIdx++;
							}
						}

						// Posted only when rows came back. With no rows, the lists cleared at the
						// start simply stay empty.
						mActivity.runOnUiThread(new Runnable() {
							public void run() {
								// The thread's lists are swapped in on the UI thread, the same
								// thread that clears them and that the marker dialogs read from.
								arrayMyOrderStartInfo = startInfos;
								arrayMyOrderEndInfo = endInfos;
								for(MyOrderInfo info : arrayMyOrderStartInfo) {
									// Only entries with a positive cnt get a marker, and the icon
									// is built from cnt - 1.
									if(info.cnt > 0) {
										final Marker marker = OrderMarker(info.index, info.group, 0, info.cnt - 1, new LatLng(info.latit, info.longit), Color.parseColor(SingleTon.mColorStartNor),
																		  info.start, "최종 오더일시 " + info.orderdatetime);
										marker.setZIndex(3);
										arrayOrderStartMarker.add(marker);
									}
								}
								for(MyOrderInfo info : arrayMyOrderEndInfo) {
									if(info.cnt > 0) {
										final Marker marker = OrderMarker(info.index, info.group, 1, info.cnt - 1, new LatLng(info.latit, info.longit), Color.parseColor(SingleTon.mColorEndNor),
																		  info.end, "최종 오더일시 " + info.orderdatetime);
										marker.setZIndex(2);
										arrayOrderEndMarker.add(marker);
									}
								}
							}
						});
					}
					cursor.close();
				} catch (Exception e) {
					// A database or cursor error is reported by toast on the UI thread, and the
					// progress dialog is dismissed in either case.
					Log.e("CKD", "MapLocationDialog showOrder :: Exception = " + e.getMessage());
					errMsg = "오더 데이터 로드를 실패하였습니다.     { Exception } " + e.getMessage();
					bErr = true;
				}

				final String finalErrMsg = errMsg;
				final boolean bFinalErr = bErr;
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if(bFinalErr)	SingleTon.ShowToast(mContext, finalErrMsg, Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.CENTER);

						mProgDiag.dismiss();
					}
				});
			}
		}.start();
	}

	/**
	 * Adds an order marker whose icon is built from cnt and color. Anchor (0.5, 1) puts the icon's
	 * bottom centre on the coordinate. The tag keeps the index, group, type and plain title, which
	 * the marker and info-window listeners read back.
	 */
	private Marker OrderMarker(int index, int group, int type, int cnt, LatLng latLng, int color, String title, String desc) {
		Bitmap bitmap = SingleTon.getPlaceBitmap(mActivity, cnt, color);

		MarkerOptions marker = new MarkerOptions();
		marker.position(latLng);
		marker.title(title);
		marker.snippet(desc);
		marker.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		marker.anchor(0.5f, 1);

		Marker result = mMap.addMarker(marker);
		result.setTag(new MyLocationMarkerTag(index, group, type, title));

		return result;
	}

	/**
	 * Zone marker: built the same way as the order marker, but with a fixed place icon and group
	 * 0.
	 */
	final Marker StoreMarker(int index, int type, LatLng latLng, int color, String title, String desc) {
		Bitmap bitmap = SingleTon.getPublicPlaceBitmap(mActivity, color, R.drawable.ic_place_42dp, R.drawable.ic_place_44dp, true);

		MarkerOptions marker = new MarkerOptions();
		marker.position(latLng);
		marker.title(title);
		marker.snippet(desc);
		marker.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		marker.anchor(0.5f, 1);

		Marker result = mMap.addMarker(marker);
		result.setTag(new MyLocationMarkerTag(index, 0, type, title));

		return result;
	}

	/**
	 * The driver marker is tagged with whatever type the caller passes. setCurrentPosition uses
	 * 99, which the click listener treats as having no distance.
	 */
	private Marker DriverMarker(int index, int type, LatLng latLng, int color, String title, String desc) {
		Bitmap bitmap = SingleTon.getPublicPlaceBitmap(mActivity, color, R.drawable.ic_person_pin_circle_42dp, R.drawable.ic_place_44dp, true);

		MarkerOptions marker = new MarkerOptions();
		marker.position(latLng);
		marker.title(title);
		marker.snippet(desc);
		marker.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
		marker.anchor(0.5f, 1);

		Marker result = mMap.addMarker(marker);
		result.setTag(new MyLocationMarkerTag(index, 0, type, title));

		return result;
	}

	/**
	 * Requires the Naver or Kakao app to be installed and enabled in preferences; otherwise it
	 * only warns, even for street view. Naver is chosen when both qualify. The route starts at the
	 * driver marker's position and title, so mDriverMarker must exist.
	 */
	private void showDirections(String end_text, double end_latit, double end_longit) {
		boolean bFinalGoogle = SingleTon.isInstallApp(SingleTon.GOOGLE_MAP_APP);
		boolean bFinalNaver = (SingleTon.isInstallApp(SingleTon.NAVER_MAP_APP) && mNavermapFindaway) ? true:false;
		boolean bFinalKakao = (SingleTon.isInstallApp(SingleTon.KAKAO_MAP_APP) && mKakaomapFindaway) ? true:false;

		if(!bFinalNaver && !bFinalKakao) {
			SingleTon.ShowToast(mContext, "길 찾기는 지도 앱 설정이 필요합니다. 설정(운행일지 - 위치정보)을 확인하세요.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.CENTER);
			return;
		}

		final double start_latit = mDriverMarker.getPosition().latitude;
		final double start_longit = mDriverMarker.getPosition().longitude;
		final String start_text = mDriverMarker.getTitle();

		// Reset before building the dialog so the pre-checked row 0 matches what the positive
		// button reads.
		mMarkerInfoClickSelect = 0;

		List<String> list1 = new ArrayList<>();
		list1.add("길 찾기");
		list1.add("거리 뷰");

		String[] items = list1.toArray(new String[list1.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AppThemeHolo));
		builder.setTitle(end_text)
				.setSingleChoiceItems(items, mMarkerInfoClickSelect, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mMarkerInfoClickSelect = which;
					}
				})

				.setPositiveButton("선 택", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Row 0 is routing. Row 1 is street view, which also requires the Google
						// Maps app.
						if(mMarkerInfoClickSelect == 0) {
							if(bFinalNaver)         SingleTon.callNaverMapApp(mActivity, 1, start_text, end_text, start_latit, start_longit, end_latit, end_longit);
							else                    SingleTon.callKakaoMapApp(mActivity, 1, start_text, end_text, start_latit, start_longit, end_latit, end_longit);
						} else if(mMarkerInfoClickSelect == 1) {
							if(bFinalGoogle)        SingleTon.callStreetView(mActivity, end_latit, end_longit);
							else                SingleTon.ShowToast(mContext, "구글맵이 설치되어있지 않습니다.", Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.CENTER);
						}
					}
				})
				.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		SingleTon.showHoloAlertDialog(builder.create());
	}

	/**
	 * Lists every order in the tapped marker's group from the matching info list and opens the one
	 * chosen. list2 keeps each row's index, so the picked row maps back through idxs to a position
	 * in that list. Tags of any type other than 0 or 1 return without showing anything.
	 */
	private void showMarkerInfoClickDialog(Marker marker) {
		MyLocationMarkerTag tag = (MyLocationMarkerTag)marker.getTag();
		final int group = tag.group;
		final int type = tag.type;
		String ori_title = tag.ori_title;

		final ArrayList<MyOrderInfo> arrayMyOrderInfo;

		if(type == 0)			arrayMyOrderInfo = arrayMyOrderStartInfo;
		else if(type == 1)	arrayMyOrderInfo = arrayMyOrderEndInfo;
		else return;

		mMarkerInfoClickSelect = 0;

		List<String> list1 = new ArrayList<>();
		final List<Integer> list2 = new ArrayList<>();

		for(MyOrderInfo orderInfo : arrayMyOrderInfo) {
			if(orderInfo.group == group) {
				// Money is printed with thousands separators, so 15000 becomes ￦15,000.
				String money = String.format("￦%,d", orderInfo.money);

				String title = "";
				// A start marker lists where each order went, and an end marker lists where it
				// came from. visit must be non-null because equals is called on it.
				if(type == 0) {
					title = (!orderInfo.visit.equals("")	? "▷ " + orderInfo.visit + " " : "") + "▷ " + orderInfo.end +
							"\n[ 요금 " + money + " ]"+"\n[ " + orderInfo.orderdatetime + " ]";
				} else {
					title = orderInfo.start +
							((!orderInfo.visit.equals(""))		? " ▷ " + orderInfo.visit : "") + " ▷" + "\n[ 요금 " + money + " ]"+"\n[ " + orderInfo.orderdatetime + " ]";
				}
				list1.add(title);
				list2.add(orderInfo.index);
			}
		}
		if(list1.size() > 0) {
			final String[] items = list1.toArray(new String[list1.size()]);
			final Integer[] idxs = list2.toArray(new Integer[list2.size()]);

			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AppThemeHolo));
			builder.setTitle(ori_title)
					.setSingleChoiceItems(items, mMarkerInfoClickSelect, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mMarkerInfoClickSelect = which;
						}
					})

					.setPositiveButton("선 택", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							int real_index = idxs[mMarkerInfoClickSelect];
							showViewOrderDialog(arrayMyOrderInfo.get(real_index));
						}
					})
					.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			SingleTon.showHoloAlertDialog(builder.create());
		} else {
			// Reached when no order in the info list shares the marker's group.
			SingleTon.ShowToast(mContext, "대상이 존재하지 않습니다.", Toast.LENGTH_SHORT, SingleTon.mColorSnackWarning, Gravity.CENTER);
		}
	}

	/**
	 * Shows the details of one order. A work date that cannot be parsed falls back to today.
	 * Calendar's day of week runs from 1 (Sunday) to 7, so subtracting 1 indexes mWeeks from 0.
	 * The <br> tags become line breaks and toString drops other markup. visit, end and remark must
	 * be non-null.
	 */
	private void showViewOrderDialog(MyOrderInfo orderInfo) {
		Date item_date;
		try {
			item_date = SingleTon.mDateFormat.parse(orderInfo.workdate);
		} catch (Exception e) { item_date = new Date(); }

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(item_date);

		String sInfo = "일시 : " + orderInfo.orderdatetime + "<br><br>";
		sInfo += orderInfo.start;
		if(!orderInfo.visit.equals(""))	sInfo += " ▷ " + orderInfo.visit;
		if(!orderInfo.end.equals(""))	sInfo += " ▷ " + orderInfo.end;
		String money = String.format("￦%,d", orderInfo.money);
		sInfo += "<br><br>요금 : " + money;
		sInfo += "<br><br>프로그램 : " + orderInfo.pg;
		if(!orderInfo.remark.equals("")) sInfo += "<br><br>" + orderInfo.remark;
		sInfo += "<br><br>마커 ID/GROUP : "+ orderInfo.index + "/" + orderInfo.group;
		sInfo = Html.fromHtml(sInfo).toString();

		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AppThemeHolo));
		builder.setTitle(mContext.getString(R.string.work_date_title) + " : " + SingleTon.mDateFormat2.format(item_date) + " (" + SingleTon.mWeeks[calendar.get(Calendar.DAY_OF_WEEK) - 1] + ")")
				.setMessage(sInfo)
				.setPositiveButton("확 인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		SingleTon.showHoloAlertDialog(builder.create());
	}


	private void showStoreZone() {
	}

	/**
	 * Checks connectivity, converts the radius from km to metres (10 becomes 10000), and fetches
	 * zones from the public data API on a worker thread. Each zone's polygon is reduced to one
	 * point, which is measured against centerPosition and kept sorted by distance. Results and any
	 * error are posted back to the UI thread, which closes the progress dialog and opens the list
	 * when it is not empty.
	 */
	private void requestStoreZoneList(String centerTitle, final LatLng centerPosition, int distance) {
		String s_title = mActivity.getResources().getString(R.string.storezone_provider);

		if(!SingleTon.isNetworkConnected()) {
			SingleTon.ShowToast(mContext, s_title + "에 접속할 수 없습니다. 네트워크 연결을 확인하세요.",
					Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.CENTER);
			return;
		}

		final double longit = centerPosition.longitude;
		final double latit = centerPosition.latitude;
		final int radius = distance * 1000;
		final String centerTitle_f = centerTitle;

		final Dialog mProgDiag = SingleTon.CustomProgress(mActivity);
		mProgDiag.show();

		new Thread() {
			public void run() {
				final ArrayList<MyStoreZoneCenterPosition> aryTmpMyStoreZoneCenterPosition = new ArrayList<>();

				boolean bFinalErr = false; String s_msg = "";
				String recv = "";

				try {
					String mApi_key = SingleTon.mDataGoKrStoreApiKEY;
					// cx takes the longitude and cy takes the latitude.
					String s_query = "?radius=" + radius + "&cx=" + longit + "&cy=" + latit + "&ServiceKey=" + mApi_key + "&type=json";
					String s_url = "https://apis.data.go.kr/B553077/api/open/sdsc/storeZoneInRadius" + s_query;

					//서비스 키는 로그에 남기지 않음
					Log.i("CKD", "MapLocationDialog requestStoreZoneList :: radius = " + radius + " , cx = " + longit + " , cy = " + latit);

					HttpURLConnection con = (HttpURLConnection) new URL(s_url).openConnection();
					// Connect and read limits are three seconds each; a timeout lands in the
					// IOException branch and shows an error toast.
					con.setConnectTimeout(3000);
					con.setReadTimeout(3000);
					con.setUseCaches(false);
					con.setRequestMethod("GET");
					con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					con.setRequestProperty("Accept", "application/json");

					// A non-OK status only logs and leaves recv empty, so nothing is parsed and
					// neither a toast nor a list appears.
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStreamReader isr = new InputStreamReader(con.getInputStream(), "UTF-8");
						BufferedReader br = new BufferedReader(isr);

						StringBuffer sb = new StringBuffer();
						String line = null;
						while( (line = br.readLine()) != null ) {
							sb.append(line);
						}
						recv = sb.toString();

						Log.i("CKD : ", "MapLocationDialog requestStoreZoneList :: recv = " + recv);
						br.close();
					} else {
						Log.e("CKD", "MapLocationDialog requestStoreZoneList :: Error getResponseCode = " + con.getResponseCode() );
						recv = "";
					}
					con.disconnect();

				} catch (MalformedURLException e) {
					Log.e("CKD", "MapLocationDialog requestStoreZoneList :: MalformedURLException = " + e.getMessage());
					s_msg = s_title + " 접속이 원활하지 않습니다.     { MalformedURLException } " + e.getMessage();
					bFinalErr = true;
				} catch (IOException e) {
					Log.e("CKD", "MapLocationDialog requestStoreZoneList :: IOException = " + e.getMessage());
					s_msg = s_title + " 접속이 원활하지 않습니다.     { IOException } " + e.getMessage();
					bFinalErr = true;
				} catch (Exception e) {
					Log.e("CKD", "MapLocationDialog requestStoreZoneList :: Exception = " + e.getMessage());
					s_msg = s_title + " 접속이 원활하지 않습니다.     { Exception } " + e.getMessage();
					bFinalErr = true;
				}

				if(!recv.equals("")) {
					try {
						JSONObject jsonObject = new JSONObject(recv);
						JSONObject jsonHeader = jsonObject.getJSONObject("header");
						Log.i("CKD : ", "MapLocationDialog requestStoreZoneList :: resCode = " + jsonHeader.optString("resultCode") +
								" , resMsg = " + jsonHeader.optString("resultMsg"));

						// If body or items is missing, parsing ends in the JSONException branch;
						// zones read before the failure stay in the list and are still shown next
						// to the error toast.
						JSONArray jArr = new JSONObject(recv).getJSONObject("body").getJSONArray("items");
						for (int i = 0; i < jArr.length(); i++) {
							JSONObject jsonObj = jArr.getJSONObject(i);
							String trarNo = jsonObj.optString("trarNo");
							String mainTrarNm = jsonObj.optString("mainTrarNm");
							String ctprvnCd = jsonObj.optString("ctprvnCd");
							String ctprvnNm = jsonObj.optString("ctprvnNm");
							String signguCd = jsonObj.optString("signguCd");
							String signguNm = jsonObj.optString("signguNm");
							String trarArea = jsonObj.optString("trarArea");
							String coordNum = jsonObj.optString("coordNum");
							String coords = jsonObj.optString("coords");
							String stdrDt = jsonObj.optString("stdrDt");

							// For a value of the form POLYGON ((127.0 37.5, 127.1 37.6)), the
							// wrapper is stripped, the pairs are split on comma and space, and
							// each pair is read as longitude then latitude, giving (37.5, 127.0)
							// and (37.6, 127.1).
							String par_coords = coords.replace("POLYGON", "").replace("((", "").replace("))", "").trim();
							String aryCoord[] = par_coords.split(", ");
							LatLng[] aryLatLng = new LatLng[aryCoord.length];

							Log.i("CKD : ", "MapLocationDialog requestStoreZoneList :: aryCoord.length = " + aryCoord.length +
											" , aryLatLng.length = " + aryLatLng.length);


							for(int j=0; j<aryCoord.length; j++) {

								double latitude = 0.0, longitude = 0.0;

								String temp[] = aryCoord[j].split(" ");
								// A pair that does not split into exactly two parts becomes (0,
								// 0), and that point then widens the bounding box.
								if(temp.length == 2) {
									latitude = Double.valueOf(temp[1]);
									longitude = Double.valueOf(temp[0]);
								}
								aryLatLng[j] = new LatLng(latitude, longitude);

								Log.i("CKD : ", "MapLocationDialog requestStoreZoneList :: aryLatLng[j] = " + aryLatLng[j]);

							}

							Log.i("CKD : ", "MapLocationDialog requestStoreZoneList :: mainTrarNm = "+mainTrarNm+ " , par_coords = " + par_coords);


							// The zone's point is the centre of its bounding box, not of the
							// polygon shape.
							LatLngBounds.Builder builder = new LatLngBounds.Builder();
							for(int k=0; k<aryLatLng.length; k++) {
								builder.include(aryLatLng[k]);
							}
							LatLngBounds bounds = builder.build();

							LatLng latLng = bounds.getCenter();
							Double distance = SingleTon.getDistance(centerPosition, latLng);

							aryTmpMyStoreZoneCenterPosition.add(new MyStoreZoneCenterPosition(Double.valueOf(latLng.latitude), Double.valueOf(latLng.longitude), mainTrarNm, trarArea + "㎡", distance));

							// Sorting after each addition keeps the list in ascending distance,
							// and the dialog rows follow that order.
							Collections.sort(aryTmpMyStoreZoneCenterPosition, new Comparator<MyStoreZoneCenterPosition>() {
								@Override
								public int compare(MyStoreZoneCenterPosition o1, MyStoreZoneCenterPosition o2) {
									return o1.Distance.compareTo(o2.Distance);
								}
							});
						}

					} catch (JSONException e) {
						Log.e("CKD", "MapLocationDialog requestStoreZoneList :: JSONException = " + e.getMessage());
						s_msg = s_title + " 접속이 원활하지 않습니다.     { JSONException } " + e.getMessage();
						bFinalErr = true;

					} catch (Exception e) {
						Log.e("CKD", "MapLocationDialog requestStoreZoneList :: Exception = " + e.getMessage());
						s_msg = s_title + " 접속이 원활하지 않습니다.     { Exception } " + e.getMessage();
						bFinalErr = true;
					}
				}

				final String finalErrMsg = s_msg;
				final boolean bFinalErr1 = bFinalErr;

				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						if(bFinalErr1)	SingleTon.ShowToast(mContext, finalErrMsg,
												Toast.LENGTH_LONG, SingleTon.mColorSnackWarning, Gravity.CENTER);
						mProgDiag.dismiss();

						// When there are no zones, or a failure happened before any zone was read,
						// no list opens.
						if(aryTmpMyStoreZoneCenterPosition.size() > 0) {
							showStoreZoneListDialog(centerTitle_f, radius/1000, aryTmpMyStoreZoneCenterPosition);
						}
					}
				});
			}
		}.start();
	}


	/**
	 * Rows are built in list order, so the checked row index picks the same entry on the positive
	 * button. The radius arrives back in km, for example 10000 / 1000 = 10.
	 */
	private void showStoreZoneListDialog(String centerTitle, int radius, final ArrayList<MyStoreZoneCenterPosition> aryTmpMyStoreZoneCenterPosition) {
		String title = centerTitle + " 주변상권 ~" + radius + " Km";

		mStoreZoneListSelect = 0;

		List<String> list1 = new ArrayList<>();

		for(MyStoreZoneCenterPosition zonePosition : aryTmpMyStoreZoneCenterPosition) {
			DecimalFormat df = new DecimalFormat("0.##");
			String sDistance = df.format(zonePosition.Distance) + " Km";

			String title1 = "○ " + zonePosition.StoreZoneName + "\n[ " + sDistance + " | " + zonePosition.StoreZoneDesc + " ]";
			list1.add(title1);
		}

		if(list1.size() > 0) {
			String[] items = list1.toArray(new String[list1.size()]);
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mActivity, R.style.AppThemeHolo));
			builder.setTitle(title)
					.setSingleChoiceItems(items, mStoreZoneListSelect, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mStoreZoneListSelect = which;
						}
					})

					.setPositiveButton("선 택", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LatLng target = new LatLng(aryTmpMyStoreZoneCenterPosition.get(mStoreZoneListSelect).Latitude, aryTmpMyStoreZoneCenterPosition.get(mStoreZoneListSelect).Longitude);
							// The camera animation ends in a camera stop, which reloads the centre
							// address and the orders around the chosen zone.
							mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(target, ZOOM), ANI, null);
						}
					})
					.setNegativeButton("취 소", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			SingleTon.showHoloAlertDialog(builder.create());
		} else {
			SingleTon.ShowToast(mContext, "주변상권이 존재하지 않습니다.", Toast.LENGTH_SHORT, SingleTon.mColorSnackWarning, Gravity.CENTER);
		}
	}




	/**
	 * Below API level 29, the option dialog's window is made translucent, undimmed and faded in;
	 * newer levels keep the theme defaults.
	 */
	private void createOptionDialog() {
		final MapLocationOptionDialog mapLocationOptionDialog = new MapLocationOptionDialog(new ContextThemeWrapper(mActivity, R.style.AppThemeHolo));
		//투명하게
		WindowManager.LayoutParams layoutParams;

		if(Build.VERSION.SDK_INT < 29) {
			mapLocationOptionDialog.getWindow().setFormat(PixelFormat.TRANSPARENT);
			layoutParams = mapLocationOptionDialog.getWindow().getAttributes();
			layoutParams.alpha = 40f;
			mapLocationOptionDialog.getWindow().setAttributes(layoutParams);
			mapLocationOptionDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mapLocationOptionDialog.getWindow().getAttributes().windowAnimations = R.anim.fadein;
		}

		mapLocationOptionDialog.setTitle("지도 옵션");
		mapLocationOptionDialog.setCanceledOnTouchOutside(false);
		mapLocationOptionDialog.title = "지도 옵션";
		// Cancelling also dismisses the dialog, so this listener checks bok and re-reads
		// preferences and redraws only after a confirmed close.
		mapLocationOptionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(mapLocationOptionDialog.bok) {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
					mMylocation_chk_start = preferences.getBoolean("mylocation_chk_start", true);
					mMylocation_chk_end = preferences.getBoolean("mylocation_chk_end", false);
					mMylocation_chk_storezone = preferences.getBoolean("mylocation_chk_storezone", true);

					showOrder();
					showStoreZone();
				}
			}
		});
		mapLocationOptionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		mapLocationOptionDialog.show();
	}

	/**
	 * Shows or hides both address strips together and switches btn4's label between hide and show.
	 */
	private void setVisibilityRouteInfo(int visibility) {
		if(visibility == View.VISIBLE) {
			mSubtitleLayout.setVisibility(View.VISIBLE);
			mBottomLayout.setVisibility(View.VISIBLE);
			btn4.setText("정  보\n숨  김");
		} else {
			mSubtitleLayout.setVisibility(View.GONE);
			mBottomLayout.setVisibility(View.GONE);
			btn4.setText("정  보\n표  시");
		}
	}

	/**
	 * Nothing is done when the client is suspended or fails; btn1 checks isConnected and falls
	 * back to the stored position.
	 */
	@Override
	public void onConnectionSuspended(int i) {
	}
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
	}

}
