/*
 * Title bar for call statistics: inflates listtot_call_stats into itself with attachToRoot true,
 * so its views become this LinearLayout's children.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

// 콜 통계 타이틀
public class ListTotCallStats extends LinearLayout {
    Context context;

    /**
     * The only constructor takes an AttributeSet, so this view is built from XML.
     */
    public ListTotCallStats(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.listtot_call_stats, this, true);

    }



}
