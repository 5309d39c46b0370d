package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

/**
 * Stand-in for the Mapbox map SDK's Projection (not served by a registry): screen pixels to and
 * from LatLng through a plain Web-Mercator projection of the camera: the target sits at the centre
 * of the view, the world is 512 * 2^zoom pixels wide and turned by the bearing; tilt is ignored.
 */
public class Projection {

    static final double TILE_SIZE = 512;

    private final MapboxMap map;
    private final MapView mapView;

    Projection(MapboxMap map, MapView mapView) {
        this.map = map;
        this.mapView = mapView;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double dx = (worldX(latLng.getLongitude()) - worldX(camera.target.getLongitude())) * scale;
        double dy = (worldY(latLng.getLatitude()) - worldY(camera.target.getLatitude())) * scale;
        double b = Math.toRadians(camera.bearing);
        return new PointF((float) (mapView.getWidth() / 2.0 + dx * Math.cos(b) + dy * Math.sin(b)),
                (float) (mapView.getHeight() / 2.0 - dx * Math.sin(b) + dy * Math.cos(b)));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double sx = point.x - mapView.getWidth() / 2.0;
        double sy = point.y - mapView.getHeight() / 2.0;
        double b = Math.toRadians(camera.bearing);
        double x = worldX(camera.target.getLongitude()) + (sx * Math.cos(b) - sy * Math.sin(b)) / scale;
        double y = worldY(camera.target.getLatitude()) + (sx * Math.sin(b) + sy * Math.cos(b)) / scale;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** Longitude as a fraction of the world's width, 0 at -180. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world's height, 0 at the top. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
