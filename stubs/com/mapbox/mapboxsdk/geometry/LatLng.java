package com.mapbox.mapboxsdk.geometry;

/**
 * Stand-in for the Mapbox map SDK's LatLng (the SDK is a native renderer that no registry serves):
 * a latitude/longitude pair in degrees; distanceTo is the great-circle distance in metres.
 */
public class LatLng {

    /** Earth radius of the spherical Web Mercator the map uses, in metres. */
    private static final double EARTH_RADIUS = 6378137;

    private double latitude;
    private double longitude;

    public LatLng(double latitude, double longitude) {
        if (Double.isNaN(latitude) || latitude < -90 || latitude > 90)
            throw new IllegalArgumentException("latitude must be between -90 and 90: " + latitude);
        if (Double.isNaN(longitude) || Double.isInfinite(longitude))
            throw new IllegalArgumentException("longitude must be finite: " + longitude);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Great-circle (haversine) distance to the other point, in metres.
     */
    public double distanceTo(LatLng other) {
        double lat1 = Math.toRadians(latitude);
        double lat2 = Math.toRadians(other.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(other.longitude - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    @Override
    public String toString() {
        return "LatLng [latitude=" + latitude + ", longitude=" + longitude + "]";
    }
}
