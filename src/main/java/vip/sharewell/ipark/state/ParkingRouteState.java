/*
 * Route preview between picking a target and navigating. Entering shows only a bottom control
 * fragment labelled with the parking POI's name. Its OK button starts navigation once the activity
 * holds a route result, and its change link goes back to target selection; exiting clears both
 * fragment slots.
 */
package vip.sharewell.ipark.state;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalvania.map.map3d.BRTMapView;
import com.zalvania.map.map3d.entity.BRTPoi;
import com.zalvania.map.map3d.entity.BRTPoint;

import vip.sharewell.ipark.LotMapActivity;
import vip.sharewell.ipark.R;
import vip.sharewell.ipark.fragment.ParkingRouteControlFragment;

/**
 * 路线规划状态
 * <p>
 */
public class ParkingRouteState extends ParkingState implements View.OnClickListener {
    /**
     * Created lazily and reused on later entries.
     */
    private ParkingRouteControlFragment parkingRouteControlFragment;
    private Handler handler = new Handler();

    @Override
    public void enter(LotMapActivity activity) {
        super.enter(activity);
        this.activity.setTopFragment(null);
        this.activity.setBottomFragment(getBottomFragment());
    }

    @Override
    public void exit() {
        if (activity != null) {
            activity.setTopFragment(null);
            activity.setBottomFragment(null);
        }

        super.exit();
    }

    private ParkingRouteControlFragment getBottomFragment() {
        if (parkingRouteControlFragment == null) {
            parkingRouteControlFragment = ParkingRouteControlFragment.newInstance();
            parkingRouteControlFragment.setState(this);
        }
        return parkingRouteControlFragment;
    }

    @Override
    public void onFragmentViewCreated(Fragment fragment, View view) {
        super.onFragmentViewCreated(fragment, view);
        // A missing POI leaves the label as it was.
        BRTPoi poi = activity.getParkingPoi();
        if (poi != null) {
            parkingRouteControlFragment.tvInfo.setText(poi.getName());
        }

        parkingRouteControlFragment.btnOK.setOnClickListener(this);
        parkingRouteControlFragment.tvChange.setOnClickListener(this);
        // Both controls are enabled again each time the view is created.
        parkingRouteControlFragment.btnOK.setEnabled(true);
        parkingRouteControlFragment.tvChange.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: {
                // Without a route result the tap does nothing, so this button cannot start
                // navigation before a route exists.
                if (activity.getRouteResult() != null) {
                    activity.speak("开始导航");
                    activity.setState(ParkingState.PARKING_STATE_NAVIGATION);
                }
                break;
            }
            case R.id.tv_change: {
                activity.setState(ParkingState.PARKING_STATE_TARGET);
                break;
            }
        }
    }

    @Override
    public void onClickAtPoint(BRTMapView view, BRTPoint point) {

    }
}
