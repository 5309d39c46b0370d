/*
 * Lays out a two-floor test building on disk and points the SDK's map and BLE roots at it. write()
 * stores the building and floor JSON, then uses feature() to fill the .tymap's MAPDATA table, one
 * row per shape, plus a separate _POI.db with rows only for shapes flagged as POIs. openMapDb()
 * reopens the same .tymap so route tables can be added after write(). handTo() feeds the written
 * files to a BRTMapView by calling its load callback directly. All shapes are given as offsets in
 * metres from (X0, Y0).
 */
package com.zalvania.mapsdk;

import android.database.sqlite.SQLiteDatabase;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKBWriter;
import com.zalvania.locationengine.ble.BRTBLEEnvironment;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.loader.BRTMapOfflineLoader;
import com.zalvania.map.map3d.loader.BRTMapOfflineResult;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.utils.database.encryption.TYEncryption;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: writes a small building in the local file layout under a root folder and points
 * BRTMapEnvironment (and BRTBLEEnvironment) at it. Two floors F1 (1) and B1 (-1), 100 x 60 m from
 * (X0, Y0) in Web-Mercator metres; each has a floor polygon (layer 1), a shop and a parking space of
 * category 110601 (layer 2); F1 has a lift (layer 4, a point). Route and beacon tables are added by
 * their own helpers (RouteTables on openMapDb(), Beacons.writeDb).
 */
public class TestBuilding {
    public static final String CITY = "T001";
    public static final String BID = "T001B001";
    public static final double X0 = 13521900, Y0 = 3663300;
    /** Parking space P-001 on F1: label point. */
    public static final double PARK_X = X0 + 70, PARK_Y = Y0 + 20;

    private static final GeometryFactory factory = new GeometryFactory();

    public static BRTBuilding write(File root) throws Exception {
        // Map and BLE files share the one root folder.
        BRTMapEnvironment.setRootDirectoryForMapFiles(root.getPath());
        BRTBLEEnvironment.setRootDirectoryForFiles(root.getPath());
        File dir = new File(BRTMapEnvironment.getDirectoryForBuilding(CITY, BID));
        dir.mkdirs();
        BRTBuilding building = new BRTBuilding();
        // The JSON passes through BRTBuilding's parser and back out via buildJson, so the file
        // holds whatever fields that round trip writes.
        building.parseJson(new JSONObject().put("id", BID).put("cityID", CITY).put("name", "Test Park"));
        text(new File(dir, BID + "_Building.json"), building.buildJson().toString());
        text(new File(dir, BID + "_MapInfo.json"), new JSONArray().put(floor("F1", 1)).put(floor("B1", -1)).toString());

        SQLiteDatabase map = openMapDb();
        // This is a plain CREATE TABLE without IF NOT EXISTS, so write() needs a root that doesn't
        // yet hold this building's files, or the call throws.
        map.execSQL("CREATE TABLE MAPDATA (_id INTEGER PRIMARY KEY, OBJECT_ID TEXT, GEO_ID TEXT, POI_ID TEXT, FLOOR_ID TEXT,"
                + " BUILDING_ID TEXT, CATEGORY_ID TEXT, NAME TEXT, SYMBOL_ID INTEGER, FLOOR_NUMBER INTEGER, FLOOR_NAME TEXT,"
                + " SHAPE_LENGTH REAL, SHAPE_AREA REAL, LABEL_X REAL, LABEL_Y REAL, LAYER INTEGER, LEVEL_MAX INTEGER,"
                + " LEVEL_MIN INTEGER, GEOMETRY BLOB, RETRIEVAL TEXT, NAME_EN TEXT, ROOM_NUM TEXT)");
        map.execSQL("CREATE TABLE FILL_SYMBOL (SYMBOL_ID INTEGER, FILL TEXT, OUTLINE TEXT, LINE_WIDTH REAL)");
        map.execSQL("CREATE TABLE ICON_SYMBOL (SYMBOL_ID INTEGER, ICON TEXT)");
        // Each row is SYMBOL_ID, fill and outline; the INSERT adds a line width of 1.0. The shapes
        // written here use only symbols 1 to 3.
        Object[][] fills = {{1, "#F2F2F2", "#CCCCCC"}, {2, "#FFE4B5", "#C0A070"}, {3, "#B0C4DE", "#6080A0"},
                {9999, "#DDDDDD", "#AAAAAA"}, {9998, "#FF8000", "#C06000"}};
        for (Object[] f : fills)
            map.execSQL("INSERT INTO FILL_SYMBOL VALUES (?, ?, ?, 1.0)", f);
        map.execSQL("INSERT INTO ICON_SYMBOL VALUES (4, 'lift')");
        SQLiteDatabase poi = SQLiteDatabase.openOrCreateDatabase(new File(dir, BID + "_POI.db"), null);
        poi.execSQL("CREATE TABLE POI (POI_ID TEXT, GEO_ID TEXT, BUILDING_ID TEXT, FLOOR_ID TEXT, FLOOR_NAME TEXT,"
                + " FLOOR_NUMBER INTEGER, CATEGORY_ID INTEGER, NAME TEXT, SYMBOL_ID INTEGER, LABEL_X REAL, LABEL_Y REAL, POI_LAYER INTEGER)");

        // Floor 1 is F1 and -1 is B1; each gets the same three shapes.
        for (int f : new int[]{1, -1}) {
            String fl = f == 1 ? "F1" : "B1";
            // The layer 1 outline of the whole 100 x 60 floor has length 320 and area 6000, no
            // name and no POI row.
            feature(map, poi, fl, f, 1, "000000", "", 1, box(0, 0, 100, 60), false);
            feature(map, poi, fl, f, 2, "130000", "Shop " + fl, 2, box(10, 10, 40, 50), true);
            // Parking names differ per floor, P-001 on F1 and P-101 on B1, so a name search can
            // tell the floors apart.
            feature(map, poi, fl, f, 2, "110601", f == 1 ? "P-001" : "P-101", 3, box(60, 10, 80, 30), true);
        }
        // The lift is a point, so its length and area are 0 and its label is the point itself.
        feature(map, poi, "F1", 1, 4, "150013", "Lift", 4, factory.createPoint(new Coordinate(X0 + 50, Y0 + 55)), true);
        map.close();
        poi.close();
        return building;
    }

