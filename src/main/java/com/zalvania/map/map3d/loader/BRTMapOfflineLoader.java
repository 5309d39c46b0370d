/*
 * Loads a building's map data through BRTDownloader and turns it into a BRTMapOfflineResult.
 * start() begins the load; the downloader then calls back into the anonymous listener. On
 * completion each BRTMapInfo parsed from the building is copied into a BRTFloorInfo, and the
 * building and floor list go to onFinish. On failure the message is wrapped and passed to onError.
 */
package com.zalvania.map.map3d.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTDownloader;
import com.zalvania.mapsdk.BRTMapInfo;

import java.util.LinkedList;
import java.util.List;

public class BRTMapOfflineLoader {

    public String getBuildingId() {
        return buildingId;
    }

    public String getAppkey() {
        return appkey;
    }

    private Context context;
    private String buildingId;
    private String appkey;
    /**
     * The listener created in start() uses this callback for every outcome it reports.
     */
    private BRTMapOfflineLoadCallback callback;

    public BRTMapOfflineLoader(Context context, String buildingId, String appkey, @NonNull BRTMapOfflineLoadCallback callback) {
        this.context = context;
        this.buildingId = buildingId;
        this.appkey = appkey;
        this.callback = callback;
    }

    public void start() {
        BRTDownloader.loadMap(this.context, this.buildingId, this.appkey, new BRTDownloader.OnMapDataLoad() {
            @Override
            public void onCompetion(String floor, String building, BRTBuilding brtBuilding) {
                // Only a completion whose building argument is null, or whose floor argument is
                // empty ignoring case, goes on. Any other completion is dropped without reaching
                // the callback.
                if (building != null && !floor.equalsIgnoreCase("")) {
                    return;
                }
                List<BRTMapInfo> list = BRTMapInfo.parseAllMapInfo(brtBuilding);

                // Field-by-field copy in the parsed list's order: ids, name, floor number, map
                // size and the extent's min and max corners.
                List<BRTFloorInfo> floorInfos = new LinkedList<>();
                for (BRTMapInfo item : list) {
                    BRTFloorInfo floorInfo = new BRTFloorInfo();
                    floorInfo.setFloorNumber(item.getFloorNumber());
                    floorInfo.setMapID(item.getMapID());
                    floorInfo.setCityID(item.getCityID());
                    floorInfo.setFloorName(item.getFloorName());
                    floorInfo.setBuildingID(item.getBuildingID());
                    floorInfo.setSize_x(item.getMapSize().x);
                    floorInfo.setSize_y(item.getMapSize().y);
                    floorInfo.setXmin(item.getMapExtent().getXmin());
                    floorInfo.setYmin(item.getMapExtent().getYmin());
                    floorInfo.setXmax(item.getMapExtent().getXmax());
                    floorInfo.setYmax(item.getMapExtent().getYmax());
                    floorInfos.add(floorInfo);
                }

                BRTMapOfflineResult loadResult = new BRTMapOfflineResult();
                loadResult.setBuilding(brtBuilding);
                loadResult.setFloorList(floorInfos);
                callback.onFinish(BRTMapOfflineLoader.this, loadResult);
            }

            // A licence or download error goes to the callback, so the map view reports it in
            // mapViewDidLoad(view, error).
            @Override
            public void onError(Error error) {
                // Type 0 and code -1 are the same for every failure here; only the message of the
                // Error is kept, wrapped in a new Exception.
                callback.onError(BRTMapOfflineLoader.this, 0, -1, new Exception(error.getMessage()));
            }
        });
    }

    public interface BRTMapOfflineLoadCallback {
        void onError(BRTMapOfflineLoader loader, int type, int code, Exception error);

        //加载成功后返回
        void onFinish(BRTMapOfflineLoader loader, BRTMapOfflineResult result);
    }
}
