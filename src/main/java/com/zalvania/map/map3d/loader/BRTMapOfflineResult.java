/*
 * Carries an offline load's building and floor list, and builds a GeoJSON map source from the
 * building's features when it is first asked for.
 */
package com.zalvania.map.map3d.loader;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.layer.BRTVectorTiledMapLayersManager;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.IPHPMapFeatureData;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线地图加载返回结果对象
 * 包含离线地图所有信息
 * 1、地图对象BRTBuilding
 * 2、GeoJsonSource地图源
 * 3、BRTFloorInfo地图楼层信息列表
 */
public class BRTMapOfflineResult {

    /**
     * Built on the first call from the features of every floor, with simplification tolerance
     * 0.125, and then cached. Setting a different building afterwards does not rebuild it, so set
     * the building before the first call.
     */
    public GeoJsonSource getMapSource() {
        if (this.mapSource == null) {
            IPHPMapFeatureData mapFeatureData = new IPHPMapFeatureData(
                    this.building
            );
            Feature[] allFloor = mapFeatureData.getAllMapData();
            mapSource = new GeoJsonSource(BRTVectorTiledMapLayersManager.VECTOR_TILE_MAP,
                FeatureCollection.fromFeatures(allFloor),
                new GeoJsonOptions().withTolerance(0.125f));
        }
        return this.mapSource;
    }

    private GeoJsonSource mapSource;

    private BRTBuilding building;
    private List<BRTFloorInfo> floorList;

    public BRTMapOfflineResult() {
        floorList = new ArrayList<>();
    }

    public BRTBuilding getBuilding() {
        return building;
    }

    public void setBuilding(BRTBuilding building) {
        this.building = building;
    }

    /**
     * Returns the internal list itself, so callers see and can change the stored floors.
     */
    public List<BRTFloorInfo> getFloorList() {
        return floorList;
    }

    /**
     * Copies the elements into the list owned by this object, so later changes to the argument
     * don't show here. A null argument throws after the old contents are already cleared.
     */
    public void setFloorList(List<BRTFloorInfo> floorList) {
        this.floorList.clear();
        this.floorList.addAll(floorList);
    }
}