    /**
     * Begins behind the licence check: hands the building read from the files to the view (which
     * init(bid, key, 0) already targeted) as BRTMapOfflineLoader's onFinish would, then idles the
     * main looper. Returns the building the view now holds.
     */
    public static BRTBuilding handTo(BRTMapView view, String bid, String key) throws Exception {
        // The city id is the first four characters of the building id: T001B001 gives T001.
        BRTBuilding building = BRTBuildingManager.parseBuildingFromFilesById(view.getContext(), bid.substring(0, 4), bid);
        List<BRTFloorInfo> floors = new ArrayList<>();
        for (BRTMapInfo info : BRTMapInfo.parseAllMapInfo(building)) floors.add(BRTEntityConvert.toFloorInfo(info));
        BRTMapOfflineResult result = new BRTMapOfflineResult();
        result.setBuilding(building);
        result.setFloorList(floors);
        // Reflection reads the view's private load callback so the test can call onFinish
        // directly.
        Field field = BRTMapView.class.getDeclaredField("mapOfflineLoadCallback");
        field.setAccessible(true);
        BRTMapOfflineLoader.BRTMapOfflineLoadCallback callback = (BRTMapOfflineLoader.BRTMapOfflineLoadCallback) field.get(view);
        callback.onFinish(new BRTMapOfflineLoader(view.getContext(), bid, key, callback), result);
        // Runs the work that onFinish posted to the main looper before the building is returned.
        ShadowLooper.idleMainLooper();
        return building;
    }

    /** The building's .tymap, open for writing (e.g. new RouteTables(db)); close it after. */
    public static SQLiteDatabase openMapDb() {
        return SQLiteDatabase.openOrCreateDatabase(new File(BRTMapEnvironment.getDirectoryForBuilding(CITY, BID), BID + ".tymap"), null);
    }

    private static JSONObject floor(String name, int number) throws Exception {
        // mapID joins the building id and floor name, e.g. T001B001F1; every floor spans the same
        // 100 x 60 m box.
        return new JSONObject().put("mapID", BID + name).put("cityID", CITY).put("buildingID", BID)
                .put("floorName", name).put("floorNumber", number).put("xmin", X0).put("ymin", Y0)
                .put("xmax", X0 + 100).put("ymax", Y0 + 60).put("size_x", 100).put("size_y", 60);
    }

    private static Geometry box(double x1, double y1, double x2, double y2) {
        // Offsets become absolute coordinates; Envelope takes x1, x2 before y1, y2.
        return factory.toGeometry(new com.vividsolutions.jts.geom.Envelope(X0 + x1, X0 + x2, Y0 + y1, Y0 + y2));
    }

    private static void feature(SQLiteDatabase map, SQLiteDatabase poi, String floorName, int floor, int layer,
                                String category, String name, int symbol, Geometry g, boolean isPoi) {
        // Ids join the floor and name, using FLOOR for the nameless outline, e.g. F1-P-001 and
        // F1-FLOOR. GEO_ID and POI_ID add a G or P prefix.
        String id = floorName + "-" + (name.isEmpty() ? "FLOOR" : name);
        Coordinate label = g.getCentroid().getCoordinate();
        // LEVEL_MAX 22 and LEVEL_MIN 0 are the same for every row. The geometry is stored as WKB
        // passed through TYEncryption.encryptBytes.
        map.execSQL("INSERT INTO MAPDATA (OBJECT_ID, GEO_ID, POI_ID, FLOOR_ID, BUILDING_ID, CATEGORY_ID, NAME, SYMBOL_ID,"
                + " FLOOR_NUMBER, FLOOR_NAME, SHAPE_LENGTH, SHAPE_AREA, LABEL_X, LABEL_Y, LAYER, LEVEL_MAX, LEVEL_MIN,"
                + " GEOMETRY, RETRIEVAL, NAME_EN, ROOM_NUM) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 22, 0, ?, '', '', '')",
                new Object[]{id, "G" + id, "P" + id, BID + floorName, BID, category, name, symbol, floor, floorName,
                        g.getLength(), g.getArea(), label.x, label.y, layer, TYEncryption.encryptBytes(new WKBWriter().write(g))});
        // POI rows store CATEGORY_ID as an integer, so any shape flagged as a POI needs a numeric
        // category.
        if (isPoi)
            poi.execSQL("INSERT INTO POI VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"P" + id, "G" + id, BID,
                    BID + floorName, floorName, floor, Integer.valueOf(category), name, symbol, label.x, label.y, layer});
    }

    private static void text(File file, String content) throws Exception {
        FileWriter w = new FileWriter(file);
        w.write(content);
        w.close();
    }
}
