/*
 * Lets the user choose which crop traits are shown and sends those choices back to the calling
 * screen. It reads the trait list from the "characterList" intent extra and copies each item's
 * show value into a position-keyed map. Toggles from the list adapter update both the item and the
 * map, then redraw the list. Saving returns the map as the "showMap" extra with RESULT_OK, while
 * the back icon closes the screen without a result.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.CropCharacterSettingLvAdapter;
import com.evdeto.farming.bean.CharacterListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于设置农作物性状显示的界面
 */
public class CropCharacterSettingActivity extends BaseActivity implements View.OnClickListener {
	private ListView lv_character_setting;

	private CropCharacterSettingLvAdapter adapter;

	private ArrayList<CharacterListBean> characterList;

	/**
	 * Keys are list positions and values are each trait's show status, so a toggle at row 2
	 * overwrites entry 2; the map, not the list, is what gets returned.
	 */
	private Map<Integer, String> map=new HashMap<Integer, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_character_setting);
		characterList=(ArrayList<CharacterListBean>) getIntent().getSerializableExtra("characterList");
		initView();
		setListener();
		refreshUI();
	}

	private void initView() {
		setCustomTitle("性状设置");
		setCustomActionBarButtonVisible(View.GONE,View.VISIBLE);
		setCustomActionBarImageViewVisible(View.VISIBLE,View.GONE);
		btn_actionbar_right.setText("保存");
		iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
		
		lv_character_setting = (ListView) findViewById(R.id.lv_character_setting);
		if(characterList!=null&&characterList.size()!=0){
			for (int i = 0; i < characterList.size(); i++) {
				map.put(i, characterList.get(i).show);
			}
		}
		
		
	}

	private void setListener() {
		btn_actionbar_right.setOnClickListener(this);
		iv_actionbar_back.setOnClickListener(this);
	}

	private void refreshUI() {
		if (adapter == null) {
			adapter = new CropCharacterSettingLvAdapter(this, characterList);
			lv_character_setting.setAdapter(adapter);
			adapter.setOnShowClickListener(onShowClickListener);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the bean and the map in step, then calls refreshUI, which only notifies the already
	 * bound adapter.
	 */
	CropCharacterSettingLvAdapter.OnShowClickListener onShowClickListener = new CropCharacterSettingLvAdapter.OnShowClickListener() {

		@Override
		public void onItemClick(int position,String showStatus) {
			characterList.get(position).show=showStatus;
			map.put(position, showStatus);
			refreshUI();
		}};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		// Serializes the whole map, including entries that were never toggled, as seeded in
		// initView.
		case R.id.btn_actionbar_right:
			Intent backIntent=new Intent();
			backIntent.putExtra("showMap", (Serializable)map);
			setResult(RESULT_OK,backIntent);
			finish();
		default:
			break;
		}
		
	}

}
