/*
 * Lets the user set up the tasks for one patrol observation point and chains pages together so
 * that several points can be added in a row. Each page receives the missions saved so far as
 * "lastList" and builds a task list that starts with one default row, shown through
 * AddPatrolMissionsLvAdapter with the buttons in a list footer. It loads the patrol addresses from
 * the server, drops those already used, and preselects one. "Add point" and "Complete" validate
 * the page and append it to the accumulated list. They then either restart this activity or open
 * SetPatrolOrderActivity with that list.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddPatrolMissionsLvAdapter;
import com.evdeto.farming.bean.LocationTaskGrowBean;
import com.evdeto.farming.bean.PatrolMissionsBean;
import com.evdeto.farming.bean.SavePatrolMissionsBean;
import com.evdeto.farming.bean.SelectPatrolAddressBean;
import com.evdeto.farming.bean.SelectPatrolAddressInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class AddPatrolMissionsActivity extends BaseActivity implements View.OnClickListener
{
	private static final int REQUEST_CODE_PATROL_ADDRESS = 1;
	/**
	 * Public so that code outside this class can start the growth screen with it; onActivityResult
	 * then replaces the soil or air list of the row given by the returned position.
	 */
	public static final int REQUEST_CODE_PATROL_GROWTH = 2;
	
	private Button btn_add_point;
	private Button btn_complete;
	private TextView tv_patrol_address;
	private ListView lv_add_patrol_mission;
	private LinearLayout ll_patrol_address;
	
	/**
	 * One PatrolMissionsBean per task row on this page; the adapter is built on this same list, so
	 * changes show after a refresh.
	 */
	private ArrayList<PatrolMissionsBean> list;
	private ArrayList<SelectPatrolAddressInfo> addressList;
	// 已保存的观察点任务,用来判断巡视地点是否已经选过
	private ArrayList<SavePatrolMissionsBean> patrolMissionsList = new ArrayList<SavePatrolMissionsBean>();
	/**
	 * Address for this page, set either by the server default in onHandleResponse or by the
	 * address screen result, and stored by saveThisMissions.
	 */
	private SelectPatrolAddressInfo selectPatrolAddressInfo;
	
	private AddPatrolMissionsLvAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_patrol_missions);
		
		Intent intent = getIntent();
		// Replaces the field's empty list with the missions saved on earlier pages; it is null on
		// the first page, which saveThisMissions and isLastAddress allow for.
		patrolMissionsList =(ArrayList<SavePatrolMissionsBean>) intent.getSerializableExtra("lastList");
		
		
		// initView must run first because it creates the list that initList appends to and the
		// footer buttons that setListener uses.
		initView();
		initList();
		setListener();
		refreshUI();
		onRequestAddressList();
		
		
	}
	
	/**
	 * 初始化各个控件
	 */
	private void initView()
	{
		
		list = new ArrayList<PatrolMissionsBean>();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// The footer is inflated without a parent and holds the complete and add-point buttons,
		// which therefore scroll with the list.
		View view = inflater.inflate(R.layout.add_patrol_missions_footer, null);
		
		tv_patrol_address = (TextView) findViewById(R.id.tv_patrol_address);
		lv_add_patrol_mission = (ListView) findViewById(R.id.lv_add_patrol_mission);
		ll_patrol_address = (LinearLayout) findViewById(R.id.ll_patrol_address);
		
		setCustomTitle("添加观察点任务");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		
		// 列表底部的按钮
		btn_complete = (Button) view.findViewById(R.id.btn_complete);
		btn_add_point = (Button) view.findViewById(R.id.btn_add_point);
		lv_add_patrol_mission.addFooterView(view);
	}
	
	/**
	 * 巡视路线
	 */
	private void onRequestAddressList()
	{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("baseId", SharedPreferenceUtil.getBaseID());
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		String param = jsonObject.toJSONString();
		executeRequest("app.add.patrol.tunnelinfo.arr", param, false);
	}
	
	public void initList()
	{
		// The default row has no name or demand, classification and type 0, is expanded, and gets
		// fresh soil (4) and air (3) readings that are not selected; isTextEmpty rejects
		// classification 0 until the user picks one.
		PatrolMissionsBean gBean = new PatrolMissionsBean();
		gBean.setTaskName(null);
		gBean.setTaskClassify(0);
		gBean.setTaskType(0);
		gBean.setTaskDemand(null);
		gBean.setExpand(true);
		gBean.setSoilList(initSoilList());
		gBean.setAirList(initAirList());
		list.add(gBean);
		
	}
	
	/**
	 * New bean objects are built on each call, so rows never share reading objects.
	 */
	private ArrayList<LocationTaskGrowBean> initSoilList()
	{
		
		ArrayList<LocationTaskGrowBean> soil = new ArrayList<LocationTaskGrowBean>();
		LocationTaskGrowBean bean1 = new LocationTaskGrowBean();
		bean1.setName("温度");
		bean1.setCompany("℃");
		bean1.setAdd(false);
		LocationTaskGrowBean bean2 = new LocationTaskGrowBean();
		bean2.setName("水分");
		bean2.setCompany("%");
		bean2.setAdd(false);
		LocationTaskGrowBean bean3 = new LocationTaskGrowBean();
		bean3.setName("EC");
		bean3.setCompany("us/cm");
		bean3.setAdd(false);
		LocationTaskGrowBean bean4 = new LocationTaskGrowBean();
		bean4.setName("PH");
		bean4.setCompany("");
		bean4.setAdd(false);
		
		soil.add(bean1);
		soil.add(bean2);
		soil.add(bean3);
		soil.add(bean4);
		return soil;
	}
	
	private ArrayList<LocationTaskGrowBean> initAirList()
	{
		
		ArrayList<LocationTaskGrowBean> air = new ArrayList<LocationTaskGrowBean>();
		LocationTaskGrowBean bean1 = new LocationTaskGrowBean();
		bean1.setName("光照");
		bean1.setCompany("Lux");
		bean1.setAdd(false);
		LocationTaskGrowBean bean3 = new LocationTaskGrowBean();
		bean3.setName("温度");
		bean3.setCompany("℃");
		bean3.setAdd(false);
		LocationTaskGrowBean bean4 = new LocationTaskGrowBean();
		bean4.setName("湿度");
		bean4.setCompany("%");
		bean4.setAdd(false);
		air.add(bean1);
		air.add(bean3);
		air.add(bean4);
		return air;
	}
	
	/**
	 * 设置监听器
	 */
	private void setListener()
	{
		iv_actionbar_back.setOnClickListener(this);
		ll_patrol_address.setOnClickListener(this);
		btn_complete.setOnClickListener(this);
		btn_add_point.setOnClickListener(this);
		
		lv_add_patrol_mission.setOnTouchListener(new View.OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Moves focus to the touched list. Returning false still lets the list scroll and
				// handle its items normally.
				v.requestFocusFromTouch();
				return false;
			}
		});
		
	}
	
	/**
	 * 根据adapter是否存在，调用adapter的notifyDataSetChaned()方法
	 */
	public void refreshUI()
	{
		// The adapter is created once around the list itself; later calls only notify it, which
		// works because the list is changed in place.
		if (adapter == null)
		{
			adapter = new AddPatrolMissionsLvAdapter(this, list);
			lv_add_patrol_mission.setAdapter(adapter);
			adapter.setOnBottomClickListener(onBottomClickListener);
		}
		else
		{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 更新adapter
	 */
	public void update()
	{
		// Passes the current rows back to the adapter after an add or delete.
		if (adapter != null)
		{
			adapter.updateSave(list);
		}
	}
	
	/**
	 * 列表项的添加和删除监听，把adapter中修改后的数据写回list并刷新
	 */
	AddPatrolMissionsLvAdapter.OnBottomClickListener onBottomClickListener = new AddPatrolMissionsLvAdapter.OnBottomClickListener()
	{
		
		@Override
		public void onItemClick(int postion, String whichClick)
		{
			// The adapter keeps its edited rows in a map keyed by row index. Copying each one back
			// first keeps the user's edits before rows shift.
			Map<Integer, PatrolMissionsBean> map = adapter.getMap();
			if ("add".equals(whichClick))
			{
				for (int i = 0; i < list.size(); i++)
				{
					PatrolMissionsBean bean = map.get(i);
					list.set(i, bean);
				}
				initList();
				
				update();
			}
			else if ("delete".equals(whichClick))
			{
				// Example: with two rows, deleting position 0 copies both rows back and removes
				// row 0. The map is then cleared because its old index 1 now belongs to index 0.
				for (int i = 0; i < list.size(); i++)
				{
					PatrolMissionsBean bean = map.get(i);
					list.set(i, bean);
				}
				list.remove(postion);
				adapter.clearMap();
				
				update();
			}
		}
	};
	
	/**
	 * 为控件设置onClick事件
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// 回退
			case R.id.iv_actionbar_back:
				
				finish();
				break;
			// 点击巡视地点
			case R.id.ll_patrol_address:
				
				// The address screen gets the missions already saved, under "selectList".
				Intent intent = new Intent(this, PatrolSelectAddressActivity.class);
				intent.putExtra("selectList", patrolMissionsList);
				startActivityForResult(intent, REQUEST_CODE_PATROL_ADDRESS);
				break;
			// 点击完成
			case R.id.btn_complete:
				
				// Both buttons need a chosen address and rows that pass isTextEmpty before the
				// page is saved.
				if (TextUtils.isEmpty(tv_patrol_address.getText().toString().trim()))
				{
					T.showShort(this, "请选择观察地点");
				}
				else
				{
					if (!isTextEmpty())
					{
						saveThisMissions();
						
						// The accumulated missions, including this page, go to the order screen,
						// and this page is finished.
						Intent in1 = new Intent(this, SetPatrolOrderActivity.class);
						in1.putExtra("patrolList", patrolMissionsList);
						startActivity(in1);
						finish();
					}
				}
				
				break;
			// 点击添加观察点
			case R.id.btn_add_point:
				
				if (TextUtils.isEmpty(tv_patrol_address.getText().toString().trim()))
				{
					T.showShort(this, "请选择观察地点");
				}
				else
				{
					if (!isTextEmpty())
					{
						saveThisMissions();
						
						// Opens a fresh copy of this page with the grown list and finishes this
						// one, so going back does not return to a page that is already saved.
						Intent in2 = new Intent(this, AddPatrolMissionsActivity.class);
						in2.putExtra("lastList", patrolMissionsList);
						startActivity(in2);
						finish();
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 *  保存本页面已经设置的数据
	 */
	private void saveThisMissions()
	{
		SavePatrolMissionsBean savePatrolMissionsBean = new SavePatrolMissionsBean();
		// 保存地址
		savePatrolMissionsBean.setSelectPatrolAddressInfo(selectPatrolAddressInfo);
		
		// 保存任务属性
		savePatrolMissionsBean.setList(list);
		
		// Null here means this is the first page and no "lastList" extra was passed.
		if (patrolMissionsList == null)
		{
			patrolMissionsList = new ArrayList<SavePatrolMissionsBean>();
		}
		patrolMissionsList.add(savePatrolMissionsBean);
	}
	
	/**
	 * 判断观察点任务各输入项是否为空
	 * 
	 * @return 如果有空的则返回真
	 */
	private boolean isTextEmpty()
	{
		// Stops at the first row that fails, shows one message and returns true. A missing demand
		// is allowed only when the classification is 6.
		for (int i = 0; i < list.size(); i++)
		{
			PatrolMissionsBean bean = list.get(i);
			if (TextUtils.isEmpty(bean.getTaskName()))
			{
				
				T.showShort(this, "请输入任务名称");
				return true;
			}
			if (bean.getTaskClassify() == 0)
			{
				
				T.showShort(this, "请选择任务分类");
				return true;
			}
			if (TextUtils.isEmpty(bean.getTaskDemand()) && 6 != bean.getTaskClassify())
			{
				
				T.showShort(this, "请填写任务要求");
				return true;
			}
		}
		return false;
		
	}
	
	/**
	 * 处理选择巡视地点和生长数据界面的返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled screen leaves the address and rows
		// unchanged.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				case REQUEST_CODE_PATROL_ADDRESS:
					
					selectPatrolAddressInfo = (SelectPatrolAddressInfo) data.getSerializableExtra("addressInfo");
					
					tv_patrol_address.setText(selectPatrolAddressInfo.tunnelInfoName);
					
					break;
				
				case REQUEST_CODE_PATROL_GROWTH:
					// A missing position yields -1, and then no row is touched.
					int position = data.getIntExtra("position", -1);
					String whichClick = data.getStringExtra("whichClick");
					ArrayList<LocationTaskGrowBean> growthList = (ArrayList<LocationTaskGrowBean>) data.getSerializableExtra("growthList");
					if (-1 != position)
					{
						if ("soil".equals(whichClick))
						{
							list.get(position).setSoilList(growthList);
						}
						else if ("air".equals(whichClick))
						{
							list.get(position).setAirList(growthList);
						}
						refreshUI();
					}
					
					break;
			
			}
		}
	}
	
	/**
	 * 处理返回
	 */
	@Override
	public void onHandleResponse(String strTag, String strResponse)
	{
		
		try
		{
			// Only the address list response is handled. Parse or field errors are caught and
			// printed, leaving the page as it was.
			if ("app.add.patrol.tunnelinfo.arr".equals(strTag))
			{
				SelectPatrolAddressBean sBean = JSON.parseObject(strResponse, SelectPatrolAddressBean.class);
				if (sBean != null)
				{
					addressList = sBean.patrolTunnelInfoArr;
					
					// 判断如果当前已选择地址存在直接失效,并且只存在当前位置,添加观察点停用
					if (isLastAddress())
					{
						
						btn_add_point.setClickable(false);
						btn_add_point.setBackgroundColor(Color.GRAY);
					}
					
					if (addressList != null && addressList.size() != 0)
					{
						
						for (int i = 0; i < addressList.size(); i++)
						{
							if (addressList.get(i).tunnelExistGroup != 0)
							{
								tv_patrol_address.setText(addressList.get(i).tunnelInfoName);
								selectPatrolAddressInfo = addressList.get(i);
								break;
							}
						}
					}
				}
			}
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 过滤之后地址列表是否只有当前位置存在
	 */
	private boolean isLastAddress()
	{
		
		// A null address list gives an empty iterator, so nothing is removed.
		Iterator<SelectPatrolAddressInfo> iterator = addressList != null ? addressList.iterator() : new ArrayList<SelectPatrolAddressInfo>().iterator();
		while (iterator.hasNext())
		{
			SelectPatrolAddressInfo info = iterator.next();
			if (patrolMissionsList != null && patrolMissionsList.size() != 0)
			{
				for (int i = 0; i < patrolMissionsList.size(); i++)
				{
					// Addresses are matched by tunnelInfoId against the address stored in each
					// saved mission.
					if (patrolMissionsList.get(i).getSelectPatrolAddressInfo().tunnelInfoId == info.tunnelInfoId)
					{
						iterator.remove();
					}
				}
			}
		}
		
		// 统计剩余地址中存在点位的数量
		int num = 0;
		if (addressList != null)
		{
			for (int i = 0; i < addressList.size(); i++)
			{
				if (addressList.get(i).tunnelExistGroup != 0)
				{
					num++;
				}
			}
		}
		// Example: three addresses all have groups and one is already used, so two remain and the
		// method returns false, leaving add-point enabled. If two are used, one remains and it
		// returns true, because this page takes the last one.
		return num == 1 || num == 0 ? true : false;
	}
	
}
