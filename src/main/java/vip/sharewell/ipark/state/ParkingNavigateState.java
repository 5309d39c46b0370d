/*
 * Runs the on-route guidance phase of lot navigation. Each location fix is snapped onto the
 * current route and pushed ahead along it by a share of a look-ahead distance that depends on
 * motion. It is then checked for deviation and arrival, and turned into a spoken and on-screen
 * direction hint. Entering installs a hint fragment on top and a control fragment at the bottom,
 * and exiting clears them. updatePathCoefficient keeps the coefficient, anchor and rest count that
 * didUpdateLocation reads, while processHintSpeak keeps the last-spoken fields that hold back
 * repeats. When a route is solved, the device heading is compared with the route direction to
 * prompt a turn-around.
 */
package vip.sharewell.ipark.state;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.locationengine.ble.BRTPublicBeacon;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.map.map3d.route.BRTDirectionalHint;
import com.zalvania.map.map3d.route.BRTMapRouteManager;
import com.zalvania.map.map3d.route.BRTRoutePart;
import com.zalvania.map.map3d.route.BRTRouteResult;
import com.zalvania.map.map3d.route.GeometryEngine;
import com.zalvania.map.map3d.utils.BRTConvert;
import com.zalvania.mapdata.BRTLocalPoint;
import com.mapbox.geojson.Point;

import java.util.Calendar;
import java.util.List;

import vip.sharewell.ipark.LotMapActivity;
import vip.sharewell.ipark.R;
import vip.sharewell.ipark.entity.ParkingParams;
import vip.sharewell.ipark.fragment.ParkingNavigateControlFragment;
import vip.sharewell.ipark.fragment.ParkingNavigateHintFragment;

/**
 * Description : ParkingNavigateState
 */
public class ParkingNavigateState extends ParkingState {
    /**
     * Both fragments are created lazily and reused across enter calls, so onFragmentViewCreated
     * can tell them apart by identity.
     */
    private ParkingNavigateControlFragment fragment_controller;
    private ParkingNavigateHintFragment fragment_hint;
    /**
     * 保留系数值
     * 由【App 起始位置】 至 【App 当前位置】 按比例划分
     * <p>
     * App 一开始处于静止，当 App 判定为运动后，使用完整的步行/行车路线引导
     * App 判定运动状态，如果已处于运动状态，此时则一直保持完整的步行/行车路线
     * App 判定静止状态，则使用截取部分路线
     * <p>
     * 状态判定目前是短时间内 App 超过 3米 视为运动，否则视为静止
     */
    private double pathCoefficient = 0;
    /**
     * Anchor for motion detection; it moves only when a fix lands more than 3 m away, so slow
     * drift within 3 m keeps being measured against the same point.
     */
    private BRTLocalPoint lastRealLocalPoint = null;
    /**
     * Count of consecutive fixes within 3 m of the anchor; it starts at 3 on the first fix, so a
     * single further still fix reaches 4 and already counts as resting.
     */
    private int lastRealLocalPointRestCount = 0;

    /**
     * Bound to the looper of the thread that constructs this state; used to delay finishing the
     * activity after arrival.
     */
    private Handler handler = new Handler();

    @Override
    public void enter(LotMapActivity activity) {
        super.enter(activity);
        this.activity.setTopFragment(getTopFragment());
        this.activity.setBottomFragment(getBottomFragment());
        // A non-positive navigation zoom level leaves the map's current zoom unchanged.
        if (this.activity.getZoomLevelNavigation() > 0)
            this.activity.getMapView().setZoom(this.activity.getZoomLevelNavigation());
    }

    @Override
    public void exit() {
        // The guard covers exit being called without a prior enter.
        if (activity != null) {
            activity.setTopFragment(null);
            activity.setBottomFragment(null);
        }

        super.exit();
    }

    private ParkingNavigateHintFragment getTopFragment() {
        if (fragment_hint == null) {
            fragment_hint = ParkingNavigateHintFragment.newInstance();
            fragment_hint.setState(this);
        }
        return fragment_hint;
    }

