/*
 * Tests the map data side against the building that TestBuilding writes. The first test parses the
 * building and its floors, reads floor-1 features from BRTMapOfflineResult's source to check
 * properties and coordinate conversion, and runs a radius search. The second inserts encrypted WKB
 * polygons into the MAPDATA table and checks that IPHPMapFeatureData keeps inner rings and
 * multipolygon parts. The third zips the building's files, serves them with a version header from
 * a local HttpServer, and checks that HttpHandler.checkMapVersion reports the version and leaves
 * files that parse again.
 */
package com.zalvania.mapsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.WKBWriter;
import com.zalvania.map.map3d.loader.BRTMapOfflineResult;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTSearchAdapter;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.utils.database.encryption.TYEncryption;
import com.zalvania.util.HttpHandler;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import vip.sharewell.ipark.Loopers;

/**
 * The map's data side behind the licence check: the building's files give floors, features per
 * floor and POIs; geometries keep their rings; a map zip (served by the test) is unpacked.
 */
@RunWith(RobolectricTestRunner.class)
public class MapDataTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void buildingBehindTheCheckGivesFloorsFeaturesAndPois() throws Exception {
        TestBuilding.write(tmp.getRoot());
        BRTBuilding building = BRTBuildingManager.parseBuildingFromFilesById(RuntimeEnvironment.getApplication(), TestBuilding.CITY, TestBuilding.BID);
        // A city and building with no files give null rather than an exception.
        assertNull(BRTBuildingManager.parseBuildingFromFilesById(RuntimeEnvironment.getApplication(), "T002", "T002B001"));
        List<BRTMapInfo> floors = BRTMapInfo.parseAllMapInfo(building);
        // The extent keeps Web-Mercator metres, so xmax is X0 plus 100.
        assertEquals(TestBuilding.X0 + 100, floors.get(0).getMapExtent().getXmax(), 1e-6);
        assertEquals(60, floors.get(0).getMapSize().y, 1e-6);

        BRTMapOfflineResult result = new BRTMapOfflineResult();
        result.setBuilding(building);
        // The filter is floor == 1; the four matches come back in a fixed order, which the index
        // lookups below rely on.
        List<Feature> f1 = result.getMapSource().querySourceFeatures(Expression.eq(Expression.get("floor"), 1));
        assertEquals(4, f1.size());
        // The third floor-1 feature is the parking space, category 110601.
        Feature parking = f1.get(2);
        assertEquals("110601", parking.getStringProperty("CATEGORY_ID"));
        assertEquals("#B0C4DE", parking.getStringProperty("fill-color"));
        assertEquals("lift_normal", f1.get(3).getStringProperty("image-normal"));
        // 几何从 Web 墨卡托米转为经纬度：停车位的第一个角是 (X0+60, Y0+10)
        Point corner = ((Polygon) parking.geometry()).outer().coordinates().get(0);
        assertEquals(BRTConvert.toLatLng(TestBuilding.X0 + 60, TestBuilding.Y0 + 10).getLongitude(), corner.longitude(), 1e-9);
        assertEquals(BRTConvert.toLatLng(TestBuilding.X0 + 60, TestBuilding.Y0 + 10).getLatitude(), corner.latitude(), 1e-9);

