/*
 * Lets a user create, view, edit or delete a farm (base) along with its boundary and its subareas.
 * onCreate sets up the action bar and views according to the user's role. It then either fetches
 * the default base from the server or reads a FarmInformation from the intent, and both paths go
 * on to fetch the subareas. Boundary drawing and subarea editing happen in other activities
 * started for result, and onActivityResult folds their data into list, info_list and update_list.
 * Saving sends an add request (after a farm-limit check) or an update request. Every server reply
 * comes back through onHandleResponse, which dispatches on the action string.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddFarmRecycleAdapter;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.FarmInformationBean;
import com.evdeto.farming.bean.FarmLimitBean;
import com.evdeto.farming.bean.FarmLimitInfo;
import com.evdeto.farming.bean.FarmListInfoBean;
import com.evdeto.farming.bean.PartitionPosition;
import com.evdeto.farming.bean.SubAreaBean;
import com.evdeto.farming.bean.SubAreaInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.interfaces.OnStartDragListener;
import com.evdeto.farming.interfaces.SimpleItemTouchHelperCallback;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.AddFarmLinearLayoutManager;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements OnStartDragListener so rows of the subarea RecyclerView can be dragged into a new
 * order.
 */
public class AddFarmerActivity extends BaseActivity implements View.OnClickListener, OnStartDragListener {
	/**
	 * Request code for PaintingBoundaryActivity; its result replaces the whole farm boundary and
	 * info.
	 */
	public static final int ADD_FARMER_COORDINATE = 8482;
	/**
	 * Request code used when an existing subarea row is opened for editing; onActivityResult pairs
	 * it with resultCode 6.
	 */
	public static final int ADD_FARMER_REQUEST = 8481;
	/**
	 * Compared against resultCode, not requestCode; a result with this value removes the row at
	 * the returned position from list.
	 */
	public static final int ADD_FARMER_RESULT = 8481;
	private LinearLayout ll_add_farm_subarea;
	private ImageView iv_add_farm_point, iv_add_farm_add;
	private EditText et_addfarm_input;
	private RecyclerView rv_add_farm_subarea;
	private AddFarmRecycleAdapter adapter;
	/**
	 * list holds every subarea shown in the RecyclerView, new ones inserted at index 0. info_list
	 * holds subareas added here without a server id, sent as partitions_add. update_list holds
	 * subareas that already have an id, sent as partitions_update.
	 */
	private ArrayList<SubAreaInfo> list, info_list, update_list;
	private Context context;
	private Button btn_add_fram_delete;
	private FarmInformationBean farmInfo;
	public static final int ADD_SUBAREA_DELETE_ITEM = 17476;
	/**
	 * Passed under ADD_SUBAREA_DELETE when an existing subarea is opened; a new subarea is opened
	 * with 0 instead.
	 */
	public static final int SUBAREA_COME_WHERE = 4132;
	private boolean updateSubaeea = false;
	private boolean addSubareaName = false;
	private UserInfo userInfo;
	/**
	 * isChangeName is true when the loaded farm's name equals the stored base name; after a
	 * successful update it makes the activity store the new name and broadcast a refresh.
	 */
	private boolean isFinish = false, orderChange = false, isChangeName = false;
	/**
	 * Time of the last accepted tap on the boundary button, used for the 1500 ms debounce.
	 */
	private long last_click_time;

