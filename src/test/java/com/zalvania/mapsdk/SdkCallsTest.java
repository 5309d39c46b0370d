/*
 * Exercises SDK calls outside the map view under Robolectric. POI search and feature styling read
 * the building that TestBuilding writes into a per-test temporary folder. The downloader test
 * points the SDK at a MapServer on a local host and checks the error it reports. The geometry and
 * route-hint checks build JTS lines directly.
 */
package com.zalvania.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Polygon;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.zalvania.mapdata.BRTBuilding;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.MapServer;
import vip.sharewell.ipark.Loopers;

/**
 * The SDK's other public calls on a small building.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void searchAdapterFindsByRadiusAndCategory() throws Exception {
        TestBuilding.write(tmp.getRoot());
        BRTSearchAdapter adapter = new BRTSearchAdapter(TestBuilding.BID);
        // P-001's label sits at (PARK_X, PARK_Y), so a point 3 m east is inside the 5 m radius.
        // F1's shop label (X0 + 25, Y0 + 30) and the lift lie far outside it.
        List<PoiEntity> near = adapter.queryPoiByRadius(new IPRTRouteVector2(TestBuilding.PARK_X + 3, TestBuilding.PARK_Y), 5, 1);
        assertEquals(1, near.size());
        assertEquals("P-001", near.get(0).getName());
        // Both floors carry a 110601 parking space, P-001 and P-101, so the category query returns
        // two.
        assertEquals(2, adapter.queryPoiByCategoryID("110601").size());
        // Same search through the double[] overload, but 6 m east, where P-001 lies beyond 5 m.
        assertEquals(0, adapter.queryPoiByRadius(new double[]{TestBuilding.PARK_X + 6, TestBuilding.PARK_Y}, 5, 1).size());
    }

    @Test
    public void tyDownloaderReportsTheLicenceRefusalForTheBuilding() throws Exception {
        MapServer server = new MapServer();
        BRTMapEnvironment.setMapServerHost(server.getHost());
        // A one-element array lets the anonymous listener hand the error back to the test method.
        final Error[] error = new Error[1];
        try {
            TYDownloader.loadMap(RuntimeEnvironment.getApplication(), "key", TestBuilding.BID, new TYDownloader.mapdataLoadListener() {
                @Override
                public void onMapCompetion(BRTBuilding building, List<BRTMapInfo> allMapInfo) {
                }

                @Override
                public void onError(Error e) {
                    error[0] = e;
                }
            });
            Loopers.idleUntilSet(error);
        } finally {
            // Runs even when loadMap or the wait throws, so later tests don't keep the local host
            // or a running server.
            BRTMapEnvironment.setMapServerHost("");
            server.stop();
        }
        // 许可证服务器总是拒绝；请求里的 buildingID 是楼宇 ID
        assertEquals("License Invalid: " + TestBuilding.BID, error[0].getMessage());
    }

    @Test
    public void geometryEngineFindsTheNearestSegment() {
        LineString line = new GeometryFactory().createLineString(new Coordinate[]{
                new Coordinate(0, 0), new Coordinate(10, 0), new Coordinate(10, 10)});
        // Segment 0 gives (10, 0) at about 5.39 m and segment 1 gives (10, 5) at 2 m, so part
        // index 1 is the nearest.
        BRTGeometryResult result = BRTGeometryEngine.getNearestCoordinateInLineString(line, new Coordinate(12, 5));
        assertEquals(1, result.getPartIndex());
        assertEquals(new Coordinate(10, 5), result.getCoordinate(0));
        assertEquals(2, result.getDistance(), 1e-9);
    }

    @Test
    public void routePartGivesOneHintPerLeg() {
        LineString line = new GeometryFactory().createLineString(new Coordinate[]{
                new Coordinate(0, 0), new Coordinate(10, 0), new Coordinate(10, 10)});
        // Three points make two legs, hence two hints; the second leg runs along +y and its hint
        // reports 90.
        List<BRTDirectionalHint> hints = new RoutePart(line, null).getRouteDirectionalHint();
        assertEquals(2, hints.size());
        assertEquals(90, hints.get(1).getCurrentAngle(), 1e-9);
    }

    @Test
    public void featureDataV2StylesAndConvertsTheBuilding() throws Exception {
        BRTBuilding building = TestBuilding.write(tmp.getRoot());
        Feature parking = null, lift = null;
        for (Feature f : new IPHPMapFeatureDataV2(building).getAllMapData()) {
            // Matched by the names TestBuilding wrote; P-001 and Lift each occur once, both on F1.
            if ("P-001".equals(f.getStringProperty(IPHPMapType.NAME_FIELD_SIMPLIFIED_CHINESE))) parking = f;
            if ("Lift".equals(f.getStringProperty(IPHPMapType.NAME_FIELD_SIMPLIFIED_CHINESE))) lift = f;
        }
        // P-001 was written with symbol 3, whose FILL_SYMBOL row holds #B0C4DE and a line width of
        // 1.0. The lift's symbol 4 maps to the icon 'lift'.
        assertEquals("#B0C4DE", parking.getStringProperty("fill-color"));
        assertEquals(1.0, parking.getNumberProperty("fill-outline-width").doubleValue(), 1e-9);
        assertEquals("lift_normal", lift.getStringProperty("image-normal"));
        // 墨卡托米转经纬度：(X0+60, Y0+10) 一角
        Polygon polygon = (Polygon) parking.geometry();
        double lng = polygon.coordinates().get(0).get(0).longitude();
        // A 0.01-degree tolerance checks the conversion without pinning exact digits.
        assertTrue(Math.abs(lng - 121.4681) < 0.01);
    }
}
