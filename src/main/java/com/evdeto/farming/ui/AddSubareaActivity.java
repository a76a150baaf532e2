/*
 * Screen for adding or editing one sub-area (partition) of a land plot. onCreate binds the views
 * first, then reads plot data and an optional existing partition from the intent, then sets the
 * title, because the title depends on whether the screen was opened from the partition list. The
 * add image opens PaintingBoundarySubareActivity for result (8482), and onActivityResult keeps the
 * drawn partition. Back or done packs the fields into a SubAreaInfo and returns result code 6.
 * Delete confirms in a dialog, posts "app.partition.info.delete", and onHandleResponse returns
 * result code 8481 with the list position on success.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.bean.SubAreaBean;
import com.evdeto.farming.bean.SubAreaInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AddSubareaActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 0：表示从地块界面跳入此界面添加分区。
	 * 4132：表示从分区列表界面跳入此界面。
	 */
	private int openedFrom;//判断 可能是添加地块传入。 也有可能是从列表界面跳入
	/**
	 * Set only from the drawing screen's result (default false); while false, the back button just
	 * finishes without returning any partition data.
	 */
	private boolean back_flag;// 返回标志
	private ImageView iv_add_subarea_point;
	private ImageView iv_add_subarea_add;
	private EditText et_addsubarea_input;
	private Button btn_add_subarea_delete;//如果这里是编辑界面，这个删除就有值。
	/**
	 * Timestamp of the last accepted tap on the add image, used to ignore taps that come within
	 * 1500 ms of it.
	 */
	private long last_click_time;//控制频繁连击。
	private Context context;
	/** 分区编辑项*/
	private SubAreaInfo info;
	/**
	 * Never read; getEditView builds and returns a local of the same name instead.
	 */
	private SubAreaInfo addSubareaInfo;
	/**添加返回的分区数据的键*/
	public static final String ADD_SUBAREA_FORRESULT = "add_subarea_forresult";
	/**获取控制添加分区界面的标志值*/
	public static final String ADD_SUBAREA_FORBUNDLE = "sdd_subarea_forbundle";
	/**添加分区的回传标志 8482*/
	public static final int ADD_FARMER_SUBAREA_COORDINATE = 8482;
	/** 删除的分区位置 */
	public static final String DELETE_POSITION_FORRESULT = "delete_position_forfresult";
	/** 删除成功标记 */
	public static final String DELETE_TRUE_FORRESULT = "delete_true_forfresult";
	/**
	 * Sent back under DELETE_TRUE_FORRESULT after a successful delete.
	 */
	public String delete_true = "delete_position";
	/**
	 * Stays -1 unless the caller or the drawing screen supplies one; it is passed on to the
	 * drawing screen and returned after a delete.
	 */
	private int position;//编辑时传入的分区位置，默认-1
	/**分区名称*/
	private String subareaName;
	/**分区坐标点x轴*/
	private double subareaCoordinateX;
	/**分区坐标点y轴*/
	private double subareaCoordinateY;
	/**
	 * The plot's coordinates from the intent, forwarded unchanged to the drawing screen as
	 * base_coordinate_x/y.
	 */
	private double coordinate_X;
	private double coordinate_Y;
	/** 分区亩数*/
	private double partitionMuNumber;
	/**地块名称*/
	private String baseName;
	/**地块颜色*/
	private String  baseColor;
	/**地块id*/
	private int	baseId;
	/**分区的坐标数据*/
	ArrayList<PartitionPosition> subareaCoordinateList1 = null;
	/**
	 * The plot's boundary points from the intent, forwarded to the drawing screen so the partition
	 * can be drawn inside it.
	 */
	ArrayList<PartitionPosition> baseCoordinateList = null;
	/**分区id*/
	private int  partitions_id = -1;
	/**分区字符串颜色*/
	private String subareaColor = null;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	/**
	 * True when the edited partition has tunnel_info_count > 0; it only chooses the message shown
	 * when a delete is rejected.
	 */
	private boolean isHaveplot = false;
	/**
	 * False means the title reads add, true means edit; the drawing screen can overwrite it
	 * through its result.
	 */
	private boolean isComeList = false;
	/**
	 * Image URI of the partition map, from the edited partition or the drawing result, and
	 * returned in edit mode.
	 */
	private String strPicture = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_subarea);
		// initView must run before initExtra, which writes to views it binds.
		initView();
		initExtra();
		initActionBar();
	}

	private void initExtra(){
		// 0 hides the delete button (adding from the plot screen);
		// AddFarmerActivity.SUBAREA_COME_WHERE marks a list entry; any other value, including the
		// default -1, leaves isComeList false.
		openedFrom = getIntent().getIntExtra("add_subarea_delete", -1);
		baseCoordinateList = (ArrayList<PartitionPosition>) getIntent().getExtras().getSerializable("base_coordinate_list");
		coordinate_X = getIntent().getExtras().getDouble("coordinate_x");
		coordinate_Y = getIntent().getExtras().getDouble("coordinate_y");
		baseColor = getIntent().getExtras().getString("base_color");//地块的颜色
		baseName = getIntent().getExtras().getString("base_name");//地块的名字
		baseId = getIntent().getExtras().getInt("base_id");//地块的id
		if (openedFrom == 0){//地块跳入添加分区
			btn_add_subarea_delete.setVisibility(View.GONE);//添加分区不显示删除按钮
			isComeList = false;
		}else if (openedFrom == AddFarmerActivity.SUBAREA_COME_WHERE){
			isComeList = true;
		}
		position = getIntent().getIntExtra(DELETE_POSITION_FORRESULT,-1);//编辑才传入的分区位置
		// Only an edit supplies this partition; null means a new partition, and later getEditView
		// takes its add branch.
		info = (SubAreaInfo) getIntent().getExtras().getSerializable("add_subarea_edit");
		if (info != null){
			et_addsubarea_input.setText(info.name);//编辑才有 这个值 这时候才从分区列表跳入。
			subareaCoordinateList1 = info.getCoordinate_group();
			subareaColor = info.color;
			// Null coordinates or area from the server become 0 so the primitive fields can hold
			// them.
			subareaCoordinateX = info.coordinate_X == null ? 0 : info.coordinate_X;
			subareaCoordinateY = info.coordinate_Y == null ? 0 : info.coordinate_Y;
			partitionMuNumber = info.mu_number == null ? 0 : info.mu_number;
			strPicture = info.picture;
			if (info.tunnel_info_count>0){
				isHaveplot = true;
			}
		}
		setImageHeigh(iv_add_subarea_point);
		if (info != null && info.picture != null){
			imageLoader.displayImage(info.picture, iv_add_subarea_point,options, animateFirstListener);
		}
	}
	/**
	 * 初始化标题：添加分区、编辑分区或分区信息
	 */
	private void initActionBar() {
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		// Users without the role key get a read-only title and no done button; initView has
		// already disabled editing for them.
		if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
			btn_actionbar_back.setText("返回");
			btn_actionbar_right.setText("完成");
			btn_actionbar_back.setOnClickListener(this);
			btn_actionbar_right.setOnClickListener(this);
			if (!isComeList){
				tv_actionbar_title.setText("添加分区");
			}else {
				tv_actionbar_title.setText("编辑分区");
			}
		}else {
			setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
			btn_actionbar_back.setText("返回");
			btn_actionbar_back.setOnClickListener(this);
			tv_actionbar_title.setText("分区信息");
		}

	}

	private void initView() {
		animateFirstListener = new AnimateFirstDisplayListener();
		// The same placeholder is shown while loading, for an empty URI and on failure, so a
		// missing map always shows the default image.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.add_farm_point)            //加载图片时的图片
				.showImageForEmptyUri(R.drawable.add_farm_point)        //没有图片资源时的默认图片
				.showImageOnFail(R.drawable.add_farm_point)            //加载失败时的图片
				.cacheInMemory(true)                                    //启用内存缓存
				.cacheOnDisk(true)                                        //启用外存缓存
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		context = AddSubareaActivity.this;
		getScreenInfo();
		iv_add_subarea_point = (ImageView) findViewById(R.id.iv_add_subarea_point);
		iv_add_subarea_add = (ImageView) findViewById(R.id.iv_add_subarea_add);
		et_addsubarea_input = (EditText) findViewById(R.id.et_addsubarea_input);
		btn_add_subarea_delete = (Button) findViewById(R.id.btn_add_subarea_delete);

		iv_add_subarea_point.setOnClickListener(AddSubareaActivity.this);
		iv_add_subarea_add.setOnClickListener(AddSubareaActivity.this);
		et_addsubarea_input.setOnClickListener(AddSubareaActivity.this);
		btn_add_subarea_delete.setOnClickListener(AddSubareaActivity.this);

		ViewGroup.LayoutParams params = iv_add_subarea_point.getLayoutParams();
		// Keeps a 600:260 aspect ratio; with SCREENWIDE 1080 the width is 1030 and the height
		// 1030*260/600 = 446 after integer division.
		params.width = SCREENWIDE - 50;
		params.height = params.width * 260 / 600;
		iv_add_subarea_point.setLayoutParams(params);

		if (!SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
			et_addsubarea_input.setFocusable(false);//不可以编辑 没有权限
			btn_add_subarea_delete.setVisibility(View.GONE);
			iv_add_subarea_add.setVisibility(View.GONE);
		}
		setImageHeigh(iv_add_subarea_point);
	}
	public void getEditView() {
		// The launching intent is reused as the result, so its original extras go back to the
		// caller together with the new partition.
		Intent intent = getIntent();
		SubAreaInfo addSubareaInfo = new SubAreaInfo();
		// In edit mode the plot id, index and tunnel count are copied from info, which after
		// drawing is the drawing screen's partition; the later partitions_id assignment from info
		// replaces the one from the field.
		if (info != null){
			addSubareaInfo.name = et_addsubarea_input.getText().toString();
			addSubareaInfo.coordinate_group = subareaCoordinateList1;
			addSubareaInfo.color = subareaColor;
			addSubareaInfo.partitions_id = partitions_id;
			addSubareaInfo.base_id = info.base_id;
			addSubareaInfo.partitions_id = info.partitions_id;
			addSubareaInfo.index_num = info.index_num;
			addSubareaInfo.tunnel_info_count = info.tunnel_info_count;
			addSubareaInfo.coordinate_X = subareaCoordinateX;
			addSubareaInfo.coordinate_Y = subareaCoordinateY;
			addSubareaInfo.mu_number = partitionMuNumber;
			addSubareaInfo.picture = strPicture;//分区的地图

		}else {
			addSubareaInfo.name = et_addsubarea_input.getText().toString();//保存的名字，地块和分区一样的道理
			addSubareaInfo.coordinate_group = subareaCoordinateList1;//保存的坐标串
			addSubareaInfo.color = subareaColor;//保存的颜色
			addSubareaInfo.mu_number = partitionMuNumber;//亩数
			addSubareaInfo.partitions_id = partitions_id;//分区id 新添加分区没有这个id 编辑才有这个id
			addSubareaInfo.coordinate_X = subareaCoordinateX;//分区坐标点X
			addSubareaInfo.coordinate_Y = subareaCoordinateY;//分区坐标点Y
		}
		intent.putExtra(ADD_SUBAREA_FORRESULT,
				addSubareaInfo);
		/*** 结果码6：回传分区数据 **/
		setResult(6, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_actionbar_back:
				// 如果返回标志为true，执行数据编辑的保存功能，否则直接结束该页面
				if (back_flag) {
					if (btn_add_subarea_delete.getVisibility() == View.VISIBLE) {// 编辑分区
						// Trimming rejects a name of only spaces, e.g. "  " has trimmed length 0.
						if (et_addsubarea_input.getText().toString().trim().length() == 0 ||  TextUtils.isEmpty(et_addsubarea_input.getText().toString())) {
							T.showShort(AddSubareaActivity.this, "分区名称不能为空");
							return;
						}
						getEditView();
					} else { // 添加分区
						if (et_addsubarea_input.getText().toString().trim().length() == 0 || TextUtils.isEmpty(et_addsubarea_input.getText().toString())) {
							T.showShort(AddSubareaActivity.this, "添加分区，名称不能为空");
							return;
						}
						getEditView();
					}
				} else {
					finish();
				}
				break;
			case R.id.btn_actionbar_right: // 右侧完成按钮
				// Delete-button visibility stands in for edit mode here; both branches return the
				// data through getEditView.
				if (btn_add_subarea_delete.getVisibility() == View.VISIBLE) {// 编辑分区
					// Only an empty string is rejected on this path, so a name of spaces passes,
					// unlike the back path, which trims.
					if (TextUtils.isEmpty(et_addsubarea_input.getText().toString())) {
						T.showShort(AddSubareaActivity.this, "分区名称不能为空");
						return;
					}
					getEditView();
				} else { // 添加分区
					if (TextUtils.isEmpty(et_addsubarea_input.getText().toString())) {
						T.showShort(AddSubareaActivity.this, "添加分区，名称不能为空");
						return;
					}
					getEditView();
				}
				break;
			case R.id.btn_add_subarea_delete: // 删除
				MyAlertDialog dialog = new MyAlertDialog(context, false);
				dialog.setTitle("确定删除吗？");
				dialog.setTitleColor("#686868");
				dialog.setTitleViewSize(20.0F);
				dialog.setTitleViewPadding(40, 35, 40, 35);
				dialog.setMessageViewVisibility(View.GONE);
				dialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onRequest();
					}
				});
				dialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.iv_add_subarea_add:
				//控制频繁添加 不能频繁连击进入界面
				if((System.currentTimeMillis() - last_click_time ) < 1500) {
					return;
				}
				last_click_time = System.currentTimeMillis();
				// A name is required before drawing because it is sent as subarea_name and, when
				// the plot name is absent, as base_name.
				if (TextUtils.isEmpty(et_addsubarea_input.getText().toString())) {
					T.showShort(AddSubareaActivity.this, "请输入分区名称!");
					return;
				}
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				/** 地块坐标数据 */
				bundle.putSerializable("base_coordinate_list", baseCoordinateList);
				bundle.putBoolean("is_come_list", isComeList);
				bundle.putInt("base_id", baseId);
				bundle.putString("base_name", baseName==null? et_addsubarea_input.getText().toString():baseName);
				// Without a plot color the drawing screen gets "#64ace7"; the partition color sent
				// is always "#FFFFFF".
				bundle.putString("base_color", baseColor == null? "#64ace7" :baseColor);
				bundle.putString("subarea_name", et_addsubarea_input.getText().toString());
				bundle.putInt("position",position);
				bundle.putInt("partitions_id", partitions_id);
				bundle.putDouble("base_coordinate_x", coordinate_X);
				bundle.putDouble("base_coordinate_y", coordinate_Y);
				bundle.putString("subarea_color", "#FFFFFF");
				bundle.putSerializable("info",info);
				intent.putExtras(bundle);
				intent.setClass(AddSubareaActivity.this,
						PaintingBoundarySubareActivity.class);
				startActivityForResult(intent, ADD_FARMER_SUBAREA_COORDINATE);
				break;
		}
	}
	/**
	 * Needs info to be non-null, since the plot, enterprise and partition ids all come from it;
	 * the reply arrives in onHandleResponse under the same method name.
	 */
	public void onRequest() {
		if (context != null) {
			JSONObject params = new JSONObject();
			params.put("verify", SharedPreferenceUtil.getVerify());
			params.put("base_id",info.base_id);
			params.put("enterprise_info_id", info.enterprise_info_id);
			params.put("partitions_id", info.partitions_id);
			// executeRequest is inherited from BaseActivity.
			executeRequest("app.partition.info.delete", params.toJSONString(), false);
		}
	}
	@Override
	public void onHandleResponse(String method, String result) {
		super.onHandleResponse(method, result);
		try {
			if (context != null) {
				if ("app.partition.info.delete".equals(method)) {
					SubAreaBean bean = JSONObject.parseObject(result, SubAreaBean.class);
					if (bean != null) {
						// On success the caller gets result code 8481 with the delete marker and
						// the list position so it can remove that entry.
						if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
							T.show(context, "删除成功", 500);
							Intent intent = getIntent();
							intent.putExtra(DELETE_TRUE_FORRESULT, delete_true);
							intent.putExtra(DELETE_POSITION_FORRESULT,position);
							setResult(8481, intent);
							finish();
						} else if (isHaveplot){
							T.show(context, "该分区下有地块，不能删除", 500);
						}else {
							onRequestUnSuccess(bean.invoke_result, bean.invoke_message, "请求失败");
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			T.showShort(AddSubareaActivity.this, "请求失败");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the drawing screen's result is handled, and it must carry a partition under
		// "farmer_subare_coordinate".
		if (requestCode == ADD_FARMER_SUBAREA_COORDINATE && data != null) {
			Bundle bundle = data.getExtras();
			info = (SubAreaInfo) bundle.getSerializable("farmer_subare_coordinate");
			if (info.picture != null) {
				strPicture = info.picture;//绘制的截图
				imageLoader.displayImage(strPicture, iv_add_subarea_point, options, animateFirstListener);
			}else {
				// An empty URI makes the loader show the placeholder, clearing any previous map.
				imageLoader.displayImage("", iv_add_subarea_point, options, animateFirstListener);
			}
			subareaColor = info.color;//分区的颜色
			subareaCoordinateX = info.coordinate_X;
			subareaCoordinateY = info.coordinate_Y;
			// Replacing these fields and info makes the next getEditView return the drawn
			// partition.
			partitions_id = info.partitions_id;//分区的id
			position = data.getExtras().getInt("position");
			isComeList = data.getExtras().getBoolean("is_come_list");
			subareaName = info.name;//分区的名字
			partitionMuNumber = info.mu_number;
			subareaCoordinateList1 = info.getCoordinate_group();//分区的点
			// A missing flag counts as false, so back keeps finishing without saving.
			back_flag = bundle.getBoolean("back_flag",false);
		}
	}

	/**
	 * Applies the same 600:260 sizing as initView so the map image keeps its proportions.
	 */
	public void setImageHeigh(ImageView imageView) {
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.width = SCREENWIDE - 50;
		params.height = params.width * 260 / 600;
		imageView.setLayoutParams(params);
	}
}
