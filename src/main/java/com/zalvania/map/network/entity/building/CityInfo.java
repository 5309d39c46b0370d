/*
 * Holds a city's ID, name, longitude and latitude and passes it between Android components as a
 * Parcelable. CREATOR rebuilds it through the protected Parcel constructor. The empty public
 * constructor allows instances to be created without a Parcel.
 */
package com.zalvania.map.network.entity.building;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable city record of the CBM response. writeToParcel and the Parcel constructor keep the
 * same order.
 */
public class CityInfo implements Parcelable {

    private String id;
    private String name;
    private double longitude;
    private double latitude;

    public CityInfo() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
    }

    protected CityInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        // Reading in any other order would not fail; it would silently mix up values, such as
        // longitude and latitude.
        this.longitude = in.readDouble();
        this.latitude = in.readDouble();
    }

    public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        @Override
        public CityInfo[] newArray(int size) {
            // The array slots start as null, for the Parcel code to fill.
            return new CityInfo[size];
        }
    };
}
