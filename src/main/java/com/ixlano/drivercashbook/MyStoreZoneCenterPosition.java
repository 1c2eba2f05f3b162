/*
 * Holds one store zone's center coordinates, name, description and a distance value, all stored
 * exactly as passed to the constructor.
 */
package com.ixlano.drivercashbook;

class MyStoreZoneCenterPosition {

    public Double Latitude;
    public Double Longitude;
    public String StoreZoneName;
    public String StoreZoneDesc;
    public Double Distance;

    public MyStoreZoneCenterPosition(Double latitude, Double longitude, String storezoneName, String storezoneDesc, Double dist) {

        this.Latitude = latitude;
        this.Longitude = longitude;
        this.StoreZoneName = storezoneName;
        this.StoreZoneDesc = storezoneDesc;
        this.Distance = dist;

    }

}
