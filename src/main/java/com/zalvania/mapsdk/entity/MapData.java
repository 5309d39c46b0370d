/*
 * Holds one map feature row: identifiers, floor and building, label position, layer, display
 * values such as color and extrusion settings, and the feature's geometry in three linked forms.
 * The raw bytes in geometry are turned into a Base64 text of their GZip-compressed form by
 * getGeom. When no bytes are held, getGeometry rebuilds and caches them from that text.
 * initGeometryData and initGeometryType lazily parse the bytes into a JTS Geometry through the
 * shared static WKBReader and cache both the result and its type name. Most String setters trim
 * their input, while the nine-argument constructor stores values as given.
 */
package com.zalvania.mapsdk.entity;

import android.util.Log;

import com.zalvania.mapsdk.utils.StringUtil;
import com.zalvania.mapsdk.utils.database.encryption.TYBase64Encoding;
import com.zalvania.mapsdk.utils.database.encryption.TYEncryption;
import com.zalvania.mapsdk.utils.database.encryption.TYGZipUtils;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKBReader;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

    /**
 * 文件名    : MapData
 * 包名      : com.zalvania.mapsdk.entity
 * 描述  : 地图数据对象
 */
public class MapData implements Serializable {

	/**
	 * Fixed id, so serialized instances stay readable while the fields remain compatible.
	 */
	private static final long serialVersionUID = 8674128169700810357L;

	public static final String TAG = MapData.class.getSimpleName();

    /**
     * 地图图层类型
     */
    public static int LAYER_FLOOR = 1;          // 建筑楼层图层
    public static int LAYER_ROOM = 2;           // 建筑房间图层
    public static int LAYER_ASSET = 3;          // 地图基础资产图层 (除了建筑、房间、设施POI)
    public static int LAYER_FACILITY = 4;       // 地图设施POI图层
    public static int LAYER_LABEL = 5;          // 地图标签图层
    public static int LAYER_SHADE = 6;

    /**
     * One reader is shared by every MapData instance and by every thread that parses geometry
     * through readGeometry; it is not thread-safe, so readGeometry holds its lock while parsing.
     */
    public static WKBReader reader = new WKBReader();

	private Integer id;

    private String objectId;

    private String geoId;

    private String poiId;

    private String floorId;

    private String buildingId;

    private String categoryId;

    private String name;

	private Integer symbolId;

    private Integer floorNumber;

    private String floorName;

    private Double shapeLength;

    private Double shapeArea;

    private Double labelX;

    private Double labelY;

    private Integer layer;

    private Integer levelMax;

    private Integer levelMin;

    private String roomNum;

    // （标记是否1为第一条,0为正常）
    private Integer isFirst;

    /**
     * Raw geometry bytes, the source for getGeom's text form and for readGeometry's parse.
     * getGeometry treats an empty array as absent.
     */
    private byte[] geometry;

    /**
     * Cache filled by readGeometry; it stays null until a parse succeeds.
     */
    private Geometry geometryData;

    /**
     * Type name taken from geometryData in the same parse, so the two caches are filled together.
     */
    private String geometryType;

    private Map<String, Object> mapPoint;

    private String color;

    private String retrieval;

    private Double extrusionHeight;

    private Double extrusionOpacity;

    private Integer pageSize;

    private Integer pageIndex;

    // 是否是运营数据
    private Boolean isOperTable;

    // 运营数据表名称
    private String tableName;

    /**
     * Text form of geometry: Base64 of the GZip-compressed bytes. Each getGeom call overwrites it
     * while geometry is non-null.
     */
    private String geom;

    private String englishName;

    private Integer extrusion;

    private Double extrusionBase;

    /**
     * Nested entries; the setter and getter pass the same list object, with no copy.
     */
    private List<MapData> mapdatas;
    
    /**
     * Leaves every field null; getIsFirst still reports 0 rather than null.
     */
    public MapData() {
    	
    }
    
