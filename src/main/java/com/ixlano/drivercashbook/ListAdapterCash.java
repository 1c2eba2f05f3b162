/*
 * Binds ListDataCash items to recycled listitem_cash rows, each with an icon, two header/value
 * pairs and a third value. A row whose first header contains "입력" shows only the icon and the
 * first pair, on a plain background. Other rows show every field on a background chosen by
 * get_intfind. The second pair is coloured by get_intkind and the third value by get_item_kind.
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

public class ListAdapterCash extends ArrayAdapter<ListDataCash> {

    private ArrayList<ListDataCash> items;
    private LinearLayout mLinLayout;
    private float mDx;


    public ListAdapterCash(Context context, int textViewResourceId, ArrayList<ListDataCash> items, LinearLayout layout, float myx) {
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
            v = vi.inflate(R.layout.listitem_cash, mLinLayout, false);

        }

        ListDataCash itm = items.get(position);

        if (itm != null)
        {
            ImageView iconitem = (ImageView) v.findViewById(R.id.iconItem);
            TextView txtHead1 = (TextView) v.findViewById(R.id.txtItem1_1);
            TextView txtItem1 = (TextView) v.findViewById(R.id.txtItem1);
            TextView txtHead2 = (TextView) v.findViewById(R.id.txtItem2_1);
            TextView txtItem2 = (TextView) v.findViewById(R.id.txtItem2);
            TextView txtItem3 = (TextView) v.findViewById(R.id.txtItem3);

            txtHead1.setText(itm.get_txt1_1());
            txtItem1.setText(itm.get_txt1());

            boolean y_n;

            // A substring test on get_txt1_1, which must not be null; any header containing the
            // word takes the entry-row branch.
            y_n = (itm.get_txt1_1().indexOf("입력") > -1);

            // Set before the branch so both kinds of row reset the first pair's colour on a
            // recycled view.
            txtHead1.setTextColor(Color.parseColor("#F7F1EE"));
            txtItem1.setTextColor(Color.parseColor("#F7F1EE"));

            if (y_n) {
                // entry row: only the header is shown
                iconitem.setImageDrawable(itm.get_icon());

                v.setBackgroundResource(R.drawable.listitem_selector_white);

                // Only the texts are cleared here. The second pair keeps whatever colour a
                // recycled view had, which does not show while its text is empty.
                txtHead2.setText("");
                txtItem2.setText("");
                txtItem3.setText("");

            } else {
                iconitem.setImageDrawable(itm.get_icon());

                // highlight search matches
                if (itm.get_intfind() == 0)
                    v.setBackgroundResource(R.drawable.listitem_selector);
                else
                    v.setBackgroundResource(R.drawable.listitem_selector_red);

                txtHead2.setText(itm.get_txt2_1());
                txtItem2.setText(itm.get_txt2());
                // txtItem3's colour is chosen below: item kind 0 gets one colour and every other
                // value the second.
                txtItem3.setText(itm.get_txt3());

                // amount color by kind
                if (itm.get_intkind() == 1) {
                    // Only kind 1 gets this colour; every other kind value, including 0 and
                    // negatives, takes the other colour.
                    txtHead2.setTextColor(Color.parseColor("#81CDE9"));
                    txtItem2.setTextColor(Color.parseColor("#81CDE9"));
                } else {
                    txtHead2.setTextColor(Color.parseColor("#DD605F"));
                    txtItem2.setTextColor(Color.parseColor("#DD605F"));
                }

                // item category color
                if (itm.get_item_kind() == 0)
                    txtItem3.setTextColor(Color.parseColor("#D67B00"));
                else
                    txtItem3.setTextColor(Color.parseColor("#8f7b60"));
            }
        }

        return v;
    }

}
