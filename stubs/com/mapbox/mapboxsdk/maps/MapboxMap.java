package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.Log;

import com.mapbox.android.gestures.AndroidGesturesManager;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.style.layers.BackgroundLayer;
import com.mapbox.mapboxsdk.style.layers.FillExtrusionLayer;
import com.mapbox.mapboxsdk.style.layers.FillLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Mapbox map SDK's MapboxMap (a native renderer that no registry serves). Nothing
 * is drawn: it keeps the camera, the style's layers (bottom first), sources, images, annotations
 * and listeners, and answers queryRenderedFeatures from the GeoJSON features of the layers'
 * sources that pass each layer's filter and lie under the pixel (a fill covers it, a line or a
 * symbol is within a few pixels of it).
 */
public final class MapboxMap {

    public interface OnMapClickListener {
        void onMapClick(@NonNull LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    static final String TAG = "MapboxMap";
    /** The layer of point annotations that the map keeps on top of the style. */
    static final String ANNOTATIONS_LAYER = "com.mapbox.annotations.points";
    /** How near, in pixels, a tap must come to a line or to a symbol's point to hit it. */
    private static final double LINE_TOLERANCE = 4;
    private static final double SYMBOL_TOLERANCE = 16;

    private final MapView mapView;
    private final Projection projection;
    private final AndroidGesturesManager gesturesManager = new AndroidGesturesManager();
    private final GeometryFactory geometryFactory = new GeometryFactory();

    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnCameraMoveListener> cameraMoveListeners = new ArrayList<>();

    private CameraPosition cameraPosition = new CameraPosition.Builder().build();
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private LatLngBounds targetBounds;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(this, mapView);
    }

    /**
     * Replaces the style: its background layers (the only kind a style without sources has), then
     * the annotations layer on top.
     */
    void setStyleJson(String json) {
        layers.clear();
        sources.clear();
        try {
            JSONArray styleLayers = new JSONObject(json).optJSONArray("layers");
            for (int i = 0; styleLayers != null && i < styleLayers.length(); i++) {
                JSONObject styleLayer = styleLayers.getJSONObject(i);
                if (!"background".equals(styleLayer.optString("type")))
                    continue;
                BackgroundLayer layer = new BackgroundLayer(styleLayer.getString("id"));
                JSONObject paint = styleLayer.optJSONObject("paint");
                if (paint != null && paint.has("background-color"))
                    layer.setProperties(PropertyFactory.backgroundColor(Color.parseColor(paint.getString("background-color"))));
                layers.add(layer);
            }
        } catch (Exception e) {
            Log.e(TAG, "style not loaded", e);
        }
        layers.add(new SymbolLayer(ANNOTATIONS_LAYER, "com.mapbox.annotations"));
    }

    /* Camera */

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setCameraPosition(CameraPosition position) {
        LatLng target = position.target;
        if (targetBounds != null) {
            target = new LatLng(
                    Math.min(Math.max(target.getLatitude(), targetBounds.getLatSouth()), targetBounds.getLatNorth()),
                    Math.min(Math.max(target.getLongitude(), targetBounds.getLonWest()), targetBounds.getLonEast()));
        }
        // The zoom is clamped after the target, and tilt and bearing pass through unchanged; for
        // example, zoom 30 with the default limits becomes 25.5.
        double zoom = Math.min(Math.max(position.zoom, minZoom), maxZoom);
        cameraPosition = new CameraPosition.Builder(position).target(target).zoom(zoom).build();
        // Looping over a copy lets a listener add listeners without breaking the loop.
        for (OnCameraMoveListener listener : new ArrayList<>(cameraMoveListeners))
            listener.onCameraMove();
    }

    private void moveCamera(CameraUpdate update) {
        setCameraPosition(update.getCameraPosition(this));
    }

    /** Without a renderer there is nothing to animate: the camera moves at once. */
    public void easeCamera(CameraUpdate update, int durationMs) {
        moveCamera(update);
    }

