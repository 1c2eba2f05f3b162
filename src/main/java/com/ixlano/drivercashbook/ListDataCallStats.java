/*
 * Holds one statistics row: two labels plus an int selection flag and an int colour value, set
 * through the setters with no checks.
 */
package com.ixlano.drivercashbook;

class ListDataCallStats {
	private String txt1;
	private String txt2;
	private int intselect;
	private int intcolor;

	/**
	 * Parameters follow the field order: txt1, txt2, intselect, intcolor.
	 */
	public ListDataCallStats(String txt1, String txt2, int intselect, int intcolor){
		set_txt1(txt1);
		set_txt2(txt2);
		set_intselect(intselect);
		set_intcolor(intcolor);
	}

	public String get_txt1() {
		return txt1;
	}

	public void set_txt1(String txt1) {
		this.txt1 = txt1;
	}

	public String get_txt2() {
		return txt2;
	}

	public void set_txt2(String txt2) {
		this.txt2 = txt2;
	}

	public int get_intselect() {
		return intselect;
	}

	public void set_intselect(int intselect) {
		this.intselect = intselect;
	}

	public int get_intcolor() {
		return intcolor;
	}

	public void set_intcolor(int intcolor) {
		this.intcolor = intcolor;
	}
}
