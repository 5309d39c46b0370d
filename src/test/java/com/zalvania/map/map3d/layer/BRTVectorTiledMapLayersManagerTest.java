/*
 * Checks which rooms a tap on the map finds once BRTVectorTiledMapLayersManager applies its floor
 * filters. A 400×400 MapView on the default style is laid out and made ready by idling the looper.
 * Four square rooms are added as a GeoJSON source named vector_tile_map, and the manager is
 * created, in that order. Each room's centre is turned into a pixel, and queryRenderedFeatures
 * reports the POI_IDs drawn there. room() builds the squares in slots along latitude, and tapIds
 * queries one slot's centre.
 */
package com.zalvania.map.map3d.layer;

import android.app.Activity;
import android.graphics.PointF;
import android.view.View;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BRTVectorTiledMapLayersManagerTest {

    /**
     * This field is set by onMapReady when the looper is idled at 451; every later line depends on
     * that having happened.
     */
    private MapboxMap map;

    /**
     * The floor filters decide what a tap on the map finds: rooms of the current floor only, and
     * of those not the ones whose extrusion-opacity is 0 (a room without that key stays). A room
     * highlighted before any floor is set waits for the floor.
     */
    @Test
    public void floorFiltersDecideWhatATapFinds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView view = new MapView(activity);
        view.setStyleUrl("asset://BrtMapDefaultStyle.json");
        // An exact size and layout give the projection real pixels, so toScreenLocation maps the
        // room centres inside the 400×400 view.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                map = mapboxMap;
            }
        });
        ShadowLooper.idleMainLooper();

        // Rooms a, b and c sit on floor 1 in slots 0–2, with opacity absent, 0 and 0.5. Room d is
        // on floor 2 and shares slot 0's square with a.
        map.addSource(new GeoJsonSource("vector_tile_map", FeatureCollection.fromFeatures(new Feature[]{
                room("a", 1, 0, null), room("b", 1, 1, 0.0), room("c", 1, 2, 0.5), room("d", 2, 0, null)}),
                new GeoJsonOptions()));
        BRTVectorTiledMapLayersManager manager = new BRTVectorTiledMapLayersManager(map);
        // The camera is centred on the three slots (latitudes 0 to 0.0003, centre 0.00015) at zoom
        // 20, so all three centres fall on screen.
        map.setCameraPosition(new CameraPosition.Builder().target(new LatLng(0.00015, 0.00005)).zoom(20).build());

        BRTPoi highlighted = new BRTPoi();
        highlighted.setPoiID("a");
        highlighted.setGeoID("GEO-a");
        highlighted.setLayer(2);
        // The highlight is set while no floor exists, which covers the case of a highlight waiting
        // for the floor.
        manager.setHighlight(highlighted);

        BRTFloorInfo floor = new BRTFloorInfo();
        floor.setFloorNumber(1);
        manager.setFloor(floor);
        // On floor 1, a (no opacity key) and c (0.5) are found, and b (opacity 0) is not.
        assertEquals(Arrays.asList("a"), tapIds(0));
        assertEquals(Arrays.asList(), tapIds(1));
        assertEquals(Arrays.asList("c"), tapIds(2));

        floor.setFloorNumber(2);
        manager.setFloor(floor);
        // On floor 2, slot 0 returns only d, although a covers the same square.
        assertEquals(Arrays.asList("d"), tapIds(0));
    }

    /** A square room, the slot-th of a row, with its opacity key only when given. */
    private static Feature room(String poiId, int floor, int slot, Double extrusionOpacity) {
        // w is the slot's southern latitude: slot 2 spans latitudes 0.0002 to 0.0003 and
        // longitudes 0 to 0.0001. Point.fromLngLat takes longitude first.
        double w = slot * 0.0001;
        Polygon square = Polygon.fromLngLats(Arrays.asList(Arrays.asList(Point.fromLngLat(0, w),
                Point.fromLngLat(0.0001, w), Point.fromLngLat(0.0001, w + 0.0001), Point.fromLngLat(0, w + 0.0001),
                Point.fromLngLat(0, w))));
        JsonObject properties = new JsonObject();
        properties.addProperty("POI_ID", poiId);
        properties.addProperty("floor", floor);
        properties.addProperty("layer", 2);
        // The key is left out for null, so "no key" and "0" stay different cases.
        if (extrusionOpacity != null)
            properties.addProperty("extrusion-opacity", extrusionOpacity);
        return Feature.fromGeometry(square, properties);
    }

    private List<String> tapIds(int slot) {
        // LatLng takes latitude first; slot 1's centre is (0.00015, 0.00005).
        PointF pixel = map.getProjection().toScreenLocation(new LatLng(slot * 0.0001 + 0.00005, 0.00005));
        List<String> ids = new ArrayList<>();
        for (Feature feature : map.queryRenderedFeatures(pixel))
            ids.add(feature.getStringProperty("POI_ID"));
        return ids;
    }
}
