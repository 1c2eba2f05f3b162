/*
 * Stand-in for the Places SDK's AutocompleteFragment (com.google.android.libraries.places.widget),
 * written for this app's build: a platform android.app.Fragment, inflatable from a <fragment> tag,
 * whose view is a search field - a horizontal LinearLayout holding a search icon (child 0) and
 * an EditText. The EditText takes the app's id "places_autocomplete_search_input" when the app
 * defines one.
 * Clicking the EditText opens the search: the field is shown (even if the app hid the view) and
 * focused. The text entered is looked up, on the IME search/done action or Enter, with the
 * platform Geocoder (getFromLocationName); the first address becomes a Place (name = the text
 * entered, address = its first address line, latLng = its position) for the listener's
 * onPlaceSelected, and no result gives onError. Either way the field then returns to the
 * visibility it had before it was opened. Results reach the listener on the main looper.
 */
package com.google.android.libraries.places.widget;

import android.app.Fragment;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.io.IOException;
import java.util.List;

public class AutocompleteFragment extends Fragment {
    private static final String SEARCH_INPUT_ID_NAME = "places_autocomplete_search_input";
    // Play services' general error status code.
    private static final int STATUS_ERROR = 13;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LinearLayout root;
    private EditText input;
    private CharSequence hint;
    private List<Place.Field> placeFields;
    private String country;
    private PlaceSelectionListener listener;
    private Geocoder geocoder;
    // The view's visibility before the search was opened, or -1 while it is not open.
    private int visibilityBeforeSearch = -1;

    public AutocompleteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setGravity(Gravity.CENTER_VERTICAL);

        ImageView icon = new ImageView(context);
        // mutate() so a tint the app puts on the icon stays with this view.
        icon.setImageDrawable(context.getDrawable(android.R.drawable.ic_menu_search).mutate());
        root.addView(icon, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        input = new EditText(context);
        int inputId = context.getResources().getIdentifier(SEARCH_INPUT_ID_NAME, "id", context.getPackageName());
        if (inputId != 0) input.setId(inputId);
        input.setSingleLine(true);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        input.setHint(hint);
        input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN;
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || enter) {
                    search(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        root.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        return root;
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        // The fields are only stored: every Place a search gives carries name, address and latLng,
        // whatever is named here, whereas the Places SDK fills only the fields requested.
        this.placeFields = placeFields;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    /** Kept only: the platform Geocoder cannot limit a search to a country. */
    public void setCountry(String country) {
        this.country = country;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (input != null) input.setHint(hint);
    }

    /** The Geocoder searches go through. */
    private Geocoder getGeocoder() {
        if (geocoder == null) geocoder = new Geocoder(getActivity());
        return geocoder;
    }

    private void openSearch() {
        if (root.getVisibility() != View.VISIBLE) {
            visibilityBeforeSearch = root.getVisibility();
            root.setVisibility(View.VISIBLE);
        }
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
    }

    private void closeSearch() {
        if (root == null) return;
        InputMethodManager imm = (InputMethodManager) input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        if (visibilityBeforeSearch != -1) {
            root.setVisibility(visibilityBeforeSearch);
            visibilityBeforeSearch = -1;
        }
    }

    private void search(String text) {
        final String query = text.trim();
        if (query.isEmpty()) return;
        final Geocoder coder = getGeocoder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Only the first match is asked for and taken, with no list to choose from, unlike the
            // Places SDK, which shows predictions for the user to pick one.
            coder.getFromLocationName(query, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    postResult(query, addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    postResult(query, null);
                }
            });
        } else {
            // The blocking lookup may go to the network, so it runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        addresses = coder.getFromLocationName(query, 1);
                    } catch (IOException e) {
                        addresses = null;
                    }
                    postResult(query, addresses);
                }
            }).start();
        }
    }

    private void postResult(final String query, List<Address> addresses) {
        final Address address = (addresses == null || addresses.isEmpty()) ? null : addresses.get(0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeSearch();
                if (listener == null) return;
                if (address == null || !address.hasLatitude() || !address.hasLongitude()) {
                    listener.onError(new Status(STATUS_ERROR, "No place found for \"" + query + "\""));
                    return;
                }
                listener.onPlaceSelected(Place.builder()
                        .setName(query)
                        .setAddress(address.getAddressLine(0))
                        .setLatLng(new LatLng(address.getLatitude(), address.getLongitude()))
                        .build());
            }
        });
    }
}
