/*
 * Navigation hint fragment that shows a hint text, the remaining length and a direction image.
 * onCreateView inflates the layout and caches the three views, which are reachable both as public
 * fields and through getters.
 */
package vip.sharewell.ipark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vip.sharewell.ipark.R;

/**
 * 停车场 - 导航提示
 */
public class ParkingNavigateHintFragment extends ParkingBaseFragment {

    // region 视图内容

    public TextView tvHint;
    public TextView tvRemainLength;
    public ImageView ivDirection;

    /**
     * Each getter returns null until onCreateView has run, because the fields are only assigned
     * there.
     */
    public TextView getTvHint() {
        return tvHint;
    }

    public TextView getTvRemainLength() {
        return tvRemainLength;
    }

    public ImageView getIvDirection() {
        return ivDirection;
    }

    // endregion

    public static ParkingNavigateHintFragment newInstance() {
        // The arguments Bundle is left empty, so every instance starts the same way.
        ParkingNavigateHintFragment f = new ParkingNavigateHintFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_fragment_parking_navigate_hint, container, false);

        tvHint = view.findViewById(R.id.tv_hint);
        tvRemainLength = view.findViewById(R.id.tv_remain_length);
        // These views are looked up once per view creation, and the fields keep whatever was found
        // last.
        ivDirection = view.findViewById(R.id.iv_direction);

        return view;
    }

}
