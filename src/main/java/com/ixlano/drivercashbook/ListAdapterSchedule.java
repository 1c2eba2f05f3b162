/*
 * Binds ListDataSchedule rows to listitem_schedule views for a list: getView reuses the recycled
 * view or inflates a new one, then reads the row at that position. A row whose first label
 * contains "추가" is drawn as an add row with a white selector, an optional icon and empty lower
 * lines. Any other row gets the standard selector, all three text lines, a colour chosen by kind
 * and alpha dimming from the use and alarm flags.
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

// 일정
public class ListAdapterSchedule extends ArrayAdapter<ListDataSchedule> {
    /**
     * The same list handed to the ArrayAdapter superclass, so the adapter's contents and the rows
     * getView reads are one list.
     */
    private ArrayList<ListDataSchedule> items;
    private LinearLayout mLinLayout;
    private float mDx;

    public ListAdapterSchedule(Context _context, int _textViewResourceId,
                               ArrayList<ListDataSchedule> _items, LinearLayout _mLinLayout, float _mDx) {
        super(_context, _textViewResourceId, _items);
        this.items = _items;
        mLinLayout = _mLinLayout;
        mDx =_mDx;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false, so the row's layout params are resolved against mLinLayout
            // but the row is not added to it; the list adds it.
            v = vi.inflate(R.layout.listitem_schedule, mLinLayout, false);
        }
        // position must be a valid index into items. A null entry returns the recycled view as it was.
        ListDataSchedule p = items.get(position);
        if (p != null) {
            // 기능, 메뉴  라인 그리기
            ImageView iv1 = (ImageView) v.findViewById(R.id.iconItem);
            TextView tt1_1 = (TextView) v.findViewById(R.id.txtItem1_1);
            TextView tt1 = (TextView) v.findViewById(R.id.txtItem1);
            TextView tt2_1 = (TextView) v.findViewById(R.id.txtItem2_1);
            TextView tt2 = (TextView) v.findViewById(R.id.txtItem2);
            TextView tt3 = (TextView) v.findViewById(R.id.txtItem3);
            tt1_1.setText(p.get_txt1_1());
            tt1.setText(p.get_txt1());

            // "추가" 항목이면 표시 내용 삭제
            boolean booAdd = false;
            String strTxt1_1 = p.get_txt1_1();
            // The add row is recognised by the substring in txt1_1, not by id, so txt1_1 must be
            // non-null for every row.
            if (strTxt1_1.indexOf("추가") > -1)
                booAdd = true;

            // The first-line colours are set on every bind because a recycled view may carry
            // colours from another row.
            tt1_1.setTextColor(Color.parseColor("#F7F1EE"));
            tt1.setTextColor(Color.parseColor("#F7F1EE"));
            if (booAdd) {
                // The add row's icon is optional: with no drawable the ImageView is GONE and takes
                // no space.
                if (p.get_icon() != null) {
                    iv1.setImageDrawable(p.get_icon());
                    iv1.setVisibility(View.VISIBLE);
                } else
                    iv1.setVisibility(View.GONE);
                v.setBackgroundResource(R.drawable.listitem_selector_white);
                // Cleared so a recycled view does not keep the lower lines of an earlier full row.
                tt2_1.setText("");
                tt2.setText("");
                tt3.setText("");
                // A reused view may come from a dimmed row.
                iv1.setAlpha(1.0f);
                tt1_1.setAlpha(1.0f);
                tt1.setAlpha(1.0f);
            } else {
                // 아이콘
                iv1.setImageDrawable(p.get_icon());
                // Made visible every time because an add row drawn earlier in this view may have
                // set it to GONE.
                iv1.setVisibility(View.VISIBLE);

                // 배경
                v.setBackgroundResource(R.drawable.listitem_selector);

                // 2,3번째줄 표시
                tt2_1.setText(p.get_txt2_1());
                tt2.setText(p.get_txt2());
                tt3.setText(p.get_txt3());

                // Only intkind 1 gets the blue pair; 0, 2 or any other value falls through to red.
                if (p.get_intkind() == 1) {
                    tt2_1.setTextColor(Color.parseColor("#81CDE9")); // 연한 청색
                    tt2.setTextColor(Color.parseColor("#81CDE9")); // 연한 청색
                } else {
                    tt2_1.setTextColor(Color.parseColor("#DD605F")); // 연한 빨강
                    tt2.setTextColor(Color.parseColor("#DD605F")); // 연한 빨강
                }

                // 사용 안 하면 흐리게, 알람이 없으면 아이콘 흐리게
                float a1 = 0.4f;
                float a2 = 1.0f;
                // Example: intuse 1, intalarm 1 gives icon 1.0 and text 1.0; intuse 1, intalarm 0
                // gives icon 0.4 and text 1.0; intuse 0 gives icon 0.4 and text 0.4 whatever
                // intalarm is.
                if (p.get_intuse() > 0) {
                    if (p.get_intalarm() > 0)
                        a1 = 1.0f;
                } else
                    a2 = 0.4f;

                // 아이콘
                iv1.setAlpha(a1);
                // 데이터
                tt1_1.setAlpha(a2);
                tt1.setAlpha(a2);
                tt2_1.setAlpha(a2);
                tt2.setAlpha(a2);
                tt3.setAlpha(a2);
            }
        }
        return v;
    }
}
