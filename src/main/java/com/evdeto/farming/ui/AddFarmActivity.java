/*
 * Builds the add-farm screen: an action bar with cancel and done buttons, a header image sized to
 * the screen width, and a subarea list shown from info_list through subareaAdapter. Tapping the
 * subarea layout opens AddSubareaActivity without asking for a result. Tapping a list row opens it
 * with that row's item and position and waits for a result. When a result comes back with
 * resultCode 3 and the delete marker, the row at the returned position is removed from info_list
 * and the adapter redraws. The farm type extra, read after the views exist, decides whether the
 * delete button stays visible.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddSubareaAdapter;
import com.evdeto.farming.bean.AddSubareaInfo;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.NoScrollListView;

import java.util.ArrayList;

public class AddFarmActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView iv_add_farm_point, iv_add_farm_add;
	/** 分区布局*/
	private LinearLayout ll_add_farm_subarea;
	/** 分区列表*/
	private NoScrollListView lv_add_farm_subarea;
	/** 分区适配*/
	private AddSubareaAdapter subareaAdapter;
	/** 传入的农场信息类型，为8时隐藏删除按钮*/
	private int farmInfoType;

	private Button btn_add_fram_delete;
	/**
	 * 用于信息分区列表
	 */
	private ArrayList<AddSubareaInfo> info_list;
	ArrayList<AddSubareaInfo> subList = new ArrayList<>();
	/**
	 * 编辑分区界面的请求码
	 */
	public static final int ADD_SUBAREA_DELETE_ITEM = 0x4444;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_farm);
		initActionBar();
		initView();
		// initExtra must run after initView, because it hides btn_add_fram_delete, which is only
		// assigned in initView.
		initExtra();
	}

	private void initExtra() {
		// A missing extra gives -1, which leaves the delete button visible; only the value 8 hides
		// it.
		farmInfoType = getIntent().getIntExtra("add_farm_information", -1);
		if (farmInfoType == 8) {
			btn_add_fram_delete.setVisibility(View.GONE);
		}
	}

	private void initActionBar() {
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		setCustomActionBarImageViewVisible(View.GONE, View.GONE);
		btn_actionbar_back.setText("取消");
		btn_actionbar_right.setText("完成");
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
		tv_actionbar_title.setText("添加农场");
		
	}

	private void initView() {
		getScreenInfo();
		iv_add_farm_point = (ImageView) findViewById(R.id.iv_add_farm_point);
		iv_add_farm_add = (ImageView) findViewById(R.id.iv_add_farm_add);
		ll_add_farm_subarea = (LinearLayout) findViewById(R.id.ll_add_farm_subarea);
		lv_add_farm_subarea = (NoScrollListView) findViewById(R.id.lv_add_farm_subarea);
		btn_add_fram_delete = (Button) findViewById(R.id.btn_add_fram_delete);
		lv_add_farm_subarea.setOnItemClickListener(this);
		
		iv_add_farm_point.setOnClickListener(this);
		iv_add_farm_add.setOnClickListener(this);
		ll_add_farm_subarea.setOnClickListener(this);


		// setImageHeigh changes the layout params the image already has, so it has to run after
		// the view is looked up.
		setImageHeigh(iv_add_farm_point);
		info_list = new ArrayList<AddSubareaInfo>();
		// The adapter is given this same info_list instance, so rows removed in onActivityResult
		// appear after notifyDataSetChanged without building a new adapter.
		subareaAdapter = new AddSubareaAdapter(this, info_list);
		lv_add_farm_subarea.setAdapter(subareaAdapter);

		lv_add_farm_subarea.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This runs on every scroll state change, including when scrolling stops, so the
				// toast can repeat while the last row stays on screen.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition() + ",view.getCount() - 1:" + (view.getCount() - 1));
					T.showShort(AddFarmActivity.this, "到达了底部了哦");
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	/**
	 * The width becomes the screen width minus 50 pixels, and the height keeps the 600:260 ratio
	 * of the source image.
	 */
	public void setImageHeigh(ImageView view) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// 图片的宽
		int mImagewidth = 600;
		// 图片的高
		int mImageheight = 260;

		lp.width = SCREENWIDE - 50;
		// The multiplication comes before the division so integer math keeps precision: with
		// SCREENWIDE 1080 the width is 1030 and the height is 1030*260/600 = 446 after truncation.
		lp.height = (lp.width * mImageheight) / mImagewidth;
		view.setLayoutParams(lp);
	}
	/**
	 * Creates one empty AddSubareaInfo for each array entry without reading the strings, so the
	 * result size always equals str.length.
	 */
	private ArrayList<AddSubareaInfo> getList(String[] str) {
		ArrayList<AddSubareaInfo> ss = new ArrayList<AddSubareaInfo>();
		for (int i = 0; i < str.length; i++) {
			AddSubareaInfo addSubareaInfo = new AddSubareaInfo();
			ss.add(addSubareaInfo);

		}
		return ss;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				finish();
				break;
			case R.id.btn_actionbar_right:
				// Done opens FarmInformationActivity and closes this screen without passing any of
				// the entered data.
				startActivity(new Intent(this, FarmInformationActivity.class));
				finish();
				break;
			case R.id.ll_add_farm_subarea://添加分区
				Intent intentGo = new Intent(this, AddSubareaActivity.class);
				// Passes 0 under ADD_SUBAREA_DELETE; startActivity asks for no result, so nothing
				// from that screen comes back to info_list.
				intentGo.putExtra(ADD_SUBAREA_DELETE, 0);
				startActivity(intentGo);
				break;
		}
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, AddSubareaActivity.class);
		// The position travels with the item, and the returned result must carry it back under the
		// same key so the right row is removed.
		intent.putExtra(ADD_SUBAREA_EDIT, info_list.get(position));
		intent.putExtra("delete_position_forfresult", position);
		startActivityForResult(intent, ADD_SUBAREA_DELETE_ITEM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so any result of 3 from an activity
		// started here reaches this branch.
		switch (resultCode) {
			case 3:// 带返回值的resultCode
				String reData = data.getExtras().getString("delete_true_forfresult");
				int de_position = data.getIntExtra("delete_position_forfresult", -1);
				if (reData.equals("delete_position")) {
					T.show(this, "局部刷新", 500);
					// Removes by int index, and the adapter is notified so the list view matches
					// info_list again.
					info_list.remove(de_position);
					subareaAdapter.notifyDataSetChanged();
				}
		}
	}

	public static final String ADD_SUBAREA_EDIT = "add_subarea_edit";
	public static final String ADD_SUBAREA_DELETE = "add_subarea_delete";

}
