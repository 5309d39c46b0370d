/*
 * Shows floors as a single column of tappable text rows and keeps one selected index. setFloors
 * and selectFloor change that state and redraw every row, and onBindViewHolder colours the
 * selected row through FloorViewHolder.bind. A tap hands the row's holder to the listener, which
 * can read its position and call selectFloor.
 */
package vip.sharewell.ipark.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vip.sharewell.ipark.entity.FloorInfo;

/**
 * 楼层列表适配器：每层一行，记录选中的楼层，点击一行时通知监听者
 */
public class FloorAdapter extends RecyclerView.Adapter<FloorViewHolder> {

    public interface OnClickListener {
        void onClick(FloorViewHolder vh);
    }

    private Context context;
    private List<FloorInfo> floors;
    /**
     * Index into floors of the selected row; -1 means none.
     */
    private int selectPosition = -1;
    private OnClickListener onClickListener;

    public FloorAdapter(Context context, List<FloorInfo> floors) {
        this.context = context;
        // Keeps its own copy, so later changes to the caller's list do not shift rows or the
        // selected index.
        this.floors = new ArrayList<>(floors);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setFloors(List<FloorInfo> floors) {
        this.floors = new ArrayList<>(floors);
        // An index from the old list may point at a different floor or past the end, so the
        // selection is cleared.
        selectPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * 选中某一行，位置越界时清除选择
     */
    public void selectFloor(int position) {
        // For three floors, position 3 or -2 gives -1, which clears the selection.
        selectPosition = (position >= 0 && position < floors.size()) ? position : -1;
        notifyDataSetChanged();
    }

    /**
     * The first floor with that number is selected; if none matches, the current selection stays.
     */
    public void selectFloorByNumber(int floorNumber) {
        for (int i = 0; i < floors.size(); i++) {
            if (floors.get(i).getInfo().getFloorNumber() == floorNumber) {
                selectFloor(i);
                return;
            }
        }
    }

    public FloorInfo getSelectFloor() {
        return selectPosition == -1 ? null : floors.get(selectPosition);
    }

    @Override
    public FloorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (40 * context.getResources().getDisplayMetrics().density)));
        view.setGravity(Gravity.CENTER);
        final FloorViewHolder holder = new FloorViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row that is being removed or not yet laid out has no adapter position, so taps
                // on it are dropped.
                if (onClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION)
                    onClickListener.onClick(holder);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FloorViewHolder holder, int position) {
        holder.bind(floors.get(position), position == selectPosition);
    }

    @Override
    public int getItemCount() {
        return floors.size();
    }
}
