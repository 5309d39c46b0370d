/*
 * Binds one floor to a plain TextView row: the text is the floor's name, and the selected flag
 * only switches the colours.
 */
package vip.sharewell.ipark.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import vip.sharewell.ipark.entity.FloorInfo;

/**
 * 楼层列表的一行：显示楼层名称，选中的楼层反色显示
 */
public class FloorViewHolder extends RecyclerView.ViewHolder {

    private TextView tvName;

    public FloorViewHolder(TextView itemView) {
        super(itemView);
        tvName = itemView;
    }

    public void bind(FloorInfo floor, boolean selected) {
        tvName.setText(floor.getInfo().getFloorName());
        tvName.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        // Selected rows get white text on blue, all other rows dark grey text on white.
        tvName.setBackgroundColor(selected ? Color.rgb(0x1E, 0x88, 0xE5) : Color.WHITE);
    }
}
