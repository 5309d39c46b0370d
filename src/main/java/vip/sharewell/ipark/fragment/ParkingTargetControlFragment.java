/*
 * Target control panel fragment. onCreateView inflates the target route layout and keeps only an
 * info text and an OK button in public fields, with no change text, for other code to fill in and
 * wire up.
 */
package vip.sharewell.ipark.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import vip.sharewell.ipark.R;

/**
 * 停车场 - 终点控制台
 */
public class ParkingTargetControlFragment extends ParkingBaseFragment {

    // region 视图内容

    public TextView tvInfo;
    public Button btnOK;

    // endregion

    public static ParkingTargetControlFragment newInstance() {
        // The arguments Bundle is left empty; no values are passed in.
        ParkingTargetControlFragment f = new ParkingTargetControlFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_fragment_parking_target_route, container, false);

        // Both fields stay null until this method runs, so callers must wait for view creation.
        tvInfo = view.findViewById(R.id.tv_info);
        btnOK = view.findViewById(R.id.btn_ok);

        return view;
    }
}
