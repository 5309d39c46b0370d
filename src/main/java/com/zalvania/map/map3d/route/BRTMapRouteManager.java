/*
 * Plans indoor routes for one building and reports each outcome to registered
 * BRTRouteManagerListener instances. A request takes one of three paths, chosen by the building's
 * route version and flagRouteOnline. The older offline engine answers through routeListener. The
 * V3 offline engine returns its result directly, and that result is converted through Gson. The
 * HTTP route service answers through a callback. Every success becomes a chain of RouteResult legs
 * passed to processDidSolveRouteWithResult, which pairs each leg with a smoothed copy before
 * notifying listeners. Every failure reaches listeners as a BRTRouteException that carries only
 * the message. Both engines are created on first use and then reused.
 */
package com.zalvania.map.map3d.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.map3d.utils.BRTEntityConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.callback.RouteServiceV3Callback;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.entity.RouteServiceV3Result;
import com.zalvania.map.network.request.RouteServiceParams;
import com.zalvania.map.network.request.RouteServiceV3Params;
import com.zalvania.mapdata.BRTBuilding;
import com.zalvania.mapdata.BRTLocalPoint;
import com.zalvania.mapsdk.BRTMapInfo;
import com.zalvania.mapsdk.BRTOfflineRouteManager;
import com.zalvania.mapsdk.BRTOfflineRouteManagerV3;
import com.zalvania.mapsdk.BRTSearchAdapter;
import com.zalvania.mapsdk.PoiEntity;
import com.zalvania.mapsdk.RouteResult;
import com.zalvania.mapsdk.RouteUtils;
import com.zalvania.mapsdk.route.v31.TYServerMultiRouteResultV3;
import com.zalvania.mapsdk.route.v31.TYServerRouteOptions;
import com.zalvania.statistic.BRTStatistic;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds one building's floors, the two engines created on first use, and the listener list. The
 * building must be non-null, because every request reads its route version or its ID.
 */
public class BRTMapRouteManager {
    private BRTBuilding mBuilding;
    /**
     * Floor list as supplied. It is read only by the V3 engine setup and by statistics, which use
     * the first entry's building ID. mMapList is converted once at construction and feeds the
     * older engine and all route-part conversion.
     */
    private List<BRTFloorInfo> mFloorList = new LinkedList<>();
    private List<BRTMapInfo> mMapList = new LinkedList<>();
    /**
     * Sent with every online request; it stays null when the first constructor is used.
     */
    private String appkey;

    /**
     * Older offline engine. It is built on first use by getRouteManager or requestRouteOffline,
     * and both attach routeListener at the moment of creation.
     */
    private BRTOfflineRouteManager routeManager;
    /**
     * V3 offline engine, built on first use from a fresh conversion of mFloorList. It needs no
     * listener because requestRouteV3 returns its result directly.
     */
    private BRTOfflineRouteManagerV3 routeManagerV3 = null;
    /**
     * Forwards the older engine's callbacks into the shared result and failure handling, so its
     * routes get the same smoothing and linking as the online and V3 routes.
     */
    private BRTOfflineRouteManager.TYOfflineRouteManagerListener routeListener = new BRTOfflineRouteManager.TYOfflineRouteManagerListener() {
        @Override
        public void didSolveRouteWithResult(BRTOfflineRouteManager routeManager, RouteResult routeResult) {
            processDidSolveRouteWithResult(routeManager, routeResult);
        }

        @Override
        public void didFailSolveRouteWithError(BRTOfflineRouteManager routeManager, Exception e) {
            processDidFailSolveRouteWithError(routeManager , e);
        }
    };

    /**
     * Offline-only setup: flagRouteOnline is forced to false and appkey stays null. Field
     * initializers, including the flagRouteOnline declaration further down, run before this body,
     * so the value set here is the one that holds.
     */
    public BRTMapRouteManager(BRTBuilding building, List<BRTFloorInfo> mapInfos) {
        this.mBuilding = building;
        mMapList.addAll(BRTEntityConvert.toMapInfoList(mapInfos));
        mFloorList.addAll(mapInfos);
        flagRouteOnline = false;
    }

