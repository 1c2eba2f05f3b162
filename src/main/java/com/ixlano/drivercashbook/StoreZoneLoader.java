/*
 * Fetches the store zones inside a rectangle from a web API on a background thread and draws each
 * one on the dialog's map. run() sends a GET request, turns each JSON item's coords text into
 * LatLng points, and posts one UI-thread task per zone. Each task adds a filled polygon plus a
 * marker at its bounds center and appends them to arrayStoreZonePolygon and arrayStoreZoneMarker.
 * A last UI task lists the marker titles in subbottomText, shows a toast on failure and dismisses
 * the progress dialog.
 */
package com.ixlano.drivercashbook;

import android.app.Dialog;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StoreZoneLoader extends Thread{

    /**
     * Owner dialog; its map, marker and polygon lists and bottom text are touched only inside
     * runOnUiThread tasks.
     */
    final MapLocationDialog dialog;

    final double minx,miny,maxx,maxy;
    /**
     * Name that starts every error message shown in the toast.
     */
    final String globalStoreZone;
    /**
     * Dismissed by the final UI task on every path, whether the load succeeded or failed.
     */
    final Dialog mProgDiag;

    StoreZoneLoader(MapLocationDialog dialog, double minx, double miny, double maxx, double maxy, String globalStoreZone, Dialog mProgDiag) {
        this.dialog = dialog;
        this.minx = minx;
        this.miny = miny;
        this.maxx = maxx;
        this.maxy = maxy;
        this.globalStoreZone = globalStoreZone;
        this.mProgDiag = mProgDiag;
    }

    @Override
    public void run() {

        // recv stays empty unless a 200 reply was fully read, and the parsing stage runs only when
        // it is non-empty; bFinalErr and finalErrMsg keep the last caught failure.
        boolean bFinalErr = false;
        String recv = "";
        String finalErrMsg = "";

        try {

            String mDataGoKrStoreApiKEY = SingleTon.mDataGoKrStoreApiKEY;

            String par = "?minx="+minx + "&" + "miny="+miny + "&" + "maxx="+maxx + "&" + "maxy="+maxy + "&"
                    + "ServiceKey="+mDataGoKrStoreApiKEY + "&" + "type=json";

            String s_url = "http://apis.data.go.kr/B553077/api/open/sdsc/storeZoneInRectangle"+par;
            // the service key is masked in the log output
            Log.i("CKD",  "MapLocationDialog showStoreZone :: s_url = "+s_url.replace("ServiceKey="+mDataGoKrStoreApiKEY, "ServiceKey=***"));
            URL url_server = null;
            url_server = new URL(s_url);
            HttpURLConnection conn = (HttpURLConnection) url_server.openConnection();
            // Connecting and reading each time out after 3000 ms; a timeout surfaces as an
            // IOException and is reported through the toast.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setRequestProperty("Accept", "application/json");
            // A non-200 status is only logged: recv stays empty and bFinalErr stays false, so the
            // user sees neither zones nor a toast.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStreamReader isr = new InputStreamReader(conn.getInputStream(), "UTF-8");
                BufferedReader reader = new BufferedReader(isr);
                StringBuffer buffer = new StringBuffer();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) break;
                    buffer.append(line);
                }
                recv = buffer.toString();
                Log.i("CKD : ", "MapLocationDialog showStoreZone :: recv = "+recv);
                reader.close();
            } else {
                Log.e("CKD", "MapLocationDialog showStoreZone :: Error getResponseCode = "+conn.getResponseCode());
                recv = "";
            }
            conn.disconnect();

        } catch (MalformedURLException e) {
            Log.e("CKD", "MapLocationDialog showStoreZone :: MalformedURLException = "+e.getMessage());
            bFinalErr = true;
            finalErrMsg = globalStoreZone + " 접속이 원활하지 않습니다."
                    + "     { MalformedURLException } " + e.getMessage();
        } catch (IOException e) {
            Log.e("CKD", "MapLocationDialog showStoreZone :: IOException = "+e.getMessage());
            bFinalErr = true;
            finalErrMsg = globalStoreZone + " 접속이 원활하지 않습니다."
                    + "     { IOException } " + e.getMessage();
        } catch (Exception e) {
            Log.e("CKD", "MapLocationDialog showStoreZone :: Exception = "+e.getMessage());
            bFinalErr = true;
            finalErrMsg = globalStoreZone + " 접속이 원활하지 않습니다."
                    + "     { Exception } " + e.getMessage();
        }

        // A missing header, body or items field throws JSONException, and a bad coordinate number
        // throws NumberFormatException, caught by the generic handler. Either stops the loop, but
        // zones already posted stay on the map.
        if(!recv.equals("")){

            try {
                JSONObject jsonHeader = new JSONObject(recv).getJSONObject("header");
                // resultCode and resultMsg are only logged; items are parsed whatever the code
                // says.
                String resCode = jsonHeader.optString("resultCode");
                String resMsg = jsonHeader.optString("resultMsg");
                Log.i("CKD : ", "MapLocationDialog showStoreZone :: resCode = "+resCode+" , resMsg = "+resMsg);

                JSONArray jsonItems = new JSONObject(recv).getJSONObject("body").getJSONArray("items");
                for(int i=0; i < jsonItems.length(); i++){

                    JSONObject item = jsonItems.getJSONObject(i);

                    String trarNo = item.optString("trarNo");					//상권번호
                    final String mainTrarNm = item.optString("mainTrarNm");		//상권명
                    String ctprvnCd = item.optString("ctprvnCd");				//시도코드
                    String ctprvnNm = item.optString("ctprvnNm");				//시도명
                    String signguCd = item.optString("signguCd");				//시군구코드
                    String signguNm = item.optString("signguNm");				//시군구명
                    final String trarArea = item.optString("trarArea");			//상권면적
                    String coordNum = item.optString("coordNum");				//좌표 개수
                    String coords = item.optString("coords");					//좌표값(EPSG4326)
                    String stdrDt = item.optString("stdrDt");					//기준 년월


                    // Strips the well-known-text wrapper. For example, "POLYGON ((127.0 37.5,
                    // 127.1 37.5, 127.0 37.6))" becomes "127.0 37.5, 127.1 37.5, 127.0 37.6", and
                    // splitting on ", " gives one "x y" pair per vertex.
                    String par_coords = coords.replace("POLYGON","").replace("((","").replace("))","").trim();
                    String[] aryCoord = par_coords.split(", ");
                    final LatLng[] aryLatLng = new LatLng[aryCoord.length];

                    Log.i("CKD : ", "MapLocationDialog showStoreZone :: aryCoord.length = "+aryCoord.length+" , aryLatLng.length = "+aryLatLng.length);

                    for(int j=0; j < aryCoord.length; j++) {

                        String[] mapXY = aryCoord[j].split(" ");
                        double latit = 0;
                        double longit = 0;

                        // The first value is the longitude and the second the latitude, so "127.0
                        // 37.5" becomes LatLng(37.5, 127.0). A pair that does not split into
                        // exactly two parts becomes LatLng(0, 0).
                        if(mapXY.length == 2){
                            latit = Double.valueOf(mapXY[1]);
                            longit = Double.valueOf(mapXY[0]);
                        }
                        aryLatLng[j] = new LatLng(latit, longit);
                        Log.i("CKD : ", "MapLocationDialog showStoreZone :: aryLatLng["+j+"] = "+aryLatLng[j]);
                    }

                    Log.i("CKD : ", "MapLocationDialog showStoreZone :: mainTrarNm = "+mainTrarNm+" , par_coords = "+par_coords);

                    final int idx = i;
                    // Map objects must be created on the UI thread, so each zone becomes its own
                    // task that captures the final point array and index.
                    dialog.mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            PolygonOptions polyOpt = new PolygonOptions().add(aryLatLng);
                            polyOpt.strokeColor(Color.parseColor("#FF8A65"));
                            polyOpt.strokeWidth(5.0f);

                            polyOpt.fillColor(Color.parseColor("#60FF8A65"));

                            final Polygon polygon = dialog.mMap.addPolygon(polyOpt);
                            // The polygon sits at z-index 0 and its marker at 1, so the marker is
                            // drawn above the filled area.
                            polygon.setZIndex(0.0f);
                            dialog.arrayStoreZonePolygon.add(polygon);

                            LatLngBounds.Builder builder = new LatLngBounds.Builder();
                            for(LatLng point : aryLatLng) {
                                builder.include(point);
                            }
                            LatLngBounds bounds = builder.build();
                            // The center of the bounding box, which for a concave zone can lie
                            // outside the polygon itself.
                            LatLng innerPoint = bounds.getCenter();

                            // Passes index i and type 9 to dialog.StoreMarker; the snippet joins
                            // the zone title resource, the area and a square-metre unit.
                            final Marker StoreMarker = dialog.StoreMarker(idx, 9, innerPoint, Color.parseColor("#FF5722"),
                                    mainTrarNm, (dialog.mActivity.getResources().getString(R.string.storezone_title)+" 면적 "+trarArea+"㎡") );
                            StoreMarker.setZIndex(1.0f);
                            dialog.arrayStoreZoneMarker.add(StoreMarker);

                            // Tagging the polygon with its marker lets code that holds the polygon
                            // reach the marker.
                            polygon.setTag(StoreMarker);
                        }
                    });

                }

            } catch (JSONException e) {
                Log.e("CKD", "MapLocationDialog showStoreZone :: JSONException = "+e.getMessage());
                bFinalErr = true;
                finalErrMsg = globalStoreZone + " 접속이 원활하지 않습니다."
                        + "     { JSONException } " + e.getMessage();
            } catch (Exception e) {
                Log.e("CKD", "MapLocationDialog showStoreZone :: Exception = "+e.getMessage());
                bFinalErr = true;
                finalErrMsg = globalStoreZone + " 접속이 원활하지 않습니다."
                        + "     { Exception } " + e.getMessage();
            }
        }

        final boolean  bFinalErr1 = bFinalErr;
        final String finalErrMsg1 = finalErrMsg;

        // Posted after every zone task from the loop, so it runs after all of them on the main
        // thread's queue and sees their markers.
        dialog.mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String trarNms = "";
                for(Marker m : dialog.arrayStoreZoneMarker){
                    // Joins the titles with "  ,  ", so markers A and B give "A  ,  B". With no
                    // markers, the text view is left unchanged.
                    trarNms = trarNms+(trarNms.equals("") ? m.getTitle() : "  ,  "+m.getTitle());
                }

                if(!trarNms.equals("")){
                    dialog.subbottomText.setText(dialog.mActivity.getResources().getString(R.string.storezone_title)
                            + " :  "+trarNms );
                }

                // Only the last recorded error message is shown.
                if(bFinalErr1) SingleTon.ShowToast(dialog.mContext, finalErrMsg1, 1, SingleTon.mColorSnackWarning, Gravity.CENTER);

                mProgDiag.dismiss();
            }
        });
    }
}
