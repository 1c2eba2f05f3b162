/*
 * Marker tag that records a list index, a group, a type and the marker's title before any change,
 * all as passed in.
 */
package com.ixlano.drivercashbook;

class MyLocationMarkerTag {

    public int index;   //리스트 위치키값
    public int group;   //구분 시작 출발 경유
    public int type;    //구분
    public String ori_title;

    public MyLocationMarkerTag(int index, int group, int type, String ori_title) {
        this.index = index;
        this.group = group;
        this.type = type;
        this.ori_title = ori_title;
    }
}
