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

/**
 * Adapter for code rows. Every row gets the same light text colour and differs only in its
 * background.
 */
public class ListAdapterCode extends ArrayAdapter<ListDataCode> {
    private LinearLayout mLinLayout;
    private ArrayList<ListDataCode> items;

    public ListAdapterCode(Context context, int textViewResourceId,
                           ArrayList<ListDataCode> _items, LinearLayout _mLinLayout) {
        super(context, textViewResourceId, _items);
        this.items = _items;
        mLinLayout = _mLinLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.listitem_code, mLinLayout, false);
        }
        // position must be a valid index into items. A null entry returns the recycled view unchanged,
        // still showing its earlier row.
        ListDataCode p = items.get(position);
        if (p != null) {
            // 기능, 메뉴 라인 그리기
            String strTxt1 = p.get_txt1();
            TextView tt1 = (TextView) v.findViewById(R.id.txtItem1);
            tt1.setText(strTxt1);

            // "추가" 항목이면 흰색 배경
            boolean booAdd = false;
            // The "<추가>" row (id 0) gets the white selector whatever intfind is.
            if (p.get_intid() == 0)
                booAdd = true;

            tt1.setTextColor(Color.parseColor("#F7F1EE"));
            if (booAdd) {
                v.setBackgroundResource(R.drawable.listitem_selector_white);
            } else {
                // Any nonzero intfind, negatives included, picks the red selector.
                if (p.get_intfind()==0)
                    v.setBackgroundResource(R.drawable.listitem_selector);
                else
                    v.setBackgroundResource(R.drawable.listitem_selector_red);
            }
        }
        return v;
    }
}
