/*
 * Broadcast receiver that turns a push payload into a system notification. onReceive reads the
 * byte array under "payload" and decodes it as UTF-8 JSON into MessageBean. It then picks the
 * target screen by messagetype. An information push opens the detail page with its id, title and
 * image; an invitation push opens the invitation page; any other type is dropped. The chosen id
 * serves as both the PendingIntent request code and the notification id, so a newer push with the
 * same id replaces the earlier notification.
 */
package com.evdeto.farming.broadcast;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.MessageBean;
import com.evdeto.farming.ui.InformationDetailActivity;
import com.evdeto.farming.ui.InvitationInformationActivity;
import com.evdeto.farming.util.L;

/**
 * 个推透传消息接收：payload 为 MessageBean 的 JSON，
 * messagetype 1 为资讯，2 为农场邀请；点击通知以 flag "PushReceiver" 打开对应页面
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";
	/** 资讯 */
	private static final int TYPE_INFORMATION = 1;
	/** 农场邀请 */
	private static final int TYPE_INVITATION = 2;
	/** 邀请通知的id，InvitationInformationActivity 打开时取消 */
	private static final int NOTICE_ID_INVITATION = 1;
	private static final String CHANNEL_ID = "push";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Missing extras or a missing payload end the call without a notification.
		byte[] payload = bundle == null ? null : bundle.getByteArray("payload");
		if (payload == null) {
			return;
		}
		MessageBean bean;
		try {
			// Undecodable bytes or malformed JSON are logged and dropped instead of throwing out
			// of the receiver.
			bean = JSON.parseObject(new String(payload, "UTF-8"), MessageBean.class);
		} catch (Exception e) {
			L.e(TAG, e.toString());
			return;
		}
		if (bean == null) {
			return;
		}
		Intent target;
		int noticeId;
		if (bean.messagetype == TYPE_INFORMATION) {
			target = new Intent(context, InformationDetailActivity.class);
			target.putExtra("information_id", bean.app_information_id);
			target.putExtra("information_title", bean.title);
			target.putExtra("information_img", bean.information_img);
			// Each article uses its own id, so pushes for different articles appear side by side
			// and repeats of one article replace each other.
			noticeId = bean.app_information_id;
		} else if (bean.messagetype == TYPE_INVITATION) {
			target = new Intent(context, InvitationInformationActivity.class);
			// All invitations share id 1, so only the latest invitation notification is shown.
			noticeId = NOTICE_ID_INVITATION;
		} else {
			return;
		}
		target.putExtra("flag", "PushReceiver");
		target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same
		// request code, so tapping opens the newest data; from API 23 the intent is also made
		// immutable.
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent pendingIntent = PendingIntent.getActivity(context, noticeId, target, flags);
		CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist only from Android 8; creating one with an existing id does
		// not add another, so this can run on every push.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
		}
		// The app label serves as the title; a null or empty push title gives empty text.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(R.drawable.logo)
				.setContentTitle(appName)
				.setContentText(TextUtils.isEmpty(bean.title) ? "" : bean.title)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(noticeId, builder.build());
	}
}