	/**
	 * Farm boundary points; null or empty means no boundary has been drawn, which blocks adding
	 * subareas.
	 */
	ArrayList<PartitionPosition> baseCoordinateList = null;
	/**
	 * refreshUI appends each subarea's coordinate group to this list on every call, without
	 * clearing it first.
	 */
	ArrayList<ArrayList<PartitionPosition>> arrSubAreaCoordinateList = null;
	private String baseName = null, baseColor = null;
	/**
	 * Values copied from info; they are forwarded to the subarea screens, and muNumber is also
	 * sent on save.
	 */
	private double coordinate_X, coordinate_Y, muNumber;
	/**
	 * Current farm; it stays null until it is loaded from the intent or server, or returned from
	 * boundary drawing. Delete, update and subarea fetch read base_id from it.
	 */
	private FarmInformation info;
	/**
	 * Chooses the save path: true sends app.base.info.update, false runs the limit check and then
	 * app.base.info.add.
	 */
	private boolean isEdit;
	/**
	 * Extra read by initExtra; only the value 13089 loads a farm from the intent bundle.
	 */
	private int openedFrom;
	public static final String ADD_SUBAREA_DELETE = "add_subarea_delete";
	/**
	 * clickPosition records which row was opened, so the edit result is written back into that
	 * same list element.
	 */
	private int baseId, clickPosition;
	/**
	 * Set by the receiver; onRequestUpdate appends it to update_list on every call while it is
	 * non-null.
	 */
	private ArrayList<SubAreaInfo> broad_list;
	public static final String ACTION_BROADCAST = "action_broadcast";
	public static final String MOVE_ITEM_RECYCLER = "move_item_recycler";
	private String farm_name, comeFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: userInfo must be loaded before initActionBar and initView read
		// fk_community_id, and initView must bind the widgets before initExtra fills them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_farmer);
		userInfo = SharedPreferenceUtil.getUserInfo();
		initActionBar();
		initView();
		comeFrom = getIntent().getStringExtra("comeFrom");
		// Arriving from this route, the farm is fetched from the server by stored base id instead
		// of being read from extras.
		if ("PlantationFragment".equals(comeFrom)) {// 路由
			onRequestFarmerInfo();
		} else {
			initExtra();
		}
	}

	/**
	 * Reads the edit flag and, when openedFrom is 13089, fills the form from the serialized
	 * FarmInformation and then requests its subareas.
	 */
	private void initExtra() {
		// Intent取值
		isEdit = getIntent().getBooleanExtra("add_farm_information", false);
		if (isEdit == false) {
			btn_add_fram_delete.setVisibility(View.GONE);
		} else {
			// The delete button is shown only in edit mode and only for holders of
			// role_add_or_update_base; otherwise it keeps its layout visibility.
			if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
				btn_add_fram_delete.setVisibility(View.VISIBLE);
			}
		}
		openedFrom = getIntent().getIntExtra("back_farm_item", -1); // 从其他跳转界面带回的数据
		if (openedFrom == 13089) {
			info = (FarmInformation) getIntent().getExtras().getSerializable("back_farm_item_bundle");
			et_addfarm_input.setText(info.base_name);
			baseCoordinateList = info.coordinate_group;
			baseColor = info.color;
			coordinate_X = info.coordinate_X;
			coordinate_Y = info.coordinate_Y;
			baseName = info.base_name;
			baseId = info.base_id;
			if (info.mu_number != null) {
				muNumber = info.mu_number;
			}
			if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
				tv_actionbar_title.setText("编辑农场");
			} else {
				tv_actionbar_title.setText("农场信息");
			}
			// The reply arrives in onHandleResponse, which appends the subareas to list and
			// rebuilds the adapter.
			onRequestSubArea(); // 获取分区数据
			farm_name = info.base_name;
			if (farm_name.equals(SharedPreferenceUtil.getBaseName())) {
				isChangeName = true;
			}
		}
		// info is null unless the 13089 branch ran, so in that case no map image is loaded and the
		// layout placeholder remains.
		if (info != null && info.static_picture != null) {
			imageLoader.displayImage(info.static_picture, iv_add_farm_point, options, animateFirstListener);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered in onResume and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_BROADCAST);
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initActionBar() {
		// context is set here first because initView and every request method depend on it; the
		// request methods do nothing while it is null.
		context = AddFarmerActivity.this;
		// Users with community id 1599 get a read-only screen with an image back button. Role
		// holders get Back and Save buttons, and everyone else gets Back only.
		if (("1599").equals(userInfo.fk_community_id)) {
			setCustomActionBarButtonVisible(View.GONE, View.GONE);
			setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
			iv_actionbar_back.setImageResource(R.drawable.farm_technology_search_back);
			tv_actionbar_title.setText("农场信息");
			iv_actionbar_back.setOnClickListener(this);
		} else {
			if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
				setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
				btn_actionbar_back.setText("返回");
				btn_actionbar_right.setText("保存");
				btn_actionbar_back.setOnClickListener(this);
				btn_actionbar_right.setOnClickListener(this);
				tv_actionbar_title.setText("添加农场");
			} else {
				setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
				btn_actionbar_back.setText("返回");
				btn_actionbar_back.setOnClickListener(this);
				tv_actionbar_title.setText("农场信息");
			}
		}
	}

	private void initView() {
		animateFirstListener = new AnimateFirstDisplayListener();
		// The same drawable is used for loading, empty URI and failure, and it is cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.add_farm_point)
				.showImageForEmptyUri(R.drawable.add_farm_point).showImageOnFail(R.drawable.add_farm_point)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Runs before setImageHeigh, which sizes the map from SCREENWIDE.
		getScreenInfo();
		list = new ArrayList<SubAreaInfo>();
		arrSubAreaCoordinateList = new ArrayList<ArrayList<PartitionPosition>>();
		et_addfarm_input = (EditText) findViewById(R.id.et_addfarm_input);
		iv_add_farm_point = (ImageView) findViewById(R.id.iv_add_farm_point);
		iv_add_farm_add = (ImageView) findViewById(R.id.iv_add_farm_add);
		ll_add_farm_subarea = (LinearLayout) findViewById(R.id.ll_add_farm_subarea);
		rv_add_farm_subarea = (RecyclerView) findViewById(R.id.rv_add_farm_subarea);

		// 权限
		if (userInfo != null) {
			if (("1599").equals(userInfo.fk_community_id)) {
				ll_add_farm_subarea.setVisibility(View.GONE);
				et_addfarm_input.setFocusable(false);
				iv_add_farm_add.setVisibility(View.GONE);
			} else {
				if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
					ll_add_farm_subarea.setVisibility(View.VISIBLE);
					et_addfarm_input.setFocusable(true);
					iv_add_farm_add.setVisibility(View.VISIBLE);
				} else {
					ll_add_farm_subarea.setVisibility(View.GONE);
					et_addfarm_input.setFocusable(false);
					iv_add_farm_add.setVisibility(View.GONE);
				}
			}
		}
		// AddFarmLinearLayoutManager is installed before any adapter; refreshUI attaches the
		// adapter later.
		rv_add_farm_subarea.setHasFixedSize(true);
		rv_add_farm_subarea.setLayoutManager(new AddFarmLinearLayoutManager(context));
		btn_add_fram_delete = (Button) findViewById(R.id.btn_add_fram_delete);
		iv_add_farm_point.setOnClickListener(this);
		iv_add_farm_add.setOnClickListener(this);
		ll_add_farm_subarea.setOnClickListener(this);
		btn_add_fram_delete.setOnClickListener(this);
		// Map image dimensions are fixed here, before any image is loaded into it.
		setImageHeigh(iv_add_farm_point);
		info_list = new ArrayList<SubAreaInfo>();
		update_list = new ArrayList<SubAreaInfo>();
	}

	/**
	 * Creates a new adapter and ItemTouchHelper over list on each call instead of notifying the
	 * old adapter, so any change to list shows up after calling this.
	 */
	public void refreshUI() {
		adapter = new AddFarmRecycleAdapter(context, this, list);
		rv_add_farm_subarea.setAdapter(adapter);
		SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);
		mItemTouchHelper = new ItemTouchHelper(callback);
		mItemTouchHelper.attachToRecyclerView(rv_add_farm_subarea);
		for (int i = 0; i < list.size(); i++) {
			arrSubAreaCoordinateList.add(list.get(i).coordinate_group);
		}
		adapter.setmOnItemClickListener(new AddFarmRecycleAdapter.OnRecycleViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent = new Intent(AddFarmerActivity.this, AddSubareaActivity.class);
				intent.putExtra("delete_position_forfresult", position);
				intent.putExtra(ADD_SUBAREA_DELETE, SUBAREA_COME_WHERE);
				Bundle bundle = new Bundle();
				bundle.putSerializable(ADD_SUBAREA_EDIT, (Serializable) list.get(position));
				bundle.putSerializable("base_coordinate_list", baseCoordinateList);
				bundle.putDouble("coordinate_x", (coordinate_X));
				bundle.putDouble("coordinate_y", (coordinate_Y));
				bundle.putString("base_color", baseColor);
				bundle.putString("base_name", baseName);
				bundle.putInt("base_id", baseId);
				intent.putExtras(bundle);
				clickPosition = position;
				startActivityForResult(intent, ADD_FARMER_REQUEST);
			}
		});
	}

	/**
	 * Width is the screen width minus 50 px, and height keeps a 600:260 ratio using integer
	 * division; for example, 1080 gives a width of 1030 and a height of 1030*260/600 = 446.
	 */
	public void setImageHeigh(ImageView imageView) {
		ViewGroup.LayoutParams lp = imageView.getLayoutParams();
		lp.width = SCREENWIDE - 50;
		lp.height = lp.width * 260 / 600;
		imageView.setLayoutParams(lp);
	}

	/**
	 * First step of adding a farm; the app.get.farm.limit reply calls onRequest only while the
	 * existing count is below the limit.
	 */
	private void onLimitRequest() {
		if (context != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			executeRequest("app.get.farm.limit", jsonObject.toJSONString(), false);
		}
	}

	/**
	 * Asks for the base stored in preferences with pages 0; the reply branch uses only the first
	 * entry of the returned list.
	 */
	private void onRequestFarmerInfo() {
		if (context != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			jsonObject.put("baseId", SharedPreferenceUtil.getBaseID());
			jsonObject.put("pages", 0);
			executeRequest("app.get.base.info.list", jsonObject.toJSONString(), false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_add_farm_subarea:// 添加分区
			// A subarea needs both a farm name and a drawn boundary first, because the subarea
			// screen is given the boundary to draw within.
			if (et_addfarm_input.getText().toString().length() == 0) {
				T.showShort(context, "请先填充农场名称");
				return;
			}
			if (baseCoordinateList == null || baseCoordinateList.size() <= 0) {
				T.showShort(context, "请先绘制基地边界");
				return;
			}

			Bundle bundle = new Bundle();
			Intent intent = new Intent(AddFarmerActivity.this, AddSubareaActivity.class);
			bundle.putSerializable("base_coordinate_list", baseCoordinateList);
			bundle.putSerializable("subarea_info_list", list);
			bundle.putDouble("coordinate_x", (coordinate_X));
			bundle.putDouble("coordinate_y", (coordinate_Y));
			bundle.putString("base_color", baseColor);
			bundle.putString("base_name", baseName);
			bundle.putInt("base_id", baseId);
			intent.putExtras(bundle);
			intent.putExtra(ADD_SUBAREA_DELETE, 0);
			// Request code 7 pairs with resultCode 6 in the new-subarea branch of
			// onActivityResult.
			startActivityForResult(intent, 7);
			break;
		case R.id.iv_add_farm_add:// 绘制边界
			// Taps within 1500 ms of the last accepted one are dropped, so the boundary screen is
			// not opened twice.
			if (System.currentTimeMillis() - last_click_time < 1500) { // 1.5秒内忽略重复点击
				return;
			}
			last_click_time = System.currentTimeMillis();
			if (TextUtils.isEmpty(et_addfarm_input.getText().toString())) {
				T.showShort(context, "请输入农场名称!");
				return;
			}
			Intent intent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putString("base_name", et_addfarm_input.getText().toString());
			// When no colour is known yet, "#127dff" is used as the default boundary colour.
			bundle1.putString("base_color", baseColor == null ? "#127dff" : baseColor);
			bundle1.putSerializable("info", info);
			intent1.putExtras(bundle1);
			intent1.setClass(context, PaintingBoundaryActivity.class);
			startActivityForResult(intent1, ADD_FARMER_COORDINATE);
			break;
		case R.id.btn_actionbar_back:// 返回
			this.finish();
			break;
		case R.id.btn_actionbar_right:// 保存
			// Save is disabled at once to block repeated submits. Validation failures and failed
			// replies enable it again, and success finishes the activity.
			btn_actionbar_right.setEnabled(false);
			if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
				if (isEdit == true) {
					// trim() makes a name of only spaces count as empty.
					if (et_addfarm_input.getText().toString().trim().length() == 0
							|| TextUtils.isEmpty(et_addfarm_input.getText().toString())) {
						T.show(context, "基地名称不能为空!", 500);
						btn_actionbar_right.setEnabled(true);
					} else {
						onRequestUpdate();
					}
				} else {
					if (et_addfarm_input.getText().toString().trim().length() == 0
							|| TextUtils.isEmpty(et_addfarm_input.getText().toString())) {
						T.show(context, "基地名称不能为空!", 500);
						btn_actionbar_right.setEnabled(true);
					} else {
						onLimitRequest();
					}
				}
			} else {
				// Users without the role simply leave the screen when they press save.
				this.finish();
			}
			break;
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.btn_add_fram_delete:
			final MyAlertDialog dialog = new MyAlertDialog(AddFarmerActivity.this, false);
			dialog.setTitle("确定删除吗？");
			dialog.setTitleColor("#686868");
			dialog.setTitleViewSize(20);
			dialog.setTitleViewPadding(40, 35, 40, 35);
			dialog.setMessageViewVisibility(View.GONE);
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// The farm whose id matches the stored base id cannot be deleted; only other
					// farms reach onRequestDelete.
					if (SharedPreferenceUtil.getBaseID() == info.base_id) {
						T.showShort(context, "这是默认的农场");
					} else {
						onRequestDelete();
					}
				}
			});
			dialog.setNegativeButton("取消", new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the app.base.info.add payload. The local info JSONObject hides the field of the same
	 * name inside this method.
	 */
	private void onRequest() {
		if (context != null) {
			if (et_addfarm_input.getText().length() == 0) {

			} else {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("verify", SharedPreferenceUtil.getVerify());
				JSONObject info = new JSONObject();
				// 分区信息
				JSONArray update_Array = new JSONArray();
				JSONObject update_object;
				// Each new subarea becomes one partitions_add entry, and null fields are left out
				// rather than sent as null.
				if (info_list.size() > 0) {
					for (int i = 0; i < info_list.size(); i++) {
						update_object = new JSONObject();
						update_object.put("partition_name", info_list.get(i).name);
						if (info_list.get(i).mu_number != null) {
							update_object.put("partition_mu_number", info_list.get(i).mu_number);
						}
						if (info_list.get(i).description != null) {
							update_object.put("partition_description", info_list.get(i).description);
						}
						if (info_list.get(i).coordinate_group != null) {
							update_object.put("partition_coordinate_group", info_list.get(i).coordinate_group);
						}
						if (info_list.get(i).coordinate_Y != null) {
							update_object.put("partition_coordinate_Y", info_list.get(i).coordinate_Y);
						}
						if (info_list.get(i).coordinate_X != null) {
							update_object.put("partition_coordinate_X", info_list.get(i).coordinate_X);
						}
						if (info_list.get(i).color != null) {
							update_object.put("partition_color", info_list.get(i).color);
						}
						update_Array.add(update_object);
					}
				}
				if (info_list.size() == 0) {
					addSubareaName = true;
				}
				// 新建接口传值
				info.put("partitions_add", update_Array);
				info.put("name", et_addfarm_input.getText().toString().trim());
				// An empty boundary list is sent as null, the same as when no boundary exists.
				info.put("coordinate_group",
						(baseCoordinateList == null || baseCoordinateList.size() == 0) ? null : baseCoordinateList);
				info.put("color", baseColor);
				info.put("mu_number", muNumber);
				jsonObject.put("base_info", info);
				if (et_addfarm_input.getText().toString().trim().length() > 0
						&& !TextUtils.isEmpty(et_addfarm_input.getText().toString())) {
					executeRequest("app.base.info.add", jsonObject.toJSONString(), false);
				} else {
					T.showShort(context, "基地名称不能为空");
				}
			}
		}
	}

	// 获取分区
	public void onRequestSubArea() {
		if (context != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			jsonObject.put("base_id", info.base_id);
			jsonObject.put("enterprise_info_id", info.enterprise_info_id);
			executeRequest("app.partitionsinfo.to.base", jsonObject.toJSONString(), false);
		}
	}

	// 修改基地以及分区
	public void onRequestUpdate() {
		if (context != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			JSONObject info = new JSONObject();
			// 分区信息
			JSONArray Array = new JSONArray();
			JSONObject object;
			if (info_list.size() > 0) {
				for (int i = 0; i < info_list.size(); i++) {
					object = new JSONObject();
					object.put("partition_name", info_list.get(i).name);
					if (info_list.get(i).mu_number != null) {
						object.put("partition_mu_number", info_list.get(i).mu_number);
					}
					if (info_list.get(i).description != null) {
						object.put("partition_description", info_list.get(i).description);
					}
					if (info_list.get(i).coordinate_group != null) {
						object.put("partition_coordinate_group", info_list.get(i).coordinate_group);
					}
					if (info_list.get(i).coordinate_Y != null) {
						object.put("partition_coordinate_Y", info_list.get(i).coordinate_Y);
					}
					if (info_list.get(i).coordinate_X != null) {
						object.put("partition_coordinate_X", info_list.get(i).coordinate_X);
					}
					if (info_list.get(i).color != null) {
						object.put("partition_color", info_list.get(i).color);
					}
					Array.add(object);
				}
			}
			JSONArray Array2 = new JSONArray();
			JSONObject object2;
			// broad_list is appended to update_list on each call, so items received by broadcast
			// are resent with every later save.
			if (broad_list != null) {
				update_list.addAll(broad_list);
			}
			if (update_list.size() > 0) {
				for (int i = 0; i < update_list.size(); i++) {
					if (update_list.get(i).index_num != null || update_list.get(i).index_num != null) {
					} else {
						update_list.get(i).index_num = null;
					}
					object2 = new JSONObject();
					object2.put("partition_name", update_list.get(i).name);
					object2.put("partition_color", update_list.get(i).color);
					object2.put("partition_contact", update_list.get(i).contact);
					object2.put("partition_coordinate_X", update_list.get(i).coordinate_X);
					object2.put("partition_coordinate_Y", update_list.get(i).coordinate_Y);
					object2.put("partition_coordinate_group", update_list.get(i).coordinate_group);
					object2.put("partition_description", update_list.get(i).description);
					object2.put("partition_id", update_list.get(i).partitions_id);
					object2.put("partition_mu_number", update_list.get(i).mu_number);
					object2.put("base_id", update_list.get(i).base_id);
					object2.put("tunnel_info_count", update_list.get(i).tunnel_info_count);
					// index_num is the subarea's position in list, or the loop index when it is
					// missing from list. For example, with list [A, B, C] and update_list [C], C
					// gets index_num 2.
					object2.put("index_num", list.indexOf(update_list.get(i)) >= 0 ? list.indexOf(update_list.get(i)) : i);
					Array2.add(object2);
				}
			}

			info.put("partitions_add", Array);
			info.put("partitions_update", Array2);
			// Unlike the add payload, the boundary is sent exactly as held, even when it is empty.
			info.put("coordinate_group", baseCoordinateList);
			info.put("color", baseColor);
			info.put("name", et_addfarm_input.getText().toString().trim());
			info.put("base_id", this.info.base_id);
			info.put("mu_number", muNumber);
			jsonObject.put("base_info", info);
			executeRequest("app.base.info.update", jsonObject.toJSONString(), false);
		}

	}

	// 删除基地
	public void onRequestDelete() {
		if (context != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());
			jsonObject.put("base_id", info.base_id);
			jsonObject.put("enterprise_info_id", info.enterprise_info_id);
			if (list.size() == 0) {
				executeRequest("app.base.info.delete", jsonObject.toJSONString(), false);
			} else {
				T.showShort(context, "此基地有分区，不能直接删除");
			}
		}
	}

	/**
	 * Dispatches each reply on its action string. Any exception thrown inside is caught and
	 * dropped, so a reply that fails to parse leaves the screen unchanged.
	 */
	@Override
	public void onHandleResponse(String action, String text) {
		super.onHandleResponse(action, text);
		try {
			if (context != null) {
				if ("app.base.info.add".equals(action)) {
					FarmInformationBean bean = JSONObject.parseObject(text, FarmInformationBean.class);
					if (bean != null) {
						if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
							T.show(context, "添加成功", 500);
							Intent intent = new Intent();
							// Broadcasts action_to_plantation_refresh_ui so other screens can
							// reload, then closes this one.
							intent.setAction("action_to_plantation_refresh_ui");
							sendBroadcast(intent);
							finish();
						} else {
							T.show(context, "添加失败，请重试", 500);
							btn_actionbar_right.setEnabled(true);
						}
					}
				} else if ("app.partitionsinfo.to.base".equals(action)) { // 获取分区
					SubAreaBean bean = JSONObject.parseObject(text, SubAreaBean.class);
					if (bean != null) {
						if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
							if (bean.partitions_info_to_base_list != null) {
								// Fetched subareas are appended to whatever list already holds,
								// then the adapter is rebuilt.
								list.addAll(bean.partitions_info_to_base_list);
								refreshUI();
							}
						} else {
							onRequestUnSuccess(bean.invoke_result, bean.invoke_message, "请求失败");
						}
					}
				} else if ("app.base.info.update".equals(action)) {
					FarmInformationBean bean = JSONObject.parseObject(text, FarmInformationBean.class);
					if (bean != null) {
						if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
							// The stored base info gets the new name only when the edited farm is
							// the stored one, and only then is the refresh broadcast sent.
							if (isChangeName == true) {
								info.base_name = et_addfarm_input.getText().toString().trim();
								SharedPreferenceUtil.setBaseInfo(info);
								Intent intent = new Intent();
								intent.setAction("action_to_plantation_refresh_ui");
								sendBroadcast(intent);
								finish();
							} else {
								finish();
							}
						} else {
							T.show(context, "修改失败", 500);
							btn_actionbar_right.setEnabled(true);
						}
					}
				} else if ("app.base.info.delete".equals(action)) {
					FarmInformationBean bean = JSONObject.parseObject(text, FarmInformationBean.class);
					if (bean != null) {
						if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
							T.show(context, "删除成功", 500);
							Intent intent = new Intent();
							intent.setAction("action_to_plantation_refresh_ui");
							sendBroadcast(intent);
							finish();
						} else {
							T.show(context, "删除失败", 500);
						}
					}
				} else if ("app.get.farm.limit".equals(action)) {
					FarmLimitBean bean = JSONObject.parseObject(text, FarmLimitBean.class);
					if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
						FarmLimitInfo info = bean.farm_num;
						if (info == null) {
							T.showShort(context, "农场数量上限获取失败！");
							btn_actionbar_right.setEnabled(true);
						} else {
							// Creation goes ahead only while farm_num is greater than
							// farm_exist_num. For example, 3 and 2 proceed to onRequest, while 3
							// and 3 show the limit dialog, whose button enables Save again.
							if (info.farm_num > info.farm_exist_num) {
								onRequest();
							} else {
								final MyAlertDialog ad = new MyAlertDialog(this, false);
								ad.setTitle("提示");
								ad.setMessage("抱歉，您可以创建的农场数量已达上限！如果继续创建，请联系我们 400－0000－000！");
								ad.setPositiveButton("知道了", new View.OnClickListener() {// 显示的文字
									@Override
									public void onClick(View view) {
										btn_actionbar_right.setEnabled(true);
										ad.dismiss();
									}
								});
							}
						}
					} else {
						btn_actionbar_right.setEnabled(true);
						T.showShort(context, bean.invoke_message);
					}
				} else if ("app.get.base.info.list".equals(action)) {
					FarmListInfoBean bean = JSONObject.parseObject(text, FarmListInfoBean.class);
					if (bean != null) {
						if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
							ArrayList<FarmInformation> farmList = bean.base_info_list;
							// An empty list leaves the form blank and makes no subarea request.
							if (farmList == null || farmList.size() == 0) {
								return;
							}
							if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
								btn_add_fram_delete.setVisibility(View.VISIBLE);
							}
							// Mirrors the 13089 branch of initExtra, and also switches to edit
							// mode and shows delete for role holders.
							info = farmList.get(0);
							isEdit = true;
							et_addfarm_input.setText(info.base_name);
							baseCoordinateList = info.coordinate_group;
							baseColor = info.color;
							coordinate_X = info.coordinate_X;
							coordinate_Y = info.coordinate_Y;
							baseName = info.base_name;
							baseId = info.base_id;
							if (info.mu_number != null) {
								muNumber = info.mu_number;
							}
							if (SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
								tv_actionbar_title.setText("编辑农场");
							} else {
								tv_actionbar_title.setText("农场信息");
							}
							onRequestSubArea(); // 获取分区数据
							farm_name = info.base_name;
							if (farm_name.equals(SharedPreferenceUtil.getBaseName())) {
								isChangeName = true;
							}
							if (info != null && info.static_picture != null) {
								imageLoader.displayImage(info.static_picture, iv_add_farm_point, options,
										animateFirstListener);
							}
						} else {
							T.showShort(this, bean.invoke_message);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * The checks below are independent ifs, so a single result can match more than one. A refresh
	 * broadcast is sent after every result, including cancelled ones.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ADD_FARMER_COORDINATE && data != null) {// 绘制区域
			Bundle bundle = data.getExtras();
			// The boundary screen returns a whole FarmInformation, which replaces info and the
			// edit flag along with every derived field.
			info = (FarmInformation) bundle.getSerializable("farmer_coordinate");
			isEdit = bundle.getBoolean("is_add_edit");

			baseCoordinateList = info.coordinate_group;
			coordinate_X = info.coordinate_X;
			coordinate_Y = info.coordinate_Y;
			baseColor = info.color;
			baseName = info.base_name;
			muNumber = info.mu_number;
			baseId = info.base_id;

			imageLoader.displayImage(info.static_picture, iv_add_farm_point, options, animateFirstListener);
		}
		// Result 3 removes the subarea at the returned position from info_list, and only when
		// delete_true_forfresult equals delete_position.
		if (resultCode == 3) {// 删除分区
			String delete_position = data.getExtras().getString("delete_true_forfresult");
			int position = data.getIntExtra("delete_position_forfresult", -1);
			if (delete_position.equals("delete_position")) {
				T.show(AddFarmerActivity.this, "局部刷新", 500);
				info_list.remove(position);
				adapter.notifyDataSetChanged();
			}
		}
		if (resultCode == 6 && requestCode == 7) {// 新增分区
			SubAreaInfo subAreaInfo = (SubAreaInfo) data.getSerializableExtra("add_subarea_forresult");
			// 绘制过边界的分区已由绘制页面保存（带回了分区id），保存时只需修改
			if (subAreaInfo.partitions_id > 0) {
				update_list.add(subAreaInfo);
			} else {
				info_list.add(subAreaInfo);
			}
			// New subareas are inserted at the top of list, which becomes row 0 in the rebuilt
			// adapter.
			list.add(0, subAreaInfo);
			refreshUI();
		}
		if (resultCode == 6 && requestCode == ADD_FARMER_REQUEST) {// 编辑分区
			SubAreaInfo subAreaInfo = (SubAreaInfo) data.getSerializableExtra("add_subarea_forresult");
			// Fields are copied into the existing list element instead of replacing it, so the
			// same object stays in update_list or info_list and indexOf in onRequestUpdate still
			// finds it.
			list.get(clickPosition).enterprise_info_id = subAreaInfo.enterprise_info_id;
			list.get(clickPosition).partitions_id = subAreaInfo.partitions_id;
			list.get(clickPosition).base_id = subAreaInfo.base_id;
			list.get(clickPosition).coordinate_X = subAreaInfo.coordinate_X;
			list.get(clickPosition).coordinate_Y = subAreaInfo.coordinate_Y;
			list.get(clickPosition).color = subAreaInfo.color;
			list.get(clickPosition).contact = subAreaInfo.contact;
			list.get(clickPosition).picture = subAreaInfo.picture;
			list.get(clickPosition).description = subAreaInfo.description;
			list.get(clickPosition).coordinate_group = subAreaInfo.coordinate_group;
			list.get(clickPosition).index_num = subAreaInfo.index_num;
			list.get(clickPosition).tunnel_info_count = subAreaInfo.tunnel_info_count;
			list.get(clickPosition).mu_number = subAreaInfo.mu_number;
			// The element is queued for update only once, and never if it is already waiting in
			// info_list as a new subarea.
			if (!update_list.contains(list.get(clickPosition)) && !info_list.contains(list.get(clickPosition))) {
				update_list.add(list.get(clickPosition));
			}
			updateSubaeea = true;
			list.get(clickPosition).name = subAreaInfo.name;
			refreshUI();
		}
		if (resultCode == ADD_FARMER_RESULT) {
			int position = data.getIntExtra("delete_position_forfresult", -1);
			// Removes the row at the returned position and notifies the current adapter of that
			// single removal.
			list.remove(position);
			adapter.notifyItemRemoved(position);
		}
		Intent intent = new Intent();
		intent.setAction("action_to_plantation_refresh_ui");
		sendBroadcast(intent);
	}

	ImageLoadingListener animateFirstListener;
	DisplayImageOptions options;

	public static final String ADD_SUBAREA_EDIT = "add_subarea_edit";

	private ItemTouchHelper mItemTouchHelper;

	/**
	 * Starts a drag on the ItemTouchHelper created by the most recent refreshUI.
	 */
	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		mItemTouchHelper.startDrag(viewHolder);
	}

	/**
	 * Receives the reordered subarea list under MOVE_ITEM_RECYCLER and saves it at once.
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			IntentFilter filter = new IntentFilter(ACTION_BROADCAST);
			String action = intent.getAction();
			Bundle bundle = intent.getExtras();
			broad_list = (ArrayList<SubAreaInfo>) bundle.getSerializable(MOVE_ITEM_RECYCLER);
			// update_list is cleared first, so the request built next carries only the received
			// items in partitions_update.
			update_list.clear();
			orderChange = true;
			onRequestUpdate();
		}
	};
}