    private ParkingNavigateControlFragment getBottomFragment() {
        if (fragment_controller == null) {
            fragment_controller = ParkingNavigateControlFragment.newInstance();
            fragment_controller.setState(this);
        }
        return fragment_controller;
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, View view) {
        super.onFragmentViewCreated(fragment, view);
        if (activity == null) return;

        // Matching is by reference against the cached instances returned by getTopFragment and
        // getBottomFragment.
        if (fragment == fragment_controller) {
            BRTPoi parkingPoi = activity.getParkingPoi();
            fragment_controller.tvInfo.setText(parkingPoi != null
                    ? parkingPoi.getName()
                    : "");

            fragment_controller.btnOK.setOnClickListener(ctrlFragmentOnClickListener);
            fragment_controller.tvChange.setOnClickListener(ctrlFragmentOnClickListener);
        } else if (fragment == fragment_hint) {
            // Replays the last known location once the hint view exists, so the text and arrow
            // fill at once instead of waiting for the next fix; the manager argument is not used
            // by this override.
            didUpdateLocation(null, activity.getLastLocation());
        }
    }

    private View.OnClickListener ctrlFragmentOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_ok:
                    activity.setState(ParkingState.PARKING_STATE_ROUTE);
                    break;
                case R.id.tv_change:
                    activity.setState(ParkingState.PARKING_STATE_TARGET);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClickAtPoint(BRTMapView view, BRTPoint point) {

    }

