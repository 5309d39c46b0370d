/*
 * Navigation control panel fragment. onCreateView inflates its layout and stores an info text, a
 * change text and an OK button in public fields, which other code reads to fill in the panel and
 * wire it up.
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
 * 停车场 - 导航控制台
 */
public class ParkingNavigateControlFragment extends ParkingBaseFragment {

    // region 视图内容

    public TextView tvInfo;
    public TextView tvChange;
    public Button btnOK;

    // endregion

    public static ParkingNavigateControlFragment newInstance() {
        // The arguments Bundle is left empty; no setup values are passed in.
        ParkingNavigateControlFragment f = new ParkingNavigateControlFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bb_fragment_parking_navigate_control, container, false);

        // These fields stay null until onCreateView runs, so code that uses them should wait for
        // the view-created callback that ParkingBaseFragment forwards to the state.
        tvInfo = view.findViewById(R.id.tv_info);
        tvChange = view.findViewById(R.id.tv_change);
        btnOK = view.findViewById(R.id.btn_ok);

        return view;
    }
}
