/*
 * Holds the display data for one call row: an icon, four label pairs, two plain ints and a find
 * flag. The constructor routes every argument through its setter, so construction and later
 * updates write the fields the same way, with no checks or copying of the values.
 */
package com.ixlano.drivercashbook;

import android.graphics.drawable.Drawable;

class ListDataCall {
	private Drawable icon;
	private Drawable icon_off;
	private String txt1_1;
	private String txt1;
	private String txt2_1;
	private String txt2;
	private String txt3_1;
	private String txt3;
	private String txt4_1;
	private String txt4;
    private int int2;
    private int int3;
	private int intfind;

	/**
	 * Arguments are positional; the nine labels come before the three ints, and callers must keep
	 * txt*_1 before its matching txt*.
	 */
	public ListDataCall(Drawable icon, String txt1_1, String txt1, String txt2_1, String txt2, 
						String txt3_1, String txt3, String txt4_1, String txt4,
						int int2, int int3, int intfind){
		set_icon(icon);
		set_txt1_1(txt1_1);
		set_txt1(txt1);
		set_txt2_1(txt2_1);
		set_txt2(txt2);
		set_txt3_1(txt3_1);
		set_txt3(txt3);
		set_txt4_1(txt4_1);
		set_txt4(txt4);
		set_int2(int2);
		set_int3(int3);
		// Fields not set here keep the Java defaults: null for references.
		set_intfind(intfind);
	}

	public Drawable get_icon() {
		return icon;
	}

	public void set_icon(Drawable icon) {
		this.icon = icon;
	}

	public String get_txt1_1() {
		return txt1_1;
	}

	public void set_txt1_1(String txt1_1) {
		this.txt1_1 = txt1_1;
	}

	public String get_txt1() {
		return txt1;
	}

	public void set_txt1(String txt1) {
		this.txt1 = txt1;
	}

	public String get_txt2_1() {
		return txt2_1;
	}

	public void set_txt2_1(String txt2_1) {
		this.txt2_1 = txt2_1;
	}

	public String get_txt2() {
		return txt2;
	}

	public void set_txt2(String txt2) {
		this.txt2 = txt2;
	}

	public String get_txt3_1() {
		return txt3_1;
	}

	public void set_txt3_1(String txt3_1) {
		this.txt3_1 = txt3_1;
	}

	public String get_txt3() {
		return txt3;
	}

	public void set_txt3(String txt3) {
		this.txt3 = txt3;
	}

	public String get_txt4_1() {
		return txt4_1;
	}

	public void set_txt4_1(String txt4_1) {
		this.txt4_1 = txt4_1;
	}

	public String get_txt4() {
		return txt4;
	}

	public void set_txt4(String txt4) {
		this.txt4 = txt4;
	}

	public int get_int2() {
		return int2;
	}

	public void set_int2(int int2) {
		this.int2 = int2;
	}

	public int get_int3() {
		return int3;
	}

	public void set_int3(int int3) {
		this.int3 = int3;
	}

	public int get_intfind() {
		return intfind;
	}

	public void set_intfind(int intfind) {
		this.intfind = intfind;
	}
}