	/**
	 * 根据关键字返回POI检索结果
	 * 
	 * @param poiId 设施编号
	 * @param floorId 楼层id
	 * @param categoryId 类型
	 * @param name POI名称
	 * @param floorNumber 楼层
	 * @param floorName 楼层名称
	 * @param labelX X坐标
	 * @param labelY Y坐标
	 * @param layer 图层
	 */
	public MapData(String poiId, String floorId,
				   String categoryId, String name, Integer floorNumber, String floorName,
				   Double labelX, Double labelY, Integer layer)
	{
		super();
		// Unlike the setters, strings are kept untrimmed here, so a name of " Gate " stays " Gate
		// ".
		this.poiId = poiId;
		this.floorId = floorId;
		this.categoryId = categoryId;
		this.name = name;
		this.floorNumber = floorNumber;
		this.floorName = floorName;
		this.labelX = labelX;
		this.labelY = labelY;
		this.layer = layer;
	}

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public Integer getExtrusion() {
        return extrusion;
    }

    public void setExtrusion(Integer extrusion) {
        this.extrusion = extrusion;
    }

    public Double getExtrusionBase() {
        return extrusionBase;
    }

    public void setExtrusionBase(Double extrusionBase) {
        this.extrusionBase = extrusionBase;
    }

    public Double getExtrusionHeight() {
        return extrusionHeight;
    }

    public void setExtrusionHeight(Double extrusionHeight) {
        this.extrusionHeight = extrusionHeight;
    }

    public Double getExtrusionOpacity() {
        return extrusionOpacity;
    }

    public void setExtrusionOpacity(Double extrusionOpacity) {
        this.extrusionOpacity = extrusionOpacity;
    }

    public String getRetrieval() {
        return retrieval;
    }

