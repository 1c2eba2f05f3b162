/*
 * Pairs two named points, each with boxed latitude and longitude that may be null, and stores the
 * constructor arguments as they are.
 */
package com.ixlano.drivercashbook;

class MyFindaWay {

    public String Name_1;
    public Double Latit_1;
    public Double Longit_1;
    public String Name_2;
    public Double Latit_2;
    public Double Longit_2;

    public MyFindaWay(String Name_1, Double Latit_1, Double Longit_1, String Name_2, Double Latit_2, Double Longit_2) {

        this.Name_1 = Name_1;
        this.Latit_1 = Latit_1;
        this.Longit_1 = Longit_1;
        this.Name_2 = Name_2;
        this.Latit_2 = Latit_2;
        this.Longit_2 = Longit_2;
    }

}
