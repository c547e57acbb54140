/*
 * Turns push messages into a status-bar notification. For the push library's message action, the
 * "msg" extra is parsed as JSON and its "alert" field becomes the notification text and ticker,
 * rendered as HTML. Every notification uses id 1, so each new message replaces the previous one,
 * and tapping it opens PlayActivity with the message as an extra.
 */
package com.talretix.yinyuemus.dcadfuywie;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.util.Log;

import cn.bmob.push.PushConstants;

import com.talretix.yinyuemus.R;
import com.talretix.yinyuemus.aiowegu.PlayActivity;
import com.talretix.yinyuemus.kljadlkh.App;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private NotificationManager manager =(NotificationManager) App.CONTEXT.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * The builder is created once per receiver instance and reused for every message; its first
	 * content intent is built while msg is still null.
	 */
	private NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(App.CONTEXT)
			.setContentTitle("尊敬的用户您好：")
			.setContentText("")
			.setContentIntent(getPendingIntent())
			.setTicker("")
			.setWhen(System.currentTimeMillis())
			.setPriority(Notification.PRIORITY_DEFAULT)
			.setOngoing(false)
			.setAutoCancel(true)
			.setDefaults(Notification.DEFAULT_SOUND)
			.setSmallIcon(R.drawable.faewg);
	private String msg;
	//接受发送的广播
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(PushConstants.ACTION_MESSAGE)) {
			//通知栏推送内容
			Log.d("bmob", "客户端收到推送内容：" + intent.getStringExtra("msg"));
			// If the payload is not JSON or lacks "alert", the exception is printed and the raw
			// string is shown unchanged.
			msg = intent.getStringExtra("msg");
			try {
				JSONObject jsonObject = new JSONObject(msg);
				msg = jsonObject.getString("alert");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mBuilder.setContentText(Html.fromHtml(msg));
			mBuilder.setTicker(Html.fromHtml(msg));
			// The pending intent is rebuilt after msg is set, and FLAG_UPDATE_CURRENT replaces the
			// extras on the request-code-1 intent so it carries the latest message.
			mBuilder.setContentIntent(getPendingIntent());
			manager.notify(1, mBuilder.build());
		}
	}

	private PendingIntent getPendingIntent() {
		Intent intent = new Intent(App.CONTEXT, PlayActivity.class);
		intent.putExtra("msg", msg);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(App.CONTEXT, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
