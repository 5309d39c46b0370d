/*
 * Requests an indoor route from an online service and turns the reply into linked route parts for
 * listeners. requestRoute projects the two endpoints to Mercator, fills the request with the
 * building, key and license given to the constructor, and starts the call. The shared callback
 * then either smooths each part's corners, converts it back to longitude/latitude lines and
 * reports the result, or reports a BRTRouteException. Listeners are held in one list that every
 * notification walks in order of registration.
 */
package com.zalvania.map.route;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.map.network.BRTMapHttpClient;
import com.zalvania.map.network.callback.RouteServiceCallback;
import com.zalvania.map.network.entity.RouteServiceResult;
import com.zalvania.map.network.request.RouteServiceParams;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 路线规划管理器
 */
public class BRTOnlineRouteManager {

    private String buildingId;
    private String appkey;
    private String license;

    private BRTMapHttpClient client = new BRTMapHttpClient();

    /**
     * A non-success reply and a transport error both end in the same exception message, so
     * listeners cannot tell them apart from the message alone.
     */
    private RouteServiceCallback routeServiceCallback = new RouteServiceCallback() {
        @Override
        public void onFinish(RouteServiceResult response, String rawResponse) {
            if (response.isSuccess()) {
                BRTRouteResult result = processAgsPolyline(response.getRouteResult());
                notifyDidSolveRoute(result);
            } else {
                notifyDidFailSolveRoute(new BRTRouteException("没有从起点到终点的路径！"));
            }
        }

        @Override
        public void onError(int statusCode, Exception e) {
            notifyDidFailSolveRoute(new BRTRouteException("没有从起点到终点的路径！"));
        }
    };

    private List<BRTOnlineRouteManagerListener> listeners = new ArrayList<>();

    public void requestRoute(BRTPoint startPoint, BRTPoint endPoint) {
        double startPos[] = BRTConvert.toMercator(startPoint.getLatitude(), startPoint.getLongitude());
        double endPos[] = BRTConvert.toMercator(endPoint.getLatitude(), endPoint.getLongitude());
        RouteServiceParams params = new RouteServiceParams();
        params.buildingID = buildingId;
        params.appkey = appkey;
        params.license = license;
        params.startF = startPoint.getFloorNumber();
        params.startX = startPos[0];
        params.startY = startPos[1];

        params.endF = endPoint.getFloorNumber();
        params.endX = endPos[0];
        params.endY = endPos[1];

        // This only starts the request; the result arrives later through routeServiceCallback, not
        // as a return value.
        client.getRouteService(params, routeServiceCallback).start();
    }

    /**
     * Rebuilds one part's Mercator coordinates so sharp corners become curves, always keeping the
     * first and last points and copying floor and part index to a new bean. An empty coordinate
     * list makes getFirst throw, and a single point comes out twice.
     */
    private RouteServiceResult.RoutePartBean processLineJion(RouteServiceResult.RoutePartBean logicPart) {
        List<List<Double>> points = logicPart.getCoordinates();
        LinkedList<List<Double>> logicPoints = new LinkedList<>(points);

        LinkedList<List<Double>> physicalPoints = new LinkedList<List<Double>>();
        physicalPoints.add(logicPoints.getFirst());

        for (int i = 1; i < logicPoints.size() - 1; i++) {
            Double point1[] = logicPoints.get(i - 1).toArray(new Double[0]);
            Double point2[] = logicPoints.get(i).toArray(new Double[0]);
            Double point3[] = logicPoints.get(i + 1).toArray(new Double[0]);

            BRTVector2D vec1 = new
                    BRTVector2D(point2[0] - point1[0], point2[1] - point1[1]);
            double angle1 = vec1.getAngle();
            double len1 = vec1.getLength();

            BRTVector2D vec2 = new
                    BRTVector2D(point3[0] - point2[0], point3[1] - point2[1]);
            double angle2 = vec2.getAngle();
            double len2 = vec2.getLength();

            // This uses the raw difference of the two segment angles; zero-length segments skip
            // smoothing and keep the corner point unchanged.
            if (Math.abs(angle2 - angle1) > 15 && len1 > 0 && len2 > 0) {
                // The cut at the corner is half the shorter segment, capped at 5: with len1 30 and
                // len2 6, intersect is 3, so P0 sits 3 back along the incoming segment and P2 3
                // forward along the outgoing one, with the corner itself as control point.
                double sample_len = Math.min(10, Math.min(len1, len2));
                double intersect = sample_len / 2;

                BRTVector2D newEnd = vec1.scale((len1 - intersect) / len1);
                double[] P0 = new double[2];
                P0[0] = point1[0] + newEnd.getX();
                P0[1] = point1[1] + newEnd.getY();

                double P1[] = new double[2];
                P1[0] = point2[0];
                P1[1] = point2[1];

                BRTVector2D newStart = vec2.scale(intersect / len2);
                double P2[] = new double[2];
                P2[0] = point2[0] + newStart.getX();
                P2[1] = point2[1] + newStart.getY();

                // Repeated 0.1 steps yield eleven samples, from P0 up to a point at t just under
                // 1, which replace the corner. Capping each cut at half the shorter segment keeps
                // the curves of neighbouring corners from overlapping.
                for (double t = 0; t <= 1; t += 0.1) {
                    List<Double> point = new LinkedList<Double>();
                    point.add(QuadBezierCurve(P0[0], P1[0], P2[0], t));
                    point.add(QuadBezierCurve(P0[1], P1[1], P2[1], t));
                    physicalPoints.add(point);
                }
            } else {
                List<Double> point = new LinkedList<>();
                point.add(point2[0]);
                point.add(point2[1]);
                physicalPoints.add(point);
            }
        }

        physicalPoints.add(logicPoints.getLast());
        RouteServiceResult.RoutePartBean routePartBean = new RouteServiceResult.RoutePartBean();
        routePartBean.setFloor(logicPart.getFloor());
        routePartBean.setPartIndex(logicPart.getPartIndex());
        routePartBean.setCoordinates(physicalPoints);
        return routePartBean;
    }

