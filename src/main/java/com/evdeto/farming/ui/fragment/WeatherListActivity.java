/*
 * Shows a pull-to-refresh list of weather stations and sensors fetched with the "app.device.info"
 * request. onRequest sends the request from initView and again on each pull. onHandleResponse
 * parses the reply into weatherInfoBean. fillData flattens its weather_infos and then its
 * device_infos into the shared list the adapter displays, while a background thread stores the raw
 * lists through the DAOs created in onStart. Tapping a row maps its index back into
 * weatherInfoBean to open a sensor screen or a station details screen, and the action bar's right
 * button opens the high temperature alarm screen.
 */
package com.evdeto.farming.ui.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.WeatherStationAdapter;
import com.evdeto.farming.bean.SensorInfo;
import com.evdeto.farming.bean.ShowWeatherSensor;
import com.evdeto.farming.bean.WeatherData;
import com.evdeto.farming.bean.WeatherInfoBean;
import com.evdeto.farming.db.dao.BaseInfoDao;
import com.evdeto.farming.db.dao.SensorInfoDao;
import com.evdeto.farming.db.dao.WeatherDataDao;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.HighTemperatureAlarmActivity;
import com.evdeto.farming.ui.MainTabActivity;
import com.evdeto.farming.ui.WeatherStationDetailsActivity;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.refreshlistview.RefreshListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WeatherListActivity extends BaseActivity implements View.OnClickListener {

	public static final int TASK_LOOP_COMPLETE = 0;
	public static final String EXTRA_WEATHER_LIST_WEATHER = "extra_weather_list_weather";
	public static final String EXTRA_WEATHER_LIST_SENSOR = "extra_weather_list_sensor";
	public static final String EXTRA_WEATHER_LIST_POSITION = "extra_weather_list_position";
	public static final String EXTRA_WEATHER_LIST_PLANTID = "extra_weather_list_plantid";
	public boolean isinit = true;
	/** 环境-->列表数据 */
	private RefreshListView rlv;
	/** 控件-->列表数据为空 */
	private LinearLayout ll_mainpage_empty;
	public ProgressDialog pd; // 进度条
	/** 数据-->环境列表数据 */
	private WeatherInfoBean weatherInfoBean;
	/** 所有的参数对象 */
	private List<ShowWeatherSensor> list;

	/** 环境适配器 */
	private WeatherStationAdapter adapter;
	/** 日志类对象 */
	private Logger logger;
	/** 基地的数据库对象 */
	private BaseInfoDao baseInfoDao;

	/**
	 * Set to this activity and not reassigned in the shown code, so the context != null guards
	 * below pass while the activity exists.
	 */
	private Context context = this;

	/** 天气的数据库对象 */
	private WeatherDataDao weatherDataDao;
	/** 共享信息对象 */
	private MyApp application;
	/** 传感器数据库对象 */
	private SensorInfoDao sensorInfoDao;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger = LoggerFactory.getLogger(WeatherListActivity.class);
		application = MyApp.getInstance();
		setContentView(R.layout.fragment_weather_list);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		// 左边的按钮
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setText("环境告警");
		btn_actionbar_right.setOnClickListener(this);
		initView();
	}

	private void initView() {
		rlv = (RefreshListView) findViewById(R.id.lvRefreshListView);
		ll_mainpage_empty = (LinearLayout) findViewById(R.id.ll_mainpage_empty);
		onRequest();
		rlv.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// refreshWeatherInfoList and the error paths call onRefreshCompleted, which ends the
				// pull-to-refresh indicator.
				onRequest();
			}
		});
		rlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter stays null until the first successful response, so taps before then
				// only show a wait message.
				if (adapter != null && !adapter.isEmpty()) {
					Intent intent;
					// The click position is one ahead of the adapter index, so it is shifted down
					// before indexing the adapter or weatherInfoBean.
					position--;
					// Rows follow fillData's order, with weather entries first and then sensors,
					// so a sensor's index in device_infos is the row index minus the weather
					// count. For example, with 2 weather entries and 3 sensors, adapter index 3
					// maps to device_infos.get(1).
					if (adapter.getItem(position).device_type == 1) {
						intent = new Intent(application, MainTabActivity.class);
						SensorInfo sensorInfo = weatherInfoBean.device_infos
								.get(position - weatherInfoBean.weather_infos.size());
						// The chosen ids go into the shared application object as well as the
						// intent, for the screens opened next.
						application.weatherId = sensorInfo.device_id;
						application.videoId = sensorInfo.video_info.video_id;
						intent.putExtra(EXTRA_WEATHER_LIST_SENSOR, sensorInfo);
					} else {
						intent = new Intent(application, WeatherStationDetailsActivity.class);
						WeatherData weatherData = weatherInfoBean.weather_infos.get(position);
						application.weatherId = weatherData.device_id;
						intent.putExtra(EXTRA_WEATHER_LIST_WEATHER, weatherData);
					}
					startActivity(intent);
				} else {
					T.show(context, "请稍候...", 0);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (context != null) {
			// The list is created once and kept, since the adapter holds it. fillData clears and
			// fills it.
			if (list == null) {
				list = new ArrayList<ShowWeatherSensor>();
			}
			// The DAOs are rebuilt on every onStart and are used later by WeatherThread when it
			// saves a response.
			baseInfoDao = new BaseInfoDao(context);
			weatherDataDao = new WeatherDataDao(context);
			sensorInfoDao = new SensorInfoDao(context);
		}
	}

	private void onRequest() {
		if (context != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			jsonObject.put("company_id", 0);
			jsonObject.put("base_id", 0);
			((BaseActivity) context).executeRequest("app.device.info", jsonObject.toJSONString(), false);
		}
	}

	@Override
	public void onHandleResponse(String action, String result) {
		try {
			if (context != null && "app.device.info".equals(action)) {
				WeatherInfoBean bean = JSON.parseObject(result, WeatherInfoBean.class);
				// Only a successful reply replaces weatherInfoBean, so after a failure, clicks
				// still resolve against the previous data.
				if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
					weatherInfoBean = bean;
					fillData();
				} else {
					// Every failing path ends the refresh indicator itself, since fillData and
					// refreshWeatherInfoList are skipped.
					rlv.onRefreshCompleted();
					((BaseActivity) context).onRequestUnSuccess(bean.invoke_result,
							bean.invoke_message, "获取数据失败");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Any parse or fill error is caught here, so a malformed reply ends the refresh and
			// shows a retry message instead of propagating.
			rlv.onRefreshCompleted();
			T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
		}
	}

	@Override
	public void onFailure(String action, String message) {
		// Only the indicator is stopped, and the list keeps showing its previous contents.
		rlv.onRefreshCompleted();
	}

	@Override
	public void onRepeatRequest(String action, String message) {
		onRequest();
	}

	private void fillData() {
		if (list != null) {
			// The list is cleared in place rather than replaced, because the adapter holds this
			// same list and picks up the new rows on notifyDataSetChanged.
			list.clear();
		}
		List<SensorInfo> sensorInfoList = weatherInfoBean.device_infos;
		List<WeatherData> weatherDataList = weatherInfoBean.weather_infos;
		for (WeatherData w : weatherDataList) {
			ShowWeatherSensor showWeatherSensor = new ShowWeatherSensor();
			/** 天气 */
			showWeatherSensor.device_id = w.device_id;
			showWeatherSensor.device_sn = w.device_sn;
			showWeatherSensor.device_name = w.device_name;
			showWeatherSensor.air_temp = w.air_temp;
			showWeatherSensor.air_humi = w.air_humi;
			showWeatherSensor.illumination = w.illumination;
			showWeatherSensor.device_level = w.device_level;
			showWeatherSensor.device_type = w.device_type;
			list.add(showWeatherSensor);
		}
		for (SensorInfo emf : sensorInfoList) {
			/** 传感器 */
			emf.base_id = application.baseId;
			ShowWeatherSensor showWeatherSensor = new ShowWeatherSensor();
			showWeatherSensor.device_id = emf.device_id;
			showWeatherSensor.device_sn = emf.device_sn;
			showWeatherSensor.device_name = emf.device_name;
			showWeatherSensor.air_temp = emf.air_temp;
			showWeatherSensor.air_humi = emf.air_humi;
			showWeatherSensor.illumination = emf.illumination;
			// With no plant the row gets one bundled drawable, with exactly one plant it gets that
			// plant's image, and with two or more it gets another bundled drawable.
			if (emf.plant_infos.size() == 0) { // 传感器数据中没有设置作物
				showWeatherSensor.plant_image = "drawable://2131231981";
			} else if (emf.plant_infos.size() == 1) {// 传感器只设置一个作物，则显示这个作物的图片
				showWeatherSensor.plant_image = emf.plant_infos.get(0).plant_image;
			} else { // 传感器设置多个作物
				showWeatherSensor.plant_image = "drawable://2131231980";
			}
			showWeatherSensor.device_type = emf.device_type;
			list.add(showWeatherSensor);
		}
		saveToDB();
		refreshWeatherInfoList(list);
	}

	private class WeatherThread extends Thread {
		@Override
		public void run() {
			super.run();
			/** 将数据保存到数据库 */
			List<WeatherData> weatherDataList = weatherInfoBean.weather_infos;
			List<SensorInfo> sensorInfoList = weatherInfoBean.device_infos;
			weatherDataDao.insertWeatherData(weatherDataList);
			sensorInfoDao.insertSensorInfos(sensorInfoList);
		}
	}

	/** 将数据保存到数据库 */
	private void saveToDB() {
		WeatherThread thread = new WeatherThread();
		thread.start();

	}

	/**
	 * On the first call this creates the adapter, hides the empty view and ends the refresh. Later
	 * calls notify the existing adapter and end the refresh.
	 */
	private void refreshWeatherInfoList(List<ShowWeatherSensor> infos) {
		if (context != null) {
			// The adapter is created once around the shared list, and later calls only notify it
			// because fillData has already refilled that list.
			if (adapter == null) {
				AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
				adapter = new WeatherStationAdapter(context, infos, imageLoader, listener);
				rlv.setAdapter(adapter);
				ll_mainpage_empty.setVisibility(View.GONE);
				rlv.onRefreshCompleted();
			} else {
				adapter.notifyDataSetChanged();
				rlv.onRefreshCompleted();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_actionbar_right:
			startActivity(new Intent(WeatherListActivity.this, HighTemperatureAlarmActivity.class));
			break;
		default:
			break;
		}
	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The list is static and synchronized, so it is shared by all listener instances and
		 * across image loader callbacks, and it lives until onDetach clears it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Each URI fades in over 500 ms only on its first completed load; later loads of
				// the same URI show without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (context != null) {
			// Both the disk and memory caches of the image loader are cleared when the activity is
			// destroyed.
			imageLoader.clearDiskCache();
			imageLoader.clearMemoryCache();
		}
	}

	@Override
	public void onDetach() {
		L.i("life", "weather->onDetach()");
		// Clearing the URI record makes images fade in again the next time they are loaded.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDetach();
	}

	@Override
	public void onHandleResponse(String action, String result, String message) {

	}

	@Override
	public void onFailure(String action, String code, String message) {

	}
}
