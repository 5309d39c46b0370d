/*
 * Wraps the SDK search adapter so that each query returns BRTPoiEntity lists instead of the SDK's
 * PoiEntity lists. Every result passes through BRTEntityConvert.toPoiEntityList, which turns a
 * null result into an empty list.
 */
package com.zalvania.map.map3d.utils;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

public class BRTSearchAdapter{

    /**
     * The inner SDK adapter that every query delegates to; it is set only in the constructors.
     */
    private com.zalvania.mapsdk.BRTSearchAdapter searchAdapter;

    public BRTSearchAdapter(String dataBasePath){
        searchAdapter = new com.zalvania.mapsdk.BRTSearchAdapter(dataBasePath);
    }

    public BRTSearchAdapter(String dataBasePath, double version) {
        searchAdapter = new com.zalvania.mapsdk.BRTSearchAdapter(dataBasePath,version);
    }


    public List<BRTPoiEntity> querySql(String sql){
        return BRTEntityConvert.toPoiEntityList(searchAdapter.querySql(sql));
    }

    public List<BRTPoiEntity> queryPoi(String keyword){
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoi(keyword));
    }

    public List<BRTPoiEntity> queryPoi(String keyword, Integer floorNumber){
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoi(keyword,floorNumber));
    }

    public List<BRTPoiEntity> queryPoiByCategoryID(String categoryID){
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoiByCategoryID(categoryID));
    }

    public List<BRTPoiEntity> queryPoiByCategoryID(String categoryID, Integer floorNumber){
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoiByCategoryID(categoryID,floorNumber));
    }

    public List<BRTPoiEntity> queryPoiByRadius(LatLng latLng, double radius, Integer floorNumber){
        // The LatLng is projected to Mercator [x, y] before delegating; radius and floor number
        // pass through unchanged.
        return BRTEntityConvert.toPoiEntityList(searchAdapter.queryPoiByRadius(BRTConvert.toMercator(latLng),radius,floorNumber));
    }


    /**
     * Returns the inner adapter itself. Its queries return unconverted PoiEntity lists, and its
     * radius query takes Mercator coordinates.
     */
    public com.zalvania.mapsdk.BRTSearchAdapter getSearchAdapterMercator(){
        return searchAdapter;
    }
}
