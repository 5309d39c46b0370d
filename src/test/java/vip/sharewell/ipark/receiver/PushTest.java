/*
 * Drives the app's push receiver with Tencent XG push broadcasts and checks three results: the
 * registration token reaches MainActivity's bridge, pass-through messages become notifications
 * with titles chosen by message type, and tapping them routes by type. Each broadcast and each
 * PendingIntent send is followed by idling the main looper, so the queued receiver or activity
 * work has run before the assertions read its effects. A tap loads an H5 route in the running
 * activity's web view when the app is on top, and relaunches MainActivity when another app's task
 * is on top.
 */
package vip.sharewell.ipark.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.example.tools.Constants;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import vip.sharewell.ipark.MainActivity;
import vip.sharewell.ipark.MainActivityTest;

/** Job 11: push registration, pass-through messages as notifications, and their taps. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivery is queued on the main looper, so idling it runs the receiver before the caller
     * checks what it did.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a pass-through message and returns the notification it posted. */
    private Notification push(String msgType, String orderId) throws Exception {
        // The receiver reads orderId, msgType and msgContent from the custom content, and
        // msgContent is what later shows as the big text.
        String custom = new JSONObject().put("orderId", orderId).put("msgType", msgType)
                .put("msgContent", "您的车位 " + orderId).toString();
        broadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "iPark")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, custom));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The tests expect every message under id 1, so each push replaces the last one and this
        // returns the newest.
        return shadowOf(manager).getNotification(1);
    }

    @Test
    public void registrationKeepsTheTokenAndATappedMessageOpensItsH5Page() throws Exception {
        // The token and the tapped routes are read back from this activity's bridge and web view.
        MainActivity main = MainActivityTest.startMain();
        broadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_REGISTER)
                .putExtra(XGPushBaseReceiver.EXTRA_TOKEN, "xg-token-1"));
        assertEquals("xg-token-1", MainActivityTest.bridge(main).getPushToken());

        // A booking-expiry message for order 42 should open #/orderDetail?orderId=42, while the
        // temporary-parking type below opens #/parkDetail.
        Notification notification = push("BOOKORDERREMAINTIMEALARM", "42");
        assertEquals("您的车位 42", notification.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        // Sending the content intent stands in for the user's tap, and idling runs whatever it
        // starts.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.H5_URL + "#/orderDetail?orderId=42",
                shadowOf(MainActivityTest.webView(main)).getLastLoadedUrl());

        push("TEMPSPARKREMAINTIMEALARM", "43").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Constants.H5_URL + "#/parkDetail?orderId=43",
                shadowOf(MainActivityTest.webView(main)).getLastLoadedUrl());

        // 应用在后台时，点击重新打开应用
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        // A top activity from another package makes the app look backgrounded, so the tap must
        // start MainActivity instead of loading a URL.
        other.topActivity = new ComponentName("com.other", "com.other.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        push("REFUNDNOTICE", "44").contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The relaunch carries the order id as the "orderId" extra, here "44".
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals("44", reopened.getStringExtra("orderId"));
    }

    @Test
    public void messageTypesBecomeTitlesAndUnknownTypesStay() throws Exception {
        // Each row pairs a message type with its expected big title; two overtime types share one
        // title, and an unknown type is shown as it came.
        String[][] cases = {
                {"BOOKORDERREMAINTIMEALARM", "预约到期通知"}, {"TEMPSPARKREMAINTIMEALARM", "临停到期通知"},
                {"NOTPAYOVERTIME", "超时缴费通知"}, {"TEMPSPARKFEEOFOVERTIME", "超时缴费通知"},
                {"REFUNDNOTICE", "退款通知"}, {"REFUNDNOTICENOARRIVE", "退款通知（未入场）"}, {"NEWTYPE", "NEWTYPE"}};
        for (String[] c : cases) {
            Notification notification = push(c[0], "1");
            assertEquals(c[1], notification.extras.getString(NotificationCompat.EXTRA_TITLE_BIG));
            // Every notification must clear itself when tapped.
            assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        }
    }
}
