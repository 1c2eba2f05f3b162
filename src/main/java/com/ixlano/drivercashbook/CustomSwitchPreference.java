/*
 * Restyles the switch of a switch preference each time its row is bound, giving it a custom thumb
 * drawable and white bold text. The switch is found by the platform's switch_widget id, with a
 * recursive search of the row as a fallback.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

public class CustomSwitchPreference extends SwitchPreference {
    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView( View view )
    {
        super.onBindView( view );

        // To change the switch style
        // Widget
        Switch mSwitch = (Switch)view.findViewById(android.R.id.switch_widget);

        // When the id lookup finds nothing, the row's view tree is searched instead; if that also
        // finds nothing, no styling happens.
        if( mSwitch == null )
            mSwitch = findSwitchInChildviews( ( ViewGroup ) view );

        if( mSwitch != null ) {
            // Set the shape (Colorcheck_selector drawable)
            mSwitch.setThumbResource(R.drawable.colorcheck_selector);

            // An opaque white ARGB value.
            mSwitch.setTextColor(0xFFFFFFFF);

            // A null typeface keeps the current font family and applies only the bold style.
            mSwitch.setTypeface(null, Typeface.BOLD);
        }
    }

    // Searches the child views recursively for a Switch
    private Switch findSwitchInChildviews( ViewGroup vg )
    {
        // Depth-first in child order, so a nested group is fully searched before its next sibling
        // and the first Switch met is returned. For children [TextView, LinearLayout{Switch A},
        // Switch B] the result is A. An empty group or no match gives null.
        for( int i = 0 ; i < vg.getChildCount() ; i++ )
        {
            View v = vg.getChildAt( i );
            if( v instanceof Switch )
            {
                return( ( Switch ) v );
            }
            else if( v instanceof ViewGroup )
            {
                Switch switchResult = ( findSwitchInChildviews( ( ViewGroup ) v ) );

                if( switchResult != null )
                {
                    return( switchResult );
                }
            }
        }
        return( null );
    }
}
