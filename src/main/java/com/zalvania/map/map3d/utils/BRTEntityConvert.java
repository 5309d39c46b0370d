/*
 * Copies data between the app's map entity classes and the SDK and network response types, and
 * turns route service results into linked chains of RoutePart. The floor and building converters
 * copy field by field with no validation. The route converters share one pattern: index the floor
 * infos by floor number, turn each result bean's coordinate pairs into a JTS LineString,
 * optionally simplify it, and link each part to its neighbours in list order. POI and node lists
 * treat a null input as empty.
 */
package com.zalvania.map.map3d.utils;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.entity.building.BuildingInfo;
import com.zalvania.map.network.entity.building.MapInfo;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.PoiEntity;
import com.zalvania.mapsdk.RouteNodeElement;
import com.zalvania.mapsdk.RoutePart;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.simplify.DouglasPeuckerSimplifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BRTEntityConvert {

    /**
     * Input must be non-null; the output is a LinkedList in the same order, holding one new
     * BRTMapInfo per floor.
     */
    public static List<BRTMapInfo> toMapInfoList(List<BRTFloorInfo> brtFloorInfoList){
        List<BRTMapInfo> mapInfoList = new LinkedList<>();
        for(BRTFloorInfo floorInfo:brtFloorInfoList){
            BRTMapInfo mapInfo = new BRTMapInfo();
            mapInfo.setFloorNumber(floorInfo.getFloorNumber());
            mapInfo.setFloorName(floorInfo.getFloorName());
            mapInfo.setBuildingID(floorInfo.getBuildingID());
            mapInfo.setCityID(floorInfo.getCityID());
            mapInfo.setMapID(floorInfo.getMapID());
            mapInfo.setSize_x(floorInfo.getSize_x());
            mapInfo.setSize_y(floorInfo.getSize_y());
            mapInfo.setXmax(floorInfo.getXmax());
            mapInfo.setXmin(floorInfo.getXmin());
            mapInfo.setYmax(floorInfo.getYmax());
            mapInfo.setYmin(floorInfo.getYmin());
            mapInfoList.add(mapInfo);
        }
        return mapInfoList;
    }

    /**
     * Reverses toMapInfoList for a single floor and copies the same eleven fields.
     */
    public static BRTFloorInfo toFloorInfo(BRTMapInfo mapInfo){
        BRTFloorInfo floorInfo = new BRTFloorInfo();
        floorInfo.setFloorNumber(mapInfo.getFloorNumber());
        floorInfo.setFloorName(mapInfo.getFloorName());
        floorInfo.setBuildingID(mapInfo.getBuildingID());
        floorInfo.setCityID(mapInfo.getCityID());
        floorInfo.setMapID(mapInfo.getMapID());
        floorInfo.setSize_x(mapInfo.getSize_x());
        floorInfo.setSize_y(mapInfo.getSize_y());
        floorInfo.setXmax(mapInfo.getXmax());
        floorInfo.setXmin(mapInfo.getXmin());
        floorInfo.setYmax(mapInfo.getYmax());
        floorInfo.setYmin(mapInfo.getYmin());
        return floorInfo;
    }

    public static BRTFloorInfo toFloorInfo(MapInfo mapInfo){
        BRTFloorInfo floorInfo = new BRTFloorInfo();
        // The network MapInfo's floor index is used as the floor number as is, with no offset, so
        // both sides must use the same numbering.
        floorInfo.setFloorNumber(mapInfo.getFloorIndex());
        floorInfo.setFloorName(mapInfo.getFloorName());
        floorInfo.setBuildingID(mapInfo.getBuildingID());
        floorInfo.setCityID(mapInfo.getCityID());
        floorInfo.setMapID(mapInfo.getMapID());
        floorInfo.setSize_x(mapInfo.getSize_x());
        floorInfo.setSize_y(mapInfo.getSize_y());
        floorInfo.setXmax(mapInfo.getXmax());
        floorInfo.setXmin(mapInfo.getXmin());
        floorInfo.setYmax(mapInfo.getYmax());
        floorInfo.setYmin(mapInfo.getYmin());
        return floorInfo;
    }

    /**
     * Input must be non-null; the order is preserved and each element goes through
     * toFloorInfo(MapInfo).
     */
    public static List<BRTFloorInfo> toFloorInfoList(List<MapInfo> mapInfoList){
        List<BRTFloorInfo> brtFloorInfoList = new ArrayList<>();
        for(MapInfo mapInfo:mapInfoList){
            BRTFloorInfo floorInfo = toFloorInfo(mapInfo);
            brtFloorInfoList.add(floorInfo);
        }
        return brtFloorInfoList;
    }

    public static BRTBuilding toBuilding(BuildingInfo buildingInfo){
        BRTBuilding building = new BRTBuilding();
        building.setName(buildingInfo.getName());
        building.setCityID(buildingInfo.getCityID());
        building.setAddress(buildingInfo.getAddress());
        building.setInitAngle(buildingInfo.getInitAngle());
        building.setLatitude(buildingInfo.getLatitude());
        building.setLongitude(buildingInfo.getLongitude());
        // OffsetSize is an inner class of BRTBuilding, so it is created through the building
        // instance that will hold it.
        building.setOffset(building.new OffsetSize(buildingInfo.getOffsetX(),buildingInfo.getOffsetY()));
        building.setRouteURL(buildingInfo.getRouteURL());
        building.setStatus(buildingInfo.getStatus());
        // The network record's id becomes the building ID.
        building.setBuildingID(buildingInfo.getId());
        building.setTdMax(buildingInfo.getTdMax());
        building.setTdMin(buildingInfo.getTdMin());
        building.setRouteVersion(buildingInfo.getRouteVersion());
        return building;
    }

    public static List<BRTPoiEntity> toPoiEntityList(List<PoiEntity> poiEntityList){
        List<BRTPoiEntity> brtPoiEntityList = new ArrayList<>();
        // A null list gives an empty list, so callers of this method never get null back.
        if(poiEntityList!=null){
            for(PoiEntity poiEntity:poiEntityList){
                brtPoiEntityList.add(BRTPoiEntity.from(poiEntity));
            }
        }
        return brtPoiEntityList;
    }

    /**
     * Each bean becomes one RoutePart in the same order. With isSimplify set, each line is thinned
     * by Douglas-Peucker. Node elements are never set here.
     */
    public static List<RoutePart> toTYRoutePartList(List<RouteServiceResult.RoutePartBean> beanList, List<BRTMapInfo> mapInfoList, boolean isSimplify){
        List<RoutePart> partList = new ArrayList<>();
        // Keyed by floor number: if two entries share a floor number the later one wins, and a
        // bean whose floor has no entry gets a null map info in its RoutePart.
        Map<Integer, BRTMapInfo> floorInfoMap = new HashMap<>();
        for(BRTMapInfo mapInfo:mapInfoList)
            floorInfoMap.put(mapInfo.getFloorNumber(),mapInfo);
        RoutePart preRoutePart=null;
        for(int i =0;i<beanList.size();i++){
            RouteServiceResult.RoutePartBean routePartBean = beanList.get(i);
            BRTMapInfo brtFloorInfo = floorInfoMap.get(routePartBean.getFloor());
            List<List<Double>> coordinates = routePartBean.getCoordinates();
            List<Coordinate> coordinateList = new LinkedList<>();
            for(List<Double> coordinate:coordinates){
                // Only the first two numbers of each coordinate are used, as x and y, so each
                // inner list needs at least two entries.
                coordinateList.add(new Coordinate(coordinate.get(0),coordinate.get(1)));
            }
            // Coordinates are copied into an array because createLineString takes an array; the
            // line keeps the service's point order.
            LineString arcLine = new GeometryFactory().createLineString(coordinateList.toArray(new Coordinate[0]));
            if(isSimplify){
                // Douglas-Peucker drops vertices that lie within distance 1 of the simplified
                // line, in the coordinate units. Example: for (0,0), (5,0.5), (10,0) the middle
                // point is 0.5 from the chord, under 1, so the line becomes (0,0), (10,0).
                DouglasPeuckerSimplifier simplifier = new DouglasPeuckerSimplifier(arcLine);
                simplifier.setDistanceTolerance(1);
                arcLine = (LineString)simplifier.getResultGeometry();
            }
            RoutePart part = new RoutePart(arcLine, brtFloorInfo);
            // partIndex comes from the bean, not from the loop position, so it need not match the
            // part's place in the list.
            part.setPartIndex(routePartBean.getPartIndex());
            // Links each part to the one before it and back, giving a doubly linked chain in list
            // order; the first part gets a null previous part, and the last is never given a next
            // part here.
            part.setPreviousPart(preRoutePart);
            if(preRoutePart!=null)
                preRoutePart.setNextPart(part);
            partList.add(part);
            preRoutePart=part;
        }
        return partList;
    }

    /**
     * Same steps as the three-argument overload with simplification off, except that node elements
     * are not copied onto the parts.
     */
    public static List<RoutePart> toRoutePartList(List<RouteServiceV3Result.DetailsBean.RouteResultBean> beanList, List<BRTMapInfo> mapInfoList){
        List<RoutePart> partList = new ArrayList<>();
        Map<Integer, BRTMapInfo> floorInfoMap = new HashMap<>();
        for(BRTMapInfo mapInfo:mapInfoList)
            floorInfoMap.put(mapInfo.getFloorNumber(),mapInfo);
        RoutePart preRoutePart=null;
        for(int i =0;i<beanList.size();i++){
            RouteServiceV3Result.DetailsBean.RouteResultBean resultBean = beanList.get(i);
            BRTMapInfo brtFloorInfo = floorInfoMap.get(resultBean.getFloor());
            List<List<Double>> coordinates = resultBean.getCoordinates();
            List<Coordinate> coordinateList = new LinkedList<>();
            for(List<Double> coordinate:coordinates){
                coordinateList.add(new Coordinate(coordinate.get(0),coordinate.get(1)));
            }
            // No simplification in this overload, so the line keeps every vertex the service sent.
            LineString arcLine = new GeometryFactory().createLineString(coordinateList.toArray(new Coordinate[0]));
            RoutePart part = new RoutePart(arcLine, brtFloorInfo);
            part.setPartIndex(resultBean.getPartIndex());
            part.setPreviousPart(preRoutePart);
            if(preRoutePart!=null)
                preRoutePart.setNextPart(part);
            partList.add(part);
            preRoutePart=part;
        }
        return partList;
    }

    /**
     * Like toTYRoutePartList but for the RouteServiceV3Result beans, and it also attaches each
     * bean's route nodes to its part.
     */
    public static List<RoutePart> toRoutePartList(List<RouteServiceV3Result.DetailsBean.RouteResultBean> beanList, List<BRTMapInfo> mapInfoList, boolean isSimplify){
        List<RoutePart> partList = new ArrayList<>();
        Map<Integer, BRTMapInfo> floorInfoMap = new HashMap<>();
        for(BRTMapInfo mapInfo:mapInfoList)
            floorInfoMap.put(mapInfo.getFloorNumber(),mapInfo);
        RoutePart preRoutePart=null;
        for(int i =0;i<beanList.size();i++){
            RouteServiceV3Result.DetailsBean.RouteResultBean resultBean = beanList.get(i);
            BRTMapInfo brtFloorInfo = floorInfoMap.get(resultBean.getFloor());
            List<List<Double>> coordinates = resultBean.getCoordinates();
            List<Coordinate> coordinateList = new LinkedList<>();
            for(List<Double> coordinate:coordinates){
                coordinateList.add(new Coordinate(coordinate.get(0),coordinate.get(1)));
            }
            LineString arcLine = new GeometryFactory().createLineString(coordinateList.toArray(new Coordinate[0]));
            if(isSimplify){
                DouglasPeuckerSimplifier simplifier = new DouglasPeuckerSimplifier(arcLine);
                simplifier.setDistanceTolerance(1);
                arcLine = (LineString)simplifier.getResultGeometry();
            }
            RoutePart part = new RoutePart(arcLine, brtFloorInfo);
            // Nodes are converted per part; a null node list gives an empty element list rather
            // than null.
            part.setNodeElements(toRouteNodeElements(resultBean.getNodes()));
            part.setPartIndex(resultBean.getPartIndex());
            part.setPreviousPart(preRoutePart);
            if(preRoutePart!=null)
                preRoutePart.setNextPart(part);
            partList.add(part);
            preRoutePart=part;
        }
        return partList;
    }

    /**
     * Keeps the node order, one element per node bean, and returns an empty list for null input.
     */
    public static List<RouteNodeElement> toRouteNodeElements(List<RouteServiceV3Result.DetailsBean.RouteResultBean.NodeBean> nodeBeanList){
        List<RouteNodeElement> elements = new ArrayList<>();
        if(nodeBeanList!=null){
            for(RouteServiceV3Result.DetailsBean.RouteResultBean.NodeBean nodeBean:nodeBeanList){
                elements.add(toRouteNodeElements(nodeBean));
            }
        }
        return elements;
    }

    /**
     * Copies one node field by field, including the switching flag and ID, direction, node type,
     * open state, open time and POI id; the bean must be non-null.
     */
    public static RouteNodeElement toRouteNodeElements(RouteServiceV3Result.DetailsBean.RouteResultBean.NodeBean nodeBean){
        RouteNodeElement element = new RouteNodeElement();
        element.setNodeID(nodeBean.getNodeID());
        element.setX(nodeBean.getX());
        element.setY(nodeBean.getY());
        element.setFloor(nodeBean.getFloor());
        element.setName(nodeBean.getName());
        element.setCategoryID(nodeBean.getCategoryID());
        element.setLevel(nodeBean.getLevel());
        element.setIsSwitching(nodeBean.isIsSwitching());
        element.setSwitchingID(nodeBean.getSwitchingID());
        element.setDirection(nodeBean.getDirection());
        element.setNodeType(nodeBean.getNodeType());
        element.setOpen(nodeBean.isOpen());
        element.setOpenTime(nodeBean.getOpenTime());
        element.setPoiId(nodeBean.getPoiId());
        return element;
    }
}
