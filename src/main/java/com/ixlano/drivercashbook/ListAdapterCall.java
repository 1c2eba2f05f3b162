/*
 * Binds ListDataCall items to recycled listitem_call rows, each with an icon and four header/value
 * text pairs. A row whose first value is exactly "휴무" or contains "일지 입력" shows only the first
 * pair, dimmed for the former. Any other row shows all four pairs on a background chosen by
 * get_intfind. ListView hands back used rows, so every branch resets alpha, colours and each text,
 * keeping nothing from the row last drawn in that view.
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

public class ListAdapterCall extends ArrayAdapter<ListDataCall> {

    private ArrayList<ListDataCall> items;
    private LinearLayout mLinLayout;
    private float mDx;


    /**
     * items is the same list reference given to ArrayAdapter, so getView reads exactly what the
     * adapter counts. The layout is used only as the inflation parent.
     */
    public ListAdapterCall(Context context, int textViewResourceId, ArrayList<ListDataCall> items, LinearLayout layout, float myx) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.mLinLayout = layout;
        this.mDx = myx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating against mLinLayout with attach false gives the row that parent's layout
            // parameters without adding it to that parent.
            v = vi.inflate(R.layout.listitem_call, mLinLayout, false);

        }

        ListDataCall itm = items.get(position);

        if (itm != null)
        {
            ImageView iconitem = (ImageView)v.findViewById(R.id.iconItem);
            TextView txtHead1 = (TextView)v.findViewById(R.id.txtItem1_1);
            TextView txtItem1 = (TextView)v.findViewById(R.id.txtItem1);
            TextView txtHead2 = (TextView)v.findViewById(R.id.txtItem2_1);
            TextView txtItem2 = (TextView)v.findViewById(R.id.txtItem2);
            TextView txtHead3 = (TextView)v.findViewById(R.id.txtItem3_1);
            TextView txtItem3 = (TextView)v.findViewById(R.id.txtItem3);
            TextView txtHead4 = (TextView)v.findViewById(R.id.txtItem4_1);
            TextView txtItem4 = (TextView)v.findViewById(R.id.txtItem4);

            txtHead1.setText(itm.get_txt1_1());
            txtItem1.setText(itm.get_txt1());

            boolean y_n;

            // get_txt1 must not be null because indexOf is called on it. This test is a substring
            // match, while the day-off test below needs an exact string.
            y_n = (itm.get_txt1().indexOf("일지 입력") > -1);

            if ("휴무".equals(itm.get_txt1()) || y_n) {
                // day off or log-entry row: only the header is shown
                if (y_n) {
                    iconitem.setImageDrawable(itm.get_icon());
                    // Alpha goes back to 1 because a recycled view may still carry the 0.4 dimming
                    // of an earlier day-off row.
                    iconitem.setAlpha(1.0f);

                    txtHead1.setTextColor(Color.parseColor("#F7F1EE"));
                    txtItem1.setTextColor(Color.parseColor("#F7F1EE"));
                    txtHead1.setAlpha(1.0f);
                    txtItem1.setAlpha(1.0f);
                } else {
                    // day off is dimmed
                    iconitem.setImageDrawable(itm.get_icon());
                    iconitem.setAlpha(0.4f);

                    txtHead1.setTextColor(Color.parseColor("#F7F1EE"));
                    txtItem1.setTextColor(Color.parseColor("#F7F1EE"));
                    txtHead1.setAlpha(0.4f);
                    txtItem1.setAlpha(0.4f);
                }

                v.setBackgroundResource(R.drawable.listitem_selector_white);

                // Blanking the other three pairs stops values from a recycled full row showing
                // under a header-only row.
                txtHead2.setText("");
                txtItem2.setText("");
                txtHead3.setText("");
                txtItem3.setText("");
                txtHead4.setText("");
                txtItem4.setText("");
            } else {
                iconitem.setImageDrawable(itm.get_icon());
                iconitem.setAlpha(1.0f);

                // These are the same colours as the header-only branch. They are set in every
                // branch so any colour left on a reused view is overwritten.
                txtHead1.setTextColor(Color.parseColor("#F7F1EE"));
                txtItem1.setTextColor(Color.parseColor("#F7F1EE"));
                txtHead1.setAlpha(1.0f);
                txtItem1.setAlpha(1.0f);

                // highlight search matches
                if (itm.get_intfind() == 0)
                    v.setBackgroundResource(R.drawable.listitem_selector);
                else
                    v.setBackgroundResource(R.drawable.listitem_selector_red);

                txtHead2.setText(itm.get_txt2_1());
                txtItem2.setText(itm.get_txt2());
                txtHead3.setText(itm.get_txt3_1());
                txtItem3.setText(itm.get_txt3());
                txtHead4.setText(itm.get_txt4_1());
                txtItem4.setText(itm.get_txt4());
            }
        }

        return v;
    }

}
