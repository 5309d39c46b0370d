/*
 * Holds the closest pair of coordinates offered so far, their distance and the index of the
 * segment they came from, updated through setMinimum.
 */
package com.zalvania.mapsdk;

import com.vividsolutions.jts.geom.Coordinate;

public class BRTGeometryResult {

    /**
     * Both coordinates are copied into these fixed objects, so callers' coordinates are not kept;
     * getCoordinates returns this array itself.
     */
    private Coordinate pt[] = {new Coordinate(),new Coordinate()};
    private double distance = Double.NaN;
    private boolean isNull = true;
    private int partIndex;
    public BRTGeometryResult(){
    }

    /**
     * Only clears the flag: the next setMinimum replaces points and distance, but partIndex keeps
     * its old value.
     */
    public void initialize(){
        isNull = true;
    }

    private void initialize(Coordinate p0,Coordinate p1){
        pt[0].setCoordinate(p0);
        pt[1].setCoordinate(p1);
        isNull = false;
    }
    private void initialize(Coordinate p0,Coordinate p1,double distance){
        pt[0].setCoordinate(p0);
        pt[1].setCoordinate(p1);
        this.distance = distance;
        isNull = false;
    }


    // accessor methods

    public double getDistance() {
        return distance;
    }

    public Coordinate[] getCoordinates() {
        return pt;
    }

    public Coordinate getCoordinate(int index){ return pt[index]; }

    public boolean setMinimum(BRTGeometryResult result){
        return setMinimum(result.pt[0],result.pt[1]);
    }

    public boolean setMinimum(Coordinate p0, Coordinate p1){
        if(this.isNull) {
            this.initialize(p0,p1,p0.distance(p1));
            return true;
        }else {
            double dist = p0.distance(p1);
            // Strictly less, so an equal distance keeps the earlier pair and returns false.
            if(dist < this.distance) {
                this.initialize(p0,p1,dist);
                return true;
            }else return false;
        }
    }

    public int getPartIndex() {
        return partIndex;
    }

    public void setPartIndex(int index) {
        this.partIndex = index;
    }

}
