/*
 * Holds one order with its date, position, start, end, visit, remark and amount, plus fields used
 * to merge orders that sit at nearly the same spot. On a match, equals changes the count and group
 * of both objects.
 */
package com.ixlano.drivercashbook;

import com.google.android.gms.maps.model.LatLng;

class MyOrderInfo {

    public int _id;
    public String workdate;
    public String pg;
    public String orderdatetime;
    public double latit;
    public double longit;
    public String start;
    public String end;
    public String visit;
    public String remark;
    public int money;

    public int index;    //리스트 위치키값
    public int cnt;      //카운트 단일 1건 복수 2건이상
    public int group;   //동일위치 그룹번호

    /**
     * cnt always starts at 1, meaning one order at this spot; index and group come from the
     * caller.
     */
    public MyOrderInfo(int _id, String workdate, String pg, String orderdatetime, double latit, double longit, String start, String end, String visit, String remark, int money, int index, int group) {
        this._id = _id;
        this.workdate = workdate;
        this.pg = pg;
        this.orderdatetime = orderdatetime;
        this.latit = latit;
        this.longit = longit;
        this.start = start;
        this.end = end;
        this.visit = visit;
        this.remark = remark;
        this.money = money;
        this.index = index;
        this.group = group;
        this.cnt = 1;
    }

    @Override
    public boolean equals(Object obj) {
        MyOrderInfo objTh = (MyOrderInfo) obj;

        // A match means SingleTon.getDistance is under 0.01. With ArrayList.contains(candidate),
        // the candidate is this and each list element is obj. The first element in range gets its
        // cnt raised, for example from 1 to 2, capped at LOCATION_MAX_MARKER_CONTAIN, and the
        // candidate gets cnt 0 and that element's group.
        double distMeter = SingleTon.getDistance(new LatLng(objTh.latit, objTh.longit), new LatLng(this.latit, this.longit));
        //50m => 0.05km , 10m => 0.01km  조건에 맞는 리스트의 객체값을 구조분해하여 카운트를 +1 후 비교 위치객체에는 카운트 0설정 그룹번호 동일하게
        if(distMeter < 0.01) {
            objTh.cnt++;
            if(objTh.cnt > SingleTon.LOCATION_MAX_MARKER_CONTAIN) objTh.cnt = SingleTon.LOCATION_MAX_MARKER_CONTAIN;
            this.cnt = 0; //위치 중복되므로 카운트 0
            this.group = objTh.group;
            return true;
        }
        return false;
    }
}
