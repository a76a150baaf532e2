/*
 * Shows one farm record, passed in as a serialized Record extra, as read-only text plus an image
 * grid, and lets the user edit it or share it to WeChat. onCreate binds the views, fills them from
 * the record, hides the evaluation area and then calls the initEvaluate hook. Subclasses can
 * reveal that area and implement onRequestEvaluate and onRequestReject, and handleEvaluateResponse
 * gives them a shared success path. Sharing builds the WeChat request on a background thread and
 * registers a receiver once, so that each share callback broadcast is reported to the server.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.InputRecord;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.XLHRatingBar;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URL;
import java.io.IOException;
import java.io.InputStream;

/**
 * 农事记录详情：显示记录内容和图片，可编辑、分享到微信。
 * 待考核（PendingExamination）和已考核（AlreadyCompleted）在此基础上显示考核区
 */
public class ShareFarmRecordActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "ShareFarmRecordActivity";
	private static final String EXTRA_TO_EDIT_FARMING = "extra_to_edit_farming";
	/**
	 * Set once in onCreate and read by fillData, the image grid, sharing and subclasses.
	 */
	protected Record record;
	protected Button btn_share_record_edit;
	/** 考核区，默认隐藏 */
	protected LinearLayout ll_share_record_evaluate;
	protected XLHRatingBar rating_bar_share_record;
	protected EditText et_share_record_comment;
	protected Button btn_share_record_evaluate, btn_share_record_reject;
	private IWXAPI api;
	private ShareReceiver shareReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_farm_record);
		record = (Record) getIntent().getSerializableExtra(EXTRA_TO_EDIT_FARMING);
		// Without a record there is nothing to show, so the page closes before any view is
		// touched. shareReceiver is still null then, so onDestroy skips unregistering.
		if (record == null) {
			finish();
			return;
		}
		// Runs before anything here can need SCREENWIDE, which the share popup and the image cells
		// read.
		getScreenInfo();
		setCustomTitle("农事记录");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		btn_share_record_edit = (Button) findViewById(R.id.btn_share_record_edit);
		btn_share_record_edit.setOnClickListener(this);
		findViewById(R.id.btn_share_record_share).setOnClickListener(this);
		ll_share_record_evaluate = (LinearLayout) findViewById(R.id.ll_share_record_evaluate);
		rating_bar_share_record = (XLHRatingBar) findViewById(R.id.rating_bar_share_record);
		et_share_record_comment = (EditText) findViewById(R.id.et_share_record_comment);
		btn_share_record_evaluate = (Button) findViewById(R.id.btn_share_record_evaluate);
		btn_share_record_reject = (Button) findViewById(R.id.btn_share_record_reject);
		btn_share_record_evaluate.setOnClickListener(this);
		btn_share_record_reject.setOnClickListener(this);
		// Hidden here, before initEvaluate, so a subclass that shows the area in initEvaluate is
		// not overridden. In this base class the area stays hidden, and the evaluate and reject
		// buttons, though wired, cannot be tapped.
		ll_share_record_evaluate.setVisibility(View.GONE);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		fillData();
		initEvaluate();
	}

	/**
	 * 考核区，由子类显示
	 */
	protected void initEvaluate() {
	}

	/**
	 * 提交考核，由子类实现
	 */
	protected void onRequestEvaluate() {
	}

	/**
	 * 驳回，由子类实现
	 */
	protected void onRequestReject() {
	}

	private void fillData() {
		setText(R.id.tv_share_record_type, record.type_name);
		// Plant and breed combine as name（breed), e.g. plant A with breed B shows A（B）. A missing
		// breed leaves just the name, and a null plant name becomes empty.
		setText(R.id.tv_share_record_plant, (record.plant_name == null ? "" : record.plant_name)
				+ (TextUtils.isEmpty(record.breed_name) ? "" : "（" + record.breed_name + "）"));
		setText(R.id.tv_share_record_place, record.tunnel_name);
		setText(R.id.tv_share_record_time, DateManager.getYearDateTime(record.operate_time));
		// Farmer names are joined with single spaces, skipping empty ones. If none remain, the
		// record's operator field is shown instead.
		StringBuilder farmers = new StringBuilder();
		if (record.farmer_infos != null) {
			for (FarmerInfo farmer : record.farmer_infos) {
				if (!TextUtils.isEmpty(farmer.farmer_name)) {
					farmers.append(farmers.length() > 0 ? " " : "").append(farmer.farmer_name);
				}
			}
		}
		setText(R.id.tv_share_record_operator, farmers.length() > 0 ? farmers.toString() : record.operator);
		setText(R.id.tv_share_record_work_time, record.work_time == null || record.work_time < 0 ? ""
				: NumberHelper.doubleFormatOneNoZero(record.work_time) + "小时");
		StringBuilder inputs = new StringBuilder();
		if (record.input_records != null) {
			for (InputRecord input : record.input_records) {
				// One line per input: the name, a space, the formatted amount and the unit. A null
				// name or unit is replaced by empty text.
				inputs.append(inputs.length() > 0 ? "\n" : "").append(input.input_name == null ? "" : input.input_name)
						.append(" ").append(NumberHelper.doubleFormatOneNoZero(input.amount))
						.append(input.unit_name == null ? "" : input.unit_name);
			}
		}
		setText(R.id.tv_share_record_inputs, inputs.toString());
		StringBuilder env = new StringBuilder();
		// A temperature or humidity that is null or exactly -100 is left out. When both are
		// present, the temperature part ends with a space before the humidity.
		if (record.air_temp != null && record.air_temp != -100.0f) {
			env.append("温度:").append(NumberHelper.doubleFormatOneNoZero(record.air_temp)).append("℃ ");
		}
		if (record.air_humi != null && record.air_humi != -100.0f) {
			env.append("湿度:").append(NumberHelper.doubleFormatOneNoZero(record.air_humi)).append("%");
		}
		setText(R.id.tv_share_record_env, env.toString());
		setText(R.id.tv_share_record_remark, record.description);

		GridView gv = (GridView) findViewById(R.id.gv_share_record_images);
		if (record.image_infos != null && !record.image_infos.isEmpty()) {
			gv.setAdapter(new ImageAdapter());
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The pager gets every image URL in record order plus the tapped position, so
					// it opens on the tapped image and can page to the others.
					String[] paths = new String[record.image_infos.size()];
					for (int i = 0; i < paths.length; i++) {
						paths[i] = record.image_infos.get(i).image_url;
					}
					Intent intent = new Intent(ShareFarmRecordActivity.this, FarmImagePagerActivity.class);
					intent.putExtra("extra_image_path", paths);
					intent.putExtra("extra_image_infos", record.image_infos);
					intent.putExtra("extra_image_position", position);
					startActivity(intent);
				}
			});
		} else {
			gv.setVisibility(View.GONE);
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text == null ? "" : text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_actionbar_back:
				finish();
				break;
			case R.id.btn_share_record_edit:
				// The edit page gets the same record under the same key. This page finishes, so
				// returning from the edit page does not come back here.
				Intent intent = new Intent(this, CustomAddFarmActivity.class);
				intent.putExtra(EXTRA_TO_EDIT_FARMING, record);
				startActivity(intent);
				finish();
				break;
			case R.id.btn_share_record_share:
				// The share popup is offered only when NetUtil.checkNet passes; otherwise a toast
				// asks the user to connect.
				if (NetUtil.checkNet(this)) {
					showSharePopup();
				} else {
					T.showShort(this, "请联网后再进行农事分享！");
				}
				break;
			// Both buttons go to hooks that do nothing in this class and are implemented by
			// subclasses.
			case R.id.btn_share_record_evaluate:
				onRequestEvaluate();
				break;
			case R.id.btn_share_record_reject:
				onRequestReject();
				break;
		}
	}

	/**
	 * 分享方式：朋友圈或好友
	 */
	private void showSharePopup() {
		View view = getLayoutInflater().inflate(R.layout.popup_select_share_type, null);
		final PopupWindow popupWindow = new PopupWindow(view, SCREENWIDE, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, together with focusable and outside-touchable, lets a tap outside
		// the popup or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		view.findViewById(R.id.ll_share_pyq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share2WX(SendMessageToWX.Req.WXSceneTimeline);
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.ll_share_py).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share2WX(SendMessageToWX.Req.WXSceneSession);
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.tv_cancel_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		View anchor = findViewById(R.id.btn_share_record_share);
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void share2WX(final int scene) {
		// Without the WeChat client a toast is shown, and neither the receiver nor the request is
		// set up.
		if (!api.isWXAppInstalled()) {
			T.showShort(this, "您还没有安装微信客户端");
			return;
		}
		// Registered before the request is sent so the callback broadcast for this share is not
		// missed. Repeated shares reuse the one receiver.
		registReceiver();
		// The work runs off the main thread because it may download the first image over the
		// network, which Android does not allow on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					WXWebpageObject webpage = new WXWebpageObject();
					// The shared web page is keyed by farm_record_id in its query string.
					webpage.webpageUrl = "http://share.example/app/am_agricultural_info.jsp?am_agricultural_info_id=" + record.farm_record_id;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = TextUtils.isEmpty(record.type_name) ? "" : record.type_name;
					// When the record has no description, the description becomes the plant name,
					// a space and the operation date, e.g. plant A gives "A " followed by the
					// date.
					msg.description = TextUtils.isEmpty(record.description)
							? (record.plant_name == null ? "" : record.plant_name) + " " + DateManager.getYearDate(record.operate_time)
							: record.description;
					if (record.image_infos != null && !record.image_infos.isEmpty()) {
						Bitmap bmp = null;
						// 缩略图取不到时不带缩略图照样分享
						try {
							// Only the first image is fetched. If decodeStream returns null, the
							// message also goes out without a thumbnail.
							InputStream is = new URL(record.image_infos.get(0).image_url).openStream();
							bmp = BitmapFactory.decodeStream(is);
							is.close();
						} catch (IOException e) {
							L.e(TAG, e.toString());
						}
						if (bmp != null) {
							// The thumbnail is scaled to 120 by 150 pixels whatever the source
							// aspect ratio, and the full bitmap is recycled once the scaled copy
							// exists.
							msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 150, true));
							bmp.recycle();
						}
					}
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					req.scene = scene;
					api.sendReq(req);
					// Set to 4 only when sendReq has been reached without an exception. The field
					// is a static in Constants.
					Constants.SHARE_WX_TYPE = 4;
				} catch (Exception e) {
					L.e(TAG, e.toString());
				}
			}
		}).start();
	}

	private void registReceiver() {
		if (shareReceiver == null) {
			shareReceiver = new ShareReceiver();
			registerReceiver(shareReceiver, new IntentFilter(Constants.SHARECALLBACK));
		}
	}

	/**
	 * 分享成功后记录分享
	 */
	private class ShareReceiver extends BroadcastReceiver {
		/**
		 * Each SHARECALLBACK broadcast received while the page lives posts one share record for
		 * this record, sent with the user's verify value.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			JSONObject json = new JSONObject();
			json.put("verify", SharedPreferenceUtil.getVerify());
			json.put("farm_record_id", record.farm_record_id);
			executeRequest("app.save.share.record", json.toJSONString(), false);
		}
	}

	/**
	 * 考核类请求成功后通知列表刷新并关闭；返回 false 表示不是成功的返回
	 */
	protected boolean handleEvaluateResponse(String response) {
		BaseBean bean = JSON.parseObject(response, BaseBean.class);
		// Success means invoke_result equals Constants.FLAG_INVOKE_SUCCESS. Any other parsed
		// result is passed to onRequestUnSuccess with its message. When parsing yields null, false
		// is returned and nothing is reported.
		if (bean != null && Constants.FLAG_INVOKE_SUCCESS.equals(bean.invoke_result)) {
			sendBroadcast(new Intent("action_custom_refreshui"));
			finish();
			return true;
		}
		if (bean != null) {
			onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Unregistered only if a share attempt registered it, which also covers the early finish
		// when the record is missing.
		if (shareReceiver != null) {
			unregisterReceiver(shareReceiver);
		}
		super.onDestroy();
	}

	/**
	 * 记录图片
	 */
	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return record.image_infos.size();
		}

		@Override
		public ImageInfo getItem(int position) {
			return record.image_infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Cells are plain ImageViews built in code and reused through convertView; only new
			// cells get the size and scale type.
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				// Four cells per screen width, e.g. 1080 px gives 270 px squares. 200 px is used
				// when SCREENWIDE is zero or negative.
				int size = SCREENWIDE > 0 ? SCREENWIDE / 4 : 200;
				iv = new ImageView(ShareFarmRecordActivity.this);
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			imageLoader.displayImage(getItem(position).image_url, iv);
			return iv;
		}
	}
}
