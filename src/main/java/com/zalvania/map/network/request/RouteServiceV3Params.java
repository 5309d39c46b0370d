/*
 * Carries a route request with credential strings, a start point, an end point and a list of
 * stops, all as the nested RoutePoint type. It also holds flags for rearranging stops, vehicle and
 * same-floor-first, plus an ignore string. writeToParcel writes the four strings, then start and
 * end through writeParcelable, the stops through writeTypedList, the booleans as single bytes, and
 * ignore; the Parcel constructor reads back the same sequence. RoutePoint has its own Parcelable
 * support, which is what lets it be nested this way.
 */
package com.zalvania.map.network.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RouteServiceV3Params implements Parcelable {
    public String buildingID;
    public String token;
    public String appkey;
    public String license;

    public RoutePoint start;
    public RoutePoint end;
    /**
     * Starts as an empty list, so a default-built object writes an empty stops list. If setStops
     * stores null, writeTypedList writes a null marker and the Parcel constructor reads it back as
     * null.
     */
    public List<RoutePoint> stops = new ArrayList<>();
    public boolean rearrangeStops;
    public boolean vehicle;
    public String ignore;
    public boolean sameFloorFirst;

    public RouteServiceV3Params() {
    }

    protected RouteServiceV3Params(Parcel in) {
        this.buildingID = in.readString();
        this.token = in.readString();
        this.appkey = in.readString();
        this.license = in.readString();
        // readParcelable uses the given class loader to find the class whose name was written into
        // the parcel. A null start or end written by writeParcelable comes back as null.
        this.start = in.readParcelable(RoutePoint.class.getClassLoader());
        this.end = in.readParcelable(RoutePoint.class.getClassLoader());
        // Must pair with the writeTypedList call in writeToParcel. A typed list stores no class
        // names, so this side has to supply RoutePoint.CREATOR itself.
        this.stops = in.createTypedArrayList(RoutePoint.CREATOR);
        // Each boolean comes back from one byte; any nonzero byte reads as true.
        this.rearrangeStops = in.readByte() != 0;
        this.vehicle = in.readByte() != 0;
        this.ignore = in.readString();
        this.sameFloorFirst = in.readByte() != 0;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public RoutePoint getStart() {
        return start;
    }

    public void setStart(RoutePoint start) {
        this.start = start;
    }

    public RoutePoint getEnd() {
        return end;
    }

    public void setEnd(RoutePoint end) {
        this.end = end;
    }

    public List<RoutePoint> getStops() {
        return stops;
    }

    public void setStops(List<RoutePoint> stops) {
        this.stops = stops;
    }

    public boolean isRearrangeStops() {
        return rearrangeStops;
    }

    public void setRearrangeStops(boolean rearrangeStops) {
        this.rearrangeStops = rearrangeStops;
    }

    public boolean isVehicle() {
        return vehicle;
    }

    public void setVehicle(boolean vehicle) {
        this.vehicle = vehicle;
    }

    public String getIgnore() {
        return ignore;
    }

    public void setIgnore(String ignore) {
        this.ignore = ignore;
    }

    public boolean isSameFloorFirst() {
        return sameFloorFirst;
    }

    public void setSameFloorFirst(boolean sameFloorFirst) {
        this.sameFloorFirst = sameFloorFirst;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buildingID);
        dest.writeString(this.token);
        dest.writeString(this.appkey);
        dest.writeString(this.license);
        // writeParcelable writes the class name before the object's fields, unlike the typed stops
        // list, which holds only a length and each point's fields.
        dest.writeParcelable(this.start, flags);
        dest.writeParcelable(this.end, flags);
        dest.writeTypedList(this.stops);
        dest.writeByte(this.rearrangeStops ? (byte) 1 : (byte) 0);
        dest.writeByte(this.vehicle ? (byte) 1 : (byte) 0);
        // ignore sits between the vehicle and sameFloorFirst bytes in both methods. Moving it on
        // one side only would make the next read take string data as a flag.
        dest.writeString(this.ignore);
        dest.writeByte(this.sameFloorFirst ? (byte) 1 : (byte) 0);
    }

    /**
     * The fields are package-private, so code outside this package must use the accessors or the
     * three-argument constructor.
     */
    public static class RoutePoint implements Parcelable {
        double x;
        double y;
        int floorNumber;

        public double getX() {
            return x;
        }

        public void setX(double x) {
            this.x = x;
        }

        public double getY() {
            return y;
        }

        public void setY(double y) {
            this.y = y;
        }

        public int getFloorNumber() {
            return floorNumber;
        }

        public void setFloorNumber(int floorNumber) {
            this.floorNumber = floorNumber;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Each point takes three values: x and y as doubles and floorNumber as an int. A point
            // (4.0, 7.5) on floor 1 is written as two doubles and then one int.
            dest.writeDouble(this.x);
            dest.writeDouble(this.y);
            dest.writeInt(this.floorNumber);
        }

        public RoutePoint() {
        }

        public RoutePoint(double x, double y, int floorNumber) {
            this.x = x;
            this.y = y;
            this.floorNumber = floorNumber;
        }

        /**
         * Reads x, y and floorNumber in the order writeToParcel wrote them.
         */
        protected RoutePoint(Parcel in) {
            this.x = in.readDouble();
            this.y = in.readDouble();
            this.floorNumber = in.readInt();
        }

        /**
         * readParcelable reaches this through the class name written in the parcel for start and
         * end, and createTypedArrayList uses it directly for the stops.
         */
        public static final Parcelable.Creator<RoutePoint> CREATOR = new Parcelable.Creator<RoutePoint>() {
            @Override
            public RoutePoint createFromParcel(Parcel source) {
                return new RoutePoint(source);
            }

            @Override
            public RoutePoint[] newArray(int size) {
                return new RoutePoint[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Parcel readers call this to rebuild the outer object, which in turn rebuilds its points
     * through RoutePoint.CREATOR.
     */
    public static final Creator<RouteServiceV3Params> CREATOR = new Creator<RouteServiceV3Params>() {
        @Override
        public RouteServiceV3Params createFromParcel(Parcel source) {
            return new RouteServiceV3Params(source);
        }

        @Override
        public RouteServiceV3Params[] newArray(int size) {
            return new RouteServiceV3Params[size];
        }
    };
}