        // 附近搜索只看所给楼层
        BRTSearchAdapter search = new BRTSearchAdapter(TestBuilding.BID);
        // The search point is 5 m east of (PARK_X, PARK_Y). Floor -1 with radius 10 returns P-101
        // first; floor 1 with radius 4 returns nothing.
        assertEquals("P-101", search.queryPoiByRadius(BRTConvert.toLatLng(TestBuilding.PARK_X + 5, TestBuilding.PARK_Y), 10, -1).get(0).getName());
        assertEquals(0, search.queryPoiByRadius(BRTConvert.toLatLng(TestBuilding.PARK_X + 5, TestBuilding.PARK_Y), 4, 1).size());
    }

    @Test
    public void holesAndMultiPolygonsKeepTheirRings() throws Exception {
        BRTBuilding building = TestBuilding.write(tmp.getRoot());
        SQLiteDatabase db = TestBuilding.openMapDb();
        // The first shape is a 30×30 square with a 10×10 hole; the second is two triangles as one
        // multipolygon.
        String[] wkt = {"POLYGON ((0 0, 30 0, 30 30, 0 30, 0 0), (10 10, 20 10, 20 20, 10 20, 10 10))",
                "MULTIPOLYGON (((40 0, 50 0, 50 10, 40 0)), ((60 0, 70 0, 70 10, 60 0)))"};
        for (String w : wkt)
            db.execSQL("INSERT INTO MAPDATA (GEO_ID, FLOOR_NUMBER, LAYER, SYMBOL_ID, GEOMETRY) VALUES ('X', 2, 3, 1, ?)",
                    new Object[]{TYEncryption.encryptBytes(new WKBWriter().write(new WKTReader().read(w)))});
        db.close();
        // The inserted rows are expected last, in insertion order, so the last two features are
        // the polygon and the multipolygon.
        Feature[] all = new IPHPMapFeatureData(building).getAllMapData();
        Polygon holed = (Polygon) all[all.length - 2].geometry();
        assertEquals(1, holed.inner().size());
        // The hole keeps 5 coordinates because a closed ring repeats its first point.
        assertEquals(5, holed.inner().get(0).coordinates().size());
        MultiPolygon multi = (MultiPolygon) all[all.length - 1].geometry();
        assertEquals(2, multi.polygons().size());
        // Raw WKT numbers are treated as Web-Mercator metres, so (60, 0) is converted like every
        // other geometry.
        assertEquals(BRTConvert.toLatLng(60, 0).getLongitude(), multi.polygons().get(1).outer().coordinates().get(0).longitude(), 1e-12);
    }

    @Test
    public void checkMapVersionUnpacksTheServedZipIntoTheMapRoot() throws Exception {
        // The building is written under "server", only as the source of the zip.
        TestBuilding.write(new File(tmp.getRoot(), "server"));
        // Zip entries are named city/building/file, the layout the building is later parsed from.
        String dir = TestBuilding.CITY + "/" + TestBuilding.BID + "/";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (File f : new File(tmp.getRoot(), "server/" + dir).listFiles()) {
            zip.putNextEntry(new ZipEntry(dir + f.getName()));
            zip.write(Files.readAllBytes(f.toPath()));
        }
        zip.close();
        final byte[] body = bytes.toByteArray();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The version comes back in a response header, and the callback is expected to
                // report "7".
                exchange.getResponseHeaders().add("version", "7");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // A separate client folder means a successful parse can only come from the unpacked zip.
        File root = tmp.newFolder("client");
        final Object[] version = new Object[1];
        try {
            HttpHandler.checkMapVersion("http://127.0.0.1:" + server.getAddress().getPort() + "/map", root.getPath(), TestBuilding.BID, "key", "", "", callback(version));
            Loopers.idleUntilSet(version);
        } finally {
            server.stop(0);
        }
        assertEquals("7", version[0]);
        // The map root is switched only after the download, so parsing reads the unpacked files.
        BRTMapEnvironment.setRootDirectoryForMapFiles(root.getPath());
        BRTBuilding building = BRTBuildingManager.parseBuildingFromFilesById(RuntimeEnvironment.getApplication(), TestBuilding.CITY, TestBuilding.BID);
        assertEquals(2, BRTMapInfo.parseAllMapInfo(building).size());
        // After the unpack there are 2 floors and 7 features.
        assertEquals(7, new IPHPMapFeatureData(building).getAllMapData().length);
    }

    /**
     * The error case stores an AssertionError so the slot is still set and the wait ends; the
     * version assertion then fails and shows the error text and status code.
     */
    private static HttpHandler.XUtils3Callback<String> callback(final Object[] box) {
        return new HttpHandler.XUtils3Callback<String>() {
            @Override
            public void onSuccess(String result) {
                box[0] = result;
            }

            @Override
            public void onError(String error, Integer statusCode) {
                box[0] = new AssertionError(error + " " + statusCode);
            }
        };
    }
}
