/*
 * Lets a user record a new harvest yield or change or delete an existing one, with the mode chosen
 * by the "isEdit" intent extra. onCreate runs initView, which reads the intent, wires the click
 * listeners, shows the current time and requests the harvest settings; that response shows or
 * hides field groups and, when the harvester field is enabled, requests keepers whose reply builds
 * the picker popup. In add mode, choosing a crop runs setSelectPlant, which fills the output and
 * level popups and the shared fields goods_id, level_id, goods_unit and unit_type that onRequest
 * later sends. In edit mode fillData seeds those fields from the passed record, and onRequestEdit
 * or onRequestDelete send the change. Replies are routed by action name in onHandleResponse, and a
 * successful edit or delete calls instances.finishAll() and broadcasts a refresh.
 */
package com.evdeto.farming.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddHarvestAdapter;
import com.evdeto.farming.adapter.AddHarvestOutputAdapter;
import com.evdeto.farming.adapter.ChoisePlantLevelAdapter;
import com.evdeto.farming.adapter.OutputPickAdapter;
import com.evdeto.farming.bean.AddHarvestCustomSetBean;
import com.evdeto.farming.bean.GoodsLevelInfo;
import com.evdeto.farming.bean.KeeperBean;
import com.evdeto.farming.bean.KeeperInfo;
import com.evdeto.farming.bean.OutputDetailsInfo;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.bean.RealPlantOutputInfo;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.DoubleFormat;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * @ClassName: AddHarvestActivity
 * @Description:添加、修改采摘产量Activity
 */
