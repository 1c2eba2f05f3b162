/*
 * Custom LinearLayout that, when created from XML with attributes, inflates the button_bottom
 * layout and attaches its views directly as its own children.
 */
package com.ixlano.drivercashbook;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class ButtonBottom extends LinearLayout {

	Context context;

	public ButtonBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.button_bottom, this, true);
	}
}
