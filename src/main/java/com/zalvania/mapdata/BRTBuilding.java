/*
 * Building metadata model that moves between JSON, Parcel and plain getters and setters. parseJson
 * overwrites only fields whose keys are present and non-null, while buildJson writes every mapped
 * field. The Parcel constructor must read fields in exactly the order writeToParcel writes them.
 * Equality and hash code depend only on buildingID. routeVersion, tdMax and tdMin travel through
 * neither JSON nor Parcel, so copies made that way fall back to their defaults.
 */
package com.zalvania.mapdata;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BRTBuilding 类封装建筑物信息
 */
public class BRTBuilding implements Parcelable {

    /**
     * JSON key names shared by parseJson and buildJson; buildJson writes the status key, which
     * parseJson does not read.
     */
    private static final String KEY_BUILDING_CITY_ID 	      = "cityID";
    private static final String KEY_BUILDING_ID 		      = "id";
    private static final String KEY_BUILDING_NAME		      = "name";
    private static final String KEY_BUILDING_ADDRESS 	      = "address";
    private static final String KEY_BUILDING_LONGITUDE        = "longitude";
    private static final String KEY_BUILDING_LATITUDE         = "latitude";
    private static final String KEY_BUILDING_INIT_ANGLE       = "initAngle";// 指北角度
    private static final String KEY_BUILDING_OFFSET_X         = "offsetX";
    private static final String KEY_BUILDING_OFFSET_Y         = "offsetY";
    private static final String KEY_BUILDING_ROUTE_URL        = "routeURL";
    private static final String KEY_BUILDING_STATUS           = "status";

	/**
	 * Defaults to V2 and changes only through setRouteVersion.
	 */
	private String routeVersion = "V2";// 导航路径数据的版本

    private String cityID;// 所在城市ID
    private String buildingID;// 建筑物ID
    private String name;// 建筑物名称
    private String address;// 地址
	private double longitude;
	private double latitude;
    private double initAngle; // 指北角度
    /**
     * Starts at (0,0) so buildJson and writeToParcel have an offset before any parse.
     */
    private OffsetSize offset = new OffsetSize(0, 0);
    private String routeURL;
    private int status;

    /**
     * Set and read only through their own accessors.
     */
    private int tdMax;
    private int tdMin;

	public BRTBuilding() {}
	
	/**
	 * Reads in the same order writeToParcel writes: four strings, three doubles, routeURL, the two
	 * offset doubles, then status. Changing one side without the other shifts every later value.
	 */
	BRTBuilding(Parcel in) {
        cityID = in.readString();
        buildingID = in.readString();
		name = in.readString();
        address = in.readString();
        longitude = in.readDouble();
        latitude = in.readDouble();
        initAngle = in.readDouble();
        routeURL = in.readString();
        double offX = in.readDouble();
        double offY = in.readDouble();
        offset = new OffsetSize(offX, offY);

        status = in.readInt();
	}
	
	@Override
	public int describeContents() {
		// Nothing written to the Parcel needs special content flags, so 0 is returned.
		return 0;
	}

