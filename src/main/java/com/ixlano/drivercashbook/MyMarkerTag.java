/*
 * Marker tag holding a list index and a type number.
 */
package com.ixlano.drivercashbook;

class MyMarkerTag {

    public int index;   //리스트 위치키값
    public int type;    //구분

    public MyMarkerTag(int index, int type) {

        this.index = index;
        this.type = type;

    }

}
