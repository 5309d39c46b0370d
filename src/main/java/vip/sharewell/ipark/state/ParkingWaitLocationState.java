/*
 * Waits with no fragments shown until the activity has a location, then leaves at once. If an end
 * point is already set, it requests a route and goes to the route state; otherwise it goes to the
 * target state.
 */
package vip.sharewell.ipark.state;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.mapdata.BRTLocalPoint;

import vip.sharewell.ipark.LotMapActivity;

/**
 * 等待定位状态
 * <p>
 * 收到第一个定位后：已有终点则规划路线并进入路线规划状态，否则进入选择终点状态。
 */
public class ParkingWaitLocationState extends ParkingState {

    @Override
    public void enter(LotMapActivity activity) {
        super.enter(activity);
        this.activity.setTopFragment(null);
        this.activity.setBottomFragment(null);
        // 进入前已经定位成功
        if (activity.getLastLocation() != null) onLocated();
    }

    @Override
    public void didUpdateLocation(BRTLocationManager manager, BRTLocalPoint location) {
        super.didUpdateLocation(manager, location);
        // A null update does not count as a fix, so the state keeps waiting.
        if (location != null) onLocated();
    }

    private void onLocated() {
        if (activity.getEndPoint() != null) {
            activity.requestRoute();
            activity.setState(PARKING_STATE_ROUTE);
        } else {
            activity.setState(PARKING_STATE_TARGET);
        }
    }
}
