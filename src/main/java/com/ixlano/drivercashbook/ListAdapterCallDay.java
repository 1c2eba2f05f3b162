/*
 * Binds ListDataCallDay items to recycled listitem_call_day rows, each with a title, three value
 * fields, one label and a place icon. A title containing "오더 추가" or "휴무" gives a title-only row on
 * a plain background, with a different title colour for each case. Any other row shows every field
 * on a background chosen by get_intfind. Whether the place icon shows depends on both the recorded
 * coordinates and the mPosition_swt flag given at construction.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ListAdapterCallDay extends ArrayAdapter<ListDataCallDay> {

    private ArrayList<ListDataCallDay> items;
    private LinearLayout mLinLayout;
    private float mDx;
    /**
     * Set in the constructor; while it is false, getView hides the place icon on every row.
     */
    boolean mPosition_swt;


    public ListAdapterCallDay(Context context, int textViewResourceId, ArrayList<ListDataCallDay> items, LinearLayout layout, float myx, boolean position_swt) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.mLinLayout = layout;
        this.mDx = myx;
        mPosition_swt = position_swt;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listitem_call_day, mLinLayout, false);
        }

        ListDataCallDay itm = items.get(position);

        if (itm != null)
        {
            TextView txtHead1 = (TextView)v.findViewById(R.id.txtItem1);
            TextView txtItem2 = (TextView)v.findViewById(R.id.txtItem2);
            TextView txtHead3 = (TextView)v.findViewById(R.id.txtItem3_1);
            TextView txtItem3 = (TextView)v.findViewById(R.id.txtItem3);
            TextView txtItem4 = (TextView)v.findViewById(R.id.txtItem4);
            ImageView img_place = (ImageView)v.findViewById(R.id.img_place);

            txtHead1.setText(itm.get_txt1());

            boolean y_n, y_n2;

            // Both checks are substring matches, so any title merely containing either phrase
            // takes the title-only branch. get_txt1 must not be null.
            y_n = (itm.get_txt1().indexOf("오더 추가") > -1);
            y_n2 = (itm.get_txt1().indexOf("휴무") > -1);

            if (y_n || y_n2) {
                // add-order or day-off row: only the title is shown
                v.setBackgroundResource(R.drawable.listitem_selector_white);

                if (y_n) {
                    // Add-order titles stay bright while day-off titles are greyed. The colour is
                    // set in every branch so a recycled row cannot keep the other one.
                    txtHead1.setTextColor(Color.parseColor("#F7F1EE"));

                }
                else {
                    txtHead1.setTextColor(Color.parseColor("#C6C0BD"));
                }

                // The texts are cleared rather than hidden, so the row keeps its layout while
                // showing only the title.
                txtItem2.setText("");
                txtHead3.setText("");
                txtItem3.setText("");
                txtItem4.setText("");
            }
            else {
                // highlight search matches
                if (itm.get_intfind() == 0)
                    v.setBackgroundResource(R.drawable.listitem_selector);
                else
                    v.setBackgroundResource(R.drawable.listitem_selector_red);

                txtHead1.setTextColor(Color.parseColor("#F7F1EE"));

                txtItem2.setText(itm.get_txt2());
                txtHead3.setText(itm.get_txt3_1());
                txtItem3.setText(itm.get_txt3());
                txtItem4.setText(itm.get_txt4());
            }

            // place icon only when a position was recorded
            if (((itm.get_start_latit() == 0 || itm.get_start_longit() == 0) &&
                (itm.get_end_latit() == 0 || itm.get_end_longit() == 0) &&
                (itm.get_visit_latit() == 0 || itm.get_visit_longit() == 0))) {

                // Reached when each of the start, end and visit pairs has at least one zero
                // coordinate, so a coordinate of exactly 0 counts as missing. For example, start
                // (37.5, 0) with the other pairs zero hides the icon, while start (37.5, 127.0)
                // shows it if mPosition_swt is true.
                img_place.setVisibility(View.GONE);
            } else {
                if (mPosition_swt)
                    img_place.setVisibility(View.VISIBLE);
                else
                    img_place.setVisibility(View.GONE);

            }
        }

        return v;
    }

}
