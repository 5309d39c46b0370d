/*
 * Stand-in for the JNI face of the map SDK's native library (libBRTMapSDK): plain Java.
 * Native objects are kept in a handle table (handle = the "pointer" the SWIG wrappers hold);
 * geometries are JTS objects, the map-data adapter reads the MAPDATA table of the building's
 * SQLite file through android.database.sqlite. The licence calls never accept a licence.
 */
package com.zalvania.mapsdk.swig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryCollection;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.zalvania.mapsdk.IPDBMapDataTable;
import com.zalvania.mapsdk.entity.MapData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class IPMapSDKJNI {
  private static final String TAG = "IPMapSDKJNI";

  // ---- handle table ----
  private static final Map<Long, Object> objects = new HashMap<Long, Object>();
  private static final Map<Object, Long> handles = new IdentityHashMap<Object, Long>();
  private static long nextHandle = 1;

  private static synchronized long handle(Object o) {
    if (o == null) return 0;
    Long h = handles.get(o);
    if (h == null) {
      h = nextHandle++;
      objects.put(h, o);
      handles.put(o, h);
    }
    return h;
  }

  @SuppressWarnings("unchecked")
  private static synchronized <T> T get(long h) {
    Object o = objects.get(h);
    // An unknown or freed handle throws IllegalStateException here, while SWIG-generated native
    // code turns the long straight back into a pointer and uses it with no such check.
    if (o == null) throw new IllegalStateException("invalid handle " + h);
    return (T) o;
  }

  /** Frees a handle and the handles of the parts it owns. */
  private static synchronized void free(long h) {
    Object o = objects.remove(h);
    if (o != null) forget(o);
  }

  private static void forget(Object o) {
    Long h = handles.remove(o);
    if (h != null) objects.remove(h);
    if (o instanceof FeatureRecord) {
      if (((FeatureRecord) o).geometry != null) forget(((FeatureRecord) o).geometry);
    } else if (o instanceof List) {
      for (Object item : (List<?>) o) forget(item);
    } else if (o instanceof MapDataDBAdapter) {
      ((MapDataDBAdapter) o).close();
    } else if (o instanceof Geometry) {
      Geometry g = (Geometry) o;
      if (g instanceof Polygon) {
        Polygon p = (Polygon) g;
        forget(p.getExteriorRing());
        for (int i = 0; i < p.getNumInteriorRing(); i++) forget(p.getInteriorRingN(i));
      } else if (g instanceof GeometryCollection) {
        for (int i = 0; i < g.getNumGeometries(); i++) forget(g.getGeometryN(i));
      } else if (g instanceof LineString) {
        for (int i = 0; i < ((LineString) g).getNumPoints(); i++) forget(((LineString) g).getCoordinateN(i));
      }
    }
  }

  private static long cast(long h, Class<?> type) {
    return type.isInstance(get(h)) ? h : 0;
  }

  private static long member(Geometry g, long i) {
    return (i < 0 || i >= g.getNumGeometries()) ? 0 : handle(g.getGeometryN((int) i));
  }

  // ---- licence: never accepted ----
  public static boolean checkValidity(String license, String name, String packageName) {
    return false;
  }

  public static String getExpiredDate(String license, String name, String packageName) {
    return "";
  }

  // ---- feature record ----
  static class FeatureRecord {
    Geometry geometry;
    String geoID = "", poiID = "", zoneID = "", categoryID = "", name = "", zoneName = "", nameEn = "", iconName = "";
    int symbolID, floorNumber, layer, levelMax, levelMin, extrusion;
    double extrusionBase, extrusionHeight, extrusionOpacity = 1, labelX, labelY; // opaque unless the table has extrusion columns
  }

  private static FeatureRecord record(long h) {
    return get(h);
  }

  private static String str(String s) {
    return s == null ? "" : s;
  }

  public static long new_IPXFeatureRecord() { return handle(new FeatureRecord()); }
  public static void delete_IPXFeatureRecord(long h) { free(h); }
  public static void IPXFeatureRecord_geometry_set(long h, IPXFeatureRecord r, long g, IPXGeosGeometry gw) { record(h).geometry = g == 0 ? null : (Geometry) get(g); }
  public static long IPXFeatureRecord_geometry_get(long h, IPXFeatureRecord r) { return handle(record(h).geometry); }
  public static void IPXFeatureRecord_geoID_set(long h, IPXFeatureRecord r, String v) { record(h).geoID = str(v); }
  public static String IPXFeatureRecord_geoID_get(long h, IPXFeatureRecord r) { return record(h).geoID; }
  public static void IPXFeatureRecord_poiID_set(long h, IPXFeatureRecord r, String v) { record(h).poiID = str(v); }
  public static String IPXFeatureRecord_poiID_get(long h, IPXFeatureRecord r) { return record(h).poiID; }
  public static void IPXFeatureRecord_zoneID_set(long h, IPXFeatureRecord r, String v) { record(h).zoneID = str(v); }
  public static String IPXFeatureRecord_zoneID_get(long h, IPXFeatureRecord r) { return record(h).zoneID; }
  public static void IPXFeatureRecord_categoryID_set(long h, IPXFeatureRecord r, String v) { record(h).categoryID = str(v); }
  public static String IPXFeatureRecord_categoryID_get(long h, IPXFeatureRecord r) { return record(h).categoryID; }
  public static void IPXFeatureRecord_name_set(long h, IPXFeatureRecord r, String v) { record(h).name = str(v); }
  public static String IPXFeatureRecord_name_get(long h, IPXFeatureRecord r) { return record(h).name; }
  public static void IPXFeatureRecord_zoneName_set(long h, IPXFeatureRecord r, String v) { record(h).zoneName = str(v); }
  public static String IPXFeatureRecord_zoneName_get(long h, IPXFeatureRecord r) { return record(h).zoneName; }
  public static void IPXFeatureRecord_nameEn_set(long h, IPXFeatureRecord r, String v) { record(h).nameEn = str(v); }
  public static String IPXFeatureRecord_nameEn_get(long h, IPXFeatureRecord r) { return record(h).nameEn; }
  public static void IPXFeatureRecord_iconName_set(long h, IPXFeatureRecord r, String v) { record(h).iconName = str(v); }
  public static String IPXFeatureRecord_iconName_get(long h, IPXFeatureRecord r) { return record(h).iconName; }
  public static void IPXFeatureRecord_symbolID_set(long h, IPXFeatureRecord r, int v) { record(h).symbolID = v; }
  public static int IPXFeatureRecord_symbolID_get(long h, IPXFeatureRecord r) { return record(h).symbolID; }
  public static void IPXFeatureRecord_floorNumber_set(long h, IPXFeatureRecord r, int v) { record(h).floorNumber = v; }
  public static int IPXFeatureRecord_floorNumber_get(long h, IPXFeatureRecord r) { return record(h).floorNumber; }
  public static void IPXFeatureRecord_layer_set(long h, IPXFeatureRecord r, int v) { record(h).layer = v; }
  public static int IPXFeatureRecord_layer_get(long h, IPXFeatureRecord r) { return record(h).layer; }
  public static void IPXFeatureRecord_levelMax_set(long h, IPXFeatureRecord r, int v) { record(h).levelMax = v; }
  public static int IPXFeatureRecord_levelMax_get(long h, IPXFeatureRecord r) { return record(h).levelMax; }
  public static void IPXFeatureRecord_levelMin_set(long h, IPXFeatureRecord r, int v) { record(h).levelMin = v; }
  public static int IPXFeatureRecord_levelMin_get(long h, IPXFeatureRecord r) { return record(h).levelMin; }
  public static void IPXFeatureRecord_extrusion_set(long h, IPXFeatureRecord r, int v) { record(h).extrusion = v; }
  public static int IPXFeatureRecord_extrusion_get(long h, IPXFeatureRecord r) { return record(h).extrusion; }
  public static void IPXFeatureRecord_extrusionBase_set(long h, IPXFeatureRecord r, double v) { record(h).extrusionBase = v; }
  public static double IPXFeatureRecord_extrusionBase_get(long h, IPXFeatureRecord r) { return record(h).extrusionBase; }
  public static void IPXFeatureRecord_extrusionHeight_set(long h, IPXFeatureRecord r, double v) { record(h).extrusionHeight = v; }
  public static double IPXFeatureRecord_extrusionHeight_get(long h, IPXFeatureRecord r) { return record(h).extrusionHeight; }
  public static void IPXFeatureRecord_extrusionOpacity_set(long h, IPXFeatureRecord r, double v) { record(h).extrusionOpacity = v; }
  public static double IPXFeatureRecord_extrusionOpacity_get(long h, IPXFeatureRecord r) { return record(h).extrusionOpacity; }
  public static void IPXFeatureRecord_labelX_set(long h, IPXFeatureRecord r, double v) { record(h).labelX = v; }
  public static double IPXFeatureRecord_labelX_get(long h, IPXFeatureRecord r) { return record(h).labelX; }
  public static void IPXFeatureRecord_labelY_set(long h, IPXFeatureRecord r, double v) { record(h).labelY = v; }
  public static double IPXFeatureRecord_labelY_get(long h, IPXFeatureRecord r) { return record(h).labelY; }

  // ---- vector of records ----
  public static long VectorOfFeatureRecord_size(long h, VectorOfFeatureRecord v) { return ((List<?>) get(h)).size(); }
  public static long VectorOfFeatureRecord_get(long h, VectorOfFeatureRecord v, int i) { return handle(((List<?>) get(h)).get(i)); }
  public static void delete_VectorOfFeatureRecord(long h) { free(h); }

  // ---- coordinates and factory ----
  public static long new_IPXGeosCoordinate() { return handle(new Coordinate()); }
  public static void delete_IPXGeosCoordinate(long h) { free(h); }
  public static void IPXGeosCoordinate_x_set(long h, IPXGeosCoordinate c, double v) { ((Coordinate) get(h)).x = v; }
  public static double IPXGeosCoordinate_x_get(long h, IPXGeosCoordinate c) { return ((Coordinate) get(h)).x; }
  public static void IPXGeosCoordinate_y_set(long h, IPXGeosCoordinate c, double v) { ((Coordinate) get(h)).y = v; }
  public static double IPXGeosCoordinate_y_get(long h, IPXGeosCoordinate c) { return ((Coordinate) get(h)).y; }
  public static long new_IPXGeosGeometryFactory() { return handle(new GeometryFactory()); }
  public static void delete_IPXGeosGeometryFactory(long h) { free(h); }
  public static long IPXGeosGeometryFactory_createPoint(long h, IPXGeosGeometryFactory f, long c, IPXGeosCoordinate cw) {
    return handle(((GeometryFactory) get(h)).createPoint(new Coordinate((Coordinate) get(c))));
  }

  // ---- geometries (single inheritance: an upcast keeps the handle) ----
  public static long IPXGeosPoint_SWIGUpcast(long h) { return h; }
  public static long IPXGeosLineString_SWIGUpcast(long h) { return h; }
  public static long IPXGeosPolygon_SWIGUpcast(long h) { return h; }
  public static long IPXGeosGeometryCollection_SWIGUpcast(long h) { return h; }
  public static long IPXGeosMutliPoint_SWIGUpcast(long h) { return h; }
  public static long IPXGeosMultiLineString_SWIGUpcast(long h) { return h; }
  public static long IPXGeosMultiPolygon_SWIGUpcast(long h) { return h; }
  public static void delete_IPXGeosGeometry(long h) { free(h); }
  public static void delete_IPXGeosPoint(long h) { free(h); }
  public static void delete_IPXGeosLineString(long h) { free(h); }
  public static void delete_IPXGeosPolygon(long h) { free(h); }
  public static void delete_IPXGeosGeometryCollection(long h) { free(h); }
  public static void delete_IPXGeosMutliPoint(long h) { free(h); }
  public static void delete_IPXGeosMultiLineString(long h) { free(h); }
  public static void delete_IPXGeosMultiPolygon(long h) { free(h); }

  /** GEOS type ids, in the order of IPXGeosGeometryTypeId. */
  public static int IPXGeosGeometry_getGeometryTypeId(long h, IPXGeosGeometry g) {
    Object o = get(h);
    if (o instanceof Point) return 0;
    if (o instanceof LinearRing) return 2;
    if (o instanceof LineString) return 1;
    if (o instanceof Polygon) return 3;
    if (o instanceof MultiPoint) return 4;
    if (o instanceof MultiLineString) return 5;
    if (o instanceof MultiPolygon) return 6;
    return 7;
  }

  public static double IPXGeosPoint_getX(long h, IPXGeosPoint p) { return ((Point) get(h)).getX(); }
  public static double IPXGeosPoint_getY(long h, IPXGeosPoint p) { return ((Point) get(h)).getY(); }
  public static long IPXGeosLineString_getCoordinateN(long h, IPXGeosLineString l, int i) { return handle(((LineString) get(h)).getCoordinateN(i)); }
  public static long IPXGeosLineString_getNumPoints(long h, IPXGeosLineString l) { return ((LineString) get(h)).getNumPoints(); }
  public static long IPXGeosLineString_getCoordinate(long h, IPXGeosLineString l) { return handle(((LineString) get(h)).getCoordinate()); }
  public static double IPXGeosLineString_getLength(long h, IPXGeosLineString l) { return ((LineString) get(h)).getLength(); }
  public static long IPXGeosPolygon_getExteriorRing(long h, IPXGeosPolygon p) { return handle(((Polygon) get(h)).getExteriorRing()); }
  public static long IPXGeosPolygon_getNumInteriorRing(long h, IPXGeosPolygon p) { return ((Polygon) get(h)).getNumInteriorRing(); }
  public static long IPXGeosPolygon_getInteriorRingN(long h, IPXGeosPolygon p, long i) {
    Polygon polygon = get(h);
    return (i < 0 || i >= polygon.getNumInteriorRing()) ? 0 : handle(polygon.getInteriorRingN((int) i));
  }
  public static long IPXGeosMutliPoint_getNumGeometries(long h, IPXGeosMutliPoint m) { return ((Geometry) get(h)).getNumGeometries(); }
  public static long IPXGeosMultiLineString_getNumGeometries(long h, IPXGeosMultiLineString m) { return ((Geometry) get(h)).getNumGeometries(); }
  public static long IPXGeosMultiLineString_getGeometryN(long h, IPXGeosMultiLineString m, long i) { return member((Geometry) get(h), i); }
  public static long IPXGeosMultiPolygon_getNumGeometries(long h, IPXGeosMultiPolygon m) { return ((Geometry) get(h)).getNumGeometries(); }

  // ---- module functions (IPMapSDK) ----
  public static long CastedPoint(long h, IPXGeosGeometry g) { return cast(h, Point.class); }
  public static long CastedMultiPoint(long h, IPXGeosGeometry g) { return cast(h, MultiPoint.class); }
  public static long CastedLineString(long h, IPXGeosGeometry g) { return cast(h, LineString.class); }
  public static long CastedMultiLineString(long h, IPXGeosGeometry g) { return cast(h, MultiLineString.class); }
  public static long CastedPolygon(long h, IPXGeosGeometry g) { return cast(h, Polygon.class); }
  public static long CastedMultiPolygon(long h, IPXGeosGeometry g) { return cast(h, MultiPolygon.class); }
  public static long getPointN(long h, IPXGeosMutliPoint m, int i) { return member((Geometry) get(h), i); }
  public static long getLineStringN(long h, IPXGeosMultiLineString m, int i) { return member((Geometry) get(h), i); }
  public static long getPolygonN(long h, IPXGeosMultiPolygon m, int i) { return member((Geometry) get(h), i); }

  // ---- map data adapter ----
  static class MapDataDBAdapter {
    final String path;
    SQLiteDatabase db;

    MapDataDBAdapter(String path) {
      this.path = path;
    }

    void close() {
      if (db != null) db.close();
      db = null;
    }
  }

  public static long new_IPXMapDataDBAdapter(String dbPath) { return handle(new MapDataDBAdapter(dbPath)); }
  public static void delete_IPXMapDataDBAdapter(long h) { free(h); }

  public static boolean IPXMapDataDBAdapter_open(long h, IPXMapDataDBAdapter a) {
    MapDataDBAdapter adapter = get(h);
    if (adapter.db != null) return true;
    try {
      adapter.db = SQLiteDatabase.openDatabase(adapter.path, null, SQLiteDatabase.OPEN_READONLY);
      return true;
    } catch (Exception e) {
      Log.e(TAG, "open " + adapter.path, e);
      return false;
    }
  }

  public static boolean IPXMapDataDBAdapter_close(long h, IPXMapDataDBAdapter a) {
    MapDataDBAdapter adapter = get(h);
    boolean wasOpen = adapter.db != null;
    adapter.close();
    return wasOpen;
  }

  public static boolean IPXMapDataDBAdapter_isExtrusionVersion(long h, IPXMapDataDBAdapter a) {
    MapDataDBAdapter adapter = get(h);
    if (adapter.db == null) return false;
    Cursor cursor = adapter.db.rawQuery("SELECT * FROM " + IPDBMapDataTable.TABLE_NAME + " LIMIT 0", null);
    boolean result = cursor.getColumnIndex(IPDBMapDataTable.EXTRUSION) != -1;
    cursor.close();
    return result;
  }

  /**
   * The records of one floor, or of every floor for floor number 0 (no building has a floor 0).
   * A closed adapter gives an empty vector; rows whose geometry cannot be read are left out.
   */
  public static long IPXMapDataDBAdapter_getAllRecordsOnFloor(long h, IPXMapDataDBAdapter a, int floorNumber) {
    MapDataDBAdapter adapter = get(h);
    List<FeatureRecord> records = new ArrayList<FeatureRecord>();
    if (adapter.db != null) {
      Cursor cursor = floorNumber == 0
          ? adapter.db.rawQuery("SELECT * FROM " + IPDBMapDataTable.TABLE_NAME, null)
          : adapter.db.rawQuery("SELECT * FROM " + IPDBMapDataTable.TABLE_NAME + " WHERE " + IPDBMapDataTable.FLOOR_NUMBER + " = ?",
              new String[]{String.valueOf(floorNumber)});
      for (MapData md : IPDBMapDataTable.getMapDataList(cursor)) {
        Geometry geometry = md.initGeometryData();
        if (geometry == null) continue;
        FeatureRecord r = new FeatureRecord();
        r.geometry = geometry;
        r.geoID = str(md.getGeoId());
        r.poiID = str(md.getPoiId());
        r.categoryID = str(md.getCategoryId());
        r.name = str(md.getName());
        r.nameEn = str(md.getEnglishName());
        r.symbolID = md.getSymbolId();
        r.floorNumber = md.getFloorNumber();
        r.layer = md.getLayer();
        r.levelMax = md.getLevelMax();
        r.levelMin = md.getLevelMin();
        r.labelX = md.getLabelX();
        r.labelY = md.getLabelY();
        if (md.getExtrusion() != null) {
          r.extrusion = md.getExtrusion();
          r.extrusionBase = md.getExtrusionBase();
          r.extrusionHeight = md.getExtrusionHeight();
          r.extrusionOpacity = md.getExtrusionOpacity();
        }
        records.add(r);
      }
      cursor.close();
    }
    return handle(records);
  }
}
