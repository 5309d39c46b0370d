package com.zalvania.map.network;

import static org.junit.Assert.assertEquals;

import com.zalvania.map.map3d.BRTMapEnvironment;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.MapServer;
import vip.sharewell.ipark.Loopers;

/**
 * Online map load: the licence server (stand-in) refuses and the error reaches mapViewDidLoad.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineMapLoadTest {
    @Test
    public void licenceRefusalReachesMapViewDidLoad() throws Exception {
        MapServer server = new MapServer();
        BRTMapEnvironment.setMapServerHost(server.getHost());
        final Error[] error = new Error[1];
        try {
            BRTMapView view = new BRTMapView(RuntimeEnvironment.getApplication());
            view.addMapListener(new BRTMapView.BRTMapViewListener() {
                @Override
                public void mapViewDidLoad(BRTMapView mapView, Error e) {
                    error[0] = e;
                }

                @Override
                public void onFinishLoadingFloor(BRTMapView mapView, BRTFloorInfo floor) {
                }

                @Override
                public void onPoiSelected(BRTMapView mapView, List<BRTPoi> poiList) {
                }

                @Override
                public void onClickAtPoint(BRTMapView mapView, BRTPoint point) {
                }
            });
            view.init("T001B001", "key", BRTMapView.MAP_LOAD_MODE_ONLINE);
            Loopers.idleUntilSet(error);
        } finally {
            BRTMapEnvironment.setMapServerHost("");
            server.stop();
        }
        assertEquals("License Invalid: T001B001", error[0].getMessage());
    }
}
