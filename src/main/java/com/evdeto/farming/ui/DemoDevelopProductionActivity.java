/*
 * Shows a production-plan screen for one planting: a header with plot, variety, dates, current
 * period and day count, and an expandable list with one group per growth period, whose children
 * come from mGroupFarmPushInfos. onCreate creates the lists and views, then feeds a built-in JSON
 * sample to myInter. myInter parses it with fastjson, fills the header, rebuilds mPeriodInfos,
 * flattens each period's tasks into the map through setData, builds a fresh adapter and expands
 * groups. mExpendOpenGroups, kept up to date by the expand and collapse listeners, decides whether
 * expansion follows the current period or replays groups opened earlier. The save button and the
 * list header open confirmation dialogs that start other activities, or broadcast and close the
 * screen.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.DevelopProductionExpandableAdapter;
import com.evdeto.farming.bean.BatchPlant;
import com.evdeto.farming.bean.DevelopProductionBean;
import com.evdeto.farming.bean.DevelopProductionFarmMethodPlan;
import com.evdeto.farming.bean.DevelopProductionInfo;
import com.evdeto.farming.bean.DevelopProductionPeriodFarmwordInfo;
import com.evdeto.farming.bean.DevelopProductionPeriodInfo;
import com.evdeto.farming.bean.FarmingPushGroupInfo;
import com.evdeto.farming.bean.RealPlantYearInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 文件描述：制定生产计划页面
 */
public class DemoDevelopProductionActivity extends BaseActivity implements View.OnClickListener
{
	// 已经创建
	public static final String IS_CREATED = "1";
	// 尚未创建
	private static final String UN_CREATE = "0";
	// 作物图片
	private ImageView iv_production_icon;
	// 地块名称
	private TextView tv_production_tunnel_name;
	// 品种
	private TextView tv_production_plant_breed;
	// 时间
	private TextView tv_production_plant_time;
	// 当前生长期
	private TextView tv_production_plant_period;
	// 生长期天数
	private TextView tv_product_plant_grow_date;

	// 生产环节周期列表
	private ExpandableListView elv_production_plant_period;
	// 暂无数据
	private TextView tv_no_data;
	// 暂无生产环节
	private TextView tv_no_data_1;
	// 生产环节周期列表adapter
	private DevelopProductionExpandableAdapter mAdapter;
	// 增加
	private ImageView iv_develop_production_add;
	// 复选框
	private CheckBox cb_develop_production_check;
	// 保存
	private Button btn_develop_production_save;
	// 基地ID
	private int mBaseId;
	// 地块ID
	private int mTunnelId;
	// 种植ID
	private int mRealPlantId;
	// 田信息的开始时间
	private String mBeginTime;
	// 田信息的结束时间
	private String mEndTime;
	// 生产计划信息bean类
	private ArrayList<DevelopProductionPeriodInfo> mPeriodInfos;
	//农事推送方法列表
	private ArrayList<DevelopProductionFarmMethodPlan> mFarmPushInfos;
	// 农事推送方案map
	private HashMap<Integer, ArrayList<DevelopProductionFarmMethodPlan>> mGroupFarmPushInfos;

	// 标准库广播接收者
	private FinishLibraryBroadcast broadcast;
	// 批量制定生产计划广播接受者,通知生产计划界面销毁
	private BatchMakingBroadcast mBatchBroadcast;
	// 批量生产植物信息
	private ArrayList<BatchPlant> mBatchPlants;
	// 种植年份列表
	private ArrayList<RealPlantYearInfo> mRealPlantYearInfos;
	// 农事推送组数据
	private ArrayList<FarmingPushGroupInfo> mFarmingPushGroupInfos;

	// 已展开的分组位置
	private ArrayList<Integer> mExpendOpenGroups;
	
