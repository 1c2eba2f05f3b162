/*
 * Shows preference-category headers with their title text in the app's line color instead of the
 * theme default; everything else is the stock PreferenceCategory.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.content.res.Resources;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomPreferenceCategory extends PreferenceCategory {
    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

    @Override
    protected void onBindView( View view )
    {
        // The superclass binds the title text first, so recoloring afterward keeps the text and
        // changes only its color; a layout without the standard title id is left untouched.
        super.onBindView(view);

        // We get the title widget
        TextView title = (TextView)view.findViewById(android.R.id.title);
        if( title != null ) {
            Resources resource = getContext().getResources();

            // Change the color of the string
            title.setTextColor(resource.getColor(R.color.colorLine));
        }
    }
}