    /**
     * Both lists are copied by element into this manager's own lists. With flagRouteOnline true,
     * the two-point requestRoute goes to the HTTP service whatever the route version.
     */
    public BRTMapRouteManager(BRTBuilding building, String appkey, List<BRTFloorInfo> mapList, boolean flagRouteOnline) {
        this.mBuilding = building;
        this.appkey = appkey;
        mMapList.addAll(BRTEntityConvert.toMapInfoList(mapList));
        mFloorList.addAll(mapList);
        this.flagRouteOnline = flagRouteOnline;
    }

    /**
     * Creates the engine and registers routeListener in one step, so an engine made here always
     * reports through the shared handlers.
     */
    private BRTOfflineRouteManager getRouteManager() {
        if (routeManager == null) {
            routeManager = new BRTOfflineRouteManager(mBuilding, mMapList);
            routeManager.addRouteManagerListener(routeListener);
        }
        return routeManager;
    }

    /**
     * Creates the V3 engine on first use for getNearestRoutePointOffline. The two V3 offline
     * request methods build it the same way inline.
     */
    private BRTOfflineRouteManagerV3 getRouteManagerV3() {
        if (routeManagerV3 == null) {
            List<BRTMapInfo> mapInfos = BRTEntityConvert.toMapInfoList(mFloorList);
            routeManagerV3 = new BRTOfflineRouteManagerV3(mBuilding,mapInfos);
        }
        return routeManagerV3;
    }

    /**
     * Multi-stop entry point. Only buildings whose route version equals "V3", ignoring case,
     * support stops. Any other version fails at once through the listeners with a fixed message,
     * with no fallback. For V3, flagRouteOnline chooses between the HTTP service and the local V3
     * engine.
     */
    public void requestRoute(final BRTPoint from, final BRTPoint to, List<BRTPoint> stops, BRTRouteOptions options){
         if("V3".equalsIgnoreCase(mBuilding.getRouteVersion())) {
            if(flagRouteOnline){
                requestRouteV3Online(from, to, stops , options);
            }else {
                requestRouteV3Offline(from, to, stops, options);
            }
        }else {
            // The V3 overload is picked by the field's static type and reads only the exception,
            // so this also works while routeManagerV3 is still null.
            processDidFailSolveRouteWithError(this.routeManagerV3 , new Exception("multiple route not support！"));
        }
    }

    /**
     * Convenience form: vehicle maps to linkType 1 and walking to 0. Every other option keeps its
     * BRTRouteOptions default, for example sameFloorFirst true and useSameFloor false.
     */
    public void requestRoute(final BRTPoint from, final BRTPoint to, List<BRTPoint> stops, boolean rearrangeStops, boolean vehicle, List<String> ignoredNodeCategoryList ) {
        BRTRouteOptions options = new BRTRouteOptions();
        options.setLinkType(vehicle ? 1 : 0);
        options.setRearrangeStops(rearrangeStops);
        options.setIgnoredNodeCategoryList(ignoredNodeCategoryList);
        requestRoute(from , to , stops , options);
    }

    /**
     * Two-point entry. When online it always uses the older HTTP route service, even for V3
     * buildings; only the offline branch checks the route version.
     */
    public void requestRoute(final BRTPoint from, final BRTPoint to){
        if(flagRouteOnline){
            requestRouteOnline(from, to);
        }else {
            if("V3".equalsIgnoreCase(mBuilding.getRouteVersion())) {
                requestRouteV3Offline(from, to);
            }else {
                requestRouteOffline(from, to);
            }
        }
    }