    public void easeCamera(CameraUpdate update, int durationMs, boolean easingInterpolator) {
        moveCamera(update);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        // Re-applying the current camera clamps it to the new limit at once, and this also fires
        // the camera-move listeners.
        setCameraPosition(cameraPosition);
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        setCameraPosition(cameraPosition);
    }

    public void setLatLngBoundsForCameraTarget(LatLngBounds bounds) {
        this.targetBounds = bounds;
        setCameraPosition(cameraPosition);
    }

    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        return getCameraForLatLngBounds(bounds, padding, cameraPosition.bearing, cameraPosition.tilt);
    }

    /**
     * The camera that shows the whole box inside the view less the padding (left, top, right,
     * bottom), centred on it.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding, double bearing, double tilt) {
        double west = Projection.worldX(bounds.getLonWest());
        double east = Projection.worldX(bounds.getLonEast());
        double north = Projection.worldY(bounds.getLatNorth());
        double south = Projection.worldY(bounds.getLatSouth());
        double width = mapView.getWidth() - padding[0] - padding[2];
        double height = mapView.getHeight() - padding[1] - padding[3];
        // The zoom is log2 of the tighter pixels-per-world-unit ratio divided by TILE_SIZE.
        // Padding wider than the view, or a zero-size view around a zero-size box, gives NaN,
        // which falls back to minZoom.
        double zoom = Math.log(Math.min(width / Math.abs(east - west), height / Math.abs(south - north))
                / Projection.TILE_SIZE) / Math.log(2);
        if (Double.isNaN(zoom))
            zoom = minZoom;
        zoom = Math.min(Math.max(zoom, minZoom), maxZoom);
        double centerY = (north + south) / 2;
        // The inverse Web Mercator turns the box centre's world y back into a latitude, while the
        // longitude maps linearly.
        LatLng center = new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * centerY)))),
                (west + east) / 2 * 360 - 180);
        return new CameraPosition.Builder().target(center).zoom(zoom).bearing(bearing).tilt(tilt).build();
    }

    public Projection getProjection() {
        return projection;
    }

    public AndroidGesturesManager getGesturesManager() {
        return gesturesManager;
    }

    /* Style: layers, sources, images */

    /** A copy: removing layers while going through it is safe. */
    public List<Layer> getLayers() {
        return new ArrayList<>(layers);
    }

    public Layer getLayer(String layerId) {
        for (Layer layer : layers) {
            if (layer.getId().equals(layerId))
                return layer;
        }
        return null;
    }

    /** Puts the layer just under the named one, or on top when there is no such layer. */
    public void addLayerBelow(Layer layer, String below) {
        Layer belowLayer = getLayer(below);
        if (belowLayer == null)
            layers.add(layer);
        else
            layers.add(layers.indexOf(belowLayer), layer);
    }

    public boolean removeLayer(Layer layer) {
        return layers.remove(layer);
    }

    /** A second source with an id already in the style is refused, as the SDK does. */
    public void addSource(Source source) {
        if (sources.containsKey(source.getId()))
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        sources.put(source.getId(), source);
    }

    /** An unknown id removes nothing and gives null. */
    public Source removeSource(String sourceId) {
        return sources.remove(sourceId);
    }

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public void addImages(Map<String, Bitmap> images) {
        this.images.putAll(images);
    }

    public void removeImage(String name) {
        images.remove(name);
    }