    @Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeString(cityID);
        out.writeString(buildingID);
        out.writeString(name);
        out.writeString(address);
        out.writeDouble(longitude);
        out.writeDouble(latitude);
        out.writeDouble(initAngle);
        out.writeString(routeURL);
        out.writeDouble(offset.x);
        out.writeDouble(offset.y);
        out.writeInt(status);
	}
	
	/**
	 * Lets Android rebuild instances through the package-private Parcel constructor.
	 */
	public static final Parcelable.Creator<BRTBuilding> CREATOR = new Parcelable.Creator<BRTBuilding>() {
		
		@Override
		public BRTBuilding[] newArray(int size) {
			return new BRTBuilding[size];
		}
		
		@Override
		public BRTBuilding createFromParcel(Parcel in) {
			return new BRTBuilding(in);
		}
	};

    /**
     * Two buildings are equal when their buildingID strings match; every other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        boolean valid = (obj != null);
        valid = valid && (obj instanceof BRTBuilding);
        valid = valid && buildingID.equals(((BRTBuilding) obj).getBuildingID());
        return valid;
    }

    @Override
    public int hashCode() {
        // Hashes buildingID alone to stay consistent with equals; a null ID hashes to 0.
        return buildingID == null ? 0 : buildingID.hashCode();
    }

    /**
     * 解析 Json 数据到对象
     */
    public void parseJson(JSONObject mapJson) {

        // A null argument leaves the object unchanged.
        if (mapJson != null) {

            // isNull is true both for a missing key and for JSON null, so either keeps the current
            // field value.
            if (!mapJson.isNull(KEY_BUILDING_CITY_ID)) {
                setCityID(mapJson.optString(KEY_BUILDING_CITY_ID));
            }
            if (!mapJson.isNull(KEY_BUILDING_ID)) {
                setBuildingID(mapJson.optString(KEY_BUILDING_ID));
            }
            if (!mapJson.isNull(KEY_BUILDING_NAME)) {
                setName(mapJson.optString(KEY_BUILDING_NAME));
            }
            if (!mapJson.isNull(KEY_BUILDING_ADDRESS)) {
                setAddress(mapJson.optString(KEY_BUILDING_ADDRESS));
            }
            if (!mapJson.isNull(KEY_BUILDING_LONGITUDE)) {
                setLongitude(mapJson.optDouble(KEY_BUILDING_LONGITUDE));
            }
            if (!mapJson.isNull(KEY_BUILDING_LATITUDE)) {
                setLatitude(mapJson.optDouble(KEY_BUILDING_LATITUDE));
            }
            if (!mapJson.isNull(KEY_BUILDING_INIT_ANGLE)) {
                setInitAngle(mapJson.optDouble(KEY_BUILDING_INIT_ANGLE));
            }
            if (!mapJson.isNull(KEY_BUILDING_ROUTE_URL)) {
                setRouteURL(mapJson.optString(KEY_BUILDING_ROUTE_URL));
            }
            // The offset is always replaced: a missing offsetX or offsetY becomes 0, so an object
            // without either key resets the offset to (0,0).
            OffsetSize offset = new OffsetSize(0, 0);
            if (!mapJson.isNull(KEY_BUILDING_OFFSET_X)) {
                offset.x = mapJson.optDouble(KEY_BUILDING_OFFSET_X);
            }
            if (!mapJson.isNull(KEY_BUILDING_OFFSET_Y)) {
                offset.y = mapJson.optDouble(KEY_BUILDING_OFFSET_Y);
            }
            setOffset(offset);
        }
    }

    /**
     * Packages the payload field of this class to a JSON object.
     * 封装对象到 Json 数据
     */
    public JSONObject buildJson() {
        // For org.json, putting a null string removes the key, so unset string fields are simply
        // absent. A NaN or infinite double throws, and the catch then returns the object with only
        // the keys written before that put. A null offset (set by setOffset) throws outside the catch.
        JSONObject mapJson = new JSONObject();
        try {
            mapJson.put(KEY_BUILDING_CITY_ID, cityID);
            mapJson.put(KEY_BUILDING_ID, buildingID);
            mapJson.put(KEY_BUILDING_NAME, name);
            mapJson.put(KEY_BUILDING_ADDRESS, address);
            mapJson.put(KEY_BUILDING_LONGITUDE, longitude);
            mapJson.put(KEY_BUILDING_LATITUDE, latitude);
            mapJson.put(KEY_BUILDING_INIT_ANGLE, initAngle);
            mapJson.put(KEY_BUILDING_ROUTE_URL, routeURL);
            mapJson.put(KEY_BUILDING_OFFSET_X, offset.x);
            mapJson.put(KEY_BUILDING_OFFSET_Y, offset.y);
            mapJson.put(KEY_BUILDING_STATUS, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mapJson;
    }

    public void setCityID(String cityID) {
        this.cityID = cityID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setInitAngle(double initAngle) {
        this.initAngle = initAngle;
    }

    public void setRouteURL(String routeURL) {
        this.routeURL = routeURL;
    }

    public void setOffset(OffsetSize offset) {
        this.offset = offset;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCityID() {
        return cityID;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getInitAngle() {
        return initAngle;
    }

    public String getRouteURL() {
        return routeURL;
    }

    public OffsetSize getOffset() {
        return offset;
    }

    public int getStatus() {
        return status;
    }

    public int getTdMax() {
        return tdMax;
    }

    public void setTdMax(int tdMax) {
        this.tdMax = tdMax;
    }

    public int getTdMin() {
        return tdMin;
    }

    public void setTdMin(int tdMin) {
        this.tdMin = tdMin;
    }

    public String getRouteVersion() {
        return routeVersion;
    }

    public void setRouteVersion(String routeVersion) {
        this.routeVersion = routeVersion;
    }

    /**
     * 重写 toString() 方法
     */
    @Override
    public String toString() {
        // Shows only the ID and the name.
        return  "MarektID = " + buildingID +", MarketName = " + name;
    }

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing BRTBuilding, and
     * outside code must create one through an existing building instance.
     */
    public class OffsetSize {
        public double x;
        public double y;

        public OffsetSize(double x, double y) {
            super();
            this.x = x;
            this.y = y;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }
    }

}