public class AddHarvestActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_add_harvest_subtract_weight;
	private EditText et_add_harvest_skin_weight;
	private EditText et_add_harvest_vegetable_weight;
	private EditText et_add_harvest_car_num;
	private EditText et_add_harvest_harvest_method;
	private LinearLayout  ll_add_harvest_level_container;
	private View view_level_line;
	private LinearLayout  ll_add_harvest_price_container;
	private View view_price_line;
	private LinearLayout  ll_add_harvest_pick_person_container;
	private View view_pick_person_line;
	private LinearLayout  ll_add_hervest_harvest_time_container;
	private View view_harvest_time_line;
	private LinearLayout ll_add_harvest_harvest_part_container;
	private View view_harvest_output_part;
	private TextView tv_add_harvest_output;
	private TextView tv_add_harvest_output_part;
	private LinearLayout ll_add_harvest_output_container;
	private View view_output_line;
	private LinearLayout  ll_add_harvest_subtract_weight_container;
	private View view_subtract_weight_line;
	private LinearLayout  ll_add_harvest_skin_weight_container;
	private View view_skin_weight_line;
	private LinearLayout  ll_add_harvest_vegetable_weight_container;
	private View view_vegetable_weight_line;
	private LinearLayout  ll_add_harvest_car_num_container;
	private View view_car_num_line;
	private LinearLayout  ll_add_harvest_harvest_method_container;
	private EditText et_add_harvest_weight;
	private EditText et_add_harvest_unit_price;
	private TextView tv_add_harvest_pick_person;
	private TextView tv_add_harvest_goods_person;
	private EditText et_add_harvest;
	private Button btn_add_harvest_save;
	private Context context;
	private TextView tv_harvest_choise_plant;
	/**
	 * Crop picker popup, built only in add mode by initPopup; showPw does nothing while it is
	 * null.
	 */
	public PopupWindow pw;
	/**
	 * Popup root view, reassigned by every popup builder, so it always holds the most recently
	 * built popup's layout.
	 */
	private LinearLayout option;
	private ListView listView;
	private AddHarvestAdapter adapter;
	/**
	 * Popup width, recomputed by each builder as 4/7 of the display width, e.g. 1080 px gives 617
	 * px after integer division.
	 */
	private int width;
	private int[] location;
	private TextView tv_add_harvest_time;
	/**
	 * Record being edited, read from the intent only when isEdit is true; fillData, onRequestEdit,
	 * onRequestDelete and the edit branch of choisePickTime all dereference it.
	 */
	private OutputDetailsInfo outputInfo;
	private boolean isEdit = false;
	/**
	 * Unit type sent by onRequest; the default 2 is replaced through Constants.getGoodsUnitType
	 * once a crop or output item is chosen.
	 */
	private Integer unit_type = 2;
	/**
	 * Unit code sent by onRequest; 10 is also the fallback whenever a crop has a null unit or an
	 * output item has unit 0.
	 */
	private Integer goods_unit = 10;
	/**
	 * Selected keeper; -1 or any value at or below 0 is sent as a null keeper_id by both save
	 * requests.
	 */
	private int farmer_id = -1;
	private Button btn_output_save;
	private LinearLayout ll_output_edit;
	private TextView tv_add_harvest_level;
	/**
	 * Level picker popup, rebuilt each time a new level list is applied; showLevelPw does nothing
	 * while it is null.
	 */
	public PopupWindow levelPw;
	private Button btn_output_delete;
	/**
	 * Sent as goods_level_exist: true when the crop or output item supplies its own levels, false
	 * when three default levels were generated locally.
	 */
	private boolean noLevel = false;
	private int plant_id;
	private int real_plant_id;
	/**
	 * Id of the chosen level, sent as goods_level_id; set when a level list is applied, when a
	 * level is picked and, in edit mode, from the record.
	 */
	private int level_id;
	/**
	 * Level list: in edit mode taken from the intent, in add mode replaced by three generated
	 * levels (ids 1 to 3) when the chosen crop or output has none.
	 */
	private ArrayList<GoodsLevelInfo> goods_level_array;
	/**
	 * Crops offered in add mode, already stripped of entries with a null or 0 plant_id.
	 */
	private ArrayList<PlotRealPlantInfo> real_plant_info_list;
	/**
	 * Goods id sent by the save request; onRequest omits it when it is 0.
	 */
	private int goods_id;
	private ChoisePlantLevelAdapter levelAdapter;
	private OutputPickAdapter pickAdapter;
	/**
	 * Keeper picker popup; it stays null until the keeper request succeeds, and onClick ignores
	 * taps on the keeper field until then.
	 */
	public PopupWindow pickPw;
	/**
	 * Chosen output item id; -1 means none and is sent as a null goods_info_id.
	 */
	private int outputId = -1;
	private int goods_type = 1;
	/**
	 * Whether the chosen crop works with output items; in add mode it is true when the crop's
	 * goods_output_info is 2.
	 */
	private boolean isOutputGoods;
	private TextView tv_add_harvest_unit;
	/**
	 * Items behind the output popup; positions clicked in that popup index straight into this list
	 * through setChoiseText.
	 */
	private ArrayList<RealPlantOutputInfo> outputInfos;
	/**
	 * Output item popup, built by setSelectPlant via initOutputPopup; showOutputPw does nothing
	 * while it is null.
	 */
	public PopupWindow outputPw;
	private AddHarvestOutputAdapter outputAdapter;
	/**
	 * Loop index used by setSelectPlant's edit-mode search for the record's goods id.
	 */
	private int i;
	/**
	 * True while the harvest-site setting is off (the default until the settings reply arrives);
	 * setSelectPlant and setChoiseText use it to decide whether output items drive units and
	 * levels.
	 */
	private boolean isHarvestGoods = true;

	/**
	 * Sets the layout and a white window background, then builds the whole screen through
	 * initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_harvest);
		// Adds this screen to instances, the same holder whose finishAll() runs after a successful
		// edit or delete.
		instances.addSelectActivity(this);
		getWindow().getDecorView().setBackgroundColor(
				getResources().getColor(R.color.white));
		context = this;
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Reads the mode and its extras first, because the views set up later are filled from
		// them; edit mode needs "app_output_info" and "plant_area_goods_level", add mode needs
		// "extra_to_addharvest".
		setCustomActionBarButtonVisible(View.GONE, View.GONE); // 右侧按钮的显示与隐藏
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);// 关闭图标
		iv_actionbar_back.setOnClickListener(this);
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		if (isEdit) {
			setCustomTitle("修改产量");
			outputInfo = (OutputDetailsInfo) getIntent().getSerializableExtra("app_output_info");
			goods_level_array = (ArrayList<GoodsLevelInfo>) getIntent().getSerializableExtra("plant_area_goods_level");
		} else {
			setCustomTitle("添加产量");
			real_plant_info_list = (ArrayList<PlotRealPlantInfo>) getIntent().getSerializableExtra("extra_to_addharvest");
			// Removal goes through the iterator so the list can shrink while it is traversed; the
			// crop popup then lists only crops with a real plant id.
			for (Iterator<PlotRealPlantInfo> iterator = real_plant_info_list.iterator(); iterator.hasNext(); ) {
				PlotRealPlantInfo str = iterator.next();
				if (null == str.plant_id||0==str.plant_id) {
					iterator.remove();
				}
			}
		}
		tv_add_harvest_output=(TextView) findViewById(R.id.tv_add_harvest_output);
		tv_add_harvest_output_part=(TextView) findViewById(R.id.tv_add_harvest_output_part);
		et_add_harvest_subtract_weight=(EditText) findViewById(R.id.et_add_harvest_subtract_weight);
		et_add_harvest_skin_weight=(EditText) findViewById(R.id.et_add_harvest_skin_weight);
		et_add_harvest_vegetable_weight=(EditText) findViewById(R.id.et_add_harvest_vegetable_weight);
		et_add_harvest_car_num=(EditText) findViewById(R.id.et_add_harvest_car_num);
		et_add_harvest_harvest_method=(EditText) findViewById(R.id.et_add_harvest_harvest_method);
		ll_add_harvest_level_container=(LinearLayout) findViewById(R.id.ll_add_harvest_level_container);
		view_level_line=findViewById(R.id.view_level_line);
		ll_add_harvest_price_container=(LinearLayout) findViewById(R.id.ll_add_harvest_price_container);
		view_price_line=findViewById(R.id.view_price_line);
		ll_add_harvest_pick_person_container=(LinearLayout) findViewById(R.id.ll_add_harvest_pick_person_container);
		view_pick_person_line=findViewById(R.id.view_pick_person_line);
		ll_add_hervest_harvest_time_container=(LinearLayout) findViewById(R.id.ll_add_hervest_harvest_time_container);
		view_harvest_time_line=findViewById(R.id.view_harvest_time_line);
		ll_add_harvest_output_container=(LinearLayout) findViewById(R.id.ll_add_harvest_output_container);
		view_output_line=findViewById(R.id.view_output_line);
		ll_add_harvest_harvest_part_container=(LinearLayout) findViewById(R.id.ll_add_harvest_harvest_part_container);
		view_harvest_output_part=findViewById(R.id.view_harvest_output_part);
		ll_add_harvest_subtract_weight_container=(LinearLayout) findViewById(R.id.ll_add_harvest_subtract_weight_container);
		view_subtract_weight_line=findViewById(R.id.view_subtract_weight_line);
		ll_add_harvest_skin_weight_container=(LinearLayout) findViewById(R.id.ll_add_harvest_skin_weight_container);
		view_skin_weight_line=findViewById(R.id.view_skin_weight_line);
		ll_add_harvest_vegetable_weight_container=(LinearLayout) findViewById(R.id.ll_add_harvest_vegetable_weight_container);
		view_vegetable_weight_line=findViewById(R.id.view_vegetable_weight_line);
		ll_add_harvest_car_num_container=(LinearLayout) findViewById(R.id.ll_add_harvest_car_num_container);
		view_car_num_line=findViewById(R.id.view_car_num_line);
		ll_add_harvest_harvest_method_container=(LinearLayout) findViewById(R.id.ll_add_harvest_harvest_method_container);
		
		et_add_harvest_weight = (EditText) findViewById(R.id.et_add_harvest_weight);
		et_add_harvest_unit_price = (EditText) findViewById(R.id.et_add_harvest_unit_price);
		tv_add_harvest_pick_person = (TextView) findViewById(R.id.tv_add_harvest_pick_person);
		tv_add_harvest_goods_person = (TextView) findViewById(R.id.tv_add_harvest_goods_person);
		et_add_harvest = (EditText) findViewById(R.id.et_add_harvest);
		tv_add_harvest_time = (TextView) findViewById(R.id.tv_add_harvest_time);
		tv_harvest_choise_plant = (TextView) findViewById(R.id.tv_harvest_choise_plant);
		btn_add_harvest_save = (Button) findViewById(R.id.btn_add_harvest_save);
		tv_add_harvest_level = (TextView) findViewById(R.id.tv_add_harvest_level_choise);
		tv_add_harvest_unit = (TextView) findViewById(R.id.tv_add_harvest_unit);
		ll_output_edit = (LinearLayout) findViewById(R.id.ll_output_edit);
		btn_output_save = (Button) findViewById(R.id.btn_output_save);
		btn_output_delete = (Button) findViewById(R.id.btn_output_delete);
		DoubleFormat.setPointEight(et_add_harvest_unit_price);// 小数点后8位
		DoubleFormat.setPointEight(et_add_harvest_weight);// 小数点后8位
		tv_add_harvest_pick_person.setOnClickListener(this);// 采收人员选择
		tv_harvest_choise_plant.setOnClickListener(this);// 计划采摘农作物
		tv_add_harvest_time.setOnClickListener(this);// 时间选择
		tv_add_harvest_level.setOnClickListener(this);// 等级选择
		btn_add_harvest_save.setOnClickListener(this);// 收获保存
		btn_output_save.setOnClickListener(this);// 编辑 保存
		btn_output_delete.setOnClickListener(this);// 删除产量
		tv_add_harvest_output.setOnClickListener(this);// 产量选择
		// In edit mode the level popup exists only if the passed level list is non-empty; with an
		// empty list levelPw stays null and tapping the level field shows nothing.
		if(isEdit){
			if(goods_level_array.size() != 0){
				initLevelPopup(goods_level_array);
			}
		}

		// 获取系统时间
		SimpleDateFormat sdf = new SimpleDateFormat(("yyyy-MM-dd HH:mm"));
		// The current time is the default harvest time; in edit mode fillData later replaces it
		// with the record's time.
		String nowDate = sdf.format(new Date());
		tv_add_harvest_time.setText(nowDate);
		// 加载采摘设置
		onRequestHarvestSet();
		// fillData runs before level_id and the level text are taken from the record, and the
		// settings request sent just before is answered asynchronously, so the field visibility
		// changes after this block.
		if (isEdit) {
			fillData();
			btn_add_harvest_save.setVisibility(View.GONE);
			ll_output_edit.setVisibility(View.VISIBLE);
			level_id = outputInfo.level_id;
			tv_add_harvest_level.setText(outputInfo.level_name);
		} else {
			btn_add_harvest_save.setVisibility(View.VISIBLE);
			ll_output_edit.setVisibility(View.GONE);
			tv_add_harvest_goods_person.setText(SharedPreferenceUtil.getUserInfo().nickname);
			// No crop is chosen yet, so the crop field keeps its "请选择作物" placeholder text, which
			// onClick compares against before saving or opening the level popup.
			initPopup(real_plant_info_list);
		}
	}

	/**
	 * 根据设置隐藏或显示
	 */
	private void setVisibableBySetting(int checked,LinearLayout container,View line){
		// Only 1 shows the row; any other value hides it, and the divider view is optional (null
		// for the harvest-method row).
		if(checked==1){
			container.setVisibility(View.VISIBLE);
			if(null!=line){
				line.setVisibility(View.VISIBLE);
			}
		}else{
			container.setVisibility(View.GONE);
			if(null!=line){
				line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 填充数据
	 */
	private void fillData() {
		// A missing keeper becomes -1, so re-saving without picking a keeper sends a null
		// keeper_id.
		farmer_id = outputInfo.keeper_id == null ? -1 : outputInfo.keeper_id;
		tv_harvest_choise_plant.setText(outputInfo.plant_name);
		tv_harvest_choise_plant.setFocusable(false);// 农作物不可编辑
		et_add_harvest_weight.setText(outputInfo.weight + "");
		tv_add_harvest_unit.setText(outputInfo.unit_name);
		et_add_harvest_harvest_method.setText(outputInfo.harvest_method==null?"":outputInfo.harvest_method);
		et_add_harvest_car_num.setText(outputInfo.harvest_cars_num==null?"":outputInfo.harvest_cars_num.toString());
		et_add_harvest_subtract_weight.setText(outputInfo.harvest_earth_weight==null?"":outputInfo.harvest_earth_weight.toString());
		et_add_harvest_skin_weight.setText(outputInfo.harvest_tare_weight==null?"":outputInfo.harvest_tare_weight.toString());
		et_add_harvest_vegetable_weight.setText(outputInfo.harvest_dish_weight==null?"":outputInfo.harvest_dish_weight.toString());
		// Records with output_check 1 are tied to an output item: its id seeds outputId and
		// goods_id, and its names are shown as hints rather than text, while outputInfos is only
		// emptied here.
		if(outputInfo.output_check==1){
			if (outputInfos == null) {
				outputInfos = new ArrayList<RealPlantOutputInfo>();
			} else {
				outputInfos.clear();
			}
			outputId = outputInfo.goods_info_obj.goods_info_id;
			tv_add_harvest_output.setHint(outputInfo.goods_info_obj.goods_info_name);
			tv_add_harvest_output_part.setHint(outputInfo.crop_site_names);
			tv_add_harvest_output.setFocusable(false);
			isOutputGoods=false;
			goods_type = outputInfo.goods_type;
			goods_id = outputInfo.goods_info_obj.goods_info_id;
		}else{
			isOutputGoods=true;
			goods_id = outputInfo.goods_id;
		}
		// A null price shows "0.0", which getBigDec later parses to 0.0 when the edit is saved.
		et_add_harvest_unit_price.setText(outputInfo.price == null ? "0.0"
				: outputInfo.price + "");// 采收单价
		// Weight is locked, so in onRequestEdit the "weight" and "out_storage_num" values both
		// come from the recorded weight.
		et_add_harvest_weight.setEnabled(false);// 采收重量不可编辑
		tv_add_harvest_pick_person.setText(outputInfo.keeper_name);// 采收人员姓名
		if (isEdit) {
			tv_add_harvest_goods_person.setText(outputInfo.recive_name);// 收货人员姓名
		} else {
			tv_add_harvest_goods_person.setText(SharedPreferenceUtil
					.getUserInfo().nickname);// 收货人员姓名
		}
		tv_add_harvest_goods_person.setEnabled(false);// 收货人员姓名不可编辑
		// The formatted time is later parsed back by DateManager.getTime in onRequestEdit, so both
		// must agree on the text format.
		tv_add_harvest_time.setText(DateManager.getDateTime(outputInfo.recive_time));// 时间
		et_add_harvest.setText(outputInfo.remark);// 备注
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddHarvestActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddHarvestActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 作物采摘 筛选 Popup
	 */
	public void initPopup(final ArrayList<PlotRealPlantInfo> real_plant_info_list) {
		// Builds the crop popup over the given list; a tap shows the crop name, sets isOutputGoods
		// and hands the position to setSelectPlant, which fills everything that depends on the
		// crop.
		option = (LinearLayout) getLayoutInflater().inflate(
				R.layout.popup_pick_listview, null);
		adapter = new AddHarvestAdapter(context, real_plant_info_list);// 作物采摘
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(adapter);
		width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() * 4 / 7;
		pw = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		// A transparent background together with setOutsideTouchable lets touches outside the
		// popup dismiss it.
		ColorDrawable dw = new ColorDrawable(0x00);
		pw.setBackgroundDrawable(dw);
		location = new int[2];
		tv_harvest_choise_plant.getLocationOnScreen(location);// 获得选项框的位置
		pw.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tv_harvest_choise_plant.setText(real_plant_info_list.get(position).plant_name);
				if (isEdit) {
					isOutputGoods=outputInfo.output_check==0?false:true;
				}else{
					// Only a goods_output_info of 2 marks the crop as using output items; any
					// other value selects the plain-crop branch of setSelectPlant.
					isOutputGoods=real_plant_info_list.get(position).goods_output_info==2?true:false;
				}
				setSelectPlant(position, real_plant_info_list);
				pw.dismiss();
			}
		});
	}

	/**
	 * 设置选择作物信息
	 */
	private void setSelectPlant(int position,final ArrayList<PlotRealPlantInfo> real_plant_info_list) {
		// The first branch applies when the crop uses output items and either the record is being
		// edited or the harvest-site setting is on; units, goods id and levels then come from the
		// chosen output item through setChoiseText. Otherwise the crop itself supplies them.
		if(isOutputGoods&&(isEdit||!isHarvestGoods)){//修改采摘产量 || （不支持采摘 && 支持产量）
			plant_id = real_plant_info_list.get(position).plant_id;
			real_plant_id = real_plant_info_list.get(position).real_plant_id;
			noLevel=true;// 有等级
			if (outputInfos == null) {
				outputInfos = new ArrayList<RealPlantOutputInfo>();
			} else {
				outputInfos.clear();
			}
			// Clearing outputId here means that, if no output item matches in edit mode, the
			// request sends a null goods_info_id.
			outputId = -1;
			ArrayList<RealPlantOutputInfo> goods_info_array = real_plant_info_list.get(position).goods_info_array;
			if(null!=outputInfos){
				// A crop with no output items still gets a single "无" entry with id -1, so
				// setChoiseText(0) has an item to read and the popup is never empty.
				if (goods_info_array== null||goods_info_array.size()<=0) {
					RealPlantOutputInfo outputInfo=new RealPlantOutputInfo();
					outputInfo.goods_info_id=-1;
					outputInfo.goods_info_name="无";
					outputInfo.output_crop_name="无";
					outputInfos.add(outputInfo);
				}else{
					outputInfos.addAll(goods_info_array);
				}
			}
			initOutputPopup(outputInfos);
			if (isEdit) {
				// Every entry whose id equals goods_id is applied in turn, so with duplicates the
				// last match wins, and with no match the fields keep their earlier values.
				for(i=0;i<outputInfos.size();i++){
					if(outputInfos.get(i).goods_info_id==goods_id){
						setChoiseText(i);
					}
				}
			} else {
				setChoiseText(0);
			}
		}else{
			// Plain-crop branch: a single "无" placeholder fills the output popup and is applied
			// through setChoiseText(0). That call leaves levels alone, because it only sets levels
			// when isOutputGoods is true and isHarvestGoods is false, which cannot hold in this
			// branch.
			if (outputInfos == null) {
				outputInfos = new ArrayList<RealPlantOutputInfo>();
			} else {
				outputInfos.clear();
			}
			RealPlantOutputInfo outputInfo=new RealPlantOutputInfo();
			outputInfo.goods_info_id=-1;
			outputInfo.goods_type=1;
			outputInfo.goods_info_name="无";
			outputInfo.output_crop_name="无";
			outputInfos.add(outputInfo);
			initOutputPopup(outputInfos);
			setChoiseText(0);
			// Goods unit, unit type and goods id must be assigned after setChoiseText(0), because
			// that call had set them from the placeholder (goods_id -1). Example: a crop with a
			// null goods_unit and a null goods_info_id ends with goods_unit 10 and goods_id 0, so
			// onRequest omits goods_id.
			goods_unit = real_plant_info_list.get(position).goods_unit == null ? 10
					: real_plant_info_list.get(position).goods_unit;
			unit_type = Constants.getGoodsUnitType(real_plant_info_list.get(position).goods_unit != null ? real_plant_info_list.get(position).goods_unit: 10);
			goods_id = real_plant_info_list.get(position).goods_info_id == null ? 0
					: real_plant_info_list.get(position).goods_info_id;
			plant_id = real_plant_info_list.get(position).plant_id;
			real_plant_id = real_plant_info_list.get(position).real_plant_id;
			tv_add_harvest_unit.setText(TextUtils.isEmpty(real_plant_info_list.get(position).unit_name)?"公斤":real_plant_info_list.get(position).unit_name);
			// Without crop levels, three local levels with ids 1 to 3 are built and the first is
			// preselected; the price field is left as it was, because these levels carry no price.
			if (real_plant_info_list.get(position).goods_level_array == null|| real_plant_info_list.get(position).goods_level_array.size() == 0) {
				noLevel = false;// 农作物没有等级
				goods_level_array = new ArrayList<GoodsLevelInfo>();
				for (int i = 0; i < 3; i++) {
					GoodsLevelInfo levelInfo = new GoodsLevelInfo();
					levelInfo.goods_level_id = i + 1;
					if (i == 0) {
						levelInfo.name = "一等品";
					} else if (i == 1) {
						levelInfo.name = "二等品";
					} else {
						levelInfo.name = "三等品";
					}
					goods_level_array.add(levelInfo);
				}
				initLevelPopup(goods_level_array);
				tv_add_harvest_level.setText(goods_level_array.get(0).name + "");
				level_id = goods_level_array.get(0).goods_level_id;
			} else {
				// With crop levels, the first level and its unit price are preselected; a null
				// price empties the field, which onRequest then sends as 0.
				noLevel = true;// 农作物有等级
				initLevelPopup(real_plant_info_list.get(position).goods_level_array);
				tv_add_harvest_level.setText(real_plant_info_list.get(position).goods_level_array.get(0).name + "");
				Double unit_price = real_plant_info_list.get(position).goods_level_array.get(0).unit_price;
				et_add_harvest_unit_price.setText(unit_price == null ? "": unit_price + "");// 默认选中0级下的单价
				level_id = real_plant_info_list.get(position).goods_level_array.get(0).goods_level_id;
			}
		}
	}
	
	/**
	 * Builds the output item popup over the given list; a tap runs setChoiseText with the same
	 * position, so the popup and outputInfos must hold the same list.
	 */
	public void initOutputPopup(final ArrayList<RealPlantOutputInfo> outputInfos) {
		option = (LinearLayout) getLayoutInflater().inflate(
				R.layout.popup_pick_listview, null);
		outputAdapter = new AddHarvestOutputAdapter(context, outputInfos);
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(outputAdapter);
		width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() * 4 / 7;
		outputPw = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0x00);
		outputPw.setBackgroundDrawable(dw);
		location = new int[2];
		tv_harvest_choise_plant.getLocationOnScreen(location);// 获得选项框的位置
		outputPw.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				setChoiseText(position);
				outputPw.dismiss();
			}
		});
	}


	/**
	 * 设置等级筛选 Popup
	 */
	public void initLevelPopup(
			final ArrayList<GoodsLevelInfo> real_plant_info_list) {
		// The list parameter holds levels; a tap shows the level name, stores its id and copies
		// its unit price into the price field, emptying the field when the price is null.
		option = (LinearLayout) getLayoutInflater().inflate(
				R.layout.popup_pick_listview, null);
		levelAdapter = new ChoisePlantLevelAdapter(context, real_plant_info_list);// 等级
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(levelAdapter);
		width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() * 4 / 7;
		levelPw = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT,
				true);
		ColorDrawable dw = new ColorDrawable(0x00);
		levelPw.setBackgroundDrawable(dw);
		location = new int[2];
		tv_add_harvest_level.getLocationOnScreen(location);// 获得选项框的位置
		levelPw.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tv_add_harvest_level.setText(real_plant_info_list.get(position).name);
				level_id = real_plant_info_list.get(position).goods_level_id;
				Double unit_price = real_plant_info_list.get(position).unit_price;
				et_add_harvest_unit_price.setText(unit_price == null ? "": unit_price + "");// 选中等级下的单价
				levelPw.dismiss();
			}
		});
	}

	/**
	 * 采摘人员筛选 Popup
	 */
	public void initPick(final ArrayList<KeeperInfo> farmer_infos) {
		// Built from the keeper reply; a tap stores that keeper's farmer_id, which both save
		// requests then send as keeper_id.
		option = (LinearLayout) getLayoutInflater().inflate(
				R.layout.popup_pick_listview, null);
		pickAdapter = new OutputPickAdapter(context, farmer_infos);// 采摘人员筛选
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(pickAdapter);
		width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() * 4 / 7;
		pickPw = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable dw = new ColorDrawable(0x00);
		pickPw.setBackgroundDrawable(dw);
		location = new int[2];
		tv_add_harvest_pick_person.getLocationOnScreen(location);// 获得选项框的位置
		pickPw.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				tv_add_harvest_pick_person.setText(farmer_infos.get(position).farmer_name);
				farmer_id = farmer_infos.get(position).farmer_id;
				pickPw.dismiss();
			}
		});
	}

	/**
	 * 作物采摘筛选 Popup显示和隐藏
	 */
	public void showPw() {
		// Toggles the crop popup below the crop field; the three show methods all do nothing while
		// their popup has not been built yet.
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
			} else {
				pw.showAsDropDown(tv_harvest_choise_plant);
			}
		}
	}
	
	/**
	 * 采摘农作物产量选择
	 */
	private void showOutputPw() {
		// Toggles the output popup, which exists only after a crop has been chosen.
		if (outputPw != null) {
			if (outputPw.isShowing()) {
				outputPw.dismiss();
			} else {
				outputPw.showAsDropDown(tv_add_harvest_output);
			}
		}
	}

	/**
	 * 等级筛选 Popup点击事件显示和隐藏
	 */
	public void showLevelPw() {
		// Toggles the level popup under the level field.
		if (levelPw != null) {
			if (levelPw.isShowing()) {
				levelPw.dismiss();
			} else {
				levelPw.showAsDropDown(tv_add_harvest_level);
			}
		}
	}

	/**
	 * 请求编辑产量
	 */
	public void onRequestEdit() {
		// Sends the edited fields together with the record's original goods, weight, out-storage
		// amount and storage room, so the server gets both the old and the new values.
		if (context != null) {
			JSONObject jsonObj = new JSONObject();
			JSONObject jo = new JSONObject();
			jsonObj.put("verify", SharedPreferenceUtil.getVerify());
			jo.put("goods_id", outputInfo.goods_id); // 农作物goodsid
			jo.put("goods_level_id", level_id); // 产量等级
			jo.put("goods_unit", outputInfo.goods_unit); // 产量单位
			jo.put("harvest_id", outputInfo.harvest_id);// 采摘计划ID
			jo.put("harvest_record_id", outputInfo.harvest_record_id);// 采摘作物ID
			jo.put("real_plant_id", outputInfo.real_plant_id); // 种植区id
			// The string from DateManager.getTime must be numeric for Long.parseLong; the parsed
			// value is multiplied by 1000 before it is sent.
			jo.put("harvest_time",Long.parseLong(DateManager.getTime(tv_add_harvest_time.getText().toString())) * 1000);// 添加时间
			jo.put("keeper_id",farmer_id <= 0 ? null : farmer_id);// 采摘人id
			jo.put("unit_type", Constants.getGoodsUnitType(outputInfo.goods_unit));// 单位类型
			jo.put("original_goods_id", outputInfo.goods_id);
			jo.put("original_in_storage_num",outputInfo.weight);
			jo.put("original_out_storage_num", outputInfo.outStorageNum);
			jo.put("original_storage_room_id",outputInfo.storage_room_id);
			// The locked weight text goes through a float and back to a string, so "12" is sent as
			// "12.0".
			jo.put("out_storage_num",(Float.parseFloat(et_add_harvest_weight.getText().toString()))+"");// 出库的产量数量
			jo.put("price",getBigDec(et_add_harvest_unit_price.getText().toString()));// 单价
			jo.put("weight", et_add_harvest_weight.getText().toString());
			jo.put("remark", et_add_harvest.getText().toString());
			jo.put("storage_room_id",outputInfo.storage_room_id);
			jo.put("goods_type", goods_type);// 农作物类型
			// The optional text fields are trimmed, and an empty result is sent as null instead of
			// "".
			jo.put("harvest_method",TextUtils.isEmpty(et_add_harvest_harvest_method.getText().toString().trim())?null:et_add_harvest_harvest_method.getText().toString().trim());
			jo.put("harvest_cars_num",TextUtils.isEmpty(et_add_harvest_car_num.getText().toString().trim())?null:et_add_harvest_car_num.getText().toString().trim());
			jo.put("harvest_tare_weight",TextUtils.isEmpty(et_add_harvest_skin_weight.getText().toString().trim())?null:et_add_harvest_skin_weight.getText().toString().trim());
			jo.put("harvest_earth_weight",TextUtils.isEmpty(et_add_harvest_subtract_weight.getText().toString().trim())?null:et_add_harvest_subtract_weight.getText().toString().trim());
			jo.put("harvest_dish_weight",TextUtils.isEmpty(et_add_harvest_vegetable_weight.getText().toString().trim())?null:et_add_harvest_vegetable_weight.getText().toString().trim());
			jo.put("goods_info_id",outputId==-1?null:outputId);
			jsonObj.put("harvest_info", jo);// 采摘信息参数
			executeRequest("app.edit.harvest.info", jsonObj.toJSONString(), false);
		}
	}

	/**
	 * 请求 采摘人员
	 */
	public void onRequestPick() {
		// Requests the keeper list; the reply builds the keeper popup through initPick.
		if (context != null) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("base_id", SharedPreferenceUtil.getBaseID());
			jsonObj.put("verify", SharedPreferenceUtil.getVerify());
			executeRequest("app.keeper.info", jsonObj.toJSONString(), false);
		}
	}
	
	/**
	 * 请求加载采摘自定义设置
	 */
	public void onRequestHarvestSet() {
		// Requests the per-user field settings; the reply toggles row visibility in
		// onHandleResponse.
		if (context != null) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("verify", SharedPreferenceUtil.getVerify());
			executeRequest("app.get.harvest.settings.info", jsonObj.toJSONString(), false);
		}
	}

	/**
	 * 请求信息
	 */
	public void onRequest() {
		// Builds the new-harvest request from the state that setSelectPlant, setChoiseText and the
		// pickers left in the shared fields; the storage room (-1) and out-storage amount (0) are
		// always fixed for new records.
		if (context != null) {
			JSONObject jsonObj = new JSONObject();
			JSONObject jo = new JSONObject();
			jo.put("base_id", SharedPreferenceUtil.getBaseID());// 基地id
			jo.put("plant_name", tv_harvest_choise_plant.getText().toString());// 农作物名称
			jo.put("comment", et_add_harvest.getText().toString());// 备注
			jo.put("harvest_time",Long.parseLong(DateManager.getTime(tv_add_harvest_time.getText().toString())) * 1000);// 添加时间
			if (goods_id != 0) {
				jo.put("goods_id", goods_id);
			}
			jo.put("goods_level_id", level_id);// 该农作物的等级
			jo.put("goods_unit", goods_unit);// 该农作物的单位
			jo.put("plant_id", plant_id);
			jo.put("keeper_id",farmer_id <= 0 ? null : farmer_id);// 采摘人id
			jo.put("unit_type", unit_type);// 单位类型
			jo.put("real_plant_id", real_plant_id);// 种植区id
			jo.put("storage_room_id", -1);// 选择的存储单元id
			jo.put("out_storage_num", 0);// 出库的产量数量
			// An empty price is sent as 0, while any other text goes through getBigDec, which
			// throws NumberFormatException on text that is not a number.
			if (!TextUtils.isEmpty(et_add_harvest_unit_price.getText().toString())) {
				BigDecimal price = getBigDec(et_add_harvest_unit_price.getText().toString());
				jo.put("price", price);// 单价
			} else {
				jo.put("price", 0);// 单价
			}
			// onClick has already rejected an empty weight, so this parses the text as entered.
			jo.put("weight",getBigDec(et_add_harvest_weight.getText().toString()));// 重量
			jo.put("goods_level_exist", noLevel);// 农作物等级是否存在
			jo.put("goods_type", goods_type);// 农作物类型
			jo.put("harvest_method",TextUtils.isEmpty(et_add_harvest_harvest_method.getText().toString().trim())?null:et_add_harvest_harvest_method.getText().toString().trim());
			jo.put("harvest_cars_num",TextUtils.isEmpty(et_add_harvest_car_num.getText().toString().trim())?null:et_add_harvest_car_num.getText().toString().trim());
			jo.put("harvest_tare_weight",TextUtils.isEmpty(et_add_harvest_skin_weight.getText().toString().trim())?null:et_add_harvest_skin_weight.getText().toString().trim());
			jo.put("harvest_earth_weight",TextUtils.isEmpty(et_add_harvest_subtract_weight.getText().toString().trim())?null:et_add_harvest_subtract_weight.getText().toString().trim());
			jo.put("harvest_dish_weight",TextUtils.isEmpty(et_add_harvest_vegetable_weight.getText().toString().trim())?null:et_add_harvest_vegetable_weight.getText().toString().trim());
			jo.put("goods_info_id",outputId==-1?null:outputId);
			jsonObj.put("harvest_info", jo);// 采摘信息参数
			jsonObj.put("verify", SharedPreferenceUtil.getVerify());
			executeRequest("app.save.harvest.info", jsonObj.toJSONString(),
					false);
		}
	}

	/**
	 * 请求删除产量
	 */
	public void onRequestDelete() {
		// Deletes by the record's harvest_id only.
		if (context != null) {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("harvest_id", outputInfo.harvest_id);
			jsonObj.put("verify", SharedPreferenceUtil.getVerify());
			executeRequest("app.harvest.del", jsonObj.toJSONString(), false);
		}
	}

	/**
	 * Routes each reply by its action name. A save failure and an edit failure each show a message
	 * and re-enable the button that onClick disabled before sending, so the user can retry; a
	 * failed delete changes nothing on screen.
	 */
	@Override
	public void onHandleResponse(final String action, String response) {
		super.onHandleResponse(action, response);
		try {
			if ("app.save.harvest.info".equals(action)) {
				KeeperBean info = JSON.parseObject(response, KeeperBean.class);
				if (info != null) {
					if (info.invoke_result.equals("INVOKE_SUCCESS")) {
						// Only this screen closes after adding, while edit and delete also call
						// instances.finishAll() and broadcast a refresh.
						finish();
					} else {
						T.showShort(context, "添加产量失败，请重试");
						btn_add_harvest_save.setEnabled(true);
					}
				}
			} else if ("app.edit.harvest.info".equals(action)) {
				KeeperBean info = JSON.parseObject(response, KeeperBean.class);
				if (info != null) {
					if (info.invoke_result.equals("INVOKE_SUCCESS")) {
						instances.finishAll();
						sendBroadcase();
					} else {
						T.showShort(context, "编辑产量失败，请重试");
						btn_output_save.setEnabled(true);
					}
				}
			} else if ("app.keeper.info".equals(action)) {
				KeeperBean info = JSON.parseObject(response, KeeperBean.class);
				if (info != null && info.invoke_result.equals("INVOKE_SUCCESS")) {
					initPick(info.farmer_infos);
				}
			} else if ("app.harvest.del".equals(action)) {
				KeeperBean info = JSON.parseObject(response, KeeperBean.class);
				if (info != null && info.invoke_result.equals("INVOKE_SUCCESS")) {
					instances.finishAll();
					sendBroadcase();
				}
			} else if ("app.get.harvest.settings.info".equals(action)) {
				// Applies each setting flag to its row; only the value 1 shows a row, as in
				// setVisibableBySetting.
				AddHarvestCustomSetBean info = JSONObject.parseObject(response,
						AddHarvestCustomSetBean.class);
				if (info != null) {
					setVisibableBySetting(info.harvest_settings.harvest_level_check,ll_add_harvest_level_container,view_level_line);
					setVisibableBySetting(info.harvest_settings.harvest_price_check,ll_add_harvest_price_container,view_price_line);
					setVisibableBySetting(info.harvest_settings.harvest_hivester_check,ll_add_harvest_pick_person_container,view_pick_person_line);
					setHarvestSiteVisibableBySet(info.harvest_settings.harvest_site_check);
					setVisibableBySetting(info.harvest_settings.harvest_earth_check,ll_add_harvest_subtract_weight_container,view_subtract_weight_line);
					setVisibableBySetting(info.harvest_settings.harvest_tare_check,ll_add_harvest_skin_weight_container,view_skin_weight_line);
					setVisibableBySetting(info.harvest_settings.harvest_dish_check,ll_add_harvest_vegetable_weight_container,view_vegetable_weight_line);
					setVisibableBySetting(info.harvest_settings.harvest_cars_check,ll_add_harvest_car_num_container,view_car_num_line);
					setVisibableBySetting(info.harvest_settings.harvest_method_check,ll_add_harvest_harvest_method_container,null);
					// The keeper list is requested only when the harvester row is shown, so pickPw
					// stays null when that setting is off.
					if(info.harvest_settings.harvest_hivester_check==1){
						onRequestPick();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 根据采摘设置 显示 或 隐藏 采摘部位和采摘产量
	 */
	private void setHarvestSiteVisibableBySet(int checked) {
		// Turning the harvest-site setting on shows the output and part rows and clears
		// isHarvestGoods; in add mode, crops that use output items then take the output-item
		// branch of setSelectPlant.
		if(checked==1){
			isHarvestGoods=false;
			ll_add_harvest_output_container.setVisibility(View.VISIBLE);
			view_output_line.setVisibility(View.VISIBLE);
			ll_add_harvest_harvest_part_container.setVisibility(View.VISIBLE);
			view_harvest_output_part.setVisibility(View.VISIBLE);
		}else{
			isHarvestGoods=true;
			ll_add_harvest_output_container.setVisibility(View.GONE);
			view_output_line.setVisibility(View.GONE);
			ll_add_harvest_harvest_part_container.setVisibility(View.GONE);
			view_harvest_output_part.setVisibility(View.GONE);
		}
	
	}

	/**
	 * 设置选择内容
	 * 
	 * @param position
	 */
	private void setChoiseText(int position) {
		// Copies the output item at this position into the shared fields. An empty unit name shows
		// "公斤", a goods_unit of 0 falls back to 10 before unit_type is derived, and goods_id
		// becomes the item's id (-1 for the "无" placeholder).
		tv_add_harvest_output.setText(outputInfos.get(position).goods_info_name);
		tv_add_harvest_unit.setText(TextUtils.isEmpty(outputInfos.get(position).unit_name)?"公斤":outputInfos.get(position).unit_name);
		if(isEdit){
			// The part text comes from output_crop_name in edit mode and from crop_site_names in
			// add mode.
			tv_add_harvest_output_part.setText(TextUtils.isEmpty(outputInfos.get(position).output_crop_name)?"":outputInfos.get(position).output_crop_name);
		}else{
			tv_add_harvest_output_part.setText(TextUtils.isEmpty(outputInfos.get(position).crop_site_names)?"":outputInfos.get(position).crop_site_names);
		}
		outputId = outputInfos.get(position).goods_info_id;
		goods_type =outputInfos.get(position).goods_type;
		goods_unit=outputInfos.get(position).goods_unit==0?10:outputInfos.get(position).goods_unit;
		unit_type = Constants.getGoodsUnitType(goods_unit);
		goods_id = outputInfos.get(position).goods_info_id ;
		// Levels follow the output item only when the crop uses output items and the harvest-site
		// setting is on.
		if(isOutputGoods&&!isHarvestGoods){
			setOutputLevelInfo(position,0);
		}
	}

	/**
	 * 设置产量 等级信息
	 */
	private void setOutputLevelInfo(int position,int checkedId) {
		// checkedId indexes the item's level list, and the callers shown pass 0, so the first
		// level is preselected along with its price.
		if (outputInfos.get(position).goods_level_array != null
				&& outputInfos.get(position).goods_level_array.size() > 0) {
			initLevelPopup(outputInfos.get(position).goods_level_array);
			tv_add_harvest_level.setText(outputInfos.get(position).goods_level_array.get(checkedId).name
					+ "");
			Double unit_price = outputInfos.get(position).goods_level_array.get(checkedId).unit_price;
			et_add_harvest_unit_price
					.setText(unit_price == null ? "" : unit_price + "");// 默认选中等级下的单价
			level_id = outputInfos.get(position).goods_level_array.get(checkedId).goods_level_id;
		}else if(outputInfos.get(position).goods_type==3&&(outputInfos.get(position).goods_level_array==null||outputInfos.get(position).goods_level_array.size()<=0)){
			noLevel = false;// 农作物没有等级
			goods_level_array = new ArrayList<GoodsLevelInfo>();
			for (int i = 0; i < 3; i++) {
				GoodsLevelInfo levelInfo = new GoodsLevelInfo();
				levelInfo.goods_level_id = i + 1;
				if (i == 0) {
					levelInfo.name = "一等品";
				} else if (i == 1) {
					levelInfo.name = "二等品";
				} else {
					levelInfo.name = "三等品";
				}
				goods_level_array.add(levelInfo);
			}
			initLevelPopup(goods_level_array);
			tv_add_harvest_level.setText(goods_level_array.get(checkedId).name + "");
			level_id = goods_level_array.get(checkedId).goods_level_id;
		}
	}

	@Override
	public void onRequestUnSuccess(String unSuccessCode, String msg,
			String ext) {
		super.onRequestUnSuccess(unSuccessCode, msg, ext);
	}

	/**
	 * 发送刷新采摘列表广播
	 */
	public void sendBroadcase() {
		// Sends the refresh action with no extras after an edit or delete succeeds.
		Intent intent = new Intent();
		intent.setAction("com.evdeto.farming.pick.refersh");
		sendBroadcast(intent);
	}

	/**
	 * 采摘时间选择 弹窗 日期选择器
	 */
	public void choisePickTime() {
		// Opens a date and time picker dialog preset to now in add mode, or to the record's
		// receive time in edit mode, ignoring any time already chosen on screen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		View view = View.inflate(this, R.layout.data_time_picker, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.time_picker);
		dialog.setView(view);
		// 屏蔽掉日历控件
		datePicker.setCalendarViewShown(false);
		Calendar calendar = Calendar.getInstance();
		if (!isEdit) {
			// 获取系统时间
			calendar.setTimeInMillis(System.currentTimeMillis());
			datePicker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			// 给时间控件设置时间 并设置为24制显示
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		} else {
			String timeStr = DateManager.getYearDataFormat(outputInfo.recive_time);
			String[] times = timeStr.split("-");
			String[] timeStrings = DateManager.getTimeHM(outputInfo.recive_time).split(":");
			// DatePicker months start at 0, so a month field of "03" from the record's date
			// becomes index 2.
			datePicker.init(Integer.parseInt(times[0]), Integer.parseInt(times[1]) - 1,Integer.parseInt(times[2]), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(Integer.parseInt(timeStrings[0]));
			timePicker.setCurrentMinute(Integer.parseInt(timeStrings[1]));
		}
		dialog.setTitle("选择采摘时间");
		dialog.setPositiveButton("确  定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Writes the date, two spaces, then the hour and minute padded to two
						// digits, e.g. 7:05 becomes "07:05"; the month is raised by 1 again for
						// display.
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()));
						sb.append("  ");
						sb.append(timePicker.getCurrentHour() < 10 ? "0"
								+ timePicker.getCurrentHour() : timePicker
								.getCurrentHour());
						sb.append(":");
						sb.append(timePicker.getCurrentMinute() < 10 ? "0"
								+ timePicker.getCurrentMinute() : timePicker
								.getCurrentMinute());
						tv_add_harvest_time.setText(sb);
						tv_add_harvest_time.requestFocus();
						dialog.cancel();
					}
				});
		dialog.create().show();
	}

	/**
	 * Routes each tap by view id; the two save paths validate first and then disable their button
	 * until a reply re-enables it or closes the screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_harvest_save:// 采摘保存
			// A crop field still showing its placeholder means no crop has been picked, so nothing
			// is sent.
			if (tv_harvest_choise_plant.getText().toString().equals("请选择作物")) {
				T.showShort(context, "请选择作物");
				break;
			}
			if (TextUtils.isEmpty(et_add_harvest_weight.getText().toString())){
				T.showShort(context, "请填写重量");
				break;
			}
			if (TextUtils.isEmpty(tv_add_harvest_level.getText().toString())) {
				T.showShort(context, "请选择等级");
				break;
			}
			// Disabling the button before the request blocks repeated taps from sending duplicate
			// saves.
			btn_add_harvest_save.setEnabled(false);
			onRequest();// 保存请求
			break;
		case R.id.tv_add_harvest_time:// 采摘时间
			choisePickTime();
			break;
		case R.id.tv_add_harvest_level_choise:// 农作物等级
			// The level popup opens only after a crop is chosen; in edit mode the field holds the
			// record's crop name, so it always opens.
			if (!tv_harvest_choise_plant.getText().toString().equals("请选择作物")) {
				showLevelPw();
			}
			break;
		case R.id.tv_add_harvest_output:// 采摘产量
			showOutputPw();
			break;
		case R.id.tv_add_harvest_pick_person:// 采摘人员
			if (pickPw == null) {
				break;
			}
			if (pickPw.isShowing()) {
				pickPw.dismiss();
			} else {
				pickPw.showAsDropDown(tv_add_harvest_pick_person);
			}
			break;
		case R.id.tv_harvest_choise_plant:// 农作物 popup
			showPw();
			break;
		case R.id.iv_actionbar_back:// 返回
			finish();
			break;
		case R.id.btn_output_save:// 编辑 保存产量
			// In edit mode only the level is validated, because the weight is locked to the
			// recorded value.
			if (TextUtils.isEmpty(tv_add_harvest_level.getText().toString())) {
				T.showShort(context, "请选择等级");
				break;
			}
			btn_output_save.setEnabled(false);
			onRequestEdit();// 编辑保存请求
			break;
		case R.id.btn_output_delete:// 删除产量
			// The delete request is sent only from the dialog's confirm button, after the dialog
			// is dismissed.
			final MyAlertDialog dialog = new MyAlertDialog(context, false);
			dialog.setTitle("您确定删除该产量吗？");
			dialog.setTitleColor("#686868");
			dialog.setTitleViewSize(20);
			dialog.setTitleViewPadding(40, 35, 40, 35);
			dialog.setMessageViewVisibility(View.GONE);
			dialog.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onRequestDelete();
				}
			});

			dialog.setNegativeButton("取消", new View.OnClickListener() {
				@Override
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
	 * Parses the text as a BigDecimal, e.g. "12.5" gives 12.5; null or empty text becomes "0.0",
	 * and text that is not a number throws NumberFormatException to the caller.
	 */
	public BigDecimal getBigDec(String formatString) {
		if (formatString == null || formatString.length() == 0) {
			formatString = "0.0";
		}
		BigDecimal big1 = new BigDecimal(formatString);
		big1.setScale(10, BigDecimal.ROUND_HALF_UP);
		return big1;
	}

}
