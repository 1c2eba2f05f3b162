/*
 * Holds one schedule row for ListAdapterSchedule. That adapter treats a txt1_1 containing "추가" as
 * an add row, so txt1_1 must not be null. It colours the second line blue only for intkind 1, dims
 * the text when intuse is 0 or less, and shows the icon at full alpha only when both intuse and
 * intalarm are above 0.
 */
package com.ixlano.drivercashbook;

import android.graphics.drawable.Drawable;

class ListDataSchedule {
	/**
	 * May be null; the add row then hides its icon, while a full row passes the null drawable to
	 * the ImageView.
	 */
	private Drawable icon;
	private String txt1_1;
	private String txt1;
	private String txt2_1;
	private String txt2;
	private String txt3;
    private int intmoney;
	private int intkind;
	private int intid;
	/**
	 * Only the sign matters to the adapter: any value above 0 counts as in use.
	 */
	private int intuse;
	/**
	 * Read only when intuse is above 0; otherwise the icon stays dimmed.
	 */
	private int intalarm;

	public ListDataSchedule(Drawable icon, String txt1_1, String txt1, String txt2_1, String txt2, String txt3,
							int intmoney, int intkind, int intid, int intuse, int intalarm){
		set_icon(icon);
		set_txt1_1(txt1_1);
		set_txt1(txt1);
		set_txt2_1(txt2_1);
		set_txt2(txt2);
		set_txt3(txt3);
		set_intmoney(intmoney);
		set_intkind(intkind);
		set_intid(intid);
		set_intuse(intuse);
		set_intalarm(intalarm);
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

	public String get_txt3() {
		return txt3;
	}

	public void set_txt3(String txt3) {
		this.txt3 = txt3;
	}

	public int get_intmoney() {
		return intmoney;
	}

	public void set_intmoney(int intmoney) {
		this.intmoney = intmoney;
	}

	public int get_intkind() {
		return intkind;
	}

	public void set_intkind(int intkind) {
		this.intkind = intkind;
	}

	public int get_intid() {
		return intid;
	}

	public void set_intid(int intid) {
		this.intid = intid;
	}

	public int get_intuse() {
		return intuse;
	}

	public void set_intuse(int intuse) {
		this.intuse = intuse;
	}

	public int get_intalarm() {
		return intalarm;
	}

	public void set_intalarm(int intalarm) {
		this.intalarm = intalarm;
	}
}
