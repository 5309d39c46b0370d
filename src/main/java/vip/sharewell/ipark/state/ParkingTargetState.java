/*
 * Lets the user pick the route end while the activity shows a bottom control panel. The end comes
 * from a tapped map point or from the first parking POI among the selected POIs, and both are
 * stored on the activity. The panel's text shows what was chosen, and the OK button then asks the
 * activity for a route and switches to the route state. The button and the first text are set in
 * onFragmentViewCreated, since the panel's views exist only from then on.
 */
package vip.sharewell.ipark.state;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zalvania.locationengine.ble.BRTLocationManager;
import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;
import com.zalvania.mapdata.BRTLocalPoint;

import java.util.List;

import vip.sharewell.ipark.LotMapActivity;
import vip.sharewell.ipark.R;
import vip.sharewell.ipark.entity.ParkingConstant;
import vip.sharewell.ipark.fragment.ParkingTargetControlFragment;

/**
 * 选择终点状态
 * <p>
 * 选中的停车场 POI 或点击的地图位置作为终点，确定后规划路线并进入路线规划状态。
 */
public class ParkingTargetState extends ParkingState implements View.OnClickListener {
    private ParkingTargetControlFragment parkingTargetControlFragment;

    @Override
    public void enter(LotMapActivity activity) {
        super.enter(activity);
        this.activity.setTopFragment(null);
        this.activity.setBottomFragment(getBottomFragment());
    }

    @Override
    public void exit() {
        // When no activity is set, clearing the fragments is skipped.
        if (activity != null) {
            activity.setTopFragment(null);
            activity.setBottomFragment(null);
        }
        super.exit();
    }

    /**
     * Creates the panel once and reuses it on later entries; the state is attached so the panel
     * can reach back to it.
     */
    private ParkingTargetControlFragment getBottomFragment() {
        if (parkingTargetControlFragment == null) {
            parkingTargetControlFragment = ParkingTargetControlFragment.newInstance();
            parkingTargetControlFragment.setState(this);
        }
        return parkingTargetControlFragment;
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, View view) {
        super.onFragmentViewCreated(fragment, view);
        parkingTargetControlFragment.btnOK.setOnClickListener(this);
        BRTPoi poi = activity.getParkingPoi();
        // If the activity already has a parking POI, its name is shown at once; otherwise the text
        // is left as it is.
        updateView(poi != null ? poi.getName() : null);
    }

    private void updateView(String info) {
        // The text field exists only after the panel's view is created; a null label leaves the
        // current text unchanged.
        if (info != null && parkingTargetControlFragment != null && parkingTargetControlFragment.tvInfo != null)
            parkingTargetControlFragment.tvInfo.setText(info);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_ok) return;
        if (activity.getEndPoint() == null) {
            activity.showToast("请选择终点！");
            return;
        }
        // The route is requested before the state switch, so the route state starts with a request
        // already made.
        activity.requestRoute();
        activity.setState(ParkingState.PARKING_STATE_ROUTE);
    }

    /**
     * 定位后活动可能找到附近的停车场，显示它的名字。
     */
    @Override
    public void didUpdateLocation(BRTLocationManager manager, BRTLocalPoint location) {
        super.didUpdateLocation(manager, location);
        BRTPoi poi = activity.getParkingPoi();
        if (poi != null) updateView(poi.getName());
    }

    @Override
    public void onClickAtPoint(BRTMapView view, BRTPoint point) {
        activity.setRouteEnd(point);
        updateView("地图选点");
    }

    @Override
    public void onPoiSelected(BRTMapView view, List<BRTPoi> poiList) {
        // Only the first parking POI in the list is used; if none is a parking POI, the end point
        // and the text stay unchanged.
        for (BRTPoi poi : poiList) {
            if (ParkingConstant.isParkingPoi(poi.getCategoryId())) {
                activity.setParkingEndPoi(poi);
                updateView(poi.getName());
                return;
            }
        }
    }
}
