/*
 * Receives push SDK callbacks: registration, unregistration and tag results are logged, the
 * registration token is saved to shared preferences, and each pass-through message becomes a local
 * notification. The message's JSON custom content supplies an order id, body text and a type code
 * that is mapped to a display label. Tapping the notification either broadcasts to
 * NotificationClickReceiver or relaunches the top activity, depending on the app's state when the
 * message arrives.
 */
package vip.sharewell.ipark.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.example.tools.Constants;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

import vip.sharewell.ipark.R;

/**
 * 腾讯信鸽
 */
public class MessageReceiver extends XGPushBaseReceiver {

	public static final String LogTag = "TPushReceiver";

	private void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		Log.e("LC", "+++++++++++++++++++++++++++++展示通知的回调"+notifiShowedRlt.toString());

	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Zero means success; any other code is appended to the failure text, so errorCode 2 logs
		// the failure label followed by 2.
		if (errorCode == 0) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.e(LogTag, text);
	}
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.e(LogTag, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode,
			String tagName) {
		if (context == null) {
			return;
		}
		String text = "";
		if (errorCode == 0) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.e(LogTag, text);
	}

	// 通知处理回调
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// commit writes synchronously, so the token is saved before this callback returns; a
		// failed registration leaves any stored token unchanged.
		if (errorCode == 0) {
			text = message + "注册成功";
			//设备Token，存下供 H5 的 getPushToken 读取
			context.getSharedPreferences("location", Context.MODE_PRIVATE).edit()
					.putString("pushToken", message.getToken()).commit();

		} else {
			text = message + "注册失败错误码：" + errorCode;
		}
		Log.e(LogTag, text);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {

		String text = "收到消息:" + message.toString();
		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Each field defaults to empty, so content with no custom part, or missing a key, still
		// posts a notification with empty text and an empty order id.
		String orderId = "";
		String msgContent = "";
		String msgType = "";
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				// key1为前台配置的key
				if (!obj.isNull("orderId")) {
					orderId = obj.getString("orderId");
					Log.e(LogTag, "orderId:"+orderId);
				}
				// key2为前台配置的key
				if (!obj.isNull("msgContent")) {
					msgContent = obj.getString("msgContent");
					Log.e(LogTag, "msgContent:"+msgContent);
				}
				if (!obj.isNull("msgType")) {
					msgType = obj.getString("msgType");
					Log.e(LogTag, "msgType:"+msgType);
					// Type codes become display labels that serve as the expanded title and that
					// NotificationClickReceiver compares against, so both lists must change
					// together; an unknown code passes through unchanged, and two codes share the
					// overtime label.
					if ("BOOKORDERREMAINTIMEALARM".equals(msgType)) {
						msgType = "预约到期通知";
					} else if ("TEMPSPARKREMAINTIMEALARM".equals(msgType)) {
						msgType = "临停到期通知";

					} else if ("NOTPAYOVERTIME".equals(msgType) || "TEMPSPARKFEEOFOVERTIME".equals(msgType)) {
						msgType = "超时缴费通知";

					} else if ("REFUNDNOTICE".equals(msgType)) {
						msgType = "退款通知";
					}else if ("REFUNDNOTICENOARRIVE".equals(msgType)) {
						msgType = "退款通知（未入场）";
					}
				}
			} catch (JSONException e) {
				// Malformed JSON is only printed: fields read before the failure keep their
				// values, the rest stay empty, and the notification is still posted.
				e.printStackTrace();
			}
		}
		Log.e("LC","++++++++++++++++透传消息");
		Log.e(LogTag, text);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
		bigTextStyle.setBigContentTitle(msgType).
				bigText(msgContent);//内容

		Notification notification;
		// From Android O on, notifications need a channel; creating the same id again leaves a
		// single channel, so this can run for every message.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("channel_001", "name", NotificationManager.IMPORTANCE_LOW) ;
			notificationManager.createNotificationChannel(channel);
			notification = new NotificationCompat.Builder(context)
					.setChannelId("channel_001")
					.setContentTitle(message.getTitle())
					.setStyle(bigTextStyle)
					.setSmallIcon(R.mipmap.ic_launcher)
					.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		} else {
			notification =new NotificationCompat.Builder(context)
					.setContentTitle(message.getTitle())
					.setStyle(bigTextStyle)
					.setSmallIcon(R.mipmap.ic_launcher)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
					.setOngoing(true)
					.setChannelId("channel_001")
					.build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
		}

		PendingIntent pendingIntent;
		// When Constants.isApplicationBroughtToBackground returns false, a tap broadcasts orderId
		// and the mapped label to NotificationClickReceiver.
		if (!Constants.isApplicationBroughtToBackground(context)) {
			Log.e(LogTag, "应用在前台前台前台");
			Intent intent = new Intent(context,NotificationClickReceiver.class);

			intent.putExtra("orderId",orderId);
			intent.putExtra("msgType",msgType);
			// The request code is the time in seconds, so messages in different seconds get
			// separate PendingIntents; within one second FLAG_UPDATE_CURRENT rewrites the extras.
			pendingIntent = PendingIntent.getBroadcast(
					context,
					(int) (System.currentTimeMillis() / 1000),
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT
			);
		} else {
			Log.e(LogTag, "应用在后台后台后台");

			// Otherwise the activity from Constants.getTopActivity is relaunched with orderId
			// only; msgType is not passed on this path.
			Intent intent = new Intent();
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(Constants.getTopActivity(context));
			intent.putExtra("orderId", orderId);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Request code 0 is fixed, so all background-path messages share one PendingIntent
			// whose orderId is replaced by the newest.
			pendingIntent = PendingIntent.getActivity(
					context,
					0,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT
			);
		}
		notification.contentIntent = pendingIntent;
		// The fixed id 1 makes each message replace the previous notification.
		notificationManager.notify(1, notification);
	}
}