    /**
     * Pipeline for each fix: the fix is snapped to the route and shifted forward. It then leads to
     * one of four outcomes: a replan (deviation or no nearest point), arrival, dropping a small
     * backward step, or a hint update. Raw fixes are stored when there is no route or on
     * deviation, and shifted ones when accepted.
     */
    @Override
    public void didUpdateLocation(BRTLocationManager manager, BRTLocalPoint point) {
        // 定位成功时更新路径保留系数
        updatePathCoefficient(point);

        // 对定位数据进行处理
        BRTPoint location = BRTPoint.from(point);
        BRTRouteResult routeResult = activity.getRouteResult();
        if (routeResult != null && location != null) {
            // 判断当前是否偏航，如果偏航重新规划路线
            if (routeResult.isDeviatingFromRoute(location, activity.getDistanceToReplanRoute())) {
                // requestRoute runs before setLocation further down, so at that moment the stored
                // location is still the previous one.
                activity.speak("已偏航，请沿路线方向前进！", true);
                // 偏航，就直接用之前的位置
                activity.requestRoute();
            } else {
                // 判断当前所在位置线路偏移量
                BRTPoint nearestPointOnRoute = routeResult.getNearestPointOnRoute(location);
                if (nearestPointOnRoute == null) {
                    activity.speak("定位偏航，重新规划路线！", true);
                    activity.requestRoute();
                } else {
                    BRTRoutePart nearestRoutePart = routeResult.getNearestRoutePart(nearestPointOnRoute);
                    double currentDistance = nearestRoutePart.getDistance(nearestPointOnRoute);

                    // 计算带系数的真实位置（导航模式 1 为车行）
                    final double forwardDistance = (activity.getNavMode() == ParkingParams.NAV_MODE_CAR)
                            ? activity.getForwardDistanceDriving()
                            : activity.getForwardDistanceWalking();

                    // Example: with a forward distance of 4 and a coefficient of 0.6, a point 20
                    // along the part becomes the point 22.4 along it; with a coefficient of 0 the
                    // snapped point is used as is.
                    final double coefficientDistance = currentDistance + forwardDistance * pathCoefficient;
                    BRTPoint coefficientLocation = nearestRoutePart.getPoint(coefficientDistance);
                    // From here on the shifted point replaces the fix for the arrival check, hints
                    // and storage.
                    location = coefficientLocation;

                    // 计算距离终点过近提示
                    double distanceToEnd = (activity.getNavMode() == ParkingParams.NAV_MODE_CAR)
                            ? activity.getDistanceToEndDriving()
                            : activity.getDistanceToEndWalking();
                    double distanceToRouteEnd = routeResult.distanceToRouteEnd(coefficientLocation);
                    // Arrival stores the shifted point, switches to the target state and finishes
                    // the activity 4 s later; the return skips the storage and route request at
                    // the end.
                    if (distanceToRouteEnd <= distanceToEnd) {
                        // 结束导航
                        activity.setLocation(BRTConvert.toLocalPoint(coefficientLocation));
                        activity.speak("到达终点附近, 本次导航结束！", true);
                        activity.setState(PARKING_STATE_TARGET);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.finish();
                            }
                        }, 4 * 1000);
                        return;
                    }

                    // 判断当前点与上次点距离终点距离，
                    // 如果当前点较上一个点距离终点比较近，就放行更新
                    BRTPoint lastLocation = BRTPoint.from(activity.getLastLocation());
                    // Distances to the end are compared only when both points are on the same
                    // floor.
                    if (lastLocation != null && lastLocation.getFloorNumber() == coefficientLocation.getFloorNumber()) {
                        double lastDistanceToEnd = routeResult.distanceToRouteEnd(lastLocation);
                        double currDistanceToEnd = routeResult.distanceToRouteEnd(coefficientLocation);
                        // A fix that is farther from the end by at most 5 is dropped without being
                        // stored, so small backward jitter neither moves the marker nor redoes
                        // hints. Example: last 40, current 43 is dropped; current 47 is accepted.
                        if (currDistanceToEnd > lastDistanceToEnd && currDistanceToEnd - lastDistanceToEnd <= 5) {
                            return;
                        }
                    }

                    // 更新路径指引
                    this.updateNavHintInfo(coefficientLocation);
                }
            }
        }

        activity.setLocation(BRTConvert.toLocalPoint(location));
        BRTLocalPoint lastLocation = activity.getLastLocation();
        BRTFloorInfo floor = activity.getCurrentFloor();
        // When the stored location is on a different floor than the one shown, the map switches to
        // that floor.
        if (floor != null && lastLocation != null && floor.getFloorNumber() != lastLocation.getFloor()) {
            activity.getMapView().setFloorByNumber(lastLocation.getFloor());
        }

        // This also covers the first fixes, before any route exists, which skip the whole route
        // branch above.
        if (activity.getMapView().getRouteResult() == null) {
            activity.requestRoute();
        }
    }

    @Override
    public void didRangedLocationBeacons(BRTLocationManager manager, List<BRTPublicBeacon> beaconList) {
        super.didRangedLocationBeacons(manager, beaconList);
    }

    /**
     * Moves pathCoefficient between 0 and 1 in steps of 0.2: up on each fix, and down once the
     * count of still fixes reaches 4. Example: the first fix gives 0 with a count of 3, and three
     * fixes that each move 5 m give 0.2, 0.4 and 0.6. Four still fixes after that give counts 1 to
     * 4 and values 0.8, 1.0, 1.0 (capped) and then 0.8.
     */
    private void updatePathCoefficient(BRTLocalPoint location) {
        // The first fix only sets the anchor and starts from a coefficient of 0.
        if (lastRealLocalPoint == null) {
            lastRealLocalPoint = location;
            pathCoefficient = 0;
            lastRealLocalPointRestCount = 3;
        } else {
            final double MAX_DISTANCE_DEVIATE = 3;
            final double COEFFICIENT_DEFRAGMENT = 0.2f; // 路径保留碎片

            final double movingDistance = lastRealLocalPoint.distanceWithPoint(location);
            // 用来判断是否已经静止不动

            if (movingDistance <= MAX_DISTANCE_DEVIATE) {
                // 判定为静止，计数自增
                lastRealLocalPointRestCount++;
            } else {
                // 检测到移动，计数清零
                lastRealLocalPointRestCount = 0;
                lastRealLocalPoint = location;
            }

            // 调整当前系数值
            if (lastRealLocalPointRestCount >= 4) {
                pathCoefficient -= COEFFICIENT_DEFRAGMENT;
            } else {
                pathCoefficient += COEFFICIENT_DEFRAGMENT;
            }

            // 值域保护
            pathCoefficient = Math.max(pathCoefficient, 0);
            pathCoefficient = Math.min(pathCoefficient, 1);
        }
    }

    /**
     * Clearing the anchor makes the next fix take the first-fix path, which also sets the rest
     * count back to 3.
     */
    private void resetPathCoefficient() {
        lastRealLocalPoint = null;
        pathCoefficient = 0;
    }

    /**
     * Identity of the last spoken hint: route part, hint index, time and text, all compared by
     * processHintSpeak.
     */
    private BRTRoutePart lastHintRoutePart;
    private int lastDirectionalHintIndex = -1;
    private long lastDirectionalHintTimeMillis;
    private String lastDirectionHintText;

    /**
     * Speaks hint unless the same text was spoken for the same hint index on the same route part
     * within the last 10 s. A change in any of these three, or 10 s passing, lets it speak again.
     * Route parts are compared by reference.
     */
    private void processHintSpeak(BRTRoutePart currentRoutePart,
                                  List<BRTDirectionalHint> hintList,
                                  BRTDirectionalHint currentHint,
                                  String hint) {
        if (currentRoutePart == null ||
                hintList.isEmpty() ||
                currentHint == null ||
                TextUtils.isEmpty(hint)) return;

        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        // indexOf uses equals and yields -1 when the hint is not in the list.
        int currentIndex = hintList.indexOf(currentHint);
        long diffMillis = currentTimeMillis - lastDirectionalHintTimeMillis;

        // 判定上一个指引播报的条件是否满足
        if (lastHintRoutePart == currentRoutePart &&
                lastDirectionalHintIndex == currentIndex &&
                hint.equals(lastDirectionHintText) && diffMillis <= 10000) {
            return;
        }

        activity.speak(hint);
        lastHintRoutePart = currentRoutePart;
        lastDirectionalHintIndex = currentIndex;
        lastDirectionalHintTimeMillis = currentTimeMillis;
        lastDirectionHintText = hint;
    }

    /**
     * For driving, a short turn (length up to 10) directly followed by the opposite turn becomes a
     * left-forward/right-forward pair, so a slight jog is not announced as two sharp turns. Hints
     * are changed in place. Because the following hint is already rewritten, it cannot start a
     * second pair on the next pass. The loop stops at the first hint with no next hint.
     */
    private void updateNavHintsForCarMove(List<BRTDirectionalHint> hintList) {
        for (BRTDirectionalHint hint : hintList) {
            BRTDirectionalHint nextHint = hint.getNextHint();
            if (nextHint == null) break;

            if (hint.getLength() <= 10) {

                if (hint.getRelativeDirection() == BRTDirectionalHint.BRTRelativeDirection.BRTTurnLeft
                        && nextHint.getRelativeDirection() == BRTDirectionalHint.BRTRelativeDirection.BRTTurnRight) {
                    hint.setRelativeDirection(BRTDirectionalHint.BRTRelativeDirection.BRTLeftForward);
                    nextHint.setRelativeDirection(BRTDirectionalHint.BRTRelativeDirection.BRTRightForward);
                    continue;
                }

                if (hint.getRelativeDirection() == BRTDirectionalHint.BRTRelativeDirection.BRTTurnRight
                        && nextHint.getRelativeDirection() == BRTDirectionalHint.BRTRelativeDirection.BRTTurnLeft) {
                    hint.setRelativeDirection(BRTDirectionalHint.BRTRelativeDirection.BRTRightForward);
                    nextHint.setRelativeDirection(BRTDirectionalHint.BRTRelativeDirection.BRTLeftForward);
                    continue;
                }
            }
        }

        if (hintList.size() > 2) {
            BRTDirectionalHint lastHint = hintList.get(hintList.size() - 1);
            // With more than two hints, a final step of length up to 8 is announced as straight.
            if (lastHint.getLength() <= 8) {
                lastHint.setRelativeDirection(BRTDirectionalHint.BRTRelativeDirection.BRTStraight);
            }
        }
    }

    /**
     * Picks the current hint for the location. Near the hint's end it shows the upcoming turn, and
     * well past the hint's start it shows a keep-going message. It speaks through
     * processHintSpeak, announces the side of the destination when close, refreshes the hint
     * fragment and turns the map toward the location.
     */
    private void updateNavHintInfo(BRTPoint location) {
        if (location == null) return;

        BRTRouteResult routeResult = activity.getRouteResult();
        if (routeResult == null) return;

        BRTRoutePart nearestRoutePart = routeResult.getNearestRoutePart(location);
        if (nearestRoutePart == null) return;


        // The same arguments are used in didSolveRouteWithResult, so both methods work from the
        // same hint list.
        List<BRTDirectionalHint> hintList = nearestRoutePart.getRouteDirectionalHint(4, 15);

        // 再拿出最后一个终点4米的导航hint，接着看它支持的方向
        BRTDirectionalHint endHint;
        endHint = hintList.get(hintList.size() - 1);


        double distanceToEnd = routeResult.distanceToRouteEnd(location);
        // The end direction is read before the driving rewrite below, so the side of the
        // destination comes from the unaltered final turn.
        final BRTDirectionalHint.BRTRelativeDirection direction = endHint.getRelativeDirection();
        if (endHint.getRelativeDirection() == BRTDirectionalHint.BRTRelativeDirection.BRTTurnLeft ||
                endHint.getRelativeDirection() == BRTDirectionalHint.BRTRelativeDirection.BRTTurnRight) {
            // When the last step is a turn, its length is subtracted, so the near-end message
            // depends on the distance to that turn. Example: 25 to the end with a final left turn
            // of 18 gives 7, which is within 10 and triggers the left-side message.
            distanceToEnd -= endHint.getLength();
        }

        int navMode = activity.getNavMode();
        // 如果是车行模式，就进行路线优化，以便去除大量的右转左转导航
        if (navMode == ParkingParams.NAV_MODE_CAR) {
            updateNavHintsForCarMove(hintList);
        }


        BRTDirectionalHint hint = nearestRoutePart.getDirectionalHintForLocationFromHints(location, hintList);
        // Straight-line distance to the hint's end point, not distance along the route.
        double distanceToHintEnd = getDistanceToHintEnd(hint, location);


        BRTDirectionalHint nextHint = hint.getNextHint();

        double minDistance;
        double maxDistance;
        double speakDistance;
        if (navMode == ParkingParams.NAV_MODE_CAR) {
            minDistance = 6;
            maxDistance = 15;
            speakDistance = activity.getForwardDistanceSpeakDriving();
        } else {
            minDistance = 3;
            maxDistance = 10;
            speakDistance = activity.getForwardDistanceSpeakWalking();
        }

        BRTDirectionalHint.BRTRelativeDirection currentHintDirection = hint.getRelativeDirection();
        String currentHintDirectionString = hint.getDirectionString();
        // Within maxDistance of the hint's end, the next hint is shown, with "前方" (ahead) in front
        // unless already within speakDistance. Otherwise, once at least minDistance from the
        // hint's start, it shows straight, "保持前行". Walking example: 8 from the end shows the next
        // hint; 20 from the end and 5 from the start shows keep going; 2 from the start keeps the
        // current hint.
        if (distanceToHintEnd < maxDistance) {
            if (nextHint != null) {
                currentHintDirection = nextHint.getRelativeDirection();
                if (distanceToHintEnd < speakDistance) {
                    currentHintDirectionString = nextHint.getDirectionString();
                } else {
                    currentHintDirectionString = "前方" + nextHint.getDirectionString();
                }
            }
        } else {
            double dis = GeometryEngine.distance(Point.fromLngLat(location.getLongitude(), location.getLatitude()), hint.getStartPoint());
            if (dis >= minDistance) {
                currentHintDirection = BRTDirectionalHint.BRTRelativeDirection.BRTStraight;
                currentHintDirectionString = "保持前行";
            }
        }

        processHintSpeak(nearestRoutePart, hintList, hint, currentHintDirectionString);

        // Spoken on every accepted fix while within 10, outside processHintSpeak's repeat filter.
        if (distanceToEnd <= 10) {
            if (direction == BRTDirectionalHint.BRTRelativeDirection.BRTTurnLeft) {
                activity.speak("即将到达，终点在左侧");
            } else if (direction == BRTDirectionalHint.BRTRelativeDirection.BRTTurnRight) {
                activity.speak("即将到达，终点在右侧");
            } else {
                activity.speak("即将到达, 终点在前方");
            }
        }

        if (fragment_hint.isVisible()) {
            fragment_hint.getTvHint().setText(currentHintDirectionString);

            TextView m_tvDis = fragment_hint.getTvRemainLength();
            TextView m_tvHint = fragment_hint.getTvHint();
            ImageView m_ivPic = fragment_hint.getIvDirection();
            // Remaining route distance, truncated to a whole number with the "米" (meters) suffix.
            m_tvDis.setText(String.valueOf((long) routeResult.distanceToRouteEnd(location)) + "米");
            m_tvHint.setText(currentHintDirectionString);
            // Any direction without its own arrow clears the image.
            switch (currentHintDirection) {
                case BRTStraight:
                    m_ivPic.setImageResource(R.drawable.bb_arrow_up);
                    break;
                case BRTTurnLeft:
                    m_ivPic.setImageResource(R.drawable.bb_arrow_turn_left);
                    break;
                case BRTTurnRight:
                    m_ivPic.setImageResource(R.drawable.bb_arrow_turn_right);
                    break;
                case BRTLeftForward:
                    m_ivPic.setImageResource(R.drawable.bb_arrow_left_up);
                    break;
                case BRTLeftBackward:
                    m_ivPic.setImageResource(R.drawable.bb_arrow_left_down);
                    break;
                case BRTRightForward:
                    m_ivPic.setImageResource(R.drawable.bb_arrow_right_up);
                    break;
                case BRTRightBackward:
                    m_ivPic.setImageResource(R.drawable.bb_arrow_right_down);
                    break;
                case BRTBackward:
                    m_ivPic.setImageResource(R.drawable.bb_arrow_back);
                    break;
                default:
                    m_ivPic.setImageDrawable(null);
            }
        }

        activity.getMapView().lookAt(location, hint, 500);
    }

    /**
     * Uses GeoJSON longitude/latitude points, so the result is straight-line, not distance along
     * the path.
     */
    private double getDistanceToHintEnd(BRTDirectionalHint hint, BRTPoint location) {
        return GeometryEngine.distance(Point.fromLngLat(location.getLongitude(), location.getLatitude()), hint.getEndPoint());
    }

    /**
     * Compares the device heading with the angle of the hint at the user's position. An absolute
     * difference from 90 to 270 degrees means the user faces away from the route, so "请调头" (turn
     * around) is spoken. Example: heading 0 maps to 90; a hint angle of -90 gives 180 and a
     * prompt, while 60 gives 30 and none.
     */
    @Override
    public void didSolveRouteWithResult(BRTMapRouteManager manager, final BRTRouteResult routeResult) {
        super.didSolveRouteWithResult(manager, routeResult);

        double deviceHeading = this.activity.getLastDeviceHeading();

        if (activity.getLastLocation() == null) return;
        BRTPoint location = BRTPoint.from(activity.getLastLocation());

        BRTRoutePart nearestRoutePart = routeResult.getNearestRoutePart(BRTPoint.from(activity.getLastLocation()));
        if (nearestRoutePart == null) return;

        // 假设方向与路线距离夹角
        BRTDirectionalHint hint = nearestRoutePart
                .getDirectionalHintForLocationFromHints(location, nearestRoutePart.getRouteDirectionalHint(4, 15));
        if (hint == null) return;

        System.out.println(String.format("%#.2f, %#.2f", hint.getCurrentAngle(), headingToHintAngle(deviceHeading)));

        if (Math.abs(headingToHintAngle(deviceHeading) - hint.getCurrentAngle()) >= 90.0
                && Math.abs(headingToHintAngle(deviceHeading) - hint.getCurrentAngle()) <= 270.0) {
            activity.speak("请调头！", true);
        }
    }

    /**
     * Maps a clockwise-from-north heading to a counterclockwise-from-east angle: 0 becomes 90, 90
     * becomes 0 and 270 becomes -180. Headings in 0–360 yield values in (-270, 90], and the
     * caller's 90–270 test on the absolute difference gives the same result for angles a full turn
     * apart.
     */
    private double headingToHintAngle(double headingAngle) {
        headingAngle = 90.0 - headingAngle;
        if (headingAngle >= 180) headingAngle += -360.0;
        return headingAngle;
    }
}
