/*
 * Shows the monitoring screen for one planting plot. Readings from the host activity's intent
 * become seven environment items, paged three per page with dot indicators; crops under
 * cultivation appear in a second pager with arrow buttons and a growth bar; a line chart shows
 * history for the chosen item. onCreateView builds the item pages, and onActivityCreated reads the
 * other extras and calls fillData, which wires adapters and sends the first chart request through
 * MainTabActivity. onHandleResponse stores the returned rows and draws the chart for
 * environment_index. Range buttons change time_type and request again, while setMonitorData
 * redraws from stored rows.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.EnvironmentVpAdapter;
import com.evdeto.farming.adapter.RealPlantAdapter;
import com.evdeto.farming.bean.EnvironmentChartBean;
import com.evdeto.farming.bean.EnvironmentChartInfo;
import com.evdeto.farming.bean.EnvironmentDataInfo;
import com.evdeto.farming.bean.PlotEnvironmentInfo;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.bean.SensorInfo;
import com.evdeto.farming.bean.WeatherLineData;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.MainTabActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.EnvironmentMarkView;
import com.evdeto.farming.widget.SpringProgressView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendForm;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 环境监控
 */
public class EnvironmentFragment extends Fragment implements
		OnChartValueSelectedListener, View.OnClickListener {


	public static final String ENVIRONMENT_FRAGMENT = "environment_fragment";
	/**
	 * Preference key holding the current crop-pager position; onActivityCreated resets it to 0 and
	 * every crop page selection overwrites it.
	 */
	public static final String WEATHER_SP_POISITION = "weather_sp_poisition";
	
	/**
	 * Read from the intent in initEnvironment; any reading that is null or -100 is displayed as
	 * "--".
	 */
	private PlotEnvironmentInfo device_sn_data;// 当前选定基地的全部温湿度等数据
	private SensorInfo sensorInfo;

	private ImageView iv_plant_right;
	private ImageView iv_plant_left;
	
	private LinearLayout ll_plant_info;//正在栽培作物信息
	private LinearLayout ll_plant_grow_schedule;//正在栽培作物成长周期
	private LinearLayout ll_environment_plant_empty;//正在栽培作物为空时页面
	private ViewPager environment_vp_plant;//正在栽培作物轮播
	/**
	 * May be null or empty; plantProgress indexes it directly, so it is only called once the list
	 * is known to be non-empty.
	 */
	private ArrayList<PlotRealPlantInfo> real_plant_info_list;//正在栽培作物数据集合(在Activity传过来)
	private TextView tv_plant_statu;//栽种的文字信息
	private TextView tv_plant_statu_date;//栽种的信息第几天数
	private SpringProgressView spv_growth_cycle;//正在栽培作物成长周期控件
	private RealPlantAdapter realPlantAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	public String device_sn;
	/**
	 * Set to -1 when the intent lacks the base id extra, and sent as-is in each request.
	 */
	private Integer base_id;
	
	private ViewPager vp_environmet_set;//图表和环境值设置
	private EnvironmentVpAdapter environmentVpAdapter;
	/**
	 * Pages of up to three items; an item's flat index is page*3 plus its position in the page,
	 * which is the type number used by setLineChart.
	 */
	private ArrayList<ArrayList<EnvironmentDataInfo>> environment_vp_list;
	private LineChart environment_linechart;
	private String environment_unit;//温湿度等单位
	private RadioButton rb_environment_line_day;
	private RadioButton rb_environment_line_week;
	private RadioButton rb_environment_line_mouth;
	/**
	 * History rows from the last successful response, reused across requests; setLineData may
	 * reverse this list in place.
	 */
	private ArrayList<EnvironmentChartInfo> tunnel_details_arr;
	
	private static EnvironmentFragment instance;
	private MainTabActivity activity;
	private int time_type=1;//统计图的类型 1代表日统计 2 代表周统计  3 代表月统计 默认为日统计
	private LinearLayout ll_environment_dot;
	/**
	 * Index of the dot currently enabled; starts at 0 to match the first dot that fillData
	 * enables.
	 */
	private int lasPosition;
	/**
	 * Values 0..6 follow the item order built in initEnvironment: air temperature, air humidity,
	 * dew point, CO2, illumination, soil temperature, soil humidity.
	 */
	private int environment_index=0;//记录是第几个环境 默认为0  索引值
	/**
	 * Creates one shared instance on first call and returns that same instance on every later
	 * call; it lives in a static field apart from any view.
	 */
	public static EnvironmentFragment getInstance() {
		if (instance == null) {
			synchronized (EnvironmentFragment.class) {
				if (instance == null) {
					instance = new EnvironmentFragment();
				}
			}
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub) // 设置图片在加载期间的显示图片
				.showImageForEmptyUri(R.drawable.ic_stub) // 设置图片URL或图片内容为空的时候显示的图片
				.showImageOnFail(R.drawable.ic_stub) // 设置图片加载失败的时候显示的图片
				.cacheInMemory(true) // 设置加载过的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置加载的图片是否缓存在SDcard中
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_environment, container, false);
		// activity must be assigned before initEnvironment, which reads the host's intent through
		// it; getParentActivity yields null unless the host is a MainTabActivity.
		activity = getParentActivity();
		initEnvironment();
		// Views are bound here so that fillData, run later from onActivityCreated, finds every
		// field set.
		initView(view);
		initAlarmView(view);
		return view;
	}

	/**
	 * Turns the current readings into seven EnvironmentDataInfo items and pages them. The parallel
	 * arrays share one order, so reordering one means reordering all of them and the type checks
	 * in setLineChart and setLineData.
	 */
	private void initEnvironment() {
		device_sn_data = (PlotEnvironmentInfo) activity.getIntent().getSerializableExtra(
				"plant_area_environment_data");
		
		environment_vp_list=new ArrayList<ArrayList<EnvironmentDataInfo>>();
		
		int env_img[] = {
				R.drawable.environment_air_temp,
				R.drawable.environment_air_humi,
				R.drawable.environment_air_drawpoint,
				R.drawable.environment_air_co2,
				R.drawable.environment_air_illumination,
				R.drawable.environment_soil_temp,
				R.drawable.environment_soil_humi};
		String env_name[]={"空气温度","空气湿度","空气露点","二氧化碳","光照强度","土壤温度","土壤湿度"};
		// Only air temperature starts selected, matching the default environment_index of 0.
		boolean isChoise[]={true,false,false,false,false,false,false};
		
		String env_data[]={
				(device_sn_data.air_temp==null||device_sn_data.air_temp==-100)?"--":device_sn_data.air_temp+"",
				(device_sn_data.air_humi==null||device_sn_data.air_humi==-100)?"--":device_sn_data.air_humi+"",
				(device_sn_data.dew_point==null||device_sn_data.dew_point==-100)?"--":device_sn_data.dew_point+"",
				(device_sn_data.co2==null||device_sn_data.co2==-100)?"--":device_sn_data.co2+"",
				(device_sn_data.illumination==null||device_sn_data.illumination==-100)?"--":device_sn_data.illumination+"",
				(device_sn_data.soil_temp==null||device_sn_data.soil_temp==-100)?"--":device_sn_data.soil_temp+"",
				(device_sn_data.soil_humi==null||device_sn_data.soil_humi==-100)?"--":device_sn_data.soil_humi+""
				};
		String env_unit[]={"℃","%","℃","ppm","lux","℃","%"};
		// Dew point has no alarm field in the data, so its alarm flag is fixed at 0.
		Integer isAlarm[]={
				device_sn_data.air_temp_alarm,
				device_sn_data.air_humi_alarm,
				0,
				device_sn_data.co2_alarm,
				device_sn_data.illumination_alarm,
				device_sn_data.soil_temp_alarm,
				device_sn_data.soil_humi_alarm
				};
		ArrayList<EnvironmentDataInfo> pager_list=new ArrayList<EnvironmentDataInfo>();
		for (int i = 0; i < env_img.length; i++) {
			EnvironmentDataInfo environmentDataInfo=new EnvironmentDataInfo();
			environmentDataInfo.plant_img=env_img[i];
			environmentDataInfo.environment_name=env_name[i];
			environmentDataInfo.environment_data=env_data[i];
			environmentDataInfo.isChoise=isChoise[i];
			environmentDataInfo.environment_unit=env_unit[i];
			environmentDataInfo.isAlarm=isAlarm[i];
			pager_list.add(environmentDataInfo);
		}
		// Seven items at three per page give three pages holding 3, 3 and 1 items; pager_list is
		// emptied by this call.
		pagerNum(pager_list,environment_vp_list);
		
	}
	
	@Override
	public void onResume() {//umeng
		super.onResume();
		MobclickAgent.onPageStart("环境详情>Environment_fragment");
	}
	@Override
	public void onPause() {//umeng
		super.onPause();
		MobclickAgent.onPageEnd("环境详情>Environment_fragment");
	}
	
	
	/**
	 * 将一个list集合拆分成每3个一组的集合
	 * @param is 待拆分的集合（拆分后被清空）
	 * @param out_list 拆分结果
	 */
	private void pagerNum(ArrayList<EnvironmentDataInfo> is,ArrayList<ArrayList<EnvironmentDataInfo>> out_list){
        int listSize = 3; // 因为每次分页大小是3 
        // Ceiling division: for 7 items, 7 % 3 is 1, so 7 / 3 + 1 = 3 pages; an empty input gives
        // 0 pages and adds nothing to out_list.
        int page = is.size() % listSize == 0 ? is.size() / listSize  
                : is.size() / listSize + 1; 
        for (int loop = 0; loop < page; ++loop) {  
        	ArrayList<EnvironmentDataInfo> dataInfos=new ArrayList<>();
            // Items are always taken from the head, so order is kept; the final page simply stops
            // filling when the input runs out, e.g. the third page of seven gets one item.
            for (int am = 0; am < listSize; ++am) { // 分页分配数据  
                if (is.size() > 0) {  
                    dataInfos.add(is.get(0));  
                    is.remove(0);  
                }  
            }  
            out_list.add(dataInfos);  
        }
	}
	
	private void initView(View view) {
		
		iv_plant_left=(ImageView) view.findViewById(R.id.iv_plant_left);
		iv_plant_right=(ImageView) view.findViewById(R.id.iv_plant_right);
		environment_vp_plant=(ViewPager) view.findViewById(R.id.environment_vp_plant);
		ll_environment_plant_empty=(LinearLayout) view.findViewById(R.id.ll_environment_plant_empty);
		ll_plant_info=(LinearLayout) view.findViewById(R.id.ll_plant_info);
		ll_plant_grow_schedule=(LinearLayout) view.findViewById(R.id.ll_plant_grow_schedule);
		tv_plant_statu=(TextView) view.findViewById(R.id.tv_plant_statu);
		tv_plant_statu_date=(TextView) view.findViewById(R.id.tv_plant_statu_date);
		spv_growth_cycle=(SpringProgressView) view.findViewById(R.id.spv_growth_cycle);
		
		vp_environmet_set = (ViewPager) view.findViewById(R.id.vp_environmet_set);
		environment_linechart = (LineChart) view.findViewById(R.id.environment_linechart);
		rb_environment_line_day = (RadioButton) view.findViewById(R.id.rb_environment_line_day);
		rb_environment_line_week = (RadioButton) view.findViewById(R.id.rb_environment_line_week);
		rb_environment_line_mouth = (RadioButton) view.findViewById(R.id.rb_environment_line_mouth);
		ll_environment_dot=(LinearLayout) view.findViewById(R.id.ll_environment_dot);
		
		
		rb_environment_line_day.setOnClickListener(this);
		rb_environment_line_week.setOnClickListener(this);
		rb_environment_line_mouth.setOnClickListener(this);
		iv_plant_left.setOnClickListener(this);
		iv_plant_right.setOnClickListener(this);
		// Keeps the arrows and growth display in step with swipes on the crop pager and persists
		// the new position.
		environment_vp_plant.addOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				iv_plant_right.setVisibility(View.VISIBLE);
				iv_plant_left.setVisibility(View.VISIBLE);
				// The first page hides the left arrow and the last page hides the right arrow;
				// pages in between show both.
				if (environment_vp_plant.getCurrentItem()==0) {
					iv_plant_left.setVisibility(View.INVISIBLE);
				}else if (environment_vp_plant.getCurrentItem()==real_plant_info_list.size()-1) {
					iv_plant_right.setVisibility(View.INVISIBLE);
				}
				plantProgress(environment_vp_plant.getCurrentItem());
				// The editor belongs to the host and is created in onActivityCreated; commit
				// writes the position out on each page change.
				activity.editer.putInt(WEATHER_SP_POISITION, environment_vp_plant.getCurrentItem());
				activity.editer.commit();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainTabActivity) {
			MainTabActivity parent = (MainTabActivity) getActivity();
			Intent intent = parent.getIntent();
			device_sn=intent.getStringExtra("plant_area_device_sn");
			real_plant_info_list=(ArrayList<PlotRealPlantInfo>) intent.getSerializableExtra("plant_area_real_info");
			sensorInfo = (SensorInfo) intent.getSerializableExtra("extra_weather_list_sensor");
			// -1 stands in when the intent carries no base id.
			base_id=intent.getIntExtra("plant_area_base_id", -1);
			imageLoader = parent.imageLoader;
			animateFirstListener = new AnimateFirstDisplayListener();
			// Without sensor info, fillData never runs: no chart request is sent, no dots are
			// added and the environment pager gets no adapter.
			if (sensorInfo == null) {
				return;
			}
			// On first use this creates the "weather_countsXML" preferences and their shared
			// editor on the host, which later puts from this fragment reuse.
			if (parent.sp==null) {
				parent.sp = getActivity().getSharedPreferences("weather_countsXML", getActivity().MODE_PRIVATE);
				parent.editer = parent.sp.edit();
			} else {
				parent.sp.edit().clear();
			}
			
			// Reset to 0 because fillData starts the crop pager on its first page.
			parent.editer.putInt(WEATHER_SP_POISITION, 0);
			parent.editer.commit();
			fillData();
		}
	}

	/**
	 * 装载数据
	 */
	private void fillData() {
		
		// Three exclusive cases: a null or empty list shows the empty-state layout, and a
		// non-empty list fills the crop pager.
		if (real_plant_info_list==null) {
			//没有正在栽培的作物
			ll_plant_info.setVisibility(View.GONE);
			ll_plant_grow_schedule.setVisibility(View.GONE);
			ll_environment_plant_empty.setVisibility(View.VISIBLE);
		}
		if (real_plant_info_list!=null&&real_plant_info_list.size()==0) {
			//没有正在栽培的作物
			iv_plant_left.setVisibility(View.INVISIBLE);
			iv_plant_right.setVisibility(View.INVISIBLE);
			ll_plant_info.setVisibility(View.GONE);
			ll_plant_grow_schedule.setVisibility(View.GONE);
			ll_environment_plant_empty.setVisibility(View.VISIBLE);
		}
		if (real_plant_info_list!=null&&real_plant_info_list.size()!=0) {
			//有正在栽培的作物
			realPlantAdapter=new RealPlantAdapter(activity ,real_plant_info_list,imageLoader,animateFirstListener);
			environment_vp_plant.setAdapter(realPlantAdapter);
			plantProgress(0);
			// With one crop neither arrow leads anywhere; with more, the pager starts on the first
			// page, where only the right arrow applies.
			if (real_plant_info_list.size()==1) {
				iv_plant_left.setVisibility(View.INVISIBLE);
				iv_plant_right.setVisibility(View.INVISIBLE);
			}else{
				iv_plant_left.setVisibility(View.INVISIBLE);
			}
		}
		
		//添加页面指导小圆点
		for (int i = 0; i < environment_vp_list.size(); i++) {
			ImageView dot_image=new ImageView(activity);
			dot_image.setBackgroundResource(R.drawable.point_environment);
			LayoutParams dot_param=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dot_param.leftMargin=15;
			dot_param.gravity=Gravity.CENTER;
			ll_environment_dot.addView(dot_image,dot_param);
			if (i==0) {
				dot_image.setEnabled(true);
			}else {
				dot_image.setEnabled(false);
			}
		}
		//轮播图标
		environmentVpAdapter=new EnvironmentVpAdapter(activity, environment_vp_list);
		vp_environmet_set.setAdapter(environmentVpAdapter);
		vp_environmet_set.addOnPageChangeListener(new MyPageChangeListener());
		
		// Day is checked to match the default time_type of 1 that the request below sends.
		rb_environment_line_day.setChecked(true);
		//拉取环境数据统计数据
		onRequest();
		
	}

	/**
	 * LineChart初始化及属性
	 */
	private void setLineChart(int type) {
		
		if (type==0||type==2||type==5) {
			environment_unit="℃";
		}
		if (type==1||type==6) {
			environment_unit="%";
		}
		if (type==3) {
			environment_unit="ppm";
		}
		if (type==4) {
			environment_unit="lux";
		}
		
		// clear drops the previous data, so a type with no values shows the no-data text instead
		// of the old line.
		environment_linechart.clear();
		environment_linechart.setDrawGridBackground(true);
		environment_linechart.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		environment_linechart.setDescription("");// 数据描述
		environment_linechart.setNoDataTextDescription("暂无该数据");
		environment_linechart.setTouchEnabled(true);// 设置是否可以触摸
		environment_linechart.setScaleEnabled(true);// 设置是否可以缩放
		environment_linechart.getAxisRight().setEnabled(false);
		
		XAxis xAxis = environment_linechart.getXAxis();
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setTextColor(Color.GRAY);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		xAxis.setAvoidFirstLastClipping(true);

		YAxis leftAxis = environment_linechart.getAxisLeft();// 获取左边Y标签
		leftAxis.setLabelCount(10, false);//分段
		leftAxis.setStartAtZero(false);
		leftAxis.setTextColor(getResources().getColor(R.color.environment_dark_green));
		leftAxis.setValueFormatter(new YAxisValueFormatter() {
			
			@Override
			public String getFormattedValue(float value, YAxis arg1) {
				// Each left-axis label is the value formatted by NumberHelper with the current
				// unit appended, e.g. a ℃ suffix for type 0.
				return NumberHelper.doubleFormatOneNoZero(value)+environment_unit;
			}
		});
		leftAxis.setDrawGridLines(true);//绘制左边的分割线
		leftAxis.setDrawAxisLine(true);

		environment_linechart.setBackgroundColor(Color.TRANSPARENT);

		//确定标签
		EnvironmentMarkView mv = new EnvironmentMarkView(activity,R.layout.custom_marker_view,type);
		environment_linechart.setMarkerView(mv);
		environment_linechart.setOnChartValueSelectedListener(this);

		// Data is loaded before animateX so the animation runs on the new line.
		setLineData(type);
		environment_linechart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

		Legend l = environment_linechart.getLegend();
		l.setTextColor(Color.GRAY);
		
		l.setForm(LegendForm.LINE);// 图例的样式
	}

	/**
	 * Builds x labels and one series of entries from tunnel_details_arr for the given type. Every
	 * row gets a label even when its value is null, and each entry uses its row index i as x, so
	 * missing values leave gaps instead of shifting later points left.
	 */
	private void setLineData(int type) {
		ArrayList<ArrayList<Entry>> avg_list = new ArrayList<ArrayList<Entry>>();
		ArrayList<String> xVals = new ArrayList<String>();
		ArrayList<Entry> avg = new ArrayList<Entry>();
		if (tunnel_details_arr!=null&&!tunnel_details_arr.isEmpty()) {
			//为了使x轴时间有序
			if(tunnel_details_arr.get(0).genTime>tunnel_details_arr.get(tunnel_details_arr.size()-1).genTime){
				Collections.reverse(tunnel_details_arr);
			}
			for (int i = 0; i <tunnel_details_arr.size(); i++) {
	            String date = null;
	            // Exactly 24 rows are labelled hour and minute by DateManager; any other count
	            // uses the formatted date with its first five characters dropped, such as a
	            // four-digit year and its separator.
	            if (tunnel_details_arr.size()==24){
	            	date = DateManager.getTimeHM(tunnel_details_arr.get(i).genTime);
	            } else {
	            	date = DateManager.getYearDataFormat2(tunnel_details_arr.get(i).genTime);
	                if (date != null) {
	                    int start = 5;
	                    int len = date.length();
	                    date = date.substring(start, len);
	                }
	            }
	            xVals.add(date);
	            if (type==0&&tunnel_details_arr.get(i).airTemp!=null) {
	            	// The value is parsed from the field's toString form, and each entry carries a
	            	// WeatherLineData with the row's label.
	            	float mainData=Float.parseFloat(tunnel_details_arr.get(i).airTemp.toString());
					WeatherLineData weatherLineData = new WeatherLineData();
					weatherLineData.type = 1;
					weatherLineData.date = date;
					
					avg.add(new Entry(mainData, i, weatherLineData));
				}
	            if (type==1&&tunnel_details_arr.get(i).airHumidity!=null) {
	            	float mainData=Float.parseFloat(tunnel_details_arr.get(i).airHumidity.toString());
					WeatherLineData weatherLineData = new WeatherLineData();
					weatherLineData.type = 1;
					weatherLineData.date = date;
					
					avg.add(new Entry(mainData, i, weatherLineData));
				}
	            if (type==2&&tunnel_details_arr.get(i).dew_point!=null) {
	            	float mainData=Float.parseFloat(tunnel_details_arr.get(i).dew_point.toString());
					WeatherLineData weatherLineData = new WeatherLineData();
					weatherLineData.type = 1;
					weatherLineData.date = date;
					
					avg.add(new Entry(mainData, i, weatherLineData));
				}
	            if (type==3&&tunnel_details_arr.get(i).co2!=null) {
	            	float mainData=Float.parseFloat(tunnel_details_arr.get(i).co2.toString());
					WeatherLineData weatherLineData = new WeatherLineData();
					weatherLineData.type = 1;
					weatherLineData.date = date;
					
					avg.add(new Entry(mainData, i, weatherLineData));
				}
	            if (type==4&&tunnel_details_arr.get(i).illumination!=null) {
	            	float mainData=Float.parseFloat(tunnel_details_arr.get(i).illumination.toString());
					WeatherLineData weatherLineData = new WeatherLineData();
					weatherLineData.type = 1;
					weatherLineData.date = date;
					
					avg.add(new Entry(mainData, i, weatherLineData));
				}
	            if (type==5&&tunnel_details_arr.get(i).soilTemp!=null) {
	            	float mainData=Float.parseFloat(tunnel_details_arr.get(i).soilTemp.toString());
					WeatherLineData weatherLineData = new WeatherLineData();
					weatherLineData.type = 1;
					weatherLineData.date = date;
					
					avg.add(new Entry(mainData, i, weatherLineData));
				}
	            if (type==6&&tunnel_details_arr.get(i).soilHumidity!=null) {
	            	float mainData=Float.parseFloat(tunnel_details_arr.get(i).soilHumidity.toString());
					WeatherLineData weatherLineData = new WeatherLineData();
					weatherLineData.type = 1;
					weatherLineData.date = date;
					
					avg.add(new Entry(mainData, i, weatherLineData));
				}
				// The line data is rebuilt and set after every row; avg_list collects the same
				// list each time and setAvgLineNature reads only its first element, so what
				// remains after the loop is one line holding every entry gathered.
				avg_list.add(avg);
				LineDataSet avg_value = setAvgLineNature(avg_list);
				List<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
				lineDataSets.add(avg_value);
				LineData lineData = new LineData(xVals, lineDataSets);
				environment_linechart.setData(lineData);
			}
		}
	}

	/**
	 * Wraps the first list in values as a single green line with circles, hidden value text and a
	 * zero-alpha fill; any further lists are ignored.
	 */
	public LineDataSet setAvgLineNature(ArrayList<ArrayList<Entry>> values) {
		LineDataSet lineDataSet = new LineDataSet(values.get(0), "历史环境值");
		lineDataSet.setColor(getResources().getColor(R.color.environment_dark_green));
		lineDataSet.setCircleColor(getResources().getColor(R.color.environment_dark_green));
		lineDataSet.setLineWidth(2f);
		lineDataSet.setCircleSize(2.2f);
		lineDataSet.setDrawCircleHole(true);
		lineDataSet.setValueTextSize(0);
		lineDataSet.setFillAlpha(0);
		lineDataSet.setFillColor(getResources().getColor(R.color.environment_dark_green));
		lineDataSet.setDrawFilled(true);
		return lineDataSet;
	}

	/**
	 * 植物生长进度
	 */
	public void plantProgress(int currentItem) {
		//植物生长发育进度文本
		tv_plant_statu.setText(real_plant_info_list.get(currentItem).period_name!=null?
				real_plant_info_list.get(currentItem).period_name:"");
		//是否是第几天
		Integer is_alreay_plant_days=real_plant_info_list.get(currentItem).alreay_plant_days;
		// E.g. alreay_plant_days of 12 shows "( 第12天 )"; a null value shows empty text.
		tv_plant_statu_date.setText(is_alreay_plant_days==null?"":"( "+"第"+real_plant_info_list.get(currentItem).alreay_plant_days+"天"+" )");
		//栽培进度控件
		spv_growth_cycle.setMaxCount(real_plant_info_list.get(currentItem).sum_day == null ? 0 : real_plant_info_list.get(currentItem).sum_day.intValue());
		// The bar's maximum comes from sum_day and its current count from alreay_plant_days, each
		// 0 when null, e.g. 12 of 90 days.
		spv_growth_cycle.setCurrentCount(is_alreay_plant_days==null?0:is_alreay_plant_days.intValue());
		
	}

	/**
	 * 网络请求
	 */
	public void onRequest() {
		// No request is sent while the fragment has no MainTabActivity host.
		if (activity != null) {
			JSONObject object = new JSONObject();
			object.put("verify", SharedPreferenceUtil.getVerify());
			object.put("time_type", time_type);//统计图的类型 1代表日统计 2 代表周统计  3 代表月统计
			object.put("device_sn", device_sn);//隧道编号
			object.put("base_id", base_id);//基地ID
			// The host sends the request; onHandleResponse recognises the reply by the same
			// function name "app.tunnelinfo.diagrams".
			activity.executeRequest("app.tunnelinfo.diagrams",
					object.toJSONString(), false);
		}
	}

	/**
	 * Handles the chart reply. Any exception, including a parse failure or a missing row list,
	 * ends in the generic failure toast and leaves the chart as it was.
	 */
	public void onHandleResponse(String function_name, String jsonResult) {
		try {
			if ("app.tunnelinfo.diagrams".equals(function_name)) {
				EnvironmentChartBean environmentChartBean=JSON.parseObject(jsonResult, EnvironmentChartBean.class);
				if (environmentChartBean!=null) {
					if ("INVOKE_SUCCESS".equals(environmentChartBean.invoke_result)) {
						// The list is created once and then cleared and refilled, so the rows
						// always reflect only the latest reply.
						if (tunnel_details_arr==null) {
							tunnel_details_arr=new ArrayList<EnvironmentChartInfo>();
						}
						if (tunnel_details_arr!=null&&tunnel_details_arr.size()!=0) {
							tunnel_details_arr.clear();
						}
						tunnel_details_arr.addAll(environmentChartBean.tunnel_details_arr);
						// Redrawing with environment_index keeps the currently selected item when
						// the time range changes.
						setLineChart(environment_index);
					} else {
						T.showShort(activity, environmentChartBean.invoke_message);
					}
				}
			}
		} catch (Exception e) {
			T.showShort(activity, "获取数据失败，请稍后重试！");
		}
	}
	
	/**
	 * 环境监测条目监听
	 */
	public void setMonitorData(int index) {
		
		// index is the position within the visible page, e.g. page 1 and index 2 give 5, soil
		// temperature.
		int position=vp_environmet_set.getCurrentItem()*3+index;
		environment_index=position;
		for (int j = 0; j < environment_vp_list.size(); j++) {
			for (int j2 = 0; j2 < environment_vp_list.get(j).size(); j2++) {
				// The inner loop stops at the first selected item in each page; only one item is
				// selected at a time, so this clears it.
				if (environment_vp_list.get(j).get(j2).isChoise) {
					environment_vp_list.get(j).get(j2).isChoise=false;
					break;
				}
			}
		}
		environment_vp_list.get(vp_environmet_set.getCurrentItem()).get(index).isChoise=true;
		environmentVpAdapter.notifyDataSetChanged();
		// Redraws from the stored rows without a new request, so the time range stays the same.
		setLineChart(position);
	}
	
	/**
	 * Returns the host only when attached and a MainTabActivity; otherwise null.
	 */
	private MainTabActivity getParentActivity() {
		if (getActivity() == null)
			return null;
		if (getActivity() instanceof MainTabActivity) {
			return (MainTabActivity) getActivity();
		}
		return null;
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		
	}

	@Override
	public void onNothingSelected() {
		
	}

	@Override
	public void onClick(View v) {
		// Range buttons set time_type to 1, 2 or 3 and request again; the arrows step the crop
		// pager by one page and refresh the growth display.
		switch (v.getId()) {
		case R.id.rb_environment_line_day:
			time_type=1;
			onRequest();
			break;
		case R.id.rb_environment_line_week:
			time_type=2;
			onRequest();
			break;
		case R.id.rb_environment_line_mouth:
			time_type=3;
			onRequest();
			break;
		case R.id.iv_plant_left:
			// From item 1 the step lands on the first page, so the left arrow hides; the right
			// arrow is shown because a later page exists.
			if(environment_vp_plant.getCurrentItem()==1){
				iv_plant_left.setVisibility(View.INVISIBLE);
			}
			environment_vp_plant.setCurrentItem(environment_vp_plant.getCurrentItem()-1);
			iv_plant_right.setVisibility(View.VISIBLE);
			plantProgress(environment_vp_plant.getCurrentItem());
			break;
		case R.id.iv_plant_right:
			// From the second-to-last item the step lands on the last page, so the right arrow
			// hides.
			if (environment_vp_plant.getCurrentItem()==real_plant_info_list.size()-1-1) {
				iv_plant_right.setVisibility(View.INVISIBLE);
			}
			environment_vp_plant.setCurrentItem(environment_vp_plant.getCurrentItem()+1);
			iv_plant_left.setVisibility(View.VISIBLE);
			plantProgress(environment_vp_plant.getCurrentItem());
			break;
		default:
			break;
		}
	}

	private void initAlarmView(View view) {

	}
	
	/**
	 * Moves the enabled dot to follow the environment pager.
	 */
	private class MyPageChangeListener implements OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// The modulo keeps the index within the dot count, which equals the page count. The
			// old dot is disabled before the new one is enabled, so one dot stays enabled.
			int newPosition=arg0%environment_vp_list.size();
			//将之前的可用设置为不可用
			ll_environment_dot.getChildAt(lasPosition).setEnabled(false);
			//把新的索引设置为可用的
			ll_environment_dot.getChildAt(newPosition).setEnabled(true);
			lasPosition=newPosition;
			
		}

		@Override
		public void onPageSelected(int arg0) {
			
		}
		
	}


}