    public void setRetrieval(String retrieval) {
        this.retrieval = retrieval;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Map<String, Object> getMapPoint() {
        return mapPoint;
    }

    public void setMapPoint(Map<String, Object> mapPoint) {
        this.mapPoint = mapPoint;
    }

    public Integer getIsFirst() {
        // A null flag reads as 0, so callers never unbox null here, and setIsFirst(null) looks the
        // same as setIsFirst(0) through this getter.
        if(isFirst == null){
            return 0;
        }
        return isFirst;
    }

    public void setIsFirst(Integer isFirst) {
        this.isFirst = isFirst;
    }

    public Integer getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Parses on first use. While geometryData is null, every call retries readGeometry, so missing
     * or unparsable bytes cost a new attempt each time and yield null.
     */
    public Geometry initGeometryData() {
        if(geometryData == null){
            readGeometry();
        }
        return geometryData;
    }

    /**
     * Shares the parse with initGeometryData; calling either one fills both caches.
     */
    public String initGeometryType() {
        if(geometryType == null){
            readGeometry();
        }
        return geometryType;
    }

    /**
     * Reads the geometry field directly rather than through getGeometry. For an object filled only
     * through setGeom, getGeometry must be called first to decode the bytes; otherwise nothing is
     * parsed.
     */
    private void readGeometry() {
        if(geometry != null){
            try {
                // The lock guards only the shared reader. The bytes go through
                // TYEncryption.encryptBytes before the WKB parse.
                synchronized (reader) {
                    geometryData = reader.read(TYEncryption.encryptBytes(geometry));
                }
                // Set only after the read returns, so the type comes from the geometry just
                // parsed.
                geometryType = geometryData.getGeometryType();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    public List<MapData> getMapdatas() {
        return mapdatas;
    }

    public void setMapdatas(List<MapData> mapdatas) {
        this.mapdatas = mapdatas;
    }

    /**
     * Recomputes the text from geometry on each call, GZip compression followed by Base64
     * encoding, so it reflects the latest bytes. Only when geometry is null is the stored geom
     * returned unchanged.
     */
    public String getGeom() {
        if(geometry != null){
            try {
                geom = TYBase64Encoding.encodeBytes(TYGZipUtils.compress(geometry));
            } catch (Exception e) {
                Log.e(TAG, "geometry [BYTE -> STRING ] error!", e);
                geom = "数据异常！";
            }
        }
        return geom;
    }

    public void setGeom(String geom) {
        this.geom = geom;
    }

    public Boolean getIsOperTable() {
        return isOperTable;
    }

    public void setIsOperTable(Boolean isOperTable) {
        this.isOperTable = isOperTable;
    }

    /**
     * Returns the name map_mapdata only when isOperTable is Boolean true; null or false give null.
     */
    public String getTableName() {
        if(isOperTable!= null && isOperTable == true){
            return String.format("map_mapdata", buildingId);
        }
        return null;
    }

    public Integer getId() {
		return id;
	}


	public void setId(Integer id) {
		this.id = id;
	}


	public String getObjectId() {
		return objectId;
	}


	public void setObjectId(String objectId) {
		// Trims surrounding whitespace, so " A12 " becomes "A12", and null stays null. The same
		// rule holds for the geoId, poiId, floorId, buildingId, categoryId, name and floorName
		// setters. roomNum, englishName, color, retrieval and geom are stored as given.
		this.objectId = objectId == null ? null : objectId.trim();
	}


	public String getGeoId() {
		return geoId;
	}


	public void setGeoId(String geoId) {
		this.geoId = geoId == null ? null : geoId.trim();
	}


	public String getPoiId() {
		return poiId;
	}


	public void setPoiId(String poiId) {
		this.poiId = poiId == null ? null : poiId.trim();
	}


	public String getFloorId() {
		return floorId;
	}


	public void setFloorId(String floorId) {
		this.floorId = floorId == null ? null : floorId.trim();
	}


	public String getBuildingId() {
		return buildingId;
	}


	public void setBuildingId(String buildingId) {
		this.buildingId = buildingId == null ? null : buildingId.trim();
	}


	public String getCategoryId() {
		return categoryId;
	}


	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId == null ? null : categoryId.trim();
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name == null ? null : name.trim();
	}


	public Integer getSymbolId() {
		return symbolId;
	}


	public void setSymbolId(Integer symbolId) {
		this.symbolId = symbolId;
	}


	public Integer getFloorNumber() {
		return floorNumber;
	}


	public void setFloorNumber(Integer floorNumber) {
		this.floorNumber = floorNumber;
	}


	public String getFloorName() {
		return floorName;
	}


	public void setFloorName(String floorName) {
		this.floorName = floorName == null ? null : floorName.trim();
	}


	public Double getShapeLength() {
		return shapeLength;
	}


	public void setShapeLength(Double shapeLength) {
		this.shapeLength = shapeLength;
	}


	public Double getShapeArea() {
		return shapeArea;
	}


	public void setShapeArea(Double shapeArea) {
		this.shapeArea = shapeArea;
	}


	public Double getLabelX() {
		return labelX;
	}


	public void setLabelX(Double labelX) {
		this.labelX = labelX;
	}


	public Double getLabelY() {
		return labelY;
	}


	public void setLabelY(Double labelY) {
		this.labelY = labelY;
	}


	public Integer getLayer() {
		return layer;
	}


	public void setLayer(Integer layer) {
		this.layer = layer;
	}


	public Integer getLevelMax() {
		return levelMax;
	}


	public void setLevelMax(Integer levelMax) {
		this.levelMax = levelMax;
	}


	public Integer getLevelMin() {
		return levelMin;
	}


	public void setLevelMin(Integer levelMin) {
		this.levelMin = levelMin;
	}

	/**
	 * Returns the held bytes when they are non-empty. Otherwise it rebuilds them from geom by
	 * reversing getGeom's steps, Base64 decode then GZip decompress, and caches the result in
	 * geometry for later calls and for readGeometry.
	 */
	public byte[] getGeometry() {
        if(this.geometry != null && this.geometry.length > 0)
            return this.geometry;

        if(!StringUtil.isNull(this.geom)){ //将内容解码为二进制
            try {
                this.geometry = TYGZipUtils.decompress(TYBase64Encoding.decodeString(this.geom));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return this.geometry;
	}

	/**
	 * Does not clear geometryData or geometryType, so a geometry already parsed stays cached and
	 * is still returned by initGeometryData.
	 */
	public void setGeometry(byte[] geometry) {
		this.geometry = geometry;
	}
}
