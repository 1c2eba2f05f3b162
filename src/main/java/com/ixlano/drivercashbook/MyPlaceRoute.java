/*
 * Holds one order's route: from, to and visit points, each with boxed coordinates and a name, plus
 * the order time as text. The distance is not computed from these points here: it starts at 0 and
 * changes only through setDistance.
 */
package com.ixlano.drivercashbook;

class MyPlaceRoute {

    public Double FromLatit;
    public Double FromLongit;
    public String FromPlaceName;
    public Double ToLatit;
    public Double ToLongit;
    public String ToPlaceName;

    public Double VisitLatit;
    public Double VisitLongit;
    public String VisitPlaceName;

    public String OrderTime;

    /**
     * Kept private, unlike the other fields, so it is reached only through the getter and setter
     * pair.
     */
    private Double Distance;

    public MyPlaceRoute(Double FromLatit, Double FromLongit, String FromPlaceName, Double ToLatit, Double ToLongit, String ToPlaceName, Double VisitLatit, Double VisitLongit, String VisitPlaceName, String OrderTime) {

        this.FromLatit = FromLatit;
        this.FromLongit = FromLongit;
        this.FromPlaceName = FromPlaceName;
        this.ToLatit = ToLatit;
        this.ToLongit = ToLongit;
        this.ToPlaceName = ToPlaceName;

        this.VisitLatit = VisitLatit;
        this.VisitLongit = VisitLongit;
        this.VisitPlaceName = VisitPlaceName;

        this.OrderTime = OrderTime;
        this.Distance = 0d;
    }

    public Double getDistance() {
        return Distance;
    }

    public void setDistance(Double distance) {
        this.Distance = distance;
    }

}