    /* Annotations */

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polylines.add(polyline);
        return polyline;
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /* Listeners */

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.remove(listener);
    }

    public void addOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListeners.add(listener);
    }

    /** A tap on the view (from MapView's touch handling). */
    void onTap(PointF pixel) {
        LatLng point = projection.fromScreenLocation(pixel);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners))
            listener.onMapClick(point);
    }

    /* Queries */

    /**
     * The features drawn at the pixel, from the top layer down; a feature that several layers
     * draw is given once.
     */
    public List<Feature> queryRenderedFeatures(PointF pixel) {
        Geometry tap = geometryFactory.createPoint(new Coordinate(pixel.x, pixel.y));
        List<Feature> result = new ArrayList<>();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            Source source = sources.get(layer.getSourceId());
            if (!(source instanceof GeoJsonSource))
                continue;
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(layer.getFilter())) {
                // Duplicates are found by identity, so a feature repeats only when two layers get
                // the same object, and it keeps the upper layer's place.
                if (!containsSame(result, feature) && hits(layer, feature, tap))
                    result.add(feature);
            }
        }
        return result;
    }

    private static boolean containsSame(List<Feature> features, Feature feature) {
        for (Feature f : features) {
            if (f == feature)
                return true;
        }
        return false;
    }

    private boolean hits(Layer layer, Feature feature, Geometry tap) {
        Geometry geometry;
        // A feature that LatLng refuses (latitude beyond ±90), an unclosed ring or a polygon with
        // no rings counts as a miss.
        try {
            geometry = toScreen(feature.geometry());
        } catch (RuntimeException e) {
            return false;
        }
        if (geometry == null)
            return false;
        if (layer instanceof FillLayer || layer instanceof FillExtrusionLayer)
            return geometry.getDimension() == 2 && geometry.covers(tap);
        if (layer instanceof LineLayer) {
            // A line layer drawn from a polygon hits only near its outline, so a tap deep inside
            // the polygon misses it.
            Geometry line = geometry.getDimension() == 2 ? geometry.getBoundary() : geometry;
            return line.distance(tap) <= LINE_TOLERANCE;
        }
        // A symbol measures distance from the whole geometry, so a tap inside a polygon hits it.
        return layer instanceof SymbolLayer && geometry.distance(tap) <= SYMBOL_TOLERANCE;
    }

    /** A GeoJSON geometry in screen pixels, as JTS; null for a kind that no layer draws. */
    private Geometry toScreen(com.mapbox.geojson.Geometry geometry) {
        if (geometry instanceof Point)
            return geometryFactory.createPoint(toScreen((Point) geometry));
        if (geometry instanceof LineString)
            return geometryFactory.createLineString(toScreen(((LineString) geometry).coordinates()));
        if (geometry instanceof Polygon)
            return toScreenPolygon(((Polygon) geometry).coordinates());
        if (geometry instanceof MultiPoint)
            return geometryFactory.createMultiPoint(toScreen(((MultiPoint) geometry).coordinates()));
        List<Geometry> parts = new ArrayList<>();
        if (geometry instanceof MultiLineString) {
            for (List<Point> line : ((MultiLineString) geometry).coordinates())
                parts.add(geometryFactory.createLineString(toScreen(line)));
        } else if (geometry instanceof MultiPolygon) {
            for (List<List<Point>> polygon : ((MultiPolygon) geometry).coordinates())
                parts.add(toScreenPolygon(polygon));
        } else {
            return null;
        }
        return geometryFactory.buildGeometry(parts);
    }

    private Geometry toScreenPolygon(List<List<Point>> rings) {
        LinearRing shell = geometryFactory.createLinearRing(toScreen(rings.get(0)));
        LinearRing[] holes = new LinearRing[rings.size() - 1];
        for (int i = 1; i < rings.size(); i++)
            holes[i - 1] = geometryFactory.createLinearRing(toScreen(rings.get(i)));
        return geometryFactory.createPolygon(shell, holes);
    }

    private Coordinate[] toScreen(List<Point> points) {
        Coordinate[] coordinates = new Coordinate[points.size()];
        for (int i = 0; i < coordinates.length; i++)
            coordinates[i] = toScreen(points.get(i));
        return coordinates;
    }

    private Coordinate toScreen(Point point) {
        PointF pixel = projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
        return new Coordinate(pixel.x, pixel.y);
    }
}