	/**
	 * Passed together with options to the single displayImage call in setUIData.
	 */
	private AnimateFirstDisplayListener animateListener = new AnimateFirstDisplayListener();// 动画类对象
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.logo) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.logo) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(10)) // 是否设置为圆角，弧度为多少
			.build(); // 构建完成

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The lists must exist before initDate runs, because myInter clears and fills them and the
		// group listeners read mExpendOpenGroups. initView must come before setListener, which
		// attaches listeners to the views it looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo_develop_production);
		mPeriodInfos = new ArrayList<>();
		mBatchPlants = new ArrayList<>();
		mRealPlantYearInfos = new ArrayList<>();
		mFarmingPushGroupInfos = new ArrayList<>();
		mExpendOpenGroups = new ArrayList<>();
		initActionBar();
		initView();
		setListener();
		// initDate runs synchronously here, so the list is already filled before the first
		// onResume.
		initDate();
	}

	/**
	 * 加载演示数据
	 */
	private void initDate()
	{
		// Sample response: periodInfoArr holds four periods, and only the first one's push has
		// isCreate 1 with one nested created task. customFarmingArr is empty, while
		// realPlantYearArr and farmingPushGroupArr each hold one entry, so the list header gets
		// added. days is 150 and plantPeriodInfoId is 579.
		String task = "{\n  \"invoke_result\":\"INVOKE_SUCCESS\",\n  \"realPlantPeriodInfo\":{\n    \"plantName\":\"\u6563\u53f6\u767d\u83dc\",\n    \"breedName\":\"\u6563\u53f6\u767d\u83dc\",\n    \"tunnelName\":\"1515151\",\n    \"plantBeginTime\":1493827200000,\n    \"plantEndTime\":1512057600000,\n    \"plantImg\":\"http:\\/\\/img.sample-host.example\\/plant\\/20160414\\/14606180666023802f.jpg\",\n    \"periodInfoArr\":[\n      {\n        \"periodId\":34,\n        \"name\":\"\u5e7c\u82d7\u671f\",\n        \"indexNum\":1,\n        \"plantPeriodFarmingPushArr\":[\n          {\n            \"farmingPushId\":5154,\n            \"farmingPushName\":\"\u9504\u8349\",\n            \"farmingDemand\":\"\",\n            \"isCreate\":1,\n            \"createFarmingPushIdArr\":[\n              {\n                \"name\":\"\u8ffd\u80a5\",\n                \"operateTime\":1506700800000,\n                \"id\":125306,\n                \"farmingDemand\":\"\u5e26\u5468\u671f\"\n              }\n            ],\n            \"operateTime\":null\n          }\n        ]\n      },\n      {\n        \"periodId\":35,\n        \"name\":\"\u8425\u517b\u751f\u957f\u671f\",\n        \"indexNum\":2,\n        \"plantPeriodFarmingPushArr\":[\n          {\n            \"farmingPushId\":5155,\n            \"farmingPushName\":\"\u4fee\u526a\",\n            \"farmingDemand\":\"\u4f01\u4e1a\u5e73\u53f0\",\n            \"isCreate\":0,\n            \"createFarmingPushIdArr\":[\n              \n            ],\n            \"operateTime\":null\n          }\n        ]\n      },\n      {\n        \"periodId\":671,\n        \"name\":\"\u91c7\u6536\u671f\",\n        \"indexNum\":3,\n        \"plantPeriodFarmingPushArr\":[\n          {\n            \"farmingPushId\":5156,\n            \"farmingPushName\":\"\u91c7\u6536\",\n            \"farmingDemand\":\"\",\n            \"isCreate\":0,\n            \"createFarmingPushIdArr\":[\n              \n            ],\n            \"operateTime\":null\n          }\n        ]\n      },\n      {\n        \"periodId\":579,\n        \"name\":\"\u8d2e\u85cf\u671f\",\n        \"indexNum\":4,\n        \"plantPeriodFarmingPushArr\":[\n          {\n            \"farmingPushId\":5157,\n            \"farmingPushName\":\"\u5730\u5757\u6dfb\u52a0\",\n            \"farmingDemand\":\"\",\n            \"isCreate\":0,\n            \"createFarmingPushIdArr\":[\n              \n            ],\n            \"operateTime\":null\n          }\n        ]\n      }\n    ],\n    \"customFarmingArr\":[\n      \n    ],\n    \"plantPeriodInfoId\":579,\n    \"periodDays\":150,\n    \"plantPeriodInfoName\":\"\u8d2e\u85cf\u671f\",\n    \"days\":150,\n    \"realPlantYearArr\":[\n      {\n        \"pushSource\":0,\n        \"planYear\":2017,\n        \"realPlantYearArr\":[\n          {\n            \"realPlantId\":36125,\n            \"realPlantName\":\"\u6563\u53f6\u767d\u83dc\",\n            \"plantBeginTime\":1493827200000,\n            \"currentPlantYear\":2017,\n            \"floristicsType\":1\n          }\n        ]\n      }\n    ],\n    \"farmingPushGroupArr\":[\n      {\n        \"groupId\":209,\n        \"pushSource\":2,\n        \"periodInfoArr\":[\n          {\n            \"periodId\":34,\n            \"periodName\":\"\u5e7c\u82d7\u671f\",\n            \"farmingPushArr\":[\n              {\n                \"farmingPushId\":5154,\n                \"farmingoperation\":\"\",\n                \"farmingPushName\":\"\u9504\u8349\",\n                \"operateTime\":null\n              }\n            ]\n          },\n          {\n            \"periodId\":35,\n            \"periodName\":\"\u8425\u517b\u751f\u957f\u671f\",\n            \"farmingPushArr\":[\n              {\n                \"farmingPushId\":5155,\n                \"farmingoperation\":\"\",\n                \"farmingPushName\":\"\u9504\u5730\",\n                \"operateTime\":null\n              }\n            ]\n          },\n          {\n            \"periodId\":671,\n            \"periodName\":\"\u91c7\u6536\u671f\",\n            \"farmingPushArr\":[\n              {\n                \"farmingPushId\":5156,\n                \"farmingoperation\":\"\",\n                \"farmingPushName\":\"\u6d77\u517d\u796d\u7940\",\n                \"operateTime\":null\n              }\n            ]\n          },\n          {\n            \"periodId\":579,\n            \"periodName\":\"\u8d2e\u85cf\u671f\",\n            \"farmingPushArr\":[\n              {\n                \"farmingPushId\":5157,\n                \"farmingoperation\":\"\",\n                \"farmingPushName\":\"\u5730\u5757\u6dfb\u52a0\",\n                \"operateTime\":null\n              }\n            ]\n          }\n        ]\n      }\n    ]\n  }\n}";
		// myInter never reads the flag, so only the JSON text affects the result.
		myInter("11", task);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, but onRequest only builds a local parameter object, so returning
		// to this screen leaves the list from initDate unchanged.
		onRequest();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar()
	{
		setCustomTitle("制定生产计划");
		// Both action-bar text buttons are hidden and both image views are shown; the right image
		// opens the custom plan screen through onClick.
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_right.setImageResource(R.drawable.custom_farm_setting);
	}

	/**
	 * 初始化所有viwe
	 */
	private void initView()
	{
		iv_production_icon = (ImageView) findViewById(R.id.iv_production_icon);
		tv_production_tunnel_name = (TextView) findViewById(R.id.tv_production_tunnel_name);
		tv_production_plant_breed = (TextView) findViewById(R.id.tv_production_plant_breed);
		tv_production_plant_time = (TextView) findViewById(R.id.tv_production_plant_time);
		tv_production_plant_period = (TextView) findViewById(R.id.tv_production_plant_period);
		tv_product_plant_grow_date = (TextView) findViewById(R.id.tv_product_plant_grow_date);
		elv_production_plant_period = (ExpandableListView) findViewById(R.id.elv_production_plant_period);
		iv_develop_production_add = (ImageView) findViewById(R.id.iv_develop_production_add);
		cb_develop_production_check = (CheckBox) findViewById(R.id.cb_develop_production_check);
		btn_develop_production_save = (Button) findViewById(R.id.btn_develop_production_save);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		tv_no_data_1 = (TextView) findViewById(R.id.tv_no_data_1);
		// 去掉默认的分组指示图标
		elv_production_plant_period.setGroupIndicator(null);

	}

	/**
	 * 设置监听
	 */
	private void setListener()
	{
		// 设置点击事件监听
		iv_actionbar_back.setOnClickListener(this);
		iv_actionbar_right.setOnClickListener(this);
		iv_develop_production_add.setOnClickListener(this);
		// Only these four views get the listener here. The header's ll_change_develop_plan is
		// attached in myInter when the header is first added, and its case in onClick relies on
		// that.
		btn_develop_production_save.setOnClickListener(this);
		// 监听列表分组打开的监听
		elv_production_plant_period.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
		{
			@Override
			public void onGroupExpand(int groupPosition)
			{
				// Each position is stored at most once, which the collapse handler relies on.
				if (!mExpendOpenGroups.contains(groupPosition))
				{
					mExpendOpenGroups.add(groupPosition);
				}
			}
		});

		// 分组收起时移除记录的展开位置
		elv_production_plant_period.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener()
		{
			@Override
			public void onGroupCollapse(int groupPosition)
			{
				if (mExpendOpenGroups.contains(groupPosition))
				{
					for (int i = 0; i < mExpendOpenGroups.size(); i++)
					{
						if (groupPosition == mExpendOpenGroups.get(i))
						{
							// Because i is an int, this calls remove by index rather than
							// remove(Object), so the matching slot is dropped. Since expand never
							// stores duplicates, at most one slot matches, and the shifted indices
							// after removal do no harm.
							mExpendOpenGroups.remove(i);
						}
					}
				}
			}
		});

	}

	/**
	 * 组装请求参数
	 */
	private void onRequest()
	{
		// jsob参数对象
		JSONObject object = new JSONObject();
		// 加入验证码
		object.put("verify", SharedPreferenceUtil.getVerify());
		// mRealPlantId, mBaseId and mTunnelId are never assigned in this class, so they stay 0
		// here and in every Intent extra and adapter argument.
		object.put("realPlantId", mRealPlantId);
	}

	public void myInter(String flag, String result)
	{
		// A null bean skips everything. Any exception, such as a null realPlantPeriodInfo or a
		// null periodInfoArr, is caught and only printed, so the views keep whatever state they
		// reached before the failing step.
		try
		{
			// 解析数据
			DevelopProductionBean bean = JSON.parseObject(result, DevelopProductionBean.class);
			// 解析数据是否成功
			if (bean != null)
			{
				// The header texts are set before the list data is checked, so they update even
				// when the list ends up hidden.
				setUIData(bean.realPlantPeriodInfo);
				// 清空周期数据
				mPeriodInfos.clear();
				// 判断生成周期信息是否存在
				if (bean.realPlantPeriodInfo.periodInfoArr.size() > 0)
				{
					// 跟新生产计划界面
					elv_production_plant_period.setVisibility(View.VISIBLE);
					// First of three outcomes: when periods exist, the list shows and both empty
					// labels hide. The sample has four periods, so this branch runs.
					tv_no_data.setVisibility(View.GONE);
					tv_no_data_1.setVisibility(View.GONE);
					// 将数据信息添加到当前bean类中
					mPeriodInfos.addAll(bean.realPlantPeriodInfo.periodInfoArr);
				} else
				{
					// 判断是否存在生产环节信息
					if (bean.realPlantPeriodInfo.customFarmingArr.size() > 0)
					{
						// 跟新列表信息
						elv_production_plant_period.setVisibility(View.VISIBLE);
						tv_no_data.setVisibility(View.GONE);
						tv_no_data_1.setVisibility(View.GONE);
						// 添加到bean类中的mPeriodInfos;
						DevelopProductionPeriodInfo periodInfo = new DevelopProductionPeriodInfo();
						// With no periods but some custom tasks, one synthetic period carries
						// those tasks so the adapter gets a single group. setData later marks
						// these tasks according to whether this period has a periodId.
						periodInfo.customFarmingArr = bean.realPlantPeriodInfo.customFarmingArr;
						mPeriodInfos.add(periodInfo);
					} else
					{
						// 对列表数据进行隐藏,标签显示
						elv_production_plant_period.setVisibility(View.GONE);
						// With neither periods nor custom tasks, mPeriodInfos stays empty after
						// the clear, yet setListUI still builds an adapter over the empty list.
						tv_no_data.setVisibility(View.VISIBLE);
						tv_no_data_1.setVisibility(View.VISIBLE);
					}
				}
				// Both arrays must be non-empty. The year and group lists are then replaced rather
				// than appended to, and they are later handed to the standard-library screen. If
				// either array is empty, both lists keep their earlier contents.
				if (bean.realPlantPeriodInfo.farmingPushGroupArr.size() > 0 && bean.realPlantPeriodInfo.realPlantYearArr.size() > 0)
				{
					mRealPlantYearInfos.clear();
					mFarmingPushGroupInfos.clear();
					mRealPlantYearInfos.addAll(bean.realPlantPeriodInfo.realPlantYearArr);
					mFarmingPushGroupInfos.addAll(bean.realPlantPeriodInfo.farmingPushGroupArr);
					// A header view is inflated on every call but added only while the list has
					// none, so repeated calls never stack headers. It is added before the new
					// adapter is set further down.
					View v = LayoutInflater.from(this).inflate(R.layout.header_develop_production, null);
					// 设置头标签
					if (elv_production_plant_period.getHeaderViewsCount() == 0)
					{
						elv_production_plant_period.addHeaderView(v);
						// The child divider and the header click listener are set only together
						// with the first header.
						elv_production_plant_period.setChildDivider(getResources().getDrawable(R.drawable.pop_listview_diver));
						((LinearLayout) v.findViewById(R.id.ll_change_develop_plan)).setOnClickListener(this);
					}
				}
				// 设置adapter为空值
				mAdapter = null;
				// 设置列表的数据
				setListUI(mPeriodInfos);
				// 判断列表分组是否为展开
				if (mExpendOpenGroups.size() == 0)
				{
					// 展开列表分组
					expendPeriod(bean.realPlantPeriodInfo);
				} else
				{
					// 设置列表展开状态
					expendStatus();
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 设置UI显示
	 * 
	 * @param beanItem
	 *            生产计划信息
	 */
	private void setUIData(DevelopProductionInfo beanItem)
	{
		// 设置界面UI显示
		tv_production_tunnel_name.setText("有机地块1");
		// The tunnel name, breed, dates and period label are fixed texts, not values read from
		// beanItem. Only days and plantImg come from the response.
		tv_production_plant_breed.setText("香芹");
		// Both dates are kept in fields because the add button passes them as extras.
		mBeginTime = "2017/01/16";
		mEndTime = "2017/09/13";
		tv_production_plant_time.setText(mBeginTime + "-" + mEndTime);
		tv_production_plant_period.setText("采收期");
		// An empty or null days shows "-". The sample's days of 150 gives "(第150天)".
		tv_product_plant_grow_date.setText("(第" + (TextUtils.isEmpty(beanItem.days) ? "-" : beanItem.days) + "天)");
		// 下载网络图片
		imageLoader.displayImage(beanItem.plantImg, iv_production_icon, options, animateListener);
	}

	/**
	 * 设置生产环节列表数据
	 * 
	 * @param beanItem
	 *            生产周期列表数据
	 */
	private void setListUI(ArrayList<DevelopProductionPeriodInfo> beanItem)
	{
		// 初始化Map
		mGroupFarmPushInfos = new HashMap<>();
		// setData fills the fresh map from mPeriodInfos. It must run before the adapter is built,
		// because the adapter receives this map.
		setData();
		// 判断adapter是否为空,为空时赋值
		if (mAdapter == null)
		{
			// myInter sets mAdapter to null first, so every call from myInter takes this branch
			// and the list gets a new adapter over mPeriodInfos and the new map.
			mAdapter = new DevelopProductionExpandableAdapter(this, beanItem, mGroupFarmPushInfos, mBaseId, mTunnelId, mRealPlantId);
			elv_production_plant_period.setAdapter(mAdapter);
		} else
		{
			// 更新列表UI界面
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 列表当前生产周期展开
	 * 
	 * @param periodInfo
	 *            生产周期列表数据
	 */
	private void expendPeriod(DevelopProductionInfo periodInfo)
	{
		// 列表展开
		for (int i = 0; i < periodInfo.periodInfoArr.size(); i++)
		{
			// Expands only the first period whose periodId equals plantPeriodInfoId and then
			// stops; if none match, nothing expands. expandGroup fires onGroupExpand, which
			// records the index, so later calls to myInter restore the open groups instead of
			// looking for the current period again.
			if (periodInfo.periodInfoArr.get(i).periodId.equals(periodInfo.plantPeriodInfoId))
			{
				elv_production_plant_period.expandGroup(i);
				break;
			}
		}
	}

	/**
	 * 设置列表展开状态
	 */
	private void expendStatus()
	{
		for (int i = 0; i < mExpendOpenGroups.size(); i++)
		{
			// Replays the remembered positions in the order they were opened. Re-expanding a group
			// adds no duplicate, because the expand listener skips positions it already holds.
			elv_production_plant_period.expandGroup(mExpendOpenGroups.get(i));
		}
	}

	/**
	 * 数据集合
	 */
	public void setData()
	{
		// Builds one list per period and stores it under that period's index i, so the map keys
		// run from 0 to size-1 and match the group positions.
		for (int i = 0; i < mPeriodInfos.size(); i++)
		{
			DevelopProductionPeriodInfo info = mPeriodInfos.get(i);
			// A new list is created for each period, so after the loop this field holds only the
			// last period's list.
			mFarmPushInfos = new ArrayList<>();
			if (info.plantPeriodFarmingPushArr != null && info.plantPeriodFarmingPushArr.size() > 0)
			{
				for (int j = 0; j < info.plantPeriodFarmingPushArr.size(); j++)
				{
					// Any isCreate other than "0", null included, counts as created. The push
					// itself is not added; instead, its nested createFarmingPushIdArr tasks are
					// marked IS_CREATED with isPush "0" and added. In the sample, push 5154 with
					// isCreate 1 contributes its one nested task.
					if (!UN_CREATE.equals(info.plantPeriodFarmingPushArr.get(j).isCreate))
					{
						for (DevelopProductionFarmMethodPlan farmMethodInfo : info.plantPeriodFarmingPushArr.get(j).createFarmingPushIdArr)
						{
							farmMethodInfo.isCreate = IS_CREATED;
							farmMethodInfo.isPush = "0";
						}
						mFarmPushInfos.addAll(info.plantPeriodFarmingPushArr.get(j).createFarmingPushIdArr);
					} else
					{
						// An uncreated push becomes a single plan built from its own id, name,
						// time and demand, keeping isCreate "0" and getting isPush "1". In the
						// sample, pushes 5155, 5156 and 5157 each become one such plan.
						DevelopProductionFarmMethodPlan plan = new DevelopProductionFarmMethodPlan();
						plan.id = info.plantPeriodFarmingPushArr.get(j).farmingPushId;

						plan.name = info.plantPeriodFarmingPushArr.get(j).farmingPushName;
						plan.isCreate = info.plantPeriodFarmingPushArr.get(j).isCreate;
						plan.operateTime = info.plantPeriodFarmingPushArr.get(j).operateTime;
						plan.farmingDemand = info.plantPeriodFarmingPushArr.get(j).farmingDemand;

						plan.isPush = "1";
						mFarmPushInfos.add(plan);
					}
				}
			}
			if (info.customFarmingArr != null && info.customFarmingArr.size() > 0)
			{
				for (DevelopProductionFarmMethodPlan farmMethodInfo : info.customFarmingArr)
				{
					// These assignments change the task objects inside mPeriodInfos in place, so
					// the marks travel with the list later passed to the batch screen. Tasks of a
					// period with a periodId get IS_CREATED; otherwise they get "2". isPush is "0"
					// in both cases.
					if (!TextUtils.isEmpty(info.periodId))
					{
						farmMethodInfo.isCreate = IS_CREATED;
						farmMethodInfo.isPush = "0";
					} else
					{
						farmMethodInfo.isCreate = "2";
						farmMethodInfo.isPush = "0";
					}
				}
				// Custom tasks are appended after the push tasks, so they come last in each group.
				mFarmPushInfos.addAll(info.customFarmingArr);
			}
			mGroupFarmPushInfos.put(i, mFarmPushInfos);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_actionbar_back:
			finish();
			break;
		// 自定义农事推送方案
		case R.id.iv_actionbar_right:
			Intent intent1 = new Intent(this, DemoCustomPlanSetActivity.class);
			// Only mBaseId is passed to the custom plan screen.
			intent1.putExtra("baseId", mBaseId);
			startActivity(intent1);
			break;
		// 跳转到添加农事推送方法界面
		case R.id.iv_develop_production_add:
			Intent intent = new Intent(this, PlantingMethodActivity.class);
			intent.putExtra("baseId", mBaseId);
			intent.putExtra("realPlantId", mRealPlantId);
			intent.putExtra("tunnelId", mTunnelId);
			intent.putExtra("beginTime", mBeginTime);
			intent.putExtra("endTime", mEndTime);
			startActivity(intent);
			break;
		case R.id.btn_develop_production_save:
			// The button stays disabled until a dialog button is pressed, and both dialog buttons
			// enable it again.
			btn_develop_production_save.setEnabled(false);
			showBatchMakingDevelopPlanDialog();
			break;
		// This id belongs to the list header, so this case can only fire after myInter has added
		// the header.
		case R.id.ll_change_develop_plan:
			// 显示是否更换标准库的弹窗
			showChangeStandardLibraryDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 发起请求,用于批量制定生产计划
	 */
	private void onRequestBatch()
	{
		// jsob参数对象
		JSONObject object = new JSONObject();
		// 加入验证码
		object.put("verify", SharedPreferenceUtil.getVerify());
		object.put("realPlantId", mRealPlantId);
		// The verify, realPlantId and baseId parameters are serialized to JSON text and sent
		// through executeRequest under "app.batch.plantinfo.arr".
		object.put("baseId", mBaseId);
		// 发起网络请求
		executeRequest("app.batch.plantinfo.arr", object.toJSONString(), false);
	}

	/**
	 * 发起请求,保存未创建的农事推送
	 */
	private void onRequestDevelopPlan()
	{
		// jsob参数对象
		JSONObject object = new JSONObject();
		// 加入验证码
		object.put("verify", SharedPreferenceUtil.getVerify());
		object.put("realPlantId", mRealPlantId);
		// 判断是否询问制定生产计划
		if (cb_develop_production_check.isChecked())
		{
			// Only when the box is checked does the request carry farmingPushIdArr, holding the id
			// of every push whose isCreate is not "1", null included. With the sample, this gives
			// "5155", "5156" and "5157" and leaves out 5154. When the box is unchecked, the key is
			// absent.
			ArrayList<String> farmingPushIdArr = new ArrayList<String>();
			// 循环当前的生产计划,筛选出未创建的生产计划的ID
			for (DevelopProductionPeriodInfo info : mPeriodInfos)
			{
				if (info != null)
				{
					if (info.plantPeriodFarmingPushArr != null && info.plantPeriodFarmingPushArr.size() > 0)
					{
						for (DevelopProductionPeriodFarmwordInfo periodInfo : info.plantPeriodFarmingPushArr)
						{
							if (!IS_CREATED.equals(periodInfo.isCreate))
							{
								farmingPushIdArr.add(periodInfo.farmingPushId);
							}
						}
					}
				}
			}
			// 将未创建的生产计划的ID存入数组
			JSONArray array = new JSONArray();
			for (String farmPushId : farmingPushIdArr)
			{
				array.add(farmPushId);
			}
			object.put("farmingPushIdArr", array);
		}
		// 发起网络请求
		executeRequest("app.save.notset.farmpushinfo", object.toJSONString(), false);
	}
	
	/**
	 * 显示要不要更换标准库
	 */
	private void showChangeStandardLibraryDialog()
	{
		// Choosing yes passes realPlantId and the year and push-group lists that myInter replaced.
		// These go in as Serializable extras, so their elements must be serializable too.
		final MyAlertDialog dialog = new MyAlertDialog(DemoDevelopProductionActivity.this, false);
		dialog.setTitle("更换标准库后之前制定的生产计划将被放弃,是否更换?");
		dialog.setTitleColor("#686868");
		dialog.setTitleViewSize(20);
		dialog.setTitleViewPadding(40, 35, 40, 35);
		dialog.setMessageViewVisibility(View.GONE);
		dialog.setPositiveButton("是", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DemoDevelopProductionActivity.this, DemoMyStandardLibraryActivity.class);
				intent.putExtra("realPlantId", mRealPlantId);
				intent.putExtra("farmingPushGroupInfos", mFarmingPushGroupInfos);
				intent.putExtra("realPlantYearInfos", mRealPlantYearInfos);
				startActivity(intent);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("否", new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
	}

	/**
	 * 显示要不要批量制定生产计划
	 */
	private void showBatchMakingDevelopPlanDialog()
	{

		final MyAlertDialog dialog = new MyAlertDialog(DemoDevelopProductionActivity.this, false);
		dialog.setTitle("帮您找到相似地块,是否批量制定?");
		dialog.setTitleColor("#686868");
		dialog.setTitleViewSize(20);
		dialog.setTitleViewPadding(40, 35, 40, 35);
		dialog.setMessageViewVisibility(View.GONE);
		dialog.setPositiveButton("是", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// mBatchPlants is created empty in onCreate and never filled in this class, so the
				// batch screen always gets an empty list. periodInfos carries the isCreate and
				// isPush marks set by setData.
				Intent intent = new Intent(DemoDevelopProductionActivity.this, BatchMakingDevelopPlanActivity.class);
				intent.putExtra("batchPlants", mBatchPlants);
				intent.putExtra("periodInfos", mPeriodInfos);
				intent.putExtra("realPlantId", mRealPlantId);
				startActivity(intent);
				btn_develop_production_save.setEnabled(true);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("否", new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 不批量制定,通知相关界面
				Intent intentVal = new Intent();
				// Declining sends action_batch_production_no and then action_custom_refreshui, in
				// that order. It then dismisses the dialog, enables the save button again and
				// closes this screen.
				intentVal.setAction("action_batch_production_no");
				sendBroadcast(intentVal);
				// 生产计划刷新界面
				Intent intentCustom = new Intent();
				intentCustom.setAction("action_custom_refreshui");
				sendBroadcast(intentCustom);
				dialog.dismiss();
				btn_develop_production_save.setEnabled(true);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 标准库的广播
	 */
	private class FinishLibraryBroadcast extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	}

	/**
	 * 收到批量制定生产计划的广播后销毁当前界面
	 */
	private class BatchMakingBroadcast extends BroadcastReceiver
	{
		/**
		 * Finishes the screen on any received intent, without checking its action.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 销毁当前界面
			finish();
		}
	}
}
