/*
 * Handles taps on foreground-path notifications, sending the carried order id to an H5 detail view
 * chosen by the type label.
 */
package vip.sharewell.ipark.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import vip.sharewell.ipark.MainActivity;

public class NotificationClickReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String orderId = intent.getStringExtra("orderId");
        String msgType = intent.getStringExtra("msgType");
        // Only these two labels open order detail; any other label, including a missing one, opens
        // park detail.
        if ("预约到期通知".equals(msgType) || "退款通知（未入场）".equals(msgType)) {
            MainActivity.goOrderDetailByH5(orderId);
        } else {
            Log.e("LC","点击临停退款消息");
            MainActivity.goParkDetailByH5(orderId);
        }
    }
}
