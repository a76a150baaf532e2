/*
 * Lets the user pick one farm input (type, name and amount) for a farming record or plan,
 * optionally draw it from a storage room and its batches, and return it to the caller as an
 * AddedInputInfo in the result intent. onCreate reads the intent extras through initView, then
 * chooses the title and which views respond to clicks from the flag extra, the role keys, the
 * level id and the inserting user. The name comes back from SelectInputActivity in
 * onActivityResult, and writing it into tvName rebuilds the storage-room spinner. Picking a room
 * loads its operators and batches, and the batch codes in tv_in_warehourse_order drive the
 * remaining-stock total and the cost. The add button runs judgeBaseCondition, then saveInputInfo
 * builds the result and finishes.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.bean.GoodsBatchList;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.bean.Operator;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.StorageRoomList;
import com.evdeto.farming.db.dao.OperatorDao;
import com.evdeto.farming.db.dao.StorageBatchDao;
import com.evdeto.farming.db.dao.StorageInputDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.popwindow.MultiChoicePopWindow;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.InputTypeUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.SelectInputInfoName;
import com.evdeto.farming.widget.SelectInputInfoType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 添加农事记录里面的投入品界面
 */
public class UseInputInfoActivity extends BaseActivity implements android.view.View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * goodsInfoId receives the inputs_info_id of the item returned by SelectInputActivity, and
	 * newAddInputId is set to 0 at the same time (both in onActivityResult).
	 */
	private int goodsInfoId;
	private int newAddInputId;

	public void setInputsInfoId(int goodsInfoId) {
		this.goodsInfoId = goodsInfoId;
	}

	public void setNewAddInputsInfoId(int input_info_id) {
		this.newAddInputId = input_info_id;
	}


	/**
	 * Extra keys: EXTRA_ADD_INPUT_TYPE sends the number from getInputType to SelectInputActivity,
	 * EXTRA_ADD_INPUT_INFO carries the finished entry back to the caller, and
	 * EXTRA_ADD_INPUT_PLANT_STANDARD is both read from the incoming intent and forwarded
	 * unchanged.
	 */
	public static final String EXTRA_ADD_INPUT_TYPE = "extra_add_input_type";
	public static final String EXTRA_ADD_INPUT_INFO = "extra_add_input_info";
	public static final String EXTRA_ADD_INPUT_PLANT_STANDARD = "extra_add_input_plant_standard";
	private static final int REQUESTCODE_TO_SELECT_INPUT_ACTIVITY = 1;
	/**
	 * Prefixed to the log message when saveInputInfo catches a NumberFormatException.
	 */
	private static final String TAG = "AddInputInfoActivity";
	private SelectInputInfoType siit;
	private TextView tvType;
	private TextView tvName;
	private EditText etNum;
	private Button btn_add_input;
	private TextView tv_specification_unit_2;

	/**
	 * Null until SelectInputActivity returns an item; once set it supplies net_content and the
	 * storage rooms, and it takes priority over editInput for input_id, goods_info_id and
	 * image_url in the result.
	 */
	private InputsBatchInfo selectInputBatchInfo;
	private LinearLayout container;
	private ArrayList<PlantInfo> selectPlantArr;

	/**
	 * isEdit becomes true only when the intent carries an AddedInputInfo under
	 * "extra_to_add_input"; it also decides whether leaving the screen sets result code 1.
	 */
	private boolean isEdit;
	private AddedInputInfo editInput;
	private SelectInputInfoName siin;
	/**
	 * Inputs the caller already holds; saveInputInfo rejects an entry whose input_id matches one
	 * of them.
	 */
	private ArrayList<AddedInputInfo> receivedInputs;
	/**
	 * -1 when the intent has no "extra_to_ins_user_input_list"; onCreate's level-6 checks treat -1
	 * as editable.
	 */
	private int insert_user_id;
	/**
	 * "record", "plan" and "add_record" select the permission branch in onCreate; null or any
	 * other value falls to the editable default.
	 */
	private String farming_record_flag;

	private static final int ADD_NEW_INPUT = 0x1332;
	private TextView tv_input_residue_num;
	/**出库的仓库id*/
	private int storage_room_id;
	/**出库的仓库组id*/
	private String room_base_id;
	/**出库的仓库*/
	private String room_name;
	private Spinner sp_out_warehourse;
	private Spinner sp_operator;
	/** 出库仓库名称列表 */
	private ArrayList<String> storageListString;
	/** 出库仓库列表 */
	private ArrayList<StorageRoomList> storageRoomLists;
	private StorageInputDao storageInputDao;
	private TextView tv_in_warehourse_order;
	private LinearLayout ll_input_out_storeromm_container;
	private TextView tv_specification_unit;

	/** 入库批次对应的id */
	private HashMap<String, Integer> nameMap;
	private HashMap<Integer, String> idMap;
	private ArrayList<GoodsBatchList> goodsBatchs;
	/**
	 * Goods id of the chosen storage room, passed with the room id to the batch query; reset to 0
	 * when "无" is chosen.
	 */
	private int goods_info_id;
	private Double goods_price;
	/**
	 * Comma-joined batch ids and batch codes built in saveInputInfo; e.g. codes A and B with ids 7
	 * and 9 end up as "7,9" and "A,B" once the trailing comma is cut.
	 */
	private String goods_batch_id_list = "";
	private String batch_code_lists = "";
	/**
	 * Copied unchanged into the result in saveInputInfo, like the descriptive fields that follow
	 * it.
	 */
	private int inputs_type_id = -1;
	private String pack_spec;
	private String packing_images_url;
	private String net_content;
	private int goods_storage_type_id;
	private String expire_date;
	private String manufacturer;
	private String applicable_standard;
	private String input_remark;
	private String effective_constituent;
	private String safe_interval;
	private String applicable_method;
	private String defend_object;
	private String regist_id;
	private String application_process;
	private String nutrient_content;
	private String applicable_crop;
	/**
	 * Batch codes split from tv_in_warehourse_order; null until that text first changes, and
	 * element 0 gives the unit price used for the cost.
	 */
	private String[] goodsBatchCodes;
	/**
	 * Sum of the stock counts of the selected batches; judgeBaseCondition refuses an amount larger
	 * than this.
	 */
	private float total = 0f;

	/** 记载所有批次名称的 list集合，只做展示用 */
	public static ArrayList<String> mMultiDataList;
	/**多选 PopupWindow **/
	private MultiChoicePopWindow mMultiChoicePopWindow;
	/**
	 * Operators of the chosen room's group; operatorsString holds a placeholder at position 0, so
	 * position i is matched back to an Operator by name.
	 */
	private ArrayList<Operator> operators;
	private ArrayList<String> operatorsString;
	/**经办人姓名*/
	private String operator_name;
	/**经办人的id*/
	private int farmer_info_id;
	/** 触摸时隐藏系统自带的输入法 **/
	private View.OnTouchListener myListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			// Returning false lets the spinner still handle the touch and open its dropdown after
			// the keyboard is closed.
			InputMethodUtils.closeInputMethod(UseInputInfoActivity.this, null);
			return false;
		}
	};
	/** 临时保存到本地数据库的投入品的id */
	private int temp_input_id;

	/**
	 * initView must run before the flag checks because it reads insert_user_id and
	 * farming_record_flag from the intent, and the lists must exist before it because its watchers
	 * and initSpinnerStorageData use them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_input_info);
		storageListString = new ArrayList<String>();
		// Position 0, "无", means no storage room: onItemSelected clears the room fields for it and
		// judgeBaseCondition then skips the batch, stock and operator checks.
		storageListString.add(0, "无");
		operatorsString = new ArrayList<String>();

		storageRoomLists = new ArrayList<StorageRoomList>();
		storageInputDao = new StorageInputDao(this);
		nameMap = new HashMap<String, Integer>();
		idMap = new HashMap<Integer, String>();
		mMultiDataList = new ArrayList<String>();

		initView();
		initSpinnerStorageData();

		// Every branch hides the action-bar buttons and shows the back image; the view-only
		// branches disable type, name and amount and attach no click listener to them or to the
		// add button, so nothing can be saved.
		if ("record".equals(farming_record_flag)) {
			// Without the record-management role key the screen is view-only, whoever created the
			// record.
			if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")) {
				setCustomActionBarButtonVisible(View.GONE, View.GONE);
				setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
				iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
				setCustomTitle("查看投入品");
				tvType.setEnabled(false);
				tvName.setEnabled(false);
				etNum.setEnabled(false);
				iv_actionbar_back.setOnClickListener(this);
			} else {
				// At level 6 a record created by someone else is view-only; e.g. user 12 opening
				// insert_user_id 15 sees "查看投入品", while insert_user_id -1 or any level other than
				// 6 gets the editable setup.
				if (SharedPreferenceUtil.getLevelId() == 6 && SharedPreferenceUtil.getUserInfo().id != insert_user_id && insert_user_id != -1) {
					setCustomActionBarButtonVisible(View.GONE, View.GONE);
					setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
					iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
					setCustomTitle("查看投入品");
					tvType.setEnabled(false);
					tvName.setEnabled(false);
					etNum.setEnabled(false);
					iv_actionbar_back.setOnClickListener(this);
				} else if (SharedPreferenceUtil.getLevelId() == 6 && SharedPreferenceUtil.getUserInfo().id == insert_user_id && insert_user_id != -1) {
					setCustomActionBarButtonVisible(View.GONE, View.GONE);
					setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
					iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
					setCustomTitle("使用投入品");
					tvType.setOnClickListener(this);
					tvName.setOnClickListener(this);
					btn_add_input.setOnClickListener(this);
					iv_actionbar_back.setOnClickListener(this);
				} else if (SharedPreferenceUtil.getLevelId() != 6 || insert_user_id == -1) {
					setCustomActionBarButtonVisible(View.GONE, View.GONE);
					setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
					iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
					setCustomTitle("使用投入品");
					tvType.setOnClickListener(this);
					tvName.setOnClickListener(this);
					btn_add_input.setOnClickListener(this);
					iv_actionbar_back.setOnClickListener(this);
				}
			}
		} else if ("plan".equals(farming_record_flag)){
			// Same rules as the record branch, keyed on the planting-management role.
			if (!SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant")) {
				setCustomActionBarButtonVisible(View.GONE, View.GONE);
				setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
				iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
				setCustomTitle("查看投入品");
				tvType.setEnabled(false);
				tvName.setEnabled(false);
				etNum.setEnabled(false);
				iv_actionbar_back.setOnClickListener(this);
			} else {
				if (SharedPreferenceUtil.getLevelId() == 6 && SharedPreferenceUtil.getUserInfo().id != insert_user_id && insert_user_id != -1) {
					setCustomActionBarButtonVisible(View.GONE, View.GONE);
					setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
					iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
					setCustomTitle("查看投入品");
					tvType.setEnabled(false);
					tvName.setEnabled(false);
					etNum.setEnabled(false);
					iv_actionbar_back.setOnClickListener(this);
				} else if (SharedPreferenceUtil.getLevelId() == 6 && SharedPreferenceUtil.getUserInfo().id == insert_user_id && insert_user_id != -1) {
					setCustomActionBarButtonVisible(View.GONE, View.GONE);
					setCustomTitle("使用投入品");
					setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
					iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
					tvType.setOnClickListener(this);
					tvName.setOnClickListener(this);
					btn_add_input.setOnClickListener(this);
					iv_actionbar_back.setOnClickListener(this);
				} else if (SharedPreferenceUtil.getLevelId() == 6 && SharedPreferenceUtil.getUserInfo().id == insert_user_id && insert_user_id != -1) {
					setCustomActionBarButtonVisible(View.GONE, View.GONE);
					setCustomTitle("使用投入品");
					setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
					iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
					tvType.setOnClickListener(this);
					tvName.setOnClickListener(this);
					btn_add_input.setOnClickListener(this);
					iv_actionbar_back.setOnClickListener(this);
				} else if (SharedPreferenceUtil.getLevelId() != 6 || insert_user_id == -1) {
					setCustomActionBarButtonVisible(View.GONE, View.GONE);
					setCustomTitle("使用投入品");
					setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
					iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
					tvType.setOnClickListener(this);
					tvName.setOnClickListener(this);
					btn_add_input.setOnClickListener(this);
					iv_actionbar_back.setOnClickListener(this);
				}
			}
		}else if ("add_record".equals(farming_record_flag)){
			// Adding a new record is always editable, without role or user checks.
			setCustomActionBarButtonVisible(View.GONE, View.GONE);
			setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
			iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
			setCustomTitle("使用投入品");
			tvType.setOnClickListener(this);
			tvName.setOnClickListener(this);
			btn_add_input.setOnClickListener(this);
			iv_actionbar_back.setOnClickListener(this);
		}else {
			// A null or unknown flag gets the editable setup.
			setCustomActionBarButtonVisible(View.GONE, View.GONE);
			setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
			iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
			setCustomTitle("使用投入品");
			tvType.setOnClickListener(this);
			tvName.setOnClickListener(this);
			btn_add_input.setOnClickListener(this);
			iv_actionbar_back.setOnClickListener(this);
		}
	}

	/**
	 * Looks up the views, reads the extras, pre-fills edit mode, then attaches three text
	 * watchers; the watchers are attached after the pre-fill, so the setText calls in edit mode do
	 * not fire them.
	 */
	private void initView() {
		container = (LinearLayout) findViewById(R.id.container);
		ll_input_out_storeromm_container = (LinearLayout) findViewById(R.id.ll_input_out_storeromm_container);
		tv_input_residue_num = (TextView) findViewById(R.id.tv_input_residue_num);
		et_addinputinfo_cost = (EditText) findViewById(R.id.et_addinputinfo_cost);
		tvType = (TextView) findViewById(R.id.tv_addinputinfo_type);
		tvName = (TextView) findViewById(R.id.tv_addinputinfo_name);
		etNum = (EditText) findViewById(R.id.et_addinputinfo_num);
		tv_specification_unit = (TextView) findViewById(R.id.tv_specification_unit);
		tv_specification_unit_2 = (TextView) findViewById(R.id.tv_specification_unit_2);
		ImageView iv_input_info_image = (ImageView) findViewById(R.id.iv_input_info_image);
		sp_out_warehourse = (Spinner) findViewById(R.id.sp_out_warehourse);
		sp_operator = (Spinner) findViewById(R.id.sp_operator);
		tv_in_warehourse_order = (TextView) findViewById(R.id.tv_in_warehourse_order);
		btn_add_input = (Button) findViewById(R.id.btn_add_input);

		sp_out_warehourse.setOnTouchListener(myListener);
		sp_operator.setOnTouchListener(myListener);

		Intent intent = getIntent();
		// Read here because onCreate's permission checks run right after initView returns.
		insert_user_id = intent.getIntExtra("extra_to_ins_user_input_list", -1);
		farming_record_flag = intent.getStringExtra("farming_record_flag");
		AddedInputInfo addInput = intent.getParcelableExtra("extra_to_add_input");
		receivedInputs = (ArrayList<AddedInputInfo>) intent.getSerializableExtra("extra_add_to_add_input");
		selectPlantArr = (ArrayList<PlantInfo>) intent.getSerializableExtra(EXTRA_ADD_INPUT_PLANT_STANDARD);
		// Edit mode: the fields are filled from the given entry, and its input_record_id is
		// carried into the result by saveInputInfo.
		if (addInput != null) {
			isEdit = true;
			editInput = addInput;
			iv_input_info_image.setVisibility(View.VISIBLE);

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.icon_default)
					.showImageForEmptyUri(R.drawable.icon_default)
					.showImageOnFail(R.drawable.icon_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();

			input_record_id = addInput.input_record_id;
			tvType.setText(InputTypeUtils.getType(addInput.input_type));
			tvName.setText(addInput.input_name);
			etNum.setText(addInput.amount + "");
			tv_specification_unit.setText(addInput.input_spec);
			// The second unit label gets a closing parenthesis, e.g. "kg" becomes "kg)".
			tv_specification_unit_2.setText(addInput.input_spec +")");
			AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
			imageLoader.displayImage(addInput.image_url, iv_input_info_image,options,animateFirstDisplayListener);
		}

		tv_in_warehourse_order.setOnClickListener(this);
		// 添加输入监听器
		tvName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rebuilds the room spinner from the chosen item's storage rooms, always keeping
				// "无" first so position i ≥ 1 matches storageRoomLists entry i-1.
				storageRoomLists.clear();

				if (selectInputBatchInfo != null) {

					net_content = selectInputBatchInfo.net_content;

					if (selectInputBatchInfo.storage_room_list != null && !selectInputBatchInfo.storage_room_list.isEmpty()) {
						storageRoomLists.addAll(selectInputBatchInfo.storage_room_list);
						storageListString.clear();
						storageListString.add(0, "无");
						for (StorageRoomList roomList : storageRoomLists) {
							storageListString.add(roomList.room_name);
						}
					} else {
						storageListString.clear();
						storageListString.add(0, "无");
					}
					// Zero makes saveInputInfo rebuild the batch id and code lists from
					// goodsBatchCodes.
					temp_input_id = 0;
				}
				initSpinnerStorageData();
			}
		});

		// 添加输入监听器
		tv_in_warehourse_order.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 拼接出批次的名称
				String orders[] = s.toString().trim().split(" ");
				String orderStr = "";
				for (int i = 0; i < orders.length; i++) {
					orderStr = orderStr + orders[i].replace("\n", ",") + ",";
				}
				goodsBatchCodes = orderStr.split(",");
				// 根据批次名称求总库存
				StorageBatchDao batchDao = new StorageBatchDao(UseInputInfoActivity.this);
				// Reset before summing so a new batch choice replaces the old total; e.g. counts
				// "3.5" and "2" give 5.5, and counts that are empty or fail to parse are skipped.
				total = 0;
				for (int i = 0; i < goodsBatchCodes.length; i++) {
					String countStr = batchDao.queryCountByCode(goodsBatchCodes[i]);
					if (countStr != null && !TextUtils.isEmpty(countStr)) {
						try {
							float count = Float.parseFloat(countStr);
							total += count;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				tv_input_residue_num.setText("剩余量" + NumberHelper.doubleFormatThreeNoZero(total));

				// 输入框输入的为空
				if (TextUtils.isEmpty(etNum.getText().toString().trim()) || ".".equals(etNum.getText().toString().trim())) {
					et_addinputinfo_cost.setText("");
				} else {
					// An empty batch text gives an empty code array, so element 0 is read only
					// when at least one code exists.
					if ("".equals(tv_in_warehourse_order.getText().toString()) || goodsBatchCodes.length == 0) {
						et_addinputinfo_cost.setText("");
					} else {
						// 根据第一个批次名称求成本价
						Double price = batchDao.queryPriceByCode(goodsBatchCodes[0]);
						BigDecimal lastPrice = new BigDecimal(price * Double.parseDouble(etNum.getText().toString().trim())).setScale(2, BigDecimal.ROUND_DOWN);
						et_addinputinfo_cost.setText(lastPrice.toString());
					}
				}

			}
		});

		// 添加输入监听器
		etNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Recomputes the cost as the amount is typed, using the same formula as the batch
				// watcher; with no batch text it returns and leaves the cost field as it is.
				if (TextUtils.isEmpty(s) || ".".equals(s.toString())) {
					et_addinputinfo_cost.setText("");
				} else{
					if (tv_in_warehourse_order.getText().toString().isEmpty()){
						return;
					}
					StorageBatchDao batchDao = new StorageBatchDao(UseInputInfoActivity.this);
					Double price = batchDao.queryPriceByCode(goodsBatchCodes[0]);
					BigDecimal lastPrice = new BigDecimal(price * Double.parseDouble(s.toString())).setScale(2, BigDecimal.ROUND_DOWN);
					et_addinputinfo_cost.setText(lastPrice.toString());
				}
			}
		});
	}

	/** 初始化出库仓库 */
	private void initSpinnerStorageData() {
		// A fresh adapter is built over storageListString each time, so the spinner shows the list
		// as rebuilt by the name watcher.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(UseInputInfoActivity.this, R.layout.spinner_show_person, storageListString);
		adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
		sp_out_warehourse.setAdapter(adapter);
		sp_out_warehourse.setOnItemSelectedListener(this);
	}

	private void intitSpinnerOperatorDate() {
		// Rebinds the operator spinner over operatorsString; an empty list leaves it blank.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(UseInputInfoActivity.this, R.layout.spinner_show_person, operatorsString);
		adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
		sp_operator.setAdapter(adapter);
		sp_operator.setOnItemSelectedListener(this);
	}


	// 初始化入库信息
	private void initInStorage(int room_id, int goods_info_id) {
		// Room id 0 means no room was chosen.
		if (room_id == 0) {
			T.showShort(UseInputInfoActivity.this, "请选择出库库房");
			return;
		}

		// Fills both lookup maps and the shared display list from the batches of this room and
		// goods.
		goodsBatchs = new StorageBatchDao(UseInputInfoActivity.this).queryGoodsBatchById(room_id, goods_info_id);
		UseInputInfoActivity.mMultiDataList.clear();
		if (goodsBatchs != null) {

			for (GoodsBatchList goodsBatchList : goodsBatchs) {
				nameMap.put(goodsBatchList.batch_code, goodsBatchList.goods_batch_id);
				idMap.put(goodsBatchList.goods_batch_id, goodsBatchList.batch_code);
				UseInputInfoActivity.mMultiDataList.add(goodsBatchList.batch_code);
			}
			boolean[] isSelectedNames = new boolean[goodsBatchs.size()];
			// 根据已选择的名字选中checkbox
			String names[] = tv_in_warehourse_order.getText().toString().trim().split(",");

			for (int i = 0; i < goodsBatchs.size(); i++) {
				for (int j = 0; j < names.length; j++) {
					if (TextUtils.equals(names[j], goodsBatchs.get(i).batch_code)) {
						isSelectedNames[i] = true;
					}
				}
			}
			// The popup is rebuilt only when there is at least one batch.
			if (UseInputInfoActivity.mMultiDataList != null && !UseInputInfoActivity.mMultiDataList.isEmpty()) {
				mMultiChoicePopWindow = null;
				mMultiChoicePopWindow = new MultiChoicePopWindow(this, UseInputInfoActivity.mMultiDataList, isSelectedNames);
			}
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:// 点击左上角的返回按钮
			// Result code 1 is set only when leaving a new entry while the caller holds no inputs;
			// onBackPressed and beforeGestureFinish apply the same rule.
			if (!isEdit && (receivedInputs == null || receivedInputs.isEmpty())) {
				setResult(1);
			}
			finish();
			break;
		case R.id.btn_add_input: // 添加
			// Without a network the screen closes and no result is set on this path.
			if (!NetUtil.checkNet(this)) {
				T.showShort(this, "没有网络，请联网后再使用投入品！");
				finish();
			} else {
				judgeBaseCondition();
			}
			break;
		case R.id.tv_addinputinfo_type: // 选择投入品类型
			// Prevents a second type popup while one is showing.
			if (siit != null && siit.isShowing()) return;
			// Choosing a type empties the operator spinner.
			operatorsString.clear();
			intitSpinnerOperatorDate();
			siit = new SelectInputInfoType(UseInputInfoActivity.this, tvType, tvName, tv_specification_unit);
			siit.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		case R.id.tv_addinputinfo_name: // 选择投入品名字
			if (tvType.getText().toString().isEmpty()) {
				T.showShort(getApplicationContext(), "请选择类型");
				return;
			}

			Intent intent = new Intent(this, SelectInputActivity.class);
			intent.putExtra(EXTRA_ADD_INPUT_PLANT_STANDARD, selectPlantArr);
			// The type text is turned into its number for SelectInputActivity; the reply arrives
			// in onActivityResult under REQUESTCODE_TO_SELECT_INPUT_ACTIVITY.
			intent.putExtra(EXTRA_ADD_INPUT_TYPE, getInputType(tvType.getText().toString().trim()));
			startActivityForResult(intent, REQUESTCODE_TO_SELECT_INPUT_ACTIVITY);
			break;

		case R.id.tv_in_warehourse_order:// 出库批次编号选择
			// Batches can be chosen only once a room is selected and initInStorage has found at
			// least one batch.
			if ("无".equals((String) sp_out_warehourse.getSelectedItem())) {
				T.showShort(UseInputInfoActivity.this, "请选择出库库房");
				return;
			}
			if (UseInputInfoActivity.mMultiDataList == null || UseInputInfoActivity.mMultiDataList.isEmpty()) {
				T.showShort(UseInputInfoActivity.this, "没有入库批次");
				return;
			}
			choiceName(tv_in_warehourse_order);
			break;
		}
	}

	/**
	 * Maps the type label to its number: "农药" 2, "肥料" 3, "种子" 5, and any other text 4.
	 */
	private int getInputType(String typeStr) {
		int type = 0;
		if ("农药".equals(typeStr)) {
			type = 2;
		} else if ("肥料".equals(typeStr)) {
			type = 3;
		}else if ("种子".equals(typeStr)) {
			type = 5;
		} else {
			type = 4;
		}
		return type;
	}

	/**
	 * 点击显示多选 popupWindow
	 *
	 * @param v
	 *            点击 popupWindow 的 锚点
	 */
	private void choiceName(TextView v) {
		// Does nothing if initInStorage never built a popup.
		if (UseInputInfoActivity.mMultiDataList == null || mMultiChoicePopWindow == null) {
			return;
		} else {
			mMultiChoicePopWindow.show(true, v);
		}
	}

	/**
	 * Checks the form in order: required fields, amount format, amount above zero, then, only when
	 * a room is chosen, batch text, stock and operator; the first failure shows a toast and stops.
	 */
	private void judgeBaseCondition() {
		String type = tvType.getText().toString().trim();
		// A hidden name or unit label counts as empty.
		String name = tvName.getVisibility() == View.VISIBLE ? tvName.getText().toString().trim() : null;
		String numStr = etNum.getText().toString().trim();
		String unit = tv_specification_unit.getVisibility() == View.VISIBLE ? tv_specification_unit.getText().toString().trim() : null;

		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(name) || TextUtils.isEmpty(numStr) || TextUtils.isEmpty(unit)) {
			T.showShort(getApplicationContext(), "请填写完整后再保存");
			return;
		}
		// "." would make Float.parseFloat throw, so it is rejected along with "0." before parsing.
		if (numStr.equals(".") || numStr.equals("0.")) {
			T.showShort(getApplicationContext(), "请填写有效的数据");
			return;
		}
		float numFlo = Float.parseFloat(numStr);
		if (numFlo <= 0) {
			T.showShort(getApplicationContext(), "请填写有效的数据");
			return;
		}else if (TextUtils.equals(numStr,"0")) {
			T.showShort(getApplicationContext(),"投入品数量不能为 0 ，请填写数量后再保存");
			return;
		}

		if (!TextUtils.equals((String) sp_out_warehourse.getSelectedItem(), "无")) {
			if (TextUtils.isEmpty(tv_in_warehourse_order.getText().toString().trim())) {
				T.showShort(UseInputInfoActivity.this, "入库批次编号不能为空");
				return;
			}
			// The amount is rounded through the two-decimal formatter before comparing; e.g. total
			// 5.5 with amount 6 fails with "库存不足".
			if (total < Float.parseFloat(NumberHelper.doubleFormatTwoNoZero(numFlo))){
				T.showShort(UseInputInfoActivity.this,"库存不足");
				return;
			}

			if (TextUtils.equals((String) sp_operator.getSelectedItem(), "请选择")){
				T.showShort(UseInputInfoActivity.this,"经办人不能为空");
				return;
			}
		}
		saveInputInfo();
	}

	private EditText et_addinputinfo_cost;
	private int input_record_id;
	private int unit_info_id;

	/**
	 * Builds the result entry; a NumberFormatException is only logged, leaving the screen open
	 * with nothing returned.
	 */
	private void saveInputInfo() {
		try {
			StorageInputDao inputDao = new StorageInputDao(UseInputInfoActivity.this);
			String type = tvType.getText().toString().trim();
			String name = tvName.getVisibility() == View.VISIBLE ? tvName.getText().toString().trim() : null;
			String numStr = etNum.getText().toString().trim();
			String total_cost = et_addinputinfo_cost.getText().toString().trim();
			String unit = tv_specification_unit.getVisibility() == View.VISIBLE ? tv_specification_unit.getText().toString().trim() : null;
			float num = Float.parseFloat(numStr);
			// An empty cost field leaves goods_total_price null.
			Double goods_total_price = null;
			if (!TextUtils.isEmpty(total_cost)) {
				goods_total_price = Double.parseDouble(total_cost);
			}

			// When temp_input_id is 0 both lists are rebuilt from scratch, looking up each code's
			// id.
			if (temp_input_id == 0) {
				goods_batch_id_list = "";
				batch_code_lists = "";
				StorageBatchDao batchIdDao = new StorageBatchDao(UseInputInfoActivity.this);
				for (int i = 0; i < goodsBatchCodes.length; i++) {
					int batch_id = batchIdDao.queryIdByCode(goodsBatchCodes[i]);
					goods_batch_id_list = goods_batch_id_list + batch_id + ",";
					batch_code_lists = batch_code_lists + goodsBatchCodes[i] + ",";
				}
			}

			if (!TextUtils.isEmpty(goods_batch_id_list) && !TextUtils.isEmpty(batch_code_lists)) {
				// Cuts the trailing comma from each list, e.g. "7,9," becomes "7,9".
				goods_batch_id_list = goods_batch_id_list.substring(0, goods_batch_id_list.length() - 1);
				batch_code_lists = batch_code_lists.substring(0, batch_code_lists.length() - 1);
			}

			AddedInputInfo addInput = new AddedInputInfo();
			addInput.input_type = InputTypeUtils.getInputType(type);
			// inputs_type_id
			addInput.inputs_type_id = inputs_type_id;
			addInput.input_name = name;
			// The amount is rounded through the two-decimal formatter and parsed back, so it
			// matches the value used in the stock check.
			addInput.amount = Float.parseFloat(NumberHelper.doubleFormatTwoNoZero(num));
			addInput.goods_total_price = goods_total_price;
			addInput.input_spec = unit;
			// unit_info_id
			addInput.goods_unit_id = unit_info_id;
			// 仓库id:
			addInput.storage_room_id = storage_room_id;
			// 仓库名
			addInput.room_name = room_name;
			// 入库批次id
			addInput.goods_batch_id_lists = goods_batch_id_list;
			// 入库批次名字
			addInput.batch_code_lists = batch_code_lists;
			// 经办人id
			addInput.farmer_info_id = farmer_info_id;
			// 经办人名字
			addInput.name = operator_name;
			// 净含量
			addInput.net_content = net_content;
			// 农资仓储属性id
			addInput.goods_storage_type_id = goods_storage_type_id;
			// 有效期
			addInput.expire_date = expire_date;
			// 包装规格
			addInput.pack_spec = pack_spec;
			// 包装图片连接
			addInput.image_url = packing_images_url;
			// 生产厂家
			addInput.manufacturer = manufacturer;
			// 使用标准
			addInput.applicable_standard = applicable_standard;
			addInput.input_remark = input_remark;
			// 有效成分
			addInput.effective_constituent = effective_constituent;
			// 安全间隔期
			addInput.safe_interval = safe_interval;
			// 使用方法
			addInput.applicable_method = applicable_method;
			// 防治对象
			addInput.defend_object = defend_object;
			// 农药登记证号
			addInput.regist_id = regist_id;
			// 养分含量
			addInput.nutrient_content = nutrient_content;
			// 施肥过程
			addInput.application_process = application_process;
			// 适用作物
			addInput.applicable_crop = applicable_crop;

			// A nonzero temp_input_id marks the stored input as used (1) and records that id on
			// the entry.
			if (temp_input_id != 0) {
				addInput.isUse = 1;
				addInput.temp_input_id = temp_input_id;
				inputDao.updateStorageInput(temp_input_id, 1);
			}

			// These fields come from the item returned by SelectInputActivity, or from the entry
			// being edited when none was chosen. The image url set above is replaced here.
			addInput.input_record_id = this.input_record_id;
			if (selectInputBatchInfo != null) {
				addInput.input_id = selectInputBatchInfo.inputs_info_id;
				addInput.goods_info_id = selectInputBatchInfo.goods_info_id;
				addInput.image_url = selectInputBatchInfo.packing_images_url;
			} else if (editInput != null) {
				addInput.input_id = editInput.input_id;
				addInput.goods_info_id = editInput.goods_info_id;
				addInput.image_url = editInput.image_url;
			}
			// Rejects an input whose input_id the caller already holds; the toast shows and the
			// screen stays open.
			if (receivedInputs != null && !receivedInputs.isEmpty()) {
				// 检查是否已添加了该投入品
				for (AddedInputInfo input : receivedInputs) {
					if (input.input_id == addInput.input_id) {
						T.showShort(getApplicationContext(), "已经添加过该投入品");
						return;
					}

				}
			}

			// The caller reads the entry under EXTRA_ADD_INPUT_INFO with RESULT_OK.
			Intent data = new Intent();
			data.putExtra(EXTRA_ADD_INPUT_INFO, addInput);
			setResult(RESULT_OK, data);
			finish();
		} catch (NumberFormatException e) {
			L.e(TAG + "number format error", e);
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the back icon: result code 1 only for a new entry with no inputs from the
		// caller.
		if (!isEdit && (receivedInputs == null || receivedInputs.isEmpty())) {
			setResult(1);
		}
		super.onBackPressed();
	}

	@Override
	protected void beforeGestureFinish() {
		super.beforeGestureFinish();
		// Set after the base hook runs, with the same condition as the back paths.
		if (!isEdit && (receivedInputs == null || receivedInputs.isEmpty())) {
			setResult(1);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the static displayedImages collection shared by every
		// AnimateFirstDisplayListener.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Both spinners report here; parent.getId() tells the room spinner from the operator
		// spinner.
		switch (parent.getId()) {
			case R.id.sp_out_warehourse:
				// Clearing the batch text fires its watcher, which resets total to 0 and clears
				// the cost.
				tv_in_warehourse_order.setText("");
				if (position != 0) { // 点击了选择
					ll_input_out_storeromm_container.setVisibility(View.VISIBLE);
					// The room is found by name; if two rooms share a name, the last match wins.
					String warehouse = storageListString.get(position);
					if (storageRoomLists != null && !storageRoomLists.isEmpty()) {
						for (StorageRoomList storageRoomList : storageRoomLists) {
							if (warehouse.equals(storageRoomList.room_name)) {
								storage_room_id = storageRoomList.storage_room_id;
								room_name = storageRoomList.room_name;
								room_base_id = storageRoomList.room_base_id;
								goods_info_id = storageRoomList.goods_info_id;
							}
						}
					}
					tv_input_residue_num.setText("剩余量" + 0);

					// Operators are loaded by the room's group id, and the placeholder string is
					// put at position 0.
					operators = new OperatorDao(UseInputInfoActivity.this).queryOperatorById(room_base_id);
					operatorsString.clear();
					operatorsString.add(0, getString(R.string.please_choice_it));
					if (operators != null && !operators.isEmpty()) {
						for (Operator operator : operators) {
							operatorsString.add(operator.name);
						}
					}
					intitSpinnerOperatorDate();

					// Loads batches only after storage_room_id and goods_info_id have been set by
					// the loop above.
					initInStorage(storage_room_id, goods_info_id);
				} else {
					// Choosing "无" hides the batch area and clears the room fields, so the result
					// carries room id 0.
					ll_input_out_storeromm_container.setVisibility(View.GONE);
					storage_room_id = 0;
					room_name = null;
					room_base_id = null;
					goods_info_id = 0;

					operatorsString.clear();
					intitSpinnerOperatorDate();
				}
				break;

			case R.id.sp_operator: // 经办人
				// Position 0 is the placeholder; choosing it keeps any earlier farmer_info_id and
				// operator_name.
				if (position != 0) {
					String operator = operatorsString.get(position);
					if (operators != null && !operators.isEmpty()) {
						for (Operator operator1 : operators) {
							if (operator.equals(operator1.name)) {
								farmer_info_id = operator1.farmer_info_id;
								operator_name = operator1.name;
							}
						}
					}
				}

				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	protected void onActivityResult(int requestCode, int data, Intent intent) {
		super.onActivityResult(requestCode, data, intent);
		if (requestCode == REQUESTCODE_TO_SELECT_INPUT_ACTIVITY) { // 从选择投入品界面返回
			if (data == RESULT_OK) {
				try {
					// If the cast fails it is logged, and selectInputBatchInfo keeps its earlier
					// value.
					selectInputBatchInfo = (InputsBatchInfo) intent.getSerializableExtra("extra_result_select_input_info");
				} catch (Exception e) {
					L.e("AddInputInfoActivity", e.toString());
					e.printStackTrace();
				}

				if (selectInputBatchInfo != null) {
					setInputsInfoId(selectInputBatchInfo.inputs_info_id);
					setNewAddInputsInfoId(0);
					temp_input_id = 0;

					// Setting tvName fires its watcher, which rebuilds the room spinner from this
					// item; an empty goods name sets the text to null.
					tvName.setText(TextUtils.isEmpty(selectInputBatchInfo.goods_info_name) ? null : selectInputBatchInfo.goods_info_name);
					tv_specification_unit.setText(selectInputBatchInfo.unit_info_name);
					tv_specification_unit_2.setText(selectInputBatchInfo.unit_info_name);
				}
			}
		}
	}


}
