/*
 * Shows the breeds of a plant passed in the Intent and returns the chosen one by broadcast.
 * initData reads plant_id, plant_name and floristics_type, shows the name and requests
 * "app.get.breed.info". onHandleResponse parses the reply and, when the result is INVOKE_SUCCESS
 * with a non-null list, refreshUI adds one clickable text tag per breed to the flow layout.
 * Tapping a tag broadcasts ACTION_SCHEDULING_FIVE with the breed and the plant values and then
 * closes the screen.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SupplyBreedBean;
import com.evdeto.farming.bean.SupplyBreedInfo;
import com.evdeto.farming.util.DrawableUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.NewFlowLayout;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class SchedulingAddFiveActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = "SchedulingAddFiveActivity";

	private LinearLayout ll_scheduling_container;

	private ImageView iv_actionbar_back;

	/**
	 * Action of the broadcast sent when a breed tag is tapped; receivers must register for this
	 * exact string.
	 */
	public static final String ACTION_SCHEDULING_FIVE = "com.evdeto.scheduling.five";

	/** 植物名称 **/
	private String plant_name;
	/** 植物id **/
	private int plant_id;

	private TextView tv_plant_name;

	private NewFlowLayout nfl_five;

	/**
	 * Read from the Intent and only passed on in the broadcast.
	 */
	private int floristics_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scheduling_add_five);

		initView();

		initOnClickListener();

		initData();
	}

	private void initView() {
		ll_scheduling_container = (LinearLayout) findViewById(R.id.ll_scheduling_container);
		ll_scheduling_container.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);

		tv_plant_name = (TextView) findViewById(R.id.tv_plant_name);
		nfl_five = (NewFlowLayout) findViewById(R.id.nfl_five);
	}

	private void initOnClickListener() {
		iv_actionbar_back.setOnClickListener(this);
	}

	private void initData() {

		// Missing int extras default to 0 and a missing name gives null, so the request is still
		// sent with plant_id 0.
		plant_id = getIntent().getIntExtra("plant_id", 0);
		plant_name = getIntent().getStringExtra("plant_name");
		floristics_type = getIntent().getIntExtra("floristics_type", 0);
		tv_plant_name.setText(plant_name);

		onRequest(plant_id);
	}

	private void onRequest(int plant_id) {
		JSONObject params = new JSONObject();
		params.put("verify", SharedPreferenceUtil.getVerify());
		params.put("plant_id", plant_id);
		// The reply comes back through onHandleResponse under the same action string.
		executeRequest("app.get.breed.info", params.toJSONString(), false);
	}

	@Override
	public void onHandleResponse(String action, String result) {
		super.onHandleResponse(action, result);
		// A parse failure or a null bean throws inside the try and is only printed, leaving the
		// flow layout hidden.
		try {
			if ("app.get.breed.info".equals(action)) {
				SupplyBreedBean mSupplyBreedBean = JSONObject.parseObject(result, SupplyBreedBean.class);
				if ("INVOKE_SUCCESS".equals(mSupplyBreedBean.invoke_result)) {
					ArrayList<SupplyBreedInfo> mSupplyBreedInfoList = mSupplyBreedBean.get_breed_info;
					if (mSupplyBreedInfoList != null) {
						refreshUI(mSupplyBreedInfoList);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void refreshUI(ArrayList<SupplyBreedInfo> mSupplyBreedInfoList) {

		// Padding values are raw pixels; tags are appended to whatever the layout already holds.
		nfl_five.setPadding(13, 13, 13, 13);
		nfl_five.setVisibility(View.VISIBLE);
		for (int i = 0; i < mSupplyBreedInfoList.size(); i++) {
			final SupplyBreedInfo breedInfo = mSupplyBreedInfoList.get(i);
			String breedName = mSupplyBreedInfoList.get(i).breed_name;
			final int breed_id = mSupplyBreedInfoList.get(i).breed_id;
			TextView view = new TextView(this);

			view.setText(breedName);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
			// The normal background is the green rgb(78, 189, 95), the pressed one uses
			// fourth_level_name, the same color as the text.
			int normalcolor = Color.rgb(78, 189, 95);

			int pressedcolor = getResources().getColor(R.color.fourth_level_name);
			view.setBackgroundDrawable(DrawableUtils.createStateListDrawable(DrawableUtils.createGradientDrawablePress(pressedcolor, view),
					DrawableUtils.createGradientDrawableNormal(normalcolor)));

			view.setClickable(true);
			view.setFocusable(true);

			view.setPadding(9, 6, 9, 6);
			view.setTextColor(getResources().getColor(R.color.fourth_level_name));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The extras carry the picked breed and the plant values received in initData;
					// "flag" names this screen as the sender, and finish runs right after the
					// broadcast.
					Intent intent = new Intent();
					intent.putExtra("breedInfo", breedInfo);
					intent.putExtra("plant_id", plant_id);
					intent.putExtra("plant_name", plant_name);
					intent.putExtra("floristics_type", floristics_type);
					intent.putExtra("flag", "SchedulingAddFiveActivity");
					intent.setAction(ACTION_SCHEDULING_FIVE);
					sendBroadcast(intent);
					finish();

				}
			});
			nfl_five.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;

		default:
			break;
		}

	}

}
