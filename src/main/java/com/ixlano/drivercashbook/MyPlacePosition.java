/*
 * Holds one place with boxed latitude and longitude, which may be null, plus a place name and an
 * address.
 */
package com.ixlano.drivercashbook;

class MyPlacePosition {

    public Double Latitude;
    public Double Longitude;
    public String PlaceName;
    public String Address;

    public MyPlacePosition(Double Latitude, Double Longitude, String PlaceName, String Address) {

        this.Latitude = Latitude;
        this.Longitude = Longitude;
        this.PlaceName = PlaceName;
        this.Address = Address;
    }

}
