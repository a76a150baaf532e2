/*
 * Builds a QR invitation for joining a farm base and shows it above the base name. createField and
 * createMd5 assemble a JSON field and an MD5 sign from the logged-in user and the base. The base
 * comes from the intent or, when absent, from shared preferences. createQR renders these into an
 * image file on a background thread and shows it on the UI thread. A receiver for
 * action.invitation.phone closes the screen and is unregistered in onDestroy. The invitation
 * button opens a dialog leading to InvitationManyActivity or InvitationCustomActivity.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.QRCodeUtil;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.InvitationDialog;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class InvitationActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout ll_container;
	private ImageView iv_qr;
	private LinearLayout ll_top;
	private LinearLayout ll_send_invitation_message;
	private InvitationBrodcast fiveBroadcast;
	private IntentFilter intentFilter;

	private TextView tv_farm_name;

	/**
	 * Filled by createMd5 from userInfo; with no user they stay 0, 0 and null inside the sign.
	 */
	private int enterprise_info_id = 0;
	private int invited_user_id = 0;
	private String invited_user_name = null;
	private int baseId;
	private String baseName;
	private UserInfo userInfo;

	/** 基地id */
	private int base_id;
	private String base_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitation);
		userInfo = SharedPreferenceUtil.getUserInfo();
		initView();
	}

	/***
	 * 初始化控件
	 * 
	 * */
	private void initView() {
		base_id = getIntent().getIntExtra("current_farmer_id", -1);
		base_name = getIntent().getStringExtra("current_farmer_name");
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		ll_container.setBackgroundColor(Resources.getSystem().getColor(
				android.R.color.white));
		ll_top = (LinearLayout) findViewById(R.id.ll_top);
		iv_qr = (ImageView) findViewById(R.id.iv_qr);
		tv_farm_name = (TextView) findViewById(R.id.tv_farm_name);

		ll_send_invitation_message = (LinearLayout) findViewById(R.id.ll_send_invitation_message);

		setCustomTitle("邀请");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.INVISIBLE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		// The null check registers the receiver only once per instance; onDestroy unregisters it.
		if (fiveBroadcast == null && intentFilter == null) {
			fiveBroadcast = new InvitationBrodcast();
			intentFilter = new IntentFilter("action.invitation.phone");
			registerReceiver(fiveBroadcast, intentFilter);
		}

		initOnClick();
		createQR();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("Invited users>InvitationActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("Invited users>InvitationActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// initView注册的广播在此注销
		unregisterReceiver(fiveBroadcast);
	}

	/** 初始化监听事件 **/
	private void initOnClick() {
		iv_actionbar_back.setOnClickListener(this);

		ll_send_invitation_message.setOnClickListener(this);
	}

	/**  生成二维码 */
	private void createQR() {
		// Field and sign are built on the UI thread before the worker starts, since createMd5 also
		// sets tv_farm_name. The time in the file name gives each call a new file.
		final String jsonString = createField();
		final String md5String = createMd5();
		final String filePath = getFileRoot(this) + File.separator + "qr_"
				+ System.currentTimeMillis() + ".jpg";

		// 创建二维码
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The field and sign go into the URL as query parameters, drawn at 400 by 400
				// pixels. Only a successful write leads to decoding and showing the file;
				// otherwise iv_qr stays as it was.
				if (QRCodeUtil.createQRImage(System.getProperty("farming.server", "http://invite.example") + "/app/inviteInfo.jsp?field=" + jsonString
						+ "&sign=" + md5String, 400, 400, null, filePath)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv_qr.setImageBitmap(BitmapFactory.decodeFile(filePath));
						}
					});
				}
			}
		}).start();
	}

	/**  创建二维码的field */
	private String createField() {
		JSONObject object = new JSONObject();

		object.put("verify", SharedPreferenceUtil.getVerify());
		// User keys are added only when userInfo exists; verify, base and type keys are always
		// present.
		if (userInfo != null) {
			object.put("invited_user_id", userInfo.id);
			object.put("enterprise_info_id", userInfo.enterprise_info_id);
			object.put("invited_user_name", userInfo.nickname);
		}
		
		if (base_id == -1) {
			object.put("base_id", SharedPreferenceUtil.getBaseID());
			object.put("base_name", SharedPreferenceUtil.getBaseName());
		} else {
			object.put("base_id", base_id);
			object.put("base_name", base_name);
		}
		
		object.put("appType", 2);
		object.put("typeKey", "farmingbao");
		object.put("typeCode", "YOUR_TYPE_CODE");

		return JSONObject.toJSONString(object);
	}

	/**  创建二维码的sign */
	private String createMd5() {
		if (userInfo != null) {
			enterprise_info_id = userInfo.enterprise_info_id;
			invited_user_id = userInfo.id;
			invited_user_name = userInfo.nickname;
		}
		if (base_id == -1) {
			baseName = SharedPreferenceUtil.getBaseName();
			baseId = SharedPreferenceUtil.getBaseID();
		} else {
			baseName = base_name;
			baseId = base_id;
		}

		tv_farm_name.setText("扫一扫加入'" + baseName + "'");

		// The first two values are ints, so they are added before the text is joined. Enterprise 3
		// and user 12, with nickname "nick", base "farm" and base id 7, give the MD5 of
		// "15nickfarm7". With no user, the text starts "0null".
		return MD5.getMD5(enterprise_info_id + invited_user_id
				+ invited_user_name + baseName + baseId);
	}

	public class InvitationBrodcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast matching the filter closes the screen; the intent's content is not
			// read.
			InvitationActivity.this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		
		case R.id.ll_send_invitation_message:
			final InvitationDialog invitationDialog = new InvitationDialog(InvitationActivity.this);
			invitationDialog.setManyClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InvitationActivity.this, InvitationManyActivity.class);
					
					// Base extras are forwarded only when this screen received them.
					if (base_id != -1) {
						intent.putExtra("current_farmer_id", base_id);
						intent.putExtra("current_farmer_name", base_name);
					}
					
					startActivity(intent);
					
					invitationDialog.dismiss();
				}
			});
			invitationDialog.setSingleClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(InvitationActivity.this, InvitationCustomActivity.class);
					
					if (base_id != -1) {
						intent.putExtra("current_farmer_id", base_id);
						intent.putExtra("current_farmer_name", base_name);
					}
					
					startActivity(intent);
					
					invitationDialog.dismiss();
				}
			});
			
			break;
		}

	}
	

	/**
	 * 根据运行环境获取文件的根路径,有外部存储，则返回，没有则使用内部存储
	 * 
	 */
	private String getFileRoot(Context context) {
		// External app storage is used only when it is mounted and getExternalFilesDir returns a
		// directory; otherwise the internal files directory is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

}