    /**
     * Converts latitude and longitude with toMercator and hands start and end to the older engine.
     * The route reaches listeners through routeListener, not as a return value.
     */
    public void requestRouteOffline(final BRTPoint from, final BRTPoint to) {
        final double[] startPoint = BRTConvert.toMercator(from.getLatitude(), from.getLongitude());
        final double[] endPoint = BRTConvert.toMercator(to.getLatitude(), to.getLongitude());

        BRTLocalPoint start = new BRTLocalPoint(startPoint[0], startPoint[1], from.getFloorNumber());
        BRTLocalPoint end = new BRTLocalPoint(endPoint[0], endPoint[1], to.getFloorNumber());

        if (routeManager == null) {
            routeManager = new BRTOfflineRouteManager(mBuilding, mMapList);
            routeManager.addRouteManagerListener(routeListener);
        }
        routeManager.requestRoute(start, end);

        // Optional statistics: records the first POI found within radius 3 of the destination on
        // its floor. Any exception here is swallowed, including the one from an empty mFloorList,
        // so statistics cannot disturb the request already issued.
        if(BRTStatistic.getStatisticEnable()){
            try {
                final BRTFloorInfo floor = this.mFloorList.get(0);
                List<PoiEntity> poiEntityList = new BRTSearchAdapter(floor.getBuildingID()).queryPoiByRadius(endPoint, 3, to.getFloorNumber());
                if(poiEntityList.size() > 0 ){
                    BRTStatistic.stastisticPoi(floor.getBuildingID(), poiEntityList.get(0).getPoiId());
                }
            }catch (Exception se){
            }
        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to the manager that created it.
     * Only a message is stored, never a cause.
     */
    public class BRTRouteException extends Exception {
        public BRTRouteException() {
            super();
        }

        public BRTRouteException(String message) {
            super(message);
        }
    }

    /**
     * Declares the same two callbacks as BRTRouteManagerListener, but addRouteManagerListener
     * accepts only that other type.
     */
    public interface BRTRouteListener {
        public void didSolveRouteWithResult(BRTMapRouteManager routeManager, BRTRouteResult result);

        public void didFailSolveRouteWithError(BRTMapRouteManager routeManager, BRTRouteException exception);
    }

    /**
     * Listeners in registration order; an equal listener is not added twice. Notification iterates
     * this ArrayList directly, so a callback must not add or remove listeners, or the iterator
     * throws ConcurrentModificationException.
     */
    private List<BRTRouteManagerListener> listeners = new ArrayList<>();

    public void addRouteManagerListener(BRTRouteManagerListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeRouteManagerListener(BRTRouteManagerListener listener) {
        if (listeners.contains(listener))
            listeners.remove(listener);
    }

    /**
     * Walks the RouteResult chain leg by leg and builds two parallel doubly linked chains, one of
     * original legs and one of smoothed legs. Each smoothed leg, and each of its parts, points
     * back to its original counterpart. For legs A, B, C this gives sA<->sB<->sC and oA<->oB<->oC,
     * with sA's original being oA; listeners receive sA. A null result builds nothing, and
     * listeners then receive null.
     */
    private void processDidSolveRouteWithResult(BRTOfflineRouteManager routeManager, RouteResult result) {
        BRTRouteResult headRouteResult = null;
        BRTRouteResult prevOrigResult = null, prevRouteResult = null;
        while (result != null) {
            BRTRouteResult origRouteResult = new BRTRouteResult(result);
            RouteResult smoothResult = RouteUtils.getSmoothRouteResult(result);
            BRTRouteResult routeResult = new BRTRouteResult(smoothResult);

            List<BRTRoutePart> routeParts = routeResult.getAllRouteParts();
            List<BRTRoutePart> origParts = origRouteResult.getAllRouteParts();

            // Parts are paired by index up to the smoothed count, so this relies on the original
            // leg having at least as many parts, or get(i) throws.
            for (int i = 0; i < routeResult.getAllRouteParts().size(); i++) {
                routeParts.get(i).setOrigRoutePart(origParts.get(i));
            }
            routeResult.setOrigRouteResult(origRouteResult);

            // This holds the first smoothed result, and that is what listeners receive.
            if (headRouteResult == null)
                headRouteResult = routeResult;
            // Each chain is linked only within itself, so prev/next navigation stays among
            // original legs or among smoothed legs.
            if (prevOrigResult != null) {
                prevOrigResult.setNextRouteResult(origRouteResult);
            }
            origRouteResult.setPrevRouteResult(prevOrigResult);
            if (prevRouteResult != null)
                prevRouteResult.setNextRouteResult(routeResult);
            routeResult.setPrevRouteResult(prevRouteResult);
            prevOrigResult = origRouteResult;
            prevRouteResult = routeResult;

            // Follows the links that the V3 paths set with setNextResult; a leg without a next
            // result ends the loop.
            result = result.getNextResult();
        }

        // Every listener gets the same head object, so a change one listener makes is visible to
        // the ones notified after it.
        for (BRTRouteManagerListener listener : listeners) {
            listener.didSolveRouteWithResult(this, headRouteResult);
        }
    }

    /**
     * Only the message survives the wrap; the exception's type and stack trace do not reach
     * listeners, and a null message stays null.
     */
    private void processDidFailSolveRouteWithError(BRTOfflineRouteManager routeManager, Exception e) {
        for (BRTRouteManagerListener listener : listeners) {
            listener.didFailSolveRouteWithError(this, new BRTRouteException(e.getMessage()));
        }
    }

    /**
     * Reports failures exactly as the overload above; it takes the V3 engine type so the V3 paths
     * can pass their field.
     */
    private void processDidFailSolveRouteWithError(BRTOfflineRouteManagerV3 routeManagerV3, Exception e) {
        for (BRTRouteManagerListener listener : listeners) {
            listener.didFailSolveRouteWithError(this, new BRTRouteException(e.getMessage()));
        }
    }

    public interface BRTRouteManagerListener {
        public void didSolveRouteWithResult(BRTMapRouteManager routeManager, BRTRouteResult result);

        public void didFailSolveRouteWithError(BRTMapRouteManager routeManager, BRTRouteException exception);
    }

    /**
     * Always answers from the local engines, even when flagRouteOnline is true.
     */
    public BRTPoint getNearestRoutePoint(BRTPoint p) {
        return getNearestRoutePointOffline(p);
    }

    /**
     * Returns null for a null point or when the engine finds no nearest point; otherwise the
     * engine's local point is converted back with BRTPoint.from. On a non-V3 building,
     * getRouteManager also creates the older engine and registers routeListener if that has not
     * happened yet.
     */
    public BRTPoint getNearestRoutePointOffline(BRTPoint p) {
        if (p == null)
            return null;
        BRTLocalPoint point = BRTConvert.toLocalPoint(p);
        BRTLocalPoint nearestPoint = null;
        if("V3".equalsIgnoreCase(mBuilding.getRouteVersion())) {
            nearestPoint = getRouteManagerV3().getNearestPoint(point);
        }else {
            nearestPoint = getRouteManager().getNearestRoutePoint(point);
        }
        if (nearestPoint != null)
            return BRTPoint.from(nearestPoint);
        return null;
    }

    /* ******************* online route ************** */
    private BRTMapHttpClient client = new BRTMapHttpClient();
    private boolean flagRouteOnline = false;

    /**
     * Older-service callback. On success, the returned parts are converted with toTYRoutePartList
     * against mMapList into a single RouteResult. On failure, the service message reaches
     * listeners; on error, the exception's message does, and the error code is not forwarded.
     */
    private RouteServiceCallback routeServiceCallback = new RouteServiceCallback(){
        @Override
        public void onFinish(RouteServiceResult result , String msg) {
            if (result.isSuccess()) {
                RouteResult routeResult = new RouteResult(BRTEntityConvert.toTYRoutePartList(result.getRouteResult(), mMapList, true));
                processDidSolveRouteWithResult(routeManager, routeResult);
            }else {
                processDidFailSolveRouteWithError(routeManager , new Exception(msg));
            }
        }

        @Override
        public void onError(int code, Exception e) {
            processDidFailSolveRouteWithError(routeManager , e);
        }
    };

    /**
     * Sends start and end to the older HTTP route service as the two toMercator values plus the
     * floor number; the outcome arrives through routeServiceCallback.
     */
    public void requestRouteOnline(final BRTPoint from, final BRTPoint to){
        final double[] startPoint = BRTConvert.toMercator(from.getLatitude(), from.getLongitude());
        final double[] endPoint = BRTConvert.toMercator(to.getLatitude(), to.getLongitude());

        RouteServiceParams routeParams = new RouteServiceParams();
        routeParams.buildingID = this.mBuilding.getBuildingID();
        routeParams.appkey = this.appkey;
        routeParams.startF = from.getFloorNumber();
        routeParams.startX = startPoint[0];
        routeParams.startY = startPoint[1];
        routeParams.endF = to.getFloorNumber();
        routeParams.endX = endPoint[0];
        routeParams.endY = endPoint[1];

        // The request is started before statistics run, so a statistics failure cannot stop it.
        client.getRouteService(routeParams , routeServiceCallback).start();

        if(BRTStatistic.getStatisticEnable()){
            try {
                final BRTFloorInfo floor = this.mFloorList.get(0);
                List<PoiEntity> poiEntityList = new BRTSearchAdapter(floor.getBuildingID()).queryPoiByRadius(endPoint, 3, to.getFloorNumber());
                if(poiEntityList.size() > 0 ){
                    BRTStatistic.stastisticPoi(floor.getBuildingID(), poiEntityList.get(0).getPoiId());
                }
            }catch (Exception se){
            }
        }
    }

    /* ********************** route service v3 ******************** */
    private RouteServiceV3Callback routeServiceV3Callback = new RouteServiceV3Callback(){
        // Each details entry is one leg, for example start to first stop. The legs become
        // RouteResults and are linked in order before the head goes to
        // processDidSolveRouteWithResult. Success assumes at least one entry, since details.get(0)
        // is read without a check.
        @Override
        public void onFinish(RouteServiceV3Result result , String msg) {
            if (result.isSuccess()) {
                RouteResult routeResult = new RouteResult(BRTEntityConvert.toRoutePartList(result.getDetails().get(0).getRouteResult(), mMapList, true));

                RouteResult prevResult = routeResult;
                for(int i=1;i<result.getDetails().size();i++){
                    RouteResult currResult = new RouteResult(BRTEntityConvert.toRoutePartList(result.getDetails().get(i).getRouteResult(), mMapList, true));
                    prevResult.setNextResult(currResult);
                    currResult.setPrevResult(prevResult);
                    prevResult = currResult;
                }
                processDidSolveRouteWithResult(routeManager, routeResult);
            }else {
                processDidFailSolveRouteWithError(routeManager , new Exception(msg));
            }
        }

        // As with the older service, only the exception's message reaches listeners.
        @Override
        public void onError(int code, Exception e) {
            processDidFailSolveRouteWithError(routeManager , e);
        }
    };

    /**
     * Null stops become an empty list and null options become BRTRouteOptions defaults. Only
     * rearrangeStops, linkType, sameFloorFirst and the ignored categories are sent; useSameFloor
     * is not part of this request.
     */
    public void requestRouteV3Online(final BRTPoint from, final BRTPoint to, List<BRTPoint> stops, final BRTRouteOptions options ){
        if(stops==null)
            stops = new ArrayList<>();

        // Copied into a local because options is a final parameter and cannot be reassigned.
        BRTRouteOptions finalOptions = options;
        if (finalOptions == null) {
            finalOptions = new BRTRouteOptions();
        }
        final double[] startPoint = BRTConvert.toMercator(from.getLatitude(), from.getLongitude());
        final double[] endPoint = BRTConvert.toMercator(to.getLatitude(), to.getLongitude());
        RouteServiceV3Params routeParams = new RouteServiceV3Params();
        routeParams.buildingID = this.mBuilding.getBuildingID();
        routeParams.appkey = this.appkey;
        routeParams.start = new RouteServiceV3Params.RoutePoint(startPoint[0],startPoint[1],from.getFloorNumber());
        routeParams.end = new RouteServiceV3Params.RoutePoint(endPoint[0],endPoint[1],to.getFloorNumber());
        // Each stop is converted like start and end and appended in list order.
        for(BRTPoint stopPoint : stops){
            double[] stopPointPos = BRTConvert.toMercator(stopPoint.getLatitude() , stopPoint.getLongitude());
            RouteServiceV3Params.RoutePoint routePoint = new RouteServiceV3Params.RoutePoint(stopPointPos[0], stopPointPos[1], stopPoint.getFloorNumber());
            routeParams.stops.add(routePoint);
        }
        routeParams.rearrangeStops = finalOptions.isRearrangeStops();
        // Only linkType 1 counts as vehicle; 0 or any other value sends false.
        routeParams.vehicle = (finalOptions.getLinkType() == 1);
        routeParams.sameFloorFirst = finalOptions.isSameFloorFirst();
        List<String> ignoreNodeList = finalOptions.getIgnoredNodeCategoryList();
        // Joins the categories with commas and then drops the trailing one. For example, ["a","b"]
        // builds "a,b," (length 4), and substring(0, 3) gives "a,b". A null or empty list sends an
        // empty string.
        if(ignoreNodeList != null && !ignoreNodeList.isEmpty()) {
            StringBuilder nodes = new StringBuilder();
            for (String n : ignoreNodeList) {
                nodes.append(n).append(',');
            }
            routeParams.ignore = nodes.toString().substring(0, nodes.toString().length() - 1);
        }else {
            routeParams.ignore = "";
        }
        client.getRouteService(routeParams , routeServiceV3Callback).start();
        // Swallows every failure, as the destination-POI statistics on the other request paths do.
        if(BRTStatistic.getStatisticEnable()){
            try {
                final BRTFloorInfo floor = this.mFloorList.get(0);
                List<PoiEntity> poiEntityList = new BRTSearchAdapter(floor.getBuildingID()).queryPoiByRadius(endPoint, 3, to.getFloorNumber());
                if(poiEntityList.size() > 0 ){
                    BRTStatistic.stastisticPoi(floor.getBuildingID(), poiEntityList.get(0).getPoiId());
                }
            }catch (Exception se){
            }
        }
    }

    /**
     * Raw-argument V3 variant. Unlike the options form, null stops are simply skipped, and
     * ignoreList is sent as given, so the caller supplies the comma-separated string itself. No
     * value falls back to a BRTRouteOptions default.
     */
    public void requestRouteV3Online(final BRTPoint from, final BRTPoint to, List<BRTPoint> stops, boolean rearrangeStops, boolean vehicle,String ignoreList, boolean sameFloorFirst ) {
        final double[] startPoint = BRTConvert.toMercator(from.getLatitude(), from.getLongitude());
        final double[] endPoint = BRTConvert.toMercator(to.getLatitude(), to.getLongitude());
        RouteServiceV3Params routeParams = new RouteServiceV3Params();
        routeParams.buildingID = this.mBuilding.getBuildingID();
        routeParams.appkey = this.appkey;
        routeParams.start = new RouteServiceV3Params.RoutePoint(startPoint[0],startPoint[1],from.getFloorNumber());
        routeParams.end = new RouteServiceV3Params.RoutePoint(endPoint[0],endPoint[1],to.getFloorNumber());
        if(stops != null){
            for(BRTPoint stopPoint : stops){
                double[] stopPointPos = BRTConvert.toMercator(stopPoint.getLatitude() , stopPoint.getLongitude());
                RouteServiceV3Params.RoutePoint routePoint = new RouteServiceV3Params.RoutePoint(stopPointPos[0], stopPointPos[1], stopPoint.getFloorNumber());
                routeParams.stops.add(routePoint);
            }
        }
        routeParams.rearrangeStops = rearrangeStops;
        routeParams.vehicle = vehicle;
        routeParams.ignore = ignoreList;
        routeParams.sameFloorFirst = sameFloorFirst;
        client.getRouteService(routeParams , routeServiceV3Callback).start();
        if(BRTStatistic.getStatisticEnable()){
            try {
                final BRTFloorInfo floor = this.mFloorList.get(0);
                List<PoiEntity> poiEntityList = new BRTSearchAdapter(floor.getBuildingID()).queryPoiByRadius(endPoint, 3, to.getFloorNumber());
                if(poiEntityList.size() > 0 ){
                    BRTStatistic.stastisticPoi(floor.getBuildingID(), poiEntityList.get(0).getPoiId());
                }
            }catch (Exception se){
            }
        }
    }


    /* ************************** route v3 offline ******************************* */
    public void requestRouteV3Offline(BRTPoint from, BRTPoint to) {
        // Solves a two-point route on the local V3 engine with default TYServerRouteOptions and no
        // stops. The engine returns its result directly, so listeners are notified before this
        // method returns.
        final double[] startPoint = BRTConvert.toMercator(from.getLatitude(), from.getLongitude());
        final double[] endPoint = BRTConvert.toMercator(to.getLatitude(), to.getLongitude());
        BRTLocalPoint start = new BRTLocalPoint(startPoint[0], startPoint[1], from.getFloorNumber());
        BRTLocalPoint end = new BRTLocalPoint(endPoint[0], endPoint[1], to.getFloorNumber());

        // Created the same way as in getRouteManagerV3.
        if (routeManagerV3 == null) {
            List<BRTMapInfo> mapInfos = BRTEntityConvert.toMapInfoList(mFloorList);
            routeManagerV3 = new BRTOfflineRouteManagerV3(mBuilding,mapInfos);
        }
        TYServerRouteOptions options = new TYServerRouteOptions();
        TYServerMultiRouteResultV3 multiRResult = routeManagerV3.requestRouteV3(start , end , null , options);

        if(multiRResult != null){
            // Serialises the engine result to JSON and parses it as RouteServiceV3Result, so the
            // same details-to-RouteResult conversion as the online V3 callback applies.
            Gson gson = (new GsonBuilder()).create();
            try {
                RouteServiceV3Result routeServiceV3Result = gson.fromJson(multiRResult.buildJson().toString(), RouteServiceV3Result.class);

                RouteResult routeResult = new RouteResult(BRTEntityConvert.toRoutePartList(routeServiceV3Result.getDetails().get(0).getRouteResult() , mMapList , true));
                RouteResult prevResult = routeResult;

                for(int i=1;i<routeServiceV3Result.getDetails().size();i++){
                    RouteServiceV3Result.DetailsBean stopRoute = routeServiceV3Result.getDetails().get(i);
                    RouteResult currResult = new RouteResult(
                            BRTEntityConvert.toRoutePartList(stopRoute.getRouteResult() , mMapList , true)
                    );
                    prevResult.setNextResult(currResult);
                    currResult.setPrevResult(prevResult);
                    prevResult = currResult;
                }
                // This call sits inside the try, so an exception thrown by a listener's success
                // callback is caught below and then reported to all listeners as a failure.
                processDidSolveRouteWithResult(routeManager , routeResult);
            }catch (Exception e){
                processDidFailSolveRouteWithError(routeManagerV3 , e);
            }
        }else{
            // A null engine result is reported as "route failed!"; a result that fails to convert
            // is reported with its own exception.
            processDidFailSolveRouteWithError(routeManagerV3 , new Exception("route failed!"));
        }
    }

    /**
     * Local V3 routing with stops and options. Null stops and options default as in the online
     * form, and unlike the online form, useSameFloor reaches the engine.
     */
    public void requestRouteV3Offline(BRTPoint from, BRTPoint to, List<BRTPoint> stops, BRTRouteOptions options ) {
        if(stops==null)
            stops = new ArrayList<>();
        if (options == null) {
            options = new BRTRouteOptions();
        }
        final double[] startPoint = BRTConvert.toMercator(from.getLatitude(), from.getLongitude());
        final double[] endPoint = BRTConvert.toMercator(to.getLatitude(), to.getLongitude());
        BRTLocalPoint start = new BRTLocalPoint(startPoint[0], startPoint[1], from.getFloorNumber());
        BRTLocalPoint end = new BRTLocalPoint(endPoint[0], endPoint[1], to.getFloorNumber());
        if (routeManagerV3 == null) {
            List<BRTMapInfo> mapInfos = BRTEntityConvert.toMapInfoList(mFloorList);
            routeManagerV3 = new BRTOfflineRouteManagerV3(mBuilding,mapInfos);
        }
        TYServerRouteOptions routeOption = new TYServerRouteOptions();

        routeOption.setRearrangeStops(options.isRearrangeStops());
        routeOption.setUseSameFloor(options.isUseSameFloor());
        routeOption.setSameFloorFirst(options.isSameFloorFirst());
        routeOption.setLinkType(options.getLinkType());

        // Left unset when null, so the engine's own default applies; BRTRouteOptions itself starts
        // with an empty list.
        if(options.getIgnoredNodeCategoryList() != null)
            routeOption.setIgnoredNodeCategoryList(options.getIgnoredNodeCategoryList());

        // Stops are converted with BRTConvert.toLocalPoint, while start and end are built from
        // toMercator and the floor number directly.
        List<BRTLocalPoint> stopPoints = new ArrayList<>();
        for(BRTPoint stopPoint : stops){
            BRTLocalPoint localStopPoint = BRTConvert.toLocalPoint(stopPoint);
            stopPoints.add(localStopPoint);
        }

        // Legs come back in details order and are linked exactly as in the two-point method, which
        // also handles failures the same way.
        TYServerMultiRouteResultV3 multiRResult = routeManagerV3.requestRouteV3(start , end , stopPoints , routeOption);
        if(multiRResult != null){
            Gson gson = (new GsonBuilder()).create();
            try {
                RouteServiceV3Result routeServiceV3Result = gson.fromJson(multiRResult.buildJson().toString(), RouteServiceV3Result.class);

                RouteResult routeResult = new RouteResult(BRTEntityConvert.toRoutePartList(routeServiceV3Result.getDetails().get(0).getRouteResult() , mMapList , true));
                RouteResult prevResult = routeResult;

                for(int i=1;i<routeServiceV3Result.getDetails().size();i++){
                    RouteServiceV3Result.DetailsBean stopRoute = routeServiceV3Result.getDetails().get(i);
                    RouteResult currResult = new RouteResult(
                            BRTEntityConvert.toRoutePartList(stopRoute.getRouteResult() , mMapList , true)
                    );
                    prevResult.setNextResult(currResult);
                    currResult.setPrevResult(prevResult);
                    prevResult = currResult;
                }
                processDidSolveRouteWithResult(routeManager , routeResult);
            }catch (Exception e){
                processDidFailSolveRouteWithError(routeManagerV3 , e);
            }
        }else{
            processDidFailSolveRouteWithError(routeManagerV3 , new Exception("route failed!"));
        }
    }

}
