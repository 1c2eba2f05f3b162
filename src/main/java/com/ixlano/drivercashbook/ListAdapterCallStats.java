/*
 * Binds ListDataCallStats items to recycled listitem_call_stats rows of a label and a value. The
 * value text is stripped of its formatting and parsed as an integer. A zero count greys the label
 * and blanks the value. Any other count shows the value in the item's own colour, on a background
 * chosen by get_intselect.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterCallStats extends ArrayAdapter<ListDataCallStats> {

    private ArrayList<ListDataCallStats> items;
    private LinearLayout mLinLayout;


    public ListAdapterCallStats(Context context, int textViewResourceId, ArrayList<ListDataCallStats> items, LinearLayout layout, float myx) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.mLinLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listitem_call_stats, mLinLayout, false);
        }

        ListDataCallStats itm = items.get(position);

        if (itm != null)
        {
            TextView txtItem1 = (TextView)v.findViewById(R.id.txtItem1);
            TextView txtItem2 = (TextView)v.findViewById(R.id.txtItem2);

            txtItem1.setText(itm.get_txt1());

            // numeric value without currency and unit text
            int cnt = Integer.parseInt(itm.get_txt2().toString().replace(",","").replace("￦","").replace("건","")
                    .replace("일","").replace(" ",""));

            // txt2 must become a plain integer once commas, the ￦ sign, the 건 and 일 units and
            // spaces are removed. "￦12,500" gives 12500 and "3 건" gives 3. A decimal point, any
            // other leftover character or a value beyond int range makes parseInt throw
            // NumberFormatException.
            if (cnt == 0) {
                txtItem1.setTextColor(Color.parseColor("#C6C0BD"));

                v.setBackgroundResource(R.drawable.listitem_selector_white);

                txtItem2.setText("");

            } else {
                txtItem1.setTextColor(Color.parseColor("#F7F1EE"));
                // The value colour is set only here; a zero row needs none because its value text
                // is empty.
                txtItem2.setTextColor(itm.get_intcolor());

                // highlight selected row
                if (itm.get_intselect() == 0)
                    v.setBackgroundResource(R.drawable.listitem_selector);
                else
                    v.setBackgroundResource(R.drawable.listitem_selector_red);

                txtItem2.setText(itm.get_txt2());
            }
        }
        return v;
    }

}
