/*
 * Supplies string suggestions to an AutoCompleteTextView and, only when built with the large flag,
 * manages the soft keyboard around the suggestion popup. Pressing down on a suggestion row hides
 * the keyboard, and dismissing the popup shows it again for the same text view. Both listeners
 * rely on the mLarge flag and the view reference set in the constructor.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

public class AutoCompleteAdapter extends ArrayAdapter<String> {

    AutoCompleteTextView mAutoCompleteTextView;
    boolean mLarge;

    public AutoCompleteAdapter(AutoCompleteTextView completeTextView, Context context, int resource,
                               String[] objects, boolean isLarge) {
        super(context, resource, objects);
        mAutoCompleteTextView = completeTextView;
        mLarge = isLarge;

        // The dismiss listener needs API 17. On older devices only the hide-on-touch half runs, so
        // the keyboard is not brought back after the popup closes.
        if(Build.VERSION.SDK_INT >= 17) {
            mAutoCompleteTextView.setOnDismissListener(new AutoCompleteTextView.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (mLarge == true) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mAutoCompleteTextView, 0);
                    }
                }
            });
        }
    }

    //-------------------------------------------------------------
    //Large 스크린에서는 목록 항목 터치 시 소프트 키보드를 숨김
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mLarge == true) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                }
                // Returning false leaves the event unconsumed, so the row's usual tap selection
                // still happens after the keyboard is hidden.
                return false;
            }
        });

        return view;
    }
}
