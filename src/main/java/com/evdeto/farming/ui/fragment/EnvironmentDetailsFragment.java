/*
 * Shows one sensor device's readings, alarm icons, plant thumbnails and two chart web pages inside
 * the hosting MainTabActivity. onCreateView binds the views first, then onActivityCreated reads a
 * SensorInfo and tunnel and partition extras from the activity's intent and calls fillData.
 * fillData splits the plant list into pages of three for a ViewPager with dot indicators, loads
 * the week and month URLs into WebViews and writes the formatted readings. The selected plant's
 * absolute index is kept in shared preferences under WEATHER_SP_POISITION. It is reset on
 * creation, set to the page's first index on a page change, set to the tapped slot on a click, and
 * read back into plantInfo.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.SensorInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.AlarmPresetActivity;
import com.evdeto.farming.ui.MainTabActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DoubleFormat;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentDetailsFragment extends BaseFragment implements
		View.OnClickListener {	
	
	public static final String EXTRA_HORIZONTAL_CHARTS = "extra_horizontal_charts";
	public static final String EXTRA_HUMI_CHART = "extra_humi_chart";
	public static final String EXTRA_PLANT_CHART = "extra_plant_chart";
	private TextView tv_environment_air_temperature;
	private TextView tv_environment_air_moisture;
	private TextView tv_environment_air_dewpoint;
	private TextView tv_mainpage_details_sun_lux;
	private TextView tv_mainpage_details_co2_oppm;
	private TextView tv_environmentdetails_soil_temperature;
	private TextView tv_environmentdetails_soil_moisture;
	private TextView tv_mainpage_details_sun;
	private TextView tv_enviroment_monitor_time;
	private LinearLayout ll_camera_grid_container;
	private ImageView iv_sun;
	private ViewPager pager;
	private List<View> myViews;
	/**
	 * Number of ViewPager pages, ceil(totalNum / 3): 7 plants give 3 pages, 6 give 2 and 0 give 0;
	 * MyPagerAdapter.getCount returns it.
	 */
	private int totalPage;// 滑动条目总页数
	private  ArrayList<ImageView> myPoints;
	/**
	 * Plants on a partial last page (1 or 2), or 0 when the last page is full; initItemView uses
	 * it to hide unused slots.
	 */
	private int endNum;
	private Integer tunnel_id;
	private String partation_name;
	private int partation_id;
	private SensorInfo sensorInfo;
	/**
	 * Size of sensorInfo.plant_infos as read by fillData; it drives page count and container
	 * visibility.
	 */
	private int totalNum;// 滑动条目总条数
	/**
	 * Items per page in page order, e.g. [3, 3, 1] for 7 plants; it is filled in fillData and is
	 * not read elsewhere in this class.
	 */
	private List<Integer> counts;
	/**
	 * True when totalNum is a multiple of 3, so the last page has all three slots filled and
	 * initItemView can read every slot index.
	 */
	private boolean lastPageFull;
	private WebView wv_environmentdetails_week;
	private WebView wv_environmentdetails_mouth;
	public static final String BROADCAST_ACTION = "viewpager_broadcast_action";
	/**
	 * Absolute plant index being bound in initItemView's loop, page * 3 + slot.
	 */
	private int whichPoisition;
	private MyApp application;
	private boolean exist_device;
	private String tunnel_name;
	private TunnelInfo tunnel_info;
	/**
	 * Page whose dot is currently highlighted; it starts at 0 to match the first dot that
	 * initViewData marks selected.
	 */
	private int pagerOldPosition ;
	private int pagerCurrentPosition;
	private PlantInfo plantInfo;
	private ImageView iv_chose1;
	private ImageView iv_chose2;
	private ImageView iv_chose3;
	private SensorManager mSensorManager;// 传感器管理器
	/**
	 * Absolute index of the last tapped slot, the same value onClick writes to preferences.
	 */
	public int viewpagerPosition;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Preference key holding the selected plant's absolute index in sensorInfo.plant_infos.
	 */
	public static final String WEATHER_SP_POISITION = "weather_sp_poisition";
	private ImageView iv_air_temp_alarm;//空气温度报警
	private ImageView iv_air_moisture_alarm;//空气湿度报警
	private ImageView iv_air_drawpoint_alarm;//空气露点报警
	private ImageView iv_sun_lux_alarm;//光照强度报警
	private ImageView iv_co2_oppm_alarm;//二氧化碳浓度报警
	private ImageView iv_soil_temp_alarm;//土壤温度报警
	private ImageView iv_soil_humidity_alarm;//土壤湿度报警
	private PlantInfoDao plantInfoDao;



	public static EnvironmentDetailsFragment getInstance() {
		EnvironmentDetailsFragment environnementDetailsFragment = new EnvironmentDetailsFragment();
		return environnementDetailsFragment;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = MyApp.getInstance();
		// 获取传感器管理器
		mSensorManager = (SensorManager) this.getActivity().getSystemService(Context.SENSOR_SERVICE);
		// 载入图片
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_stub)
			.showImageOnFail(R.drawable.ic_stub).cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.build();
		
		// Every new instance starts with the first plant selected, so onActivityCreated reads
		// index 0 unless a page change or tap has stored another.
		editer.putInt(WEATHER_SP_POISITION, 0);//初始化集合中的点
		editer.commit();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_environment_details,
				container, false);

		// Both binders must run here, before onActivityCreated, because fillData and the alarm
		// helpers write to these views.
		initView(view);
		initAlarmView(view);
		return view;
	}

	

	/**
	 * 初始化UI
	 * 
	 * @param view
	 */
	private void initView(View view) {
		ll_camera_grid_container = (LinearLayout) view
				.findViewById(R.id.ll_camera_grid_container);
		tv_environment_air_temperature = (TextView) view.findViewById(R.id.tv_environment_air_temperature);
		tv_environment_air_moisture = (TextView) view.findViewById(R.id.tv_environment_air_moisture);
		tv_environment_air_dewpoint = (TextView) view.findViewById(R.id.tv_environment_air_dewpoint);
		tv_mainpage_details_sun_lux = (TextView) view.findViewById(R.id.tv_mainpage_details_sun_lux);
		tv_mainpage_details_co2_oppm = (TextView) view.findViewById(R.id.tv_mainpage_details_co2_oppm);
		tv_environmentdetails_soil_temperature = (TextView) view.findViewById(R.id.tv_environmentdetails_soil_temperature);
		tv_environmentdetails_soil_moisture = (TextView) view.findViewById(R.id.tv_environmentdetails_soil_moisture);
		tv_mainpage_details_sun = (TextView) view.findViewById(R.id.tv_mainpage_details_sun);
		tv_enviroment_monitor_time = (TextView) view.findViewById(R.id.tv_enviroment_monitor_time);
		iv_sun = (ImageView) view.findViewById(R.id.iv_sun);
		pager = (ViewPager) view.findViewById(R.id.pager);
		wv_environmentdetails_week = (WebView) view.findViewById(R.id.wv_environment_week);
		wv_environmentdetails_mouth = (WebView) view.findViewById(R.id.wv_environment_mouth);
		// Page changes re-bind the page's three slots and move the dot highlight through
		// MyOnPageChangeListener.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		// Called after the views are found because it measures the sun label and icon to offset
		// the text.
		setSunPadding();
		
	}
	
	/**
	 * 初始化报警相关view
	 */
	private  void initAlarmView(View view){
		iv_air_temp_alarm = (ImageView)view.findViewById(R.id.iv_air_temp_alarm);
		iv_air_moisture_alarm = (ImageView)view.findViewById(R.id.iv_air_moisture_alarm);
		iv_air_drawpoint_alarm = (ImageView)view.findViewById(R.id.iv_air_drawpoint_alarm);
		iv_sun_lux_alarm = (ImageView)view.findViewById(R.id.iv_sun_lux_alarm);
		iv_co2_oppm_alarm = (ImageView)view.findViewById(R.id.iv_co2_oppm_alarm);
		iv_soil_temp_alarm = (ImageView)view.findViewById(R.id.iv_soil_temp_alarm);
		iv_soil_humidity_alarm = (ImageView)view.findViewById(R.id.iv_soil_humidity_alarm);
		
	}
	
	private void setSunPadding(){
		// UNSPECIFIED specs with size 0 let each view report its natural width before layout has
		// happened.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		float density = dm.density;
		tv_mainpage_details_sun.measure(w, h);
		iv_sun.measure(w, h);
		int iv_width = iv_sun.getMeasuredWidth();
		int tv_width = tv_mainpage_details_sun.getMeasuredWidth();
		// Half the width difference centres the label under the icon, e.g. icon 120 px and text 40
		// px give 60 - 20 = 40; a label wider than the icon gives a negative value.
		int padding = (iv_width/2 -tv_width/2);
		// The pixel difference is divided by the screen density before use as left padding, e.g.
		// 40 / 2.0 = 20.
		int paddingLefh = (int) (padding/density);
		tv_mainpage_details_sun.setPadding(paddingLefh, 0, 0, 0);
		
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() == null) {
			return;
		}

		// Only a MainTabActivity host supplies the intent extras and the shared imageLoader; any
		// other host leaves every field unset.
		if (getActivity() instanceof MainTabActivity) {
			final MainTabActivity activity = ((MainTabActivity) getActivity());
			Intent data = activity.getIntent(); 
			sensorInfo = (SensorInfo) data
					.getSerializableExtra("extra_weather_list_sensor");
			// A missing extra yields -1, which is then passed on to AlarmPresetActivity as the
			// tunnel id.
			tunnel_id = Integer.valueOf((data.getIntExtra("extra_to_production", -1)));
			partation_name = data.getStringExtra("extra_partition_name");
			tunnel_name = data.getStringExtra("plant_area_tunnel_name");
			// The activity's ImageLoader is reused, so thumbnails share its configuration and
			// caches with the rest of the screen.
			imageLoader = activity.imageLoader;
			animateFirstListener = new AnimateFirstDisplayListener();
			setCustomTitle(sensorInfo.device_name);
			setCustomActionBarButtonVisible(View.GONE, View.GONE);
			setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
			iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
			iv_actionbar_right.setImageResource(R.drawable.alarm);
			
			//获取用户信息
			SharedPreferenceUtil.getUserInfo();
			if(sensorInfo==null){
				return;
			}
				
			// counts must exist before fillData, which appends one entry per page.
			counts = new ArrayList<Integer>();
			fillData();
			
			//根据存储的点设置数据
			try{
				// Reads back the index stored in onCreate (normally 0); a null list or an index
				// outside the list throws, the trace is printed, and plantInfo keeps its previous
				// value.
				plantInfo = sensorInfo.plant_infos.get(sp.getInt(WEATHER_SP_POISITION, 0));
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	}
	
	/**
	 * 填充数据
	 */
	private void fillData() {
		
		application.canOpenSensor = true;
		
		ArrayList<PlantInfo> plant_infos = sensorInfo.plant_infos;
		// With no list nothing else is filled: readings, charts, time and pager adapter all stay
		// empty.
		if (plant_infos == null) {
			return;
		}
		totalNum = plant_infos.size();
		
		// The pager is hidden only when there are no plants; the dot container only appears with
		// four or more plants, when there is more than one page.
		if (totalNum == 0) {
			ll_camera_grid_container.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
		}else if (totalNum == 1) {// 只有一个图片
			ll_camera_grid_container.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
		} else if (totalNum == 2) {// 有两个图片
			ll_camera_grid_container.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
		} else if (totalNum == 3) {// 有三个图片
			ll_camera_grid_container.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
		} else {
			ll_camera_grid_container.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
		}

		// 获取总条数，需要分页数
		if (totalNum % 3 == 0) {
			totalPage = totalNum / 3;
			for (int i = 0; i < totalPage; i++) {// 每页3个条目
				counts.add(3);
			}
			lastPageFull = true;
			endNum = 0;
		} else {
			totalPage = totalNum / 3 + 1;
			for (int i = 0; i < (totalPage - 1); i++) {// 除最后一页外每页3个条目
				counts.add(3);
			}

			if ((totalNum % 3) == 2) {
				counts.add(2);
				endNum = 2;
			} else if ((totalNum % 3) == 1) {
				counts.add(1);
				endNum = 1;
			}
			lastPageFull = false;
		}

		// 初始化条目的界面
		initViewData();
		// 初始化
		if (totalNum != 0) {// 有条目时才进行渲染
			// Only page 0 is bound here; other pages are bound when onPageSelected fires, and an
			// empty list would make myViews.get(0) fail.
			initItemView(0);
		}else{
			// With no plants the alarm icons follow the device's own alarm flags directly.
			setAlarmNoHide();
		}
		
		//设置时间
		String monitor_time = DateManager.getYearDateTime(sensorInfo.gen_time);
		tv_enviroment_monitor_time.setText(monitor_time);
		String url = sensorInfo.week_monitor;//获取环境详情中内容
		String monthMonitorUrl = sensorInfo.month_monitor;
		// Both WebViews get the same setup: JavaScript on, zoom and zoom controls off, and clients
		// that keep navigation inside the view.
		wv_environmentdetails_week.getSettings().setJavaScriptEnabled(true);
		wv_environmentdetails_week.setWebChromeClient(new MyWebChromeClient());
		wv_environmentdetails_week.setWebViewClient(new MyWebViewClient());
		wv_environmentdetails_week.getSettings().setSupportZoom(false);
		wv_environmentdetails_week.getSettings().setBuiltInZoomControls(false);
		wv_environmentdetails_week.getSettings().setDisplayZoomControls(false);
		
		wv_environmentdetails_mouth.getSettings().setJavaScriptEnabled(true);
		wv_environmentdetails_mouth.setWebChromeClient(new MyWebChromeClient());
		wv_environmentdetails_mouth.setWebViewClient(new MyWebViewClient());
		wv_environmentdetails_mouth.getSettings().setSupportZoom(false);
		wv_environmentdetails_mouth.getSettings().setBuiltInZoomControls(false);
		wv_environmentdetails_mouth.getSettings().setDisplayZoomControls(false);
		
		wv_environmentdetails_week.loadUrl(url);
		wv_environmentdetails_mouth.loadUrl(monthMonitorUrl);
		
		// 实例化适配器
		refreshViewPager();
		//刷新UI
		refreshSensorUI();
		

	}

	/**
	 * 初始化条目的视图
	 */
	private void initViewData() {
		// Pages and dots are inflated together, one of each per page, so myViews and myPoints
		// share indices with the pager positions.
		myViews = new ArrayList<View>();
		myPoints = new ArrayList<ImageView>();
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		for (int i = 0; i < totalPage; i++) {
			View view = mInflater.inflate(
					R.layout.pager_item_environment_details_new, null);
			myViews.add(view);
			// The first page's dot starts highlighted, which matches pagerOldPosition starting at
			// 0.
			if (i == 0) {
				ImageView iv = new ImageView(getActivity());
				// 创建一个布局参数对象
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 设置布局之间的间隔
				params.setMargins(3, 0, 3, 0);
				// 把布局参数应用到ImageView组件
				iv.setLayoutParams(params);
				iv.setImageResource(R.drawable.pager_item_point_selected);
				// Dots are appended to the container, so each call adds another full set of dots.
				ll_camera_grid_container.addView(iv);
				myPoints.add(iv);
			} else {
				ImageView iv = new ImageView(getActivity());
				// 创建一个布局参数对象
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// 设置布局之间的间隔
				params.setMargins(3, 0, 3, 0);
				// 把布局参数应用到ImageView组件
				iv.setLayoutParams(params);
				iv.setImageResource(R.drawable.pager_item_point_normal);
				ll_camera_grid_container.addView(iv);
				myPoints.add(iv);
			}

		}
	}

	/**
	 * 初始化条目的视图
	 * 
	 * @param index
	 */
	private void initItemView(int index) {
		final View view = myViews.get(index);
		TextView tv_weather_details_pager_item1 = (TextView) view
				.findViewById(R.id.tv_weather_details_pager_item1);// 标题名字
		final CircleImageView civ_weather_details_pager_item1 = (CircleImageView) view
				.findViewById(R.id.civ_weather_details_pager_item1);// 第一个条目图片
		ImageView iv_weather_chose1 = (ImageView) view
				.findViewById(R.id.iv_weather_chose1);// 第一个条目的选中标题图片

		TextView tv_weather_details_pager_item2 = (TextView) view
				.findViewById(R.id.tv_weather_details_pager_item2);// 标题名字
		final CircleImageView civ_weather_details_pager_item2 = (CircleImageView) view
				.findViewById(R.id.civ_weather_details_pager_item2);// 第二个条目图片
		ImageView iv_weather_chose2 = (ImageView) view
				.findViewById(R.id.iv_weather_chose2);// 第二个条目的选中标题图片

		TextView tv_weather_details_pager_item3 = (TextView) view
				.findViewById(R.id.tv_weather_details_pager_item3);// 标题名字
		final CircleImageView civ_weather_details_pager_item3 = (CircleImageView) view
				.findViewById(R.id.civ_weather_details_pager_item3);// 第三个条目图片
		ImageView iv_weather_chose3 = (ImageView) view
				.findViewById(R.id.iv_weather_chose3);// 第三个条目的选中标题图片

		LinearLayout ll_gv_item1 = (LinearLayout) view
				.findViewById(R.id.ll_gv_item1);// 第一个条目
		LinearLayout ll_gv_item2 = (LinearLayout) view
				.findViewById(R.id.ll_gv_item2);// 第二个条目
		LinearLayout ll_gv_item3 = (LinearLayout) view
				.findViewById(R.id.ll_gv_item3);// 第三个条目

		// The markers of the most recently bound page are kept in fields so onClick toggles the
		// markers of the page being shown.
		iv_chose1 = (ImageView) view.findViewById(R.id.iv_weather_chose1);// 第一个条目的选中标题图片
		iv_chose2 = (ImageView) view.findViewById(R.id.iv_weather_chose2);// 第二个条目的选中标题图片
		iv_chose3 = (ImageView) view.findViewById(R.id.iv_weather_chose3);// 第三个条目的选中标题图片
		
		//第一次进入页面的时候初始化选中第一个条目
		iv_chose1.setVisibility(View.VISIBLE);
		iv_chose2.setVisibility(View.GONE);
		iv_chose3.setVisibility(View.GONE);
		ll_gv_item1.setOnClickListener(this);
		ll_gv_item2.setOnClickListener(this);
		ll_gv_item3.setOnClickListener(this);

		// On the last page the slots without a plant are hidden, e.g. endNum 1 leaves only the
		// first slot visible; with endNum 0 all three stay visible.
		if ((index + 1) == totalPage) {
			if (endNum == 2) {
				ll_gv_item1.setVisibility(view.VISIBLE);
				ll_gv_item2.setVisibility(view.VISIBLE);
				ll_gv_item3.setVisibility(view.GONE);

			} else if (endNum == 1) {
				ll_gv_item1.setVisibility(view.VISIBLE);
				ll_gv_item2.setVisibility(view.GONE);
				ll_gv_item3.setVisibility(view.GONE);

			}
		}

		for (int i = 0; i < 3; i++) {
			// The index comes from pagerCurrentPosition rather than index; onPageSelected sets it
			// to the same value before calling here, and it is 0 on the first call from fillData.
			// Example: page 1, slot 2 gives 1 * 3 + 2 = 5.
			whichPoisition = pagerCurrentPosition * 3 + i;

			if (totalPage == (index + 1)) {
				// 最后一页
				if (!lastPageFull) {
					// On a partial last page only slot 0 and, when the remainder is 2, slot 1 are
					// read, so the index never passes the end of the list; e.g. 7 plants on page 2
					// read only index 6.
					int count = sensorInfo.plant_infos.size() % 3;
					if (sensorInfo.plant_infos.size() > 0) {
						// 不含n*3个项
						if (i == 0) {
							PlantInfo plantPhotoInfo = sensorInfo.plant_infos.get(whichPoisition);
							imageLoader.displayImage(plantPhotoInfo.plant_image, civ_weather_details_pager_item1, options, animateFirstListener);
							tv_weather_details_pager_item1.setText(plantPhotoInfo.plant_name);
							// Alarm icons are hidden while slot 0 is bound, then setAlarmNoHide at
							// the end turns on those whose device flag is 1, so the final icons
							// depend on SensorInfo and not on the plant.
							setAlarmHide();
						} else if (count == 2 && i == 1) {
							
							PlantInfo plantPhotoInfo = sensorInfo.plant_infos.get(whichPoisition);
							imageLoader.displayImage(plantPhotoInfo.plant_image, civ_weather_details_pager_item2, options, animateFirstListener);
							tv_weather_details_pager_item2.setText(plantPhotoInfo.plant_name);
							setAlarmHide();
						}
					}
					

				} else {
					// 含n*3个项
					PlantInfo plantPhotoInfo = sensorInfo.plant_infos.get(whichPoisition);
					if (i == 0) {
						
						imageLoader.displayImage(plantPhotoInfo.plant_image, civ_weather_details_pager_item1, options, animateFirstListener);
						tv_weather_details_pager_item1.setText(plantPhotoInfo.plant_name);
						setAlarmHide();
					} else if (i == 1) {
						
						imageLoader.displayImage(plantPhotoInfo.plant_image, civ_weather_details_pager_item2, options, animateFirstListener);
						tv_weather_details_pager_item2.setText(plantPhotoInfo.plant_name);
					} else {
						
						imageLoader.displayImage(plantPhotoInfo.plant_image, civ_weather_details_pager_item3, options, animateFirstListener);
						tv_weather_details_pager_item3.setText(plantPhotoInfo.plant_name);
					}

				}

			} else {

				PlantInfo plantPhotoInfo = sensorInfo.plant_infos.get(whichPoisition);
				if (i == 0) {

					imageLoader.displayImage(plantPhotoInfo.plant_image, civ_weather_details_pager_item1, options, animateFirstListener);
					tv_weather_details_pager_item1.setText(plantPhotoInfo.plant_name);
					setAlarmHide();
				} else if (i == 1) {
					imageLoader.displayImage(plantPhotoInfo.plant_image, civ_weather_details_pager_item2, options, animateFirstListener);
					tv_weather_details_pager_item2.setText(plantPhotoInfo.plant_name);

				} else {
					imageLoader.displayImage(plantPhotoInfo.plant_image, civ_weather_details_pager_item3, options, animateFirstListener);
					tv_weather_details_pager_item3.setText(plantPhotoInfo.plant_name);

				}
			}

		}
		setAlarmNoHide();
	}

	/**
	 * 实例化适配器
	 */
	private void refreshViewPager() {
		// A fresh adapter is set each time and the pager is moved back to the first page.
		MyPagerAdapter adapter = new MyPagerAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);// 显示第一页
	}

	/**
	 * 内部类，viewpager的PagerAdapter
	 * 
	 * 
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return totalPage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only the view is detached; the inflated page stays in myViews so instantiateItem can
			// add the same view again.
			pager.removeView(myViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			pager.addView(myViews.get(position));
			// The page view itself is the key object, which lets isViewFromObject match it by
			// identity.
			return myViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object o) {
			return arg0 == o;
		}

	}

	/**
	 * 页面切换监听
	 * 
	 * 
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// 把原来的位置变为灰色，把当前的位置设置为高亮

			pagerCurrentPosition = position;
			
			// The first plant of the new page becomes the selection, e.g. page 2 stores index 6.
			editer.putInt(WEATHER_SP_POISITION, pagerCurrentPosition*3);
			editer.commit();
			
			// The new dot is highlighted before the old one is greyed, then the old position is
			// updated for the next change.
			myPoints.get(pagerCurrentPosition).setImageResource(
					R.drawable.pager_item_point_selected);
			myPoints.get(pagerOldPosition).setImageResource(
					R.drawable.pager_item_point_normal);
			pagerOldPosition = position;
			// The page is re-bound on every selection, which resets its marker to the first slot
			// to match the stored index.
			initItemView(position);
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

	private void refreshSensorUI() {
		if (sensorInfo == null) {
			return;
		}
		//空气温度
		if(sensorInfo.air_temp==-100){
			tv_environment_air_temperature.setText("-- ℃");
		}else{
			tv_environment_air_temperature.setText(DoubleFormat.doubleFormat2(sensorInfo.air_temp)+"℃");
		}
			
		//空气湿度
		if(sensorInfo.air_humi==-100){
			tv_environment_air_moisture.setText("-- %");
		}else{
			tv_environment_air_moisture.setText(DoubleFormat.doubleFormat2(sensorInfo.air_humi)+" %");
		}
			
		//空气露点
		if(sensorInfo.dew_point==-100){
			tv_environment_air_dewpoint.setText("-- ℃");
		}else{
			tv_environment_air_dewpoint.setText(DoubleFormat.doubleFormat2(sensorInfo.dew_point)+"℃");
		}
				
		//土壤温度
		if(sensorInfo.soil_temp==-100){
			tv_environmentdetails_soil_temperature.setText("-- ℃");
		}else{
			tv_environmentdetails_soil_temperature.setText(DoubleFormat.doubleFormat2(sensorInfo.soil_temp)+" ℃");
		}
				
		//土壤湿度
		if(sensorInfo.soil_humi==-100){
			tv_environmentdetails_soil_moisture.setText("-- %");
		}else{
			tv_environmentdetails_soil_moisture.setText(DoubleFormat.doubleFormat2(sensorInfo.soil_humi)+" %");
		}
				
		//光照强度
		if(sensorInfo.illumination==-100){
			tv_mainpage_details_sun_lux.setText("-- lux");
		}else{
			// Illumination and CO2 are shown as whole numbers; intValue truncates toward zero,
			// e.g. 1234.9 becomes 1234.
			int value_illum = Float.valueOf(sensorInfo.illumination).intValue();
			tv_mainpage_details_sun_lux.setText( value_illum+" lux");	
		}
				
		//二氧化碳
		if(sensorInfo.co2==-100){
			tv_mainpage_details_co2_oppm.setText("-- ppm");
		}else{
			int value_illum = Float.valueOf(sensorInfo.co2).intValue();
			tv_mainpage_details_co2_oppm.setText(value_illum +" ppm");
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_actionbar_back:
			getActivity().finish();
			break;
		case R.id.iv_actionbar_right:
			//报警跳转
			Intent in = new Intent(getActivity(),AlarmPresetActivity.class);
			in.putExtra("extra_to_production", tunnel_id);
			in.putExtra("plant_area_tunnel_name",tunnel_name);
			in.putExtra("extra_partition_name", partation_name);
			startActivity(in);
			break;
		case R.id.ll_gv_item1:
			// A tap stores the slot's absolute index and reloads plantInfo from it; e.g. the third
			// slot on page 1 gives 1 * 3 + 2 = 5.
			viewpagerPosition = pagerCurrentPosition * 3;
			//存储当前中间位置item
			editer.putInt(WEATHER_SP_POISITION, pagerCurrentPosition*3);
			editer.commit();
			plantInfo = sensorInfo.plant_infos.get(sp.getInt(WEATHER_SP_POISITION, 0));
			
			// The markers are swapped only when the tapped slot is not already marked, so repeated
			// taps leave the display unchanged.
			if (iv_chose1.getVisibility() == View.GONE) {
				v.getParent().focusableViewAvailable(iv_chose2);
				iv_chose2.setVisibility(View.GONE);
				iv_chose1.setVisibility(View.VISIBLE);
				iv_chose3.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_gv_item2:
			viewpagerPosition = pagerCurrentPosition * 3 + 1;
			editer.putInt(WEATHER_SP_POISITION, pagerCurrentPosition*3+1);
			editer.commit();
			plantInfo = sensorInfo.plant_infos.get(sp.getInt(WEATHER_SP_POISITION, 0));
			
			if (iv_chose2.getVisibility() == View.GONE) {
				v.getParent().focusableViewAvailable(iv_chose1);
				iv_chose1.setVisibility(View.GONE);
				iv_chose2.setVisibility(View.VISIBLE);
				iv_chose3.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_gv_item3:
			viewpagerPosition = pagerCurrentPosition * 3 + 2;
			editer.putInt(WEATHER_SP_POISITION, pagerCurrentPosition*3+2);
			editer.commit();
			plantInfo = sensorInfo.plant_infos.get(sp.getInt(WEATHER_SP_POISITION, 0));
			
			if (iv_chose3.getVisibility() == View.GONE) {
				v.getParent().focusableViewAvailable(iv_chose1);
				iv_chose1.setVisibility(View.GONE);
				iv_chose2.setVisibility(View.GONE);
				iv_chose3.setVisibility(View.VISIBLE);
			}
			
			break;

		}
		
	}
	
	/**
	 * 判断报警信息
	 */
	public void judgeAlarm(){
		//判断报警
		if(sensorInfo.warning_array.size()==0){//表示没有子传感器
			setAlarmHide();//总报警下面小图标
		}else if (sensorInfo.warning_array.size()==1) {//表示只有一个子传感器
			setAlarmHide();//总报警下面小图标
		}else if (sensorInfo.warning_array.size()>1) {//表示有多个子传感器
			int real_plant_id = sensorInfo.plant_infos.get(0).real_plant_id;
		}
	}
	
	/**
	 * 隐藏报警图标
	 */
	public void setAlarmHide(){
		
		// All seven icons are hidden, the dew-point one included.
		iv_air_temp_alarm.setVisibility(View.GONE);
		iv_air_moisture_alarm.setVisibility(View.GONE);
		iv_air_drawpoint_alarm.setVisibility(View.GONE);
		iv_co2_oppm_alarm.setVisibility(View.GONE);
		iv_soil_humidity_alarm.setVisibility(View.GONE);
		iv_soil_temp_alarm.setVisibility(View.GONE);
		iv_sun_lux_alarm.setVisibility(View.GONE);
	}
	
	/**
	 * 不隐藏报警图标
	 */
	public void setAlarmNoHide(){
		// Icons are only turned on here, never off, so callers run setAlarmHide first to reset
		// them; six readings have a flag checked here, and the dew-point icon is left as it is.
		if(sensorInfo.air_humi_alarm==1){//空气湿度
			iv_air_moisture_alarm.setVisibility(View.VISIBLE);
		}
		if(sensorInfo.air_temp_alarm==1){//空气温度
			iv_air_temp_alarm.setVisibility(View.VISIBLE);
		}
		if(sensorInfo.illumination_alarm==1){//光照强度
			iv_sun_lux_alarm.setVisibility(View.VISIBLE);
		}
		if(sensorInfo.co2_alarm==1){//二氧化碳
			iv_co2_oppm_alarm.setVisibility(View.VISIBLE);
		}
		if(sensorInfo.soil_temp_alarm==1){//土壤温度
			iv_soil_temp_alarm.setVisibility(View.VISIBLE);
		}
		
		if(sensorInfo.soil_humi_alarm==1){//土壤湿度
			iv_soil_humidity_alarm.setVisibility(View.VISIBLE);
		}
	}
	
	public void setAlarmShow() {

		// Each warning's type is compared with a High and a Low name per reading, and the matching
		// icon is made visible; unknown types are ignored and no icon is hidden.
		for (int i = 0; i < sensorInfo.warning_array.size(); i++) {
			String warning_type = sensorInfo.warning_array.get(i).warning_type;// 索引获取子传感器对应的报警类型
			// 空气温度
			if (warning_type.equals("airTempHigh")
					|| warning_type.equals("airTempLow")) {
				iv_air_temp_alarm.setVisibility(View.VISIBLE);
			}

			if (warning_type.equals("airHumidityHigh")
					|| warning_type.equals("airHumidityLow")) {
				iv_air_moisture_alarm.setVisibility(View.VISIBLE);
			}
			if (warning_type.equals("soilTempHigh") || warning_type.equals("soilTempLow")) {
				iv_soil_temp_alarm.setVisibility(View.VISIBLE);
			}

			if (warning_type.equals("soilHumidityHigh")
					||  warning_type.equals("soilHumidityLow")) {
				iv_soil_humidity_alarm.setVisibility(View.VISIBLE);
			}
			
			if (warning_type.equals("co2High") || warning_type.equals("co2Low")) {
				iv_co2_oppm_alarm.setVisibility(View.VISIBLE);
			}
			if (warning_type.equals("illuminationHigh")
					||  warning_type.equals("illuminationLow")) {
				iv_sun_lux_alarm.setVisibility(View.VISIBLE);
			}
			

		}
	}
	
	/**
	 * webview的内部类，帮助WebView打开指定超链接
	 * 
	 * 
	 */
	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in the same view and returning true keeps navigation inside this
			// WebView instead of passing the URL to another app.
			view.loadUrl(url);// 在当前WebView中打开网页
			return true;
		}

	}

	/**
	 * WebChromeClient的内部类
	 * 
	 * 
	 */
	class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress updates are only passed to the default handling.
			super.onProgressChanged(view, newProgress);

		}

	}
	
}
