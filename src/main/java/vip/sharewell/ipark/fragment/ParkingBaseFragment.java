/*
 * Base class for the parking screen fragments. It holds an optional ParkingState and forwards
 * three lifecycle events to it: attach, view creation and detach. Each forward is skipped while no
 * state is set, so setState must be called before attach for the state to see all three.
 */
package vip.sharewell.ipark.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import vip.sharewell.ipark.state.ParkingState;

/**
 * 停车Fragment基类
 */
public class ParkingBaseFragment extends Fragment {

    protected ParkingState state;

    public ParkingState getState() {
        return state;
    }

    public void setState(ParkingState state) {
        this.state = state;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (state != null) {
            state.onFragmentAttach(context, this);
        }
    }

    @Override
    public void onDetach() {
        // The state is notified before super.onDetach, while the fragment is still attached.
        if (state != null) {
            state.onFragmentDetach(this);
        }
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (state != null) {
            state.onFragmentViewCreated(this, view);
        }
    }
}
