/*
 * Shows a bottom popup with one wheel of planting places for AddFarmingRecordActivity, and keeps
 * the activity's base, real plant and tunnel ids, the place text view and a keeper-name text view
 * in step with the selection. The constructor loads plant infos for the given tunnel, or for the
 * base when the tunnel id is -1, and checks both lists. It then calls fillPlaceData to build
 * labels, set default ids and preselect a row, and addListener to repeat the same updates after
 * each finished scroll. The keeper shown is the name in idMap for an int saved in default
 * SharedPreferences under "keeper_id" plus the tunnel id.
 */
package com.evdeto.farming.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.ui.AddFarmingRecordActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.wheel.OnWheelScrollListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Map;

public class SelectOperatingPopup extends PopupWindow {
	/** 下拉列表的pop标签 - 操作地点 - 大棚/地块 */
	private static final String TAG_WHEEL_PLACE = "place";
	/** 下拉列表滚轮 */
	public WheelView wheel_place;
	private View view;
	private AddFarmingRecordActivity activity;
	private ArrayList<PlantInfo> plantInfos;
	private ArrayList<OperationType> operationTypes;

	private String[] placeItems;
	/**
	 * Tunnel id of each wheel row, at the same indices as placeItems; used to build the keeper
	 * preference key.
	 */
	private int[] placeIds;
	/** 点击的是哪个下拉列表 */
	private TextView tv;
	private StringBuilder sb;
	private boolean isEdit;
	private String oldText;
	private TextView tvName;// 对应保管人的文本
	/**
	 * Keeper id to display name; an empty map leaves tvName unchanged.
	 */
	private Map<Integer, String> idMap;
	private int current_base_id;
	private int current_tunnel_id;
	
	private Record record;

