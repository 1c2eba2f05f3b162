/*
 * Holds one cash-book row: an icon, five labels, an int amount, a kind, a find flag and four int
 * ids. The constructor assigns all thirteen values through their setters in parameter order; no
 * setter checks, clamps or copies its argument, so the stored values are exactly what the caller
 * passed.
 */
package com.ixlano.drivercashbook;

import android.graphics.drawable.Drawable;

class ListDataCash {
	private Drawable icon;
	private String txt1_1;
	private String txt1;
	private String txt2_1;
	private String txt2;
	private String txt3;
    /**
     * intmoney is an int, so amounts are whole units and limited to the int range.
     */
    private int intmoney;
	private int intkind;
	private int intfind;
	private int intid;
    /**
     * sche_id, item_kind and call_id are plain ints with no link to intid enforced here.
     */
    private int sche_id;
	private int item_kind;
	private int call_id;

	/**
	 * Thirteen positional arguments: six display values, then intmoney, intkind, intfind, intid,
	 * then sche_id, item_kind and call_id; the ints are easy to swap since the compiler cannot
	 * tell them apart.
	 */
	public ListDataCash(Drawable icon, String txt1_1, String txt1, String txt2_1, String txt2, String txt3,
                        int intmoney, int intkind, int intfind, int intid,
                        int sche_id, int item_kind, int call_id){
		set_icon(icon);
		set_txt1_1(txt1_1);
		set_txt1(txt1);
		set_txt2_1(txt2_1);
		set_txt2(txt2);
		set_txt3(txt3);
		set_intmoney(intmoney);
		set_intkind(intkind);
		set_intfind(intfind);
		set_intid(intid);
        set_sche_id(sche_id);
		set_item_kind(item_kind);
		set_call_id(call_id);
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

	public int get_intfind() {
		return intfind;
	}

	public void set_intfind(int intfind) {
		this.intfind = intfind;
	}

	public int get_intid() {
		return intid;
	}

	public void set_intid(int intid) {
		this.intid = intid;
	}

    public int get_sche_id() {
        return sche_id;
    }

    public void set_sche_id(int sche_id) {
        this.sche_id = sche_id;
    }

	public int get_item_kind() {
		return item_kind;
	}

	public void set_item_kind(int item_kind) {
		this.item_kind = item_kind;
	}

	public int get_call_id() {
		return call_id;
	}

	public void set_call_id(int call_id) {
		this.call_id = call_id;
	}
}
