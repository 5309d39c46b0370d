/*
 * Implements all four location manager callbacks with empty bodies, so a subclass overrides only
 * the ones it needs. Beacon ranging, immediate positions, location updates and heading changes are
 * ignored unless they are overridden.
 */
package vip.sharewell.ipark.utils;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.locationengine.ble.BRTPublicBeacon;
import com.zalvania.mapdata.BRTLocalPoint;

import java.util.List;

/**
 * 定位回调的空实现，子类只覆盖需要的回调。
 */
public class DefaultLocationManagerListener implements BRTLocationManager.BRTLocationManagerListener {

    @Override
    public void didRangedLocationBeacons(BRTLocationManager manager, List<BRTPublicBeacon> beacons) {
    }

    @Override
    public void didUpdateImmediateLocation(BRTLocationManager manager, BRTLocalPoint location) {
    }

    @Override
    public void didUpdateLocation(BRTLocationManager manager, BRTLocalPoint location) {
    }

    @Override
    public void didUpdateDeviceHeading(BRTLocationManager manager, double heading) {
    }
}
