/*
 * Holds one code row. ListAdapterCode shows txt1, gives intid 0 a white background, and otherwise
 * uses intfind 0 for the normal background and anything else for red.
 */
package com.ixlano.drivercashbook;

class ListDataCode {
	private String txt1;
	private int intfind;
	private int intid;

	public ListDataCode(String txt1, int intfind, int intid){
		set_txt1(txt1);
		set_intfind(intfind);
		set_intid(intid);
	}

	public String get_txt1() {
		return txt1;
	}

	public void set_txt1(String txt1) {
		this.txt1 = txt1;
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
}
