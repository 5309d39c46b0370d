package com.zalvania.mapsdk.jts.algorithm.distance;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.io.WKTWriter;

/**
 * Contains a pair of points and the distance between them.
 * Provides methods to update with a new points pair with
 * either the maximum or minimum distance.
 */
public class PointPairDistance {
    private Coordinate[] pt = new Coordinate[2];
    private double distance = Double.NaN;
    private boolean isNull = true;

    public PointPairDistance() {
        pt[0] = new Coordinate();
        pt[1] = new Coordinate();
    }

    /**
     * Only clears the flag. The old points and distance stay, but the next setMaximum or
     * setMinimum takes its pair unconditionally.
     */
    public void initialize()
    {
        isNull = true;
    }

    public void initialize(Coordinate p0, Coordinate p1)
    {
        pt[0].setCoordinate(p0);
        pt[1].setCoordinate(p1);
        distance = p0.distance(p1);
        isNull = false;
    }

    private void initialize(Coordinate p0, Coordinate p1, double distance)
    {
        pt[0].setCoordinate(p0);
        pt[1].setCoordinate(p1);
        this.distance = distance;
        isNull = false;
    }

    public double getDistance()
    {
        return distance;
    }

    /**
     * Returns the internal array, so changes made through it alter this pair.
     */
    public Coordinate[] getCoordinates()
    {
        return pt;
    }

    public Coordinate getCoordinate(int i)
    {
        return pt[i];
    }

    public boolean setMaximum(PointPairDistance ptDist)
    {
        return setMaximum(ptDist.pt[0], ptDist.pt[1]);
    }

    /**
     * Initializes the points to the given points, if the distance
     * between them is greater than the current maximum distance.
     */
    public boolean setMaximum(Coordinate p0, Coordinate p1)
    {
        // The first pair after construction or initialize() is always accepted, because NaN
        // compares false against any distance.
        if (isNull) {
            initialize(p0, p1);
            return true;
        }
        double dist = p0.distance(p1);
        // Strict comparison, so an equal distance keeps the earlier pair and returns false.
        if (dist > distance) {
            initialize(p0, p1, dist);
            return true;
        }
        return false;
    }

    public boolean setMinimum(PointPairDistance ptDist)
    {
        return setMinimum(ptDist.pt[0], ptDist.pt[1]);
    }

    /**
     * Initializes the points to the given points, if the distance
     * between them is less than the current minimum distance.
     */
    public boolean setMinimum(Coordinate p0, Coordinate p1)
    {
        if (isNull) {
            initialize(p0, p1);
            return true;
        }
        double dist = p0.distance(p1);
        if (dist < distance) {
            initialize(p0, p1, dist);
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return WKTWriter.toLineString(pt[0], pt[1]);
    }
}