	@SuppressLint("InflateParams")
	public SelectOperatingPopup(Context context, final TextView tv, Record record, TextView tvName, Map<Integer, String> idMap, int current_base_id, int current_tunnel_id) {
		super(context);
		this.record = record;
		this.tvName = tvName;
		this.idMap = idMap;
		this.current_base_id = current_base_id;
		this.current_tunnel_id = current_tunnel_id;
		
		if(context != null && context instanceof AddFarmingRecordActivity) {
			activity = (AddFarmingRecordActivity) context;
			
			//get all plantInfos 
			PlantInfoDao plantInfoDao = new PlantInfoDao(context);
			OperationTypeDao operationTypeDao = new OperationTypeDao(context);
			
			//query by tunnel if one is given, otherwise by base
			if (current_tunnel_id != -1) {
				plantInfos = plantInfoDao.queryPlantTunnelInfos(current_tunnel_id);
			} else {
				plantInfos = plantInfoDao.queryBasePlantInfos(current_base_id);
			}
			//get all operationTypes
			operationTypes = operationTypeDao.queryOperationTypes();
			
			// Operation types are only checked here, not shown; a null or empty result for either
			// list stops construction with a toast.
			if(plantInfos == null || operationTypes == null || plantInfos.isEmpty() || operationTypes.isEmpty()) {
				if(isShowing()) {
					dismiss();
				}
				T.showShort(activity, "没有可供选择的项" );
				return;
			}
	
			this.tv = tv;
			sb = new StringBuilder();
			oldText = tv.getText().toString().trim();
			// Empty place text shows the toast and skips building the view, so the popup then has
			// no content. The placeholder prompt text marks a new record, and any other text is
			// treated as an existing place to preselect.
			if (TextUtils.isEmpty(oldText)) {
				if(isShowing()) {
					dismiss();
				}
				T.showShort(activity, "没有可供选择的项" );
			}else {
				if ("选择操作地点".equals(oldText)) {
					isEdit = false;
				} else {
					isEdit = true;
				}

				// 加载布局文件
				view = LayoutInflater.from(context).inflate(R.layout.pop_select_operating_content, null);
				wheel_place = (WheelView) view.findViewById(R.id.wheel_operating_content);
				wheel_place.setTag(TAG_WHEEL_PLACE);
				initWheelView(wheel_place);
				fillPlaceData(context, plantInfos);

				addListener(tv);
				setContentView(view);
				setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
				setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				setFocusable(true);
				setAnimationStyle(R.style.AnimBottom);
				setBackgroundDrawable(new ColorDrawable(0xb0000000));

				view.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						int height = view.findViewById(R.id.pop_layout).getTop();
						int y = (int) event.getY();
						if (event.getAction() == MotionEvent.ACTION_UP) {
							if (y < height) {
								dismiss();
							}
						}
						return true;
					}
				});
			}
		} else {
			if(isShowing()) {
				dismiss();
			}
			T.showShort(context, "没有可供选择的项");
			return;
		}
		
	}

	public void addListener(final TextView tv) {
		wheel_place.addScrollingListener(new OnWheelScrollListener() {

			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				StringBuilder temp_sb = new StringBuilder();
				// bind the selected ids to the activity
				activity.setBase_id(plantInfos.get(0).base_id);
				activity.setReal_plant_id(plantInfos.get(wheel.getCurrentItem()).real_plant_id);
				activity.setTunnel_id(plantInfos.get(wheel.getCurrentItem()).tunnel_id);
				
				temp_sb.delete(0, temp_sb.length());
				temp_sb.append(placeItems[wheel.getCurrentItem()]);
				tv.setText(temp_sb.toString());
				
				// Reads the keeper id saved for this row's tunnel, 0 when absent; for example,
				// tunnel 7 reads key keeper_id7.
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
				int current_keeper_id = sharedPreferences.getInt("keeper_id"
						+ plantInfos.get(wheel.getCurrentItem()).tunnel_id, 0);
				if(idMap.size() != 0) {
					tvName.setText(idMap.get(current_keeper_id));
				}
			}
		});

	}

	/**
	 * fill all the data to wheelview
	 * 
	 * @param context
	 */
	private void fillPlaceData(Context context, ArrayList<PlantInfo> plantInfos) {
		placeItems = new String[plantInfos.size()];
		placeIds = new int[plantInfos.size()];
		int index = 0;
		int placeIndex = 0;
		// Each label is the tunnel name followed by the plant name, plus two spaces and the
		// year-formatted begin time when that time is non-zero. placeIndex becomes the last row
		// whose label equals the old text, or 0 when none does.
		for (PlantInfo plantInfo : plantInfos) {
			StringBuilder sb = new StringBuilder();
			sb.append(plantInfo.tunnel_name);
			sb.append(plantInfo.plant_name);

			// operation date
			if(plantInfo.plant_begin_time != 0) {
				sb.append("  " + DateManager.getYearDate(plantInfo.plant_begin_time));
			}

			placeItems[index] = sb.toString();
			placeIds[index] = plantInfo.tunnel_id;
			
			if (!TextUtils.isEmpty(oldText)) {
				if (sb.toString().equals(oldText))
					placeIndex = index;
			}
			index++;
		}
		
		//set the firsttextview
		this.tv.setText(placeItems[placeIndex]);
		
		//set all place to wheelview
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, placeItems);
		adapter.setItemResource(R.layout.wheel_text_small_item);
		adapter.setItemTextResource(R.id.text);
		wheel_place.setViewAdapter(adapter);
		wheel_place.setCurrentItem(0);
		
		//bind default baseId to activity
		if(this.record != null) {
			activity.setBase_id(record.base_id);
			activity.setReal_plant_id(record.real_plant_id);
			activity.setTunnel_id(record.tunnel_id);
		} else {
			activity.setBase_id(plantInfos.get(0).base_id);
			activity.setReal_plant_id(plantInfos.get(0).real_plant_id);
			activity.setTunnel_id(plantInfos.get(0).tunnel_id);
		}
		
		// New record: show row 0. Edit: move the wheel to the matched row, and that row's tunnel
		// also decides the keeper lookup below.
		if (!isEdit) {
			this.sb.append(placeItems[wheel_place.getCurrentItem()]);
			this.tv.setText(this.sb.toString());
		} else {
			wheel_place.setCurrentItem(placeIndex);
		}
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance());
		int current_keeper_id = sharedPreferences.getInt("keeper_id"
				+ placeIds[wheel_place.getCurrentItem()], 0);
		if(idMap != null) {
			if(idMap.size() != 0) {
				tvName.setText(idMap.get(current_keeper_id));
			}
		}
	}

	/**
	 * drawable
	 * @param mWheelView
	 */
	private void initWheelView(WheelView mWheelView) {
		mWheelView.setVisibleItems(5);
		mWheelView.setWheelBackground(R.drawable.wheel_popup_operating_bg);
		mWheelView.setWheelForeground(R.drawable.wheel_popup_operating_val);

		ViewGroup.LayoutParams lp = mWheelView.getLayoutParams();
		mWheelView.setLayoutParams(lp);
	}

}
