/*
 * Composite view built from XML: its constructor inflates the routeinfo_map layout and attaches it
 * to itself, so that layout's views become this LinearLayout's children.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class RouteInfo_Map extends LinearLayout {


    Context context;

    public RouteInfo_Map(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li =  (LayoutInflater) context.getSystemService(infService);
        li.inflate(R.layout.routeinfo_map, this, true);
    }

}
