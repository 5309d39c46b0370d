/*
 * Wraps BRTDownloader.loadMap for a mapdataLoadListener. It turns a loaded building into the
 * building plus all its parsed BRTMapInfo, and forwards errors.
 */
package com.zalvania.mapsdk;

import android.content.Context;

import com.zalvania.mapdata.BRTBuilding;

import java.util.List;

public class TYDownloader {
    final static String TAG = "TYDownloader";
    public interface mapdataLoadListener{
        public void onMapCompetion(BRTBuilding building, List<BRTMapInfo> allMapInfo);
        void onError(Error error);
    }
    public static void loadMap(Context context, String appkey, String floorplanId, final mapdataLoadListener listener) {
        BRTDownloader.loadMap(context,floorplanId,appkey,new BRTDownloader.OnMapDataLoad() {
            @Override
            public void onCompetion(String oldVersion, String newVersion, BRTBuilding building) {
                // No callback is made when newVersion is non-null and oldVersion is non-empty;
                // otherwise the listener gets the building and its map infos.
                if(newVersion != null&&!oldVersion.equalsIgnoreCase(""))
                    return;

                listener.onMapCompetion(building,BRTMapInfo.parseAllMapInfo(building));
            }


            @Override
            public void onError(Error error) {
                listener.onError(error);
            }
        });
    }
}