    /**
     * Converts each smoothed part to a longitude/latitude LineString on its floor, then links the
     * parts into a doubly linked chain.
     */
    private BRTRouteResult processAgsPolyline(List<RouteServiceResult.RoutePartBean> routeParts) {
        List<BRTRoutePart> resultParts = new LinkedList<>();
        for (RouteServiceResult.RoutePartBean part : routeParts) {
            part = processLineJion(part);
            BRTFloorInfo floorInfo = new BRTFloorInfo();
            floorInfo.setFloorNumber(part.getFloor());
            List<Point> points = new LinkedList<>();
            for (List<Double> point : part.getCoordinates()) {
                points.add(BRTConvert.toPoint(BRTConvert.toLatLng(point.get(0), point.get(1))));
            }

            BRTRoutePart routePart = new BRTRoutePart(LineString.fromLngLats(points), floorInfo);
            resultParts.add(routePart);
        }

        int partCount = resultParts.size();
        for(int i = 0; i<resultParts.size(); i++) {
            BRTRoutePart routePart = resultParts.get(i);
            if (i > 0) {
                routePart.setPreviousPart(resultParts.get(i - 1));
            }
            if (i < partCount - 1) {
                routePart.setNextPart(resultParts.get(i + 1));
            }
            // The index is reset to the list position, so server part indexes are not carried into
            // BRTRoutePart.
            routePart.setPartIndex(i);
        }
        return new BRTRouteResult(resultParts);
    }

    public void addRouteManagerListener(BRTOnlineRouteManagerListener listener) {
        // Duplicate registration is ignored, so each listener is notified once per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeRouteManagerListener(BRTOnlineRouteManagerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void notifyDidSolveRoute(BRTRouteResult result) {
        for (BRTOnlineRouteManagerListener listener : listeners) {
            listener.didSolveRouteWithResult(this, result);
        }
    }

    /**
     * 找不到路由
     *
     * @param routeException
     */
    private void notifyDidFailSolveRoute(Exception routeException) {
        for (BRTOnlineRouteManagerListener listener : listeners) {
            listener.didFailSolveRouteWithError(this, routeException);
        }
    }

    /**
     * The three values are stored once and sent with every route request.
     */
    public BRTOnlineRouteManager(String buildingId, String appkey, String license) {
        this.buildingId = buildingId;
        this.appkey = appkey;
        this.license = license;
    }

    //计算二次贝塞尔曲线中的点
    private double QuadBezierCurve(double p0, double p1, double p2, double t) {
        // This is the standard quadratic Bézier for one coordinate: at t 0.5 with p0 0, p1 4 and
        // p2 0 it gives 2.
        return ((1 - t) * (1 - t) * p0 + 2 * t * (1 - t) * p1 + t * t * p2);
    }

    public interface BRTOnlineRouteManagerListener {

        void didSolveRouteWithResult(BRTOnlineRouteManager manager, BRTRouteResult result);

        void didFailSolveRouteWithError(BRTOnlineRouteManager manager, Exception routeException);
    }

    /**
     * Declared as an inner class, so each instance needs an enclosing manager, as in the callback
     * above.
     */
    public class BRTRouteException extends Exception {

        private static final long serialVersionUID = 614393163181656501L;

        public BRTRouteException() {
            super();
        }

        public BRTRouteException(String detailMessage) {
            super(detailMessage);
        }

    }
}
