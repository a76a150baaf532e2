/*
 * Shows a bottom popup with one wheel of operation types read from OperationTypeDao, for use from
 * AddFarmingRecordActivity, and keeps the activity's chosen type id and a caller's TextView in
 * step with the wheel. The constructor loads the types and may append one extra entry. It then
 * calls fillContentData to build the wheel labels and preselect a row, and addListener to push
 * each finished scroll back to the activity and the text view. conItems and operationTypes share
 * indices, so one wheel position picks from both.
 */
package com.evdeto.farming.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.ui.AddFarmingRecordActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.wheel.OnWheelScrollListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

public class SelectOperateContentPopup extends PopupWindow{
	/** 下拉列表的pop标签 - 操作内容 */
	private static final String TAG_WHEEL_CONTENT = "content";
	/** 下拉列表滚轮 */
	private WheelView wheel_content;
	private View view;
	private AddFarmingRecordActivity activity;
	private ArrayList<PlantInfo> plantInfos;
	private ArrayList<OperationType> operationTypes;
	private String[] conItems;
	/** 点击的是哪个下拉列表 */
	private TextView tv;
	private StringBuilder sb;
	/**
	 * True when the text view already held text at construction; fillContentData then moves the
	 * wheel to the matching type instead of writing the first type into the view.
	 */
	private boolean isEdit;
	private String oldText;
	private int current_base_id;
	private int current_tunnel_id;
	private Record record;

	@SuppressLint("InflateParams")
	public SelectOperateContentPopup(Context context, final TextView tv, Record record, int current_base_id, int current_tunnel_id) {
		super(context);
		this.record = record;
		this.current_base_id = current_base_id;
		this.current_tunnel_id = current_tunnel_id;
		
		// Everything below needs the activity to receive the chosen type id, so any other context
		// only gets a short toast and the popup is left without content.
		if(context != null && context instanceof AddFarmingRecordActivity) {
			activity = (AddFarmingRecordActivity) context;
			
			//get all operationTypes 
			OperationTypeDao operationTypeDao = new OperationTypeDao(context);
			this.operationTypes = operationTypeDao.queryOperationTypes();
			// The extra entry has type_id -1 and is added only when the network check passes and
			// the stored level id equals 3; it is appended last, so the indices of the loaded
			// types do not change.
			if(NetUtil.checkNet(context) && SharedPreferenceUtil.getLevelId() == 3) {
				OperationType temp_operationType = new OperationType();
				temp_operationType.type_id = -1;
				temp_operationType.type_name = "添加其他操作";
				this.operationTypes.add(temp_operationType);
			}
	
			this.tv = tv;
			sb = new StringBuilder();
			oldText = tv.getText().toString().trim();
			isEdit = TextUtils.isEmpty(oldText) ? false : true;

			//加载布局文件 popupwindow
			view = LayoutInflater.from(context).inflate(R.layout.pop_select_operating_content, null);
			wheel_content = (WheelView)view.findViewById(R.id.wheel_operating_content);
			wheel_content.setTag(TAG_WHEEL_CONTENT);
			initWheelView(wheel_content);
			fillContentData(context, operationTypes);

			addListener(tv);
			setContentView(view);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setAnimationStyle(R.style.AnimBottom);
			setBackgroundDrawable(new ColorDrawable(0xb0000000));
			
			// Consumes every touch on the content view and dismisses on ACTION_UP when the finger
			// lifts above the top of pop_layout, so a tap on the area above the panel closes the
			// popup.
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
		} else {
			if(isShowing()) {
				dismiss();
			}
			T.showShort(context, "没有可供选择的项");
			return;
		}
	}

	public void addListener(final TextView tv){
		wheel_content.addScrollingListener(new OnWheelScrollListener() {
			
			public void onScrollingStarted(WheelView wheel) {
			}
			
			public void onScrollingFinished(WheelView wheel) {
				// The type id and the label both come from the same wheel index, which lines up
				// because conItems was built in operationTypes order.
				activity.setRfid_type_id(operationTypes.get(wheel.getCurrentItem()).type_id);
				if(tv.getText().toString().trim() != null){
					tv.setText(conItems[wheel.getCurrentItem()]);
				}
			}
		});
		
	}
	
	/**
	 * fill all the data to wheelview
	 * @param context
	 */
	private void fillContentData(Context context, ArrayList<OperationType> operationTypes){
		conItems = new String[operationTypes.size()];
		int index = 0;
		int placeIndex = 0;
		
		//得到所以操作类型
		for (OperationType operationType : operationTypes) {
			conItems[index] = operationType.type_name;
			// placeIndex ends as the last type whose name equals the old text, or 0 if none does;
			// an old text equal to the appended entry's label never counts as a match. Example:
			// types A, B, C with old text B give placeIndex 1.
			if (!TextUtils.isEmpty(oldText)) {
				if(!TextUtils.equals("添加其他操作", oldText)) {
					if (operationType.type_name.equals(oldText)) {
						placeIndex = index;
					}
				}
			}
			index++;
		}

		//将类型绑定在 滑动控件中
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context, conItems);
		adapter.setItemResource(R.layout.wheel_text_small_item);
		adapter.setItemTextResource(R.id.text);
		wheel_content.setViewAdapter(adapter);
		wheel_content.setCurrentItem(0);
		// With no types the wheel is left empty and the activity's type id is not touched.
		if (operationTypes.isEmpty()) {
			return;
		}
		
		//设置默认的 type_id
		if(this.record != null) {
			activity.setRfid_type_id(record.type_id);
		} else {
			activity.setRfid_type_id(operationTypes.get(0).type_id);
		}

		//设置初始文本框内容
		if (!isEdit) {
			this.sb.append(conItems[wheel_content.getCurrentItem()]);
			this.tv.setText(this.sb.toString());
		}else {
			wheel_content.setCurrentItem(placeIndex);
			if (TextUtils.equals(conItems[placeIndex], oldText)) {
				activity.setRfid_type_id(operationTypes.get(placeIndex).type_id);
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
	
		ViewGroup.LayoutParams lp=mWheelView.getLayoutParams();
		mWheelView.setLayoutParams(lp);
	}
	
}
