/*
 * Bundles the five raw responses of an online load with the building, floor list and vector map
 * source built from them. BRTMapOnlineLoader fills the public fields directly and the rest through
 * the setters.
 */
package com.zalvania.map.map3d.loader;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.network.entity.BuildingLicenseResult;
import com.zalvania.map.network.entity.BuildingTileSourceResult;
import com.zalvania.map.network.entity.FileDownloadResult;
import com.zalvania.map.network.entity.building.BuildingCBMResult;
import com.zalvania.mapdata.BRTBuilding;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线地图加载返回结果对象
 */
public class BRTMapOnlineResult {
    public BuildingLicenseResult buildingLicenseResult;
    public BuildingTileSourceResult buildingTileSourceResult;
    public FileDownloadResult mapSpriteJsonResult;
    public FileDownloadResult mapSpriteImageResult;
    public BuildingCBMResult buildingCBMResult;

    public BRTBuilding getBuilding() {
        return building;
    }

    public void setBuilding(BRTBuilding building) {
        this.building = building;
    }

    private BRTBuilding building;

    public BRTMapOnlineResult() {
        this.floorList = new ArrayList<>();
    }

    public List<BRTFloorInfo> getFloorList() {
        return floorList;
    }

    public void setFloorList(List<BRTFloorInfo> floorList) {
        // Stores the given list itself rather than copying it. A null argument replaces the
        // default empty list with null.
        this.floorList = floorList;
    }

    private List<BRTFloorInfo> floorList;

    public Source getMapSource() {
        return mapSource;
    }

    public void setMapSource(Source mapSource) {
        this.mapSource = mapSource;
    }

    private Source mapSource;

    /**
     * Reads the license string from the license response, so it throws if buildingLicenseResult
     * was never set.
     */
    public String getLicenseResult() {
        return buildingLicenseResult.getLicense();
    }
}
