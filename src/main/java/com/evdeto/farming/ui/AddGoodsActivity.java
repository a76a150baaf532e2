/*
 * Runs one screen that creates, views or edits a goods record with grade levels, storage type,
 * unit, shelf life and a picture. In add mode, storage types and units come from local DAOs, and a
 * server request for a goods code starts a chain: code, then plant list, then the outputs of the
 * picked plant. A non-empty output list switches the form into output mode, filled from the chosen
 * output. In edit mode the record arrives as an intent extra, and the save and delete buttons send
 * edit or delete requests. Every server reply comes back through onHandleResponse, keyed by invoke
 * name, and a success sets the result and finishes. Level changes are tracked in three lists (new,
 * changed, removed ids), which the add and edit payloads send to the server.
 */
package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AddGoodsAdapter;
import com.evdeto.farming.adapter.AddGoodsOutputAdapter;
import com.evdeto.farming.adapter.GoodsStorageAdapter;
import com.evdeto.farming.adapter.GoodsTypeAdapter;
import com.evdeto.farming.adapter.GoodsUnitAdapter;
import com.evdeto.farming.adapter.PlantGoodsAdapter;
import com.evdeto.farming.bean.GoodsBean;
import com.evdeto.farming.bean.GoodsInfo;
import com.evdeto.farming.bean.GoodsListlevelInfo;
import com.evdeto.farming.bean.PlantGoodsBean;
import com.evdeto.farming.bean.PlantGoodsInfo;
import com.evdeto.farming.bean.StorageType;
import com.evdeto.farming.bean.Unit;
import com.evdeto.farming.db.dao.StorageTypeDao;
import com.evdeto.farming.db.dao.UnitDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.InputDialog;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.NoScrollListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every clickable view it registers, and onClick dispatches on
 * the view id.
 */
public class AddGoodsActivity extends BaseActivity implements OnClickListener {
	private Context context;
	// 是否进行编辑
	private boolean isEdit = false;
	private EditText et_goods_info_shelf, et_goods_info_name, ev_goods_info_shelf_add;
	private LinearLayout ll_goods_info_operate, option;
	private Button btn_goods_info_save, btn_goods_info_delete;

	private GoodsTypeAdapter typeAdapter;
	private GoodsStorageAdapter storageAdapter;
	private GoodsUnitAdapter unitAdapter;
	private PlantGoodsAdapter adapter;
	private AddGoodsAdapter levelAdapter;
	private AddGoodsOutputAdapter outputAdapter;
	private ArrayList<PlantGoodsInfo> goods_list;
	private ArrayList<Unit> unitLists;
	private ArrayList<StorageType> saveTypeLists;
	/**
	 * Each popup is rebuilt by its choise*, initOutputPopup or levelPopup builder, and the show
	 * methods or onClick cases toggle it.
	 */
	public PopupWindow pw_goods, pw_plant, pe_level, pw_storage, pw_unit;
	/**
	 * Current selections copied into the add and edit payloads; the popup item handlers and the
	 * fill methods set them.
	 */
	private int storage_id, unit_id, plant_id;
	/**
	 * goods_code comes from the code request reply in add mode, or from the record when filling
	 * from a GoodsInfo.
	 */
	private String goods_code, goods_unit_name;
	private TextView tv_goods_info_type_choise, tv_goods_info_kind_choise, tv_goods_info_save_choise,
			tv_goods_info_special_choise, tv_goods_info_save, tv_goods_info_special, tv_goods_info_code,
			tv_goods_info_name, tv_goods_info_type, tv_goods_info_kind, tv_goods_info_shelf_tian, tv_add_goods_info_output_chose,
			tv_add_goods_output_part_choise;
	private EditText et_goods_edit, et_goods_plant_search;
	private ListView listView;
	private ImageView iv_goods_info_level, iv_goods_info_pic_choise, iv_goods_info_pic, iv_goods_info_pic_del;
	/**
	 * goods_level_array lists levels in plain add mode; editLevelList holds changed levels that
	 * already have a server id; addLevelList holds levels created in this session, which have no
	 * id.
	 */
	private ArrayList<GoodsListlevelInfo> goods_level_array, editLevelList, addLevelList;
	private GoodsInfo goodsInfo;
	/**
	 * Server ids of levels removed from the record, sent as goods_level_array_delete.
	 */
	private ArrayList<Integer> delLevelList;
	private NoScrollListView nslv_add_goods_level;
	/**
	 * isLevelAdd is true when the level dialog creates a level and false when it edits one; isHave
	 * marks a duplicate found during one confirm and is cleared after it.
	 */
	private boolean isLevelAdd = true, isHave = false;
	private DisplayImageOptions options;
	/**
	 * icon holds the Base64 JPEG of a newly picked picture, and md5_image its digest; an empty
	 * icon means no new picture is sent.
	 */
	private String imagePaths, icon = "", suffix = "", md5_image;
	private RelativeLayout rl_goods_info_pic;
	/**
	 * Screen coordinates written by each popup builder; a popup shown with showAtLocation uses
	 * whatever the last builder, or the plant click, stored here.
	 */
	private int[] location;
	private ArrayList<StorageType> queryStorageTypeLists;
	
	private LinearLayout ll_add_goods_info_output_container;
	private View view_goods_output;
	private LinearLayout ll_add_goods_output_part_container;
	private View view_goods_output_part;
	private ArrayList<PlantGoodsInfo> goods_plant_list;
	public PopupWindow outputPw;
	/**
	 * Outputs returned for the picked plant; a non-empty list is what puts the form into output
	 * mode.
	 */
	private ArrayList<GoodsInfo> outputArr;
	private int goods_unit_type;
	/**
	 * True while the form is filled from a plant output instead of blank add fields; it selects
	 * which fields are validated and sent.
	 */
	private boolean isAddForOutput;
	/**
	 * Boxed so it can be null; every request sends 1 in place of null.
	 */
	private Integer goods_type;
	/**
	 * -1 means no output is linked; onAddRequest then sends goods_type_info 0 and a null
	 * goods_info_id.
	 */
	private int outputId = -1;
	private int width;
	private int i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.white));
		context = this;
		// When the activity runs in a dialog-style window, a touch outside it does not close it.
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_addgoods);
		initView();
	}

	private void initView() {
		addLevelList = new ArrayList<GoodsListlevelInfo>();
		saveTypeLists = new ArrayList<StorageType>();
		StorageTypeDao storageTypeDao = new StorageTypeDao(this);
		// Copies the stored storage types; a null or empty query leaves saveTypeLists empty, and
		// add mode then fails in fillAdddata.
		queryStorageTypeLists = storageTypeDao.queryStorageType();
		if (queryStorageTypeLists != null && !queryStorageTypeLists.isEmpty()) {
			for (StorageType type : queryStorageTypeLists) {
				saveTypeLists.add(type);
			}
		}

		UnitDao unitDao = new UnitDao(this);
		unitLists = unitDao.queryUnit();
		// Edit mode also expects a serialized GoodsInfo under "goods_info_position", read further
		// down.
		isEdit = getIntent().getBooleanExtra("isEdit", false);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
		iv_actionbar_back.setOnClickListener(this);
		// Only add mode gets the action-bar save button and creates the level and plant lists, so
		// both lists stay null in edit mode.
		if (!isEdit) {
			setCustomTitle("添加物料");
			setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);
			btn_actionbar_right.setText("保存");
			btn_actionbar_right.setOnClickListener(this);
			goods_level_array = new ArrayList<GoodsListlevelInfo>();
			goods_plant_list = new ArrayList<PlantGoodsInfo>();
		} else {
			// Without the role key the screen is read-only: the title says view, and filldata
			// later disables the fields.
			if(!SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_goods")){
				setCustomTitle("查看物料");
			}else{
				setCustomTitle("编辑物料");
			}
			editLevelList = new ArrayList<GoodsListlevelInfo>();
			delLevelList = new ArrayList<Integer>();
			// Edit mode hides both action-bar views; it saves and deletes through the buttons in
			// the operate row instead.
			setCustomActionBarButtonVisible(View.GONE, View.GONE);
			goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goods_info_position");
		}
		tv_goods_info_name = (TextView) findViewById(R.id.tv_goods_info_name);
		tv_goods_info_code = (TextView) findViewById(R.id.tv_goods_info_code);
		tv_goods_info_type = (TextView) findViewById(R.id.tv_goods_info_type);
		tv_goods_info_kind = (TextView) findViewById(R.id.tv_goods_info_kind);
		tv_goods_info_save = (TextView) findViewById(R.id.tv_goods_info_save);
		et_goods_info_shelf = (EditText) findViewById(R.id.et_goods_info_shelf);
		tv_goods_info_special = (TextView) findViewById(R.id.tv_goods_info_special);
		tv_goods_info_type_choise = (TextView) findViewById(R.id.tv_goods_info_type_choise);
		tv_goods_info_kind_choise = (TextView) findViewById(R.id.tv_goods_info_kind_choise);
		tv_goods_info_save_choise = (TextView) findViewById(R.id.tv_goods_info_save_choise);
		tv_goods_info_special_choise = (TextView) findViewById(R.id.tv_goods_info_special_choise);
		ll_goods_info_operate = (LinearLayout) findViewById(R.id.ll_goods_info_operate);
		btn_goods_info_save = (Button) findViewById(R.id.btn_goods_info_save);
		btn_goods_info_delete = (Button) findViewById(R.id.btn_goods_info_delete);
		tv_goods_info_shelf_tian = (TextView) findViewById(R.id.tv_goods_info_shelf_tian);
		et_goods_edit = (EditText) findViewById(R.id.et_goods_edit);
		et_goods_info_name = (EditText) findViewById(R.id.et_goods_info_name);

		ev_goods_info_shelf_add = (EditText) findViewById(R.id.ev_goods_info_shelf_add);
		iv_goods_info_level = (ImageView) findViewById(R.id.iv_goods_info_level);
		rl_goods_info_pic = (RelativeLayout) findViewById(R.id.rl_goods_info_pic);
		iv_goods_info_pic_choise = (ImageView) findViewById(R.id.iv_goods_info_pic_choise);
		iv_goods_info_pic = (ImageView) findViewById(R.id.iv_goods_info_pic);
		iv_goods_info_pic_del = (ImageView) findViewById(R.id.iv_goods_info_pic_del);
		nslv_add_goods_level = (NoScrollListView) findViewById(R.id.nslv_add_goods_level);
		
		ll_add_goods_info_output_container = (LinearLayout) findViewById(R.id.ll_add_goods_info_output_container);
		tv_add_goods_info_output_chose = (TextView) findViewById(R.id.tv_add_goods_info_output_chose);
		
		view_goods_output = findViewById(R.id.view_goods_output);
		ll_add_goods_output_part_container = (LinearLayout) findViewById(R.id.ll_add_goods_output_part_container);
		tv_add_goods_output_part_choise = (TextView) findViewById(R.id.tv_add_goods_output_part_choise);
		view_goods_output_part = findViewById(R.id.view_goods_output_part);
		// Must run after every findViewById above, because it fills these views and, in add mode,
		// starts the network chain.
		setEditType();
		tv_goods_info_save.setOnClickListener(this);
		tv_goods_info_type_choise.setOnClickListener(this);
		tv_goods_info_kind_choise.setOnClickListener(this);
		tv_goods_info_save_choise.setOnClickListener(this);
		tv_goods_info_special_choise.setOnClickListener(this);
		tv_goods_info_special.setOnClickListener(this);
		iv_goods_info_level.setOnClickListener(this);
		btn_goods_info_save.setOnClickListener(this);
		btn_goods_info_delete.setOnClickListener(this);
		iv_goods_info_pic_choise.setOnClickListener(this);
		iv_goods_info_pic_del.setOnClickListener(this);
		tv_goods_info_type.setOnClickListener(this);
		tv_goods_info_kind.setOnClickListener(this);
		
	}

	// 编辑type
	private void setEditType() {
		// Add mode hides the read-only TextViews, attaches the storage and unit popups to the
		// choice views, asks the server for a code, and fills in defaults.
		if (!isEdit) {
			tv_goods_info_name.setVisibility(View.GONE);
			tv_goods_info_type.setVisibility(View.GONE);
			tv_goods_info_kind.setVisibility(View.GONE);
			tv_goods_info_save.setVisibility(View.GONE);
			et_goods_info_shelf.setVisibility(View.GONE);
			tv_goods_info_special.setVisibility(View.GONE);
			rl_goods_info_pic.setVisibility(View.GONE);
			choiseStorage(tv_goods_info_save_choise);
			if (unitLists != null) {
				choiseUnit(tv_goods_info_special_choise);
			}
			// Starts the chain: the code reply triggers the plant list request, and that reply
			// builds the plant popup.
			onCodeRequest();
			fillAdddata();
		} else {
			setEditDate(0);
		}
		// On the call from initView outputArr is still null, so the output rows start hidden.
		setOutputVisible();
	}
	
	/**
	 * i is the index of the chosen output, passed on to filldata; the choice widgets are hidden
	 * because the fields are shown as TextViews here.
	 */
	private void setEditDate(int i){
		ll_goods_info_operate.setVisibility(View.VISIBLE);
		tv_goods_info_type_choise.setVisibility(View.GONE);
		tv_goods_info_kind_choise.setVisibility(View.GONE);
		tv_goods_info_save_choise.setVisibility(View.GONE);
		tv_goods_info_special_choise.setVisibility(View.GONE);
		ev_goods_info_shelf_add.setVisibility(View.GONE);
		// Output mode shows the field TextViews and hides the save and delete row. It starts fresh
		// change lists, because each output loads a different record.
		if(isAddForOutput) {
			ll_goods_info_operate.setVisibility(View.GONE);
			editLevelList = new ArrayList<GoodsListlevelInfo>();
			delLevelList = new ArrayList<Integer>();
			tv_goods_info_name.setVisibility(View.GONE);
			tv_goods_info_type.setVisibility(View.VISIBLE);
			tv_goods_info_kind.setVisibility(View.VISIBLE);
			tv_goods_info_save.setVisibility(View.VISIBLE);
			et_goods_info_shelf.setVisibility(View.VISIBLE);
			tv_goods_info_special.setVisibility(View.VISIBLE);
			rl_goods_info_pic.setVisibility(View.VISIBLE);
		}
		// Re-anchors the storage and unit popups on the TextView versions, so a pick writes into
		// the visible field.
		choiseStorage(tv_goods_info_save);
		if (unitLists != null) {
			choiseUnit(tv_goods_info_special);
		}
		filldata(i);
	}
	
	private void setOutputVisible(){
		// With outputs present, the output and part rows are shown and the name is locked to the
		// output's name. The else branch does not unlock it; resetAddMode does that.
		if(outputArr != null && !outputArr.isEmpty()){
			ll_add_goods_info_output_container.setVisibility(View.VISIBLE);
			tv_add_goods_info_output_chose.setVisibility(View.VISIBLE);
			view_goods_output.setVisibility(View.VISIBLE);
			ll_add_goods_output_part_container.setVisibility(View.VISIBLE);
			tv_add_goods_output_part_choise.setVisibility(View.VISIBLE);
			view_goods_output_part.setVisibility(View.VISIBLE);
			tv_add_goods_info_output_chose.setOnClickListener(this);
			
			et_goods_info_name.setEnabled(false);
			et_goods_info_name.setTextColor(getResources().getColor(R.color.video_nine));
		}else{
			ll_add_goods_info_output_container.setVisibility(View.GONE);
			tv_add_goods_info_output_chose.setVisibility(View.GONE);
			view_goods_output.setVisibility(View.GONE);
			ll_add_goods_output_part_container.setVisibility(View.GONE);
			tv_add_goods_output_part_choise.setVisibility(View.GONE);
			view_goods_output_part.setVisibility(View.GONE);
		}
	}

	/**
	 * Defaults to the first storage type and, when units exist, the first unit. The storage list
	 * must hold at least one entry, because get(0) throws otherwise.
	 */
	private void fillAdddata() {
		// The fixed text matches the single entry offered by choiseGoodsType.
		tv_goods_info_type_choise.setText("原料");
		tv_goods_info_save_choise.setText(saveTypeLists.get(0).storage_name);
		storage_id = saveTypeLists.get(0).storage_id;
		// With no units, unit_id, goods_unit_name and goods_unit_type keep their earlier values.
		if (unitLists != null && !unitLists.isEmpty()) {
			tv_goods_info_special_choise.setText(unitLists.get(0).unit_name);
			unit_id = unitLists.get(0).unit_id;
			goods_unit_name = unitLists.get(0).unit_name;
			goods_unit_type = unitLists.get(0).goods_unit_type;
		}
	}

	/**
	 * Copies goodsInfo into the view fields and the selection fields; i only matters in output
	 * mode, where it picks the output row text.
	 */
	public void filldata(int i) {
		if(TextUtils.isEmpty(goodsInfo.packing_images_url)) {
			rl_goods_info_pic.setVisibility(View.GONE);
		}
		// A null unit id falls back to 10 and a null storage type id to 0, so the payloads always
		// carry a number.
		unit_id = goodsInfo.unit_id==null?10:goodsInfo.unit_id;
		goods_unit_name = goodsInfo.unit_name;
		storage_id = goodsInfo.goods_storage_type_id==null?0:goodsInfo.goods_storage_type_id;
		plant_id = goodsInfo.plant_id;
		if (goodsInfo.goods_code != null) {
			goods_code = goodsInfo.goods_code;
			tv_goods_info_code.setText(goodsInfo.goods_code);
		}
		goods_type = goodsInfo.goods_type;
		// The image options are built only here; setGoodsPic displays with the same options field.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.farming_logo)
				.showImageForEmptyUri(R.drawable.farming_logo).showImageOnFail(R.drawable.farming_logo)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		tv_goods_info_name.setText(goodsInfo.goods_info_name);
		et_goods_info_name.setText(goodsInfo.goods_info_name);
		tv_goods_info_type.setText("原料");
		tv_goods_info_kind.setText(goodsInfo.plant_name);
		tv_goods_info_save.setText(goodsInfo.goods_storage_type_name);
		tv_goods_info_special.setText(goodsInfo.unit_name);
		et_goods_edit.setText(goodsInfo.goods_description);
		et_goods_info_shelf.setText(goodsInfo.expire_date==null?"":(goodsInfo.expire_date+""));
		
		//处理数据
		if(isAddForOutput){
			setChoiseText(i);
		}
		// The adapter wraps goodsInfo's own level list, so changes to that list appear after
		// notifyDataSetChanged.
		levelAdapter = new AddGoodsAdapter(context, goodsInfo.goods_level_array);
		nslv_add_goods_level.setAdapter(levelAdapter);
		imageLoader.displayImage(goodsInfo.packing_images_url, iv_goods_info_pic, options, new AnimateFirstDisplayListener());// 显示图片
		//判断是否可以编辑goodsinfo
		if(!SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_goods")){
			setViewEnble();
		}
		// A goods_type_info of 1 locks the name; onAddRequest sends that same value when an output
		// is linked.
		if(goodsInfo.goods_type_info == 1){
			et_goods_info_name.setEnabled(false);
			et_goods_info_name.setTextColor(getResources().getColor(R.color.video_nine));
		}
	}
	
	/**
	 * Read-only view: disables every editable field and hides the picture, level and save/delete
	 * controls.
	 */
	private void setViewEnble(){
		et_goods_info_name.setEnabled(false);
		tv_goods_info_save.setEnabled(false);
		et_goods_info_shelf.setEnabled(false);
		tv_goods_info_special.setEnabled(false);
		iv_goods_info_pic_del.setEnabled(false);
		iv_goods_info_pic_choise.setEnabled(false);
		et_goods_edit.setEnabled(false);
		iv_goods_info_level.setEnabled(false);
		
		iv_goods_info_pic_choise .setVisibility(View.GONE);
		ll_goods_info_operate.setVisibility(View.GONE);
		iv_goods_info_pic_del.setVisibility(View.GONE);
		iv_goods_info_level.setVisibility(View.GONE);
	}

	/**
	 * 物料编码
	 */
	public void onCodeRequest() {
		// context is set in onCreate, so this guard, like the one in each request method, only
		// returns early when called before that.
		if (context == null)
			return;
		JSONObject object = new JSONObject();
		object.put("verify", SharedPreferenceUtil.getVerify());
		// The reply is handled in onHandleResponse, which shows the code and then requests the
		// plant list.
		executeRequest("app.get.goods.info.code", object.toJSONString(), false);

	}

	/**
	 * 作物种类
	 */
	public void onPlantListRequest() {
		if (context == null)
			return;
		JSONObject object = new JSONObject();
		object.put("verify", SharedPreferenceUtil.getVerify());
		// The reply sets goods_list, preselects the first plant and builds the plant popup.
		executeRequest("app.get.plant.info.array", object.toJSONString(), false);

	}

	/**
	 * 添加物料
	 */
	public void onAddRequest() {
		if (context == null)
			return;
		JSONObject object = new JSONObject();
		object.put("verify", SharedPreferenceUtil.getVerify());
		JSONObject goods_info = new JSONObject();
		goods_info.put("goods_code", goods_code);
		// Shelf life is read from the TextView-style field in output mode and from the add field
		// otherwise, matching what onClick validated.
		goods_info.put("expire_date", isAddForOutput?et_goods_info_shelf.getText().toString().trim():ev_goods_info_shelf_add.getText().toString().trim());
		goods_info.put("goods_description", et_goods_edit.getText().toString().trim());
		goods_info.put("goods_storage_type_id", storage_id);
		goods_info.put("goods_unit", unit_id);
		goods_info.put("goods_unit_type", goods_unit_type);
		// A null goods_type, as in plain add mode after resetAddMode, is sent as 1.
		goods_info.put("goods_type", (goods_type==null?1:goods_type));
		goods_info.put("plant_id", plant_id);
		goods_info.put("goods_info_name", et_goods_info_name.getText().toString().trim());
		goods_info.put("unit_name", goods_unit_name);
		JSONObject file_b = new JSONObject();
		file_b.put("file_byte", icon);
		file_b.put("file_md5", md5_image);
		file_b.put("suffix", "jpg");
		// A newly picked picture takes priority. Otherwise, in output mode, the output's existing
		// URL is reused while the picture row is visible; deleting the picture hides the row and
		// drops the URL.
		if(icon.length() != 0){
			goods_info.put("goods_info_image", file_b);
		}else if(isAddForOutput && rl_goods_info_pic.getVisibility() == View.VISIBLE){
			goods_info.put("packing_images_url", goodsInfo.packing_images_url);
		} 
		JSONArray goods_level_array = new JSONArray();
		JSONArray goods_level_array_new = new JSONArray();
		JSONArray goods_level_array_delete = new JSONArray();
		
		// In output mode, levels with a server id go to goods_level_array and id-less ones to
		// goods_level_array_new. For example, [A id 5, B no id] with delLevelList [7] gives array
		// [{5,A}], new [{B}] and delete [7].
		if(isAddForOutput){
			for (GoodsListlevelInfo info : goodsInfo.goods_level_array) {
				if(info.goods_level_id != null){
					JSONObject level = new JSONObject();
					level.put("goods_level_id", info.goods_level_id);
					level.put("name", info.goods_level_name);
					level.put("price", info.unit_price);
					goods_level_array.add(level);
				}else{
					JSONObject level = new JSONObject();
					level.put("name", info.goods_level_name);
					level.put("price", info.unit_price);
					goods_level_array_new.add(level);
				}
			}
			if (delLevelList != null && delLevelList.size()>0) {
				goods_level_array_delete.addAll(delLevelList);
			}
		}else{
			// Plain add mode sends every level without an id, and the new and delete arrays stay
			// empty. The local JSONArray shadows the field, hence the this. prefix.
			for (int i = 0; i < this.goods_level_array.size(); i++) {
				JSONObject level = new JSONObject();
				level.put("name", this.goods_level_array.get(i).goods_level_name);
				level.put("price", this.goods_level_array.get(i).unit_price);
				goods_level_array.add(level);
			}
		}
		
		goods_info.put("goods_level_array", goods_level_array);
		goods_info.put("goods_level_array_new", goods_level_array_new);
		goods_info.put("goods_level_array_delete", goods_level_array_delete);
		
		// For example, outputId 12 sends goods_type_info 1 and goods_info_id 12; -1 sends 0 and
		// null.
		goods_info.put("goods_type_info", outputId==-1?0:1);
		goods_info.put("goods_info_id", outputId==-1?null:outputId);
		object.put("goods_info", goods_info);
		executeRequest("app.goods.info.add", object.toJSONString(), false);

	}

	/**
	 * 编辑物料
	 * 
	 */
	public void onEditRequest() {
		// Unlike add, this sends the three tracking lists directly: editLevelList as
		// goods_level_array, addLevelList as new and delLevelList as delete.
		if (context == null)
			return;
		JSONObject object = new JSONObject();
		object.put("verify", SharedPreferenceUtil.getVerify());
		JSONObject goods_info = new JSONObject();
		goods_info.put("plant_id", plant_id);
		goods_info.put("goods_info_id", goodsInfo.goods_info_id);
		goods_info.put("goods_info_name", et_goods_info_name.getText().toString().trim());
		goods_info.put("expire_date", et_goods_info_shelf.getText().toString().trim());
		goods_info.put("goods_description", et_goods_edit.getText().toString().trim());
		goods_info.put("goods_storage_type_id", storage_id);
		goods_info.put("goods_unit", unit_id);
		goods_info.put("goods_unit_name", goods_unit_name);
		// The existing URL is kept only while the picture row is visible; the delete icon and
		// filldata both hide the row when there is no picture to keep.
		if(rl_goods_info_pic.getVisibility() == View.VISIBLE) {
			goods_info.put("packing_images_url", goodsInfo.packing_images_url);
		}
		JSONObject file_b = new JSONObject();
		file_b.put("file_byte", icon);
		file_b.put("file_md5", md5_image);
		file_b.put("suffix", "jpg");
		if(icon.length() != 0){
			goods_info.put("goods_info_image", file_b);
		}

		JSONArray goods_level_array = new JSONArray();
		for (int i = 0; i < editLevelList.size(); i++) {
			JSONObject level = new JSONObject();
			level.put("goods_level_id", editLevelList.get(i).goods_level_id);
			level.put("name", editLevelList.get(i).goods_level_name);
			level.put("price", editLevelList.get(i).unit_price);
			goods_level_array.add(level);
		}
		goods_info.put("goods_level_array", goods_level_array);

		JSONArray goods_level_array_new = new JSONArray();
		for (int i = 0; i < addLevelList.size(); i++) {
			JSONObject level = new JSONObject();
			level.put("name", addLevelList.get(i).goods_level_name);
			level.put("price", addLevelList.get(i).unit_price);
			goods_level_array_new.add(level);
		}
		goods_info.put("goods_level_array_new", goods_level_array_new);
		goods_info.put("goods_type", (goods_type==null?1:goods_type));

		JSONArray goods_level_array_delete = new JSONArray();
		// delLevelList is never null here, because edit mode creates it in initView.
		goods_level_array_delete.addAll(delLevelList);
		goods_info.put("goods_level_array_delete", goods_level_array_delete);
		// Sends the record's own goods_type_info back unchanged.
		goods_info.put("goods_type_info", goodsInfo.goods_type_info);
		
		object.put("goods_info", goods_info);
		// The invoke name is matched word for word in onHandleResponse.
		executeRequest("app.goods.info.eidt", object.toJSONString(), false);

	}

	/**
	 * Deletion needs only the record id and its type, with null sent as 1.
	 */
	public void onDelRequest() {
		if (context == null)
			return;
		JSONObject object = new JSONObject();
		object.put("goods_info_id", goodsInfo.goods_info_id);
		object.put("goods_type", (goods_type==null?1:goods_type));
		object.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.goods.info.delete", object.toJSONString(), false);
	}
	
	/**
	 * 通过作物种类获取产量列表
	 */
	private void onRequestCropOutput(int plantId) {
		if (context == null)
			return;
		JSONObject object = new JSONObject();
		object.put("plant_id", plantId);
		object.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.output.goods.info.get", object.toJSONString(), true);
	}

	@Override
	public void onHandleResponse(String invoke_name, String result) {
		super.onHandleResponse(invoke_name, result);
		try {
			if ("app.get.goods.info.code".equals(invoke_name)) {
				JSON.parse(result);
				// The code reply counts as a success when its parsed text contains the success
				// marker.
				if (JSON.parse(result).toString().contains("INVOKE_SUCCESS")) {
					goods_code = JSONObject.parseObject(result).getString("goods_info_code");
					tv_goods_info_code.setText(goods_code);
					onPlantListRequest();
				}
			} else if ("app.get.plant.info.array".equals(invoke_name)) {
				PlantGoodsBean bean = JSON.parseObject(result, PlantGoodsBean.class);
				if (bean.invoke_result.equals("INVOKE_SUCCESS")) {
					// goods_list keeps the full plant list for filtering; goods_plant_list is the
					// copy the popup shows and refreshPopup rebuilds.
					goods_list = bean.plant_info_array;
					goods_plant_list.addAll(bean.plant_info_array);
					// The first plant is preselected; an empty array throws here and lands in the
					// catch below.
					tv_goods_info_kind_choise.setText(goods_list.get(0).plant_name);
					plant_id = goods_list.get(0).plant_id;
					choisePlant(tv_goods_info_kind_choise);
				} else {
					T.showShort(context, bean.invoke_message);
				}
			} else if ("app.goods.info.eidt".equals(invoke_name)) {
				PlantGoodsBean bean = JSON.parseObject(result, PlantGoodsBean.class);
				if (bean.invoke_result.equals("INVOKE_SUCCESS")) {
					// Edit, add and delete all return the same result code with the starting
					// intent and close the screen.
					setResult(4984, getIntent());
					finish();
				} else {
					T.showShort(context, bean.invoke_message);
					btn_goods_info_save.setEnabled(true);
				}
			} else if ("app.goods.info.add".equals(invoke_name)) {
				PlantGoodsBean bean = JSON.parseObject(result, PlantGoodsBean.class);
				JSONObject obj = JSON.parseObject(result);
				if (bean.invoke_result.equals("INVOKE_SUCCESS")) {
					// A successful add closes only when invoke_message is absent; with a message
					// it is shown and save is enabled again.
					if (obj.getString("invoke_message") == null) {
						setResult(4984, getIntent());
						finish();
					} else {
						T.showShort(context, bean.invoke_message);
						btn_actionbar_right.setEnabled(true);
					}
				} else {
					T.showShort(context, bean.invoke_message);
					btn_actionbar_right.setEnabled(true);
				}
			} else if ("app.goods.info.delete".equals(invoke_name)) {
				PlantGoodsBean bean = JSON.parseObject(result, PlantGoodsBean.class);
				if (bean.invoke_result.equals("INVOKE_SUCCESS")) {
					setResult(4984, getIntent());
					finish();
				} else {
					T.showShort(context, bean.invoke_message);
					btn_goods_info_delete.setEnabled(true);
				}
			}else if ("app.output.goods.info.get".equals(invoke_name)) {
				GoodsBean bean = JSON.parseObject(result, GoodsBean.class);
				if(bean != null){
					if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
						
						outputArr = bean.goods_info_array;
						
						// A non-empty list switches to output mode, loads the first output into
						// the form and builds the output picker.
						if(outputArr != null && outputArr.size() > 0){
							isAddForOutput = true;
							goodsInfo = outputArr.get(0);
							goods_type = outputArr.get(0).goods_type;
							setEditDate(0);
							setOutputVisible();
							initOutputPopup(outputArr);
						}else{
							// No outputs for this plant puts the form back into plain add mode, so
							// no earlier output stays linked.
							isAddForOutput = false;
							resetAddMode();
						}
					}else{
						isAddForOutput = false;
						onRequestUnSuccess(bean.invoke_result, bean.invoke_message, null);
					}
				}
			}
		} catch (Exception e) {
			btn_actionbar_right.setEnabled(true);
			btn_goods_info_save.setEnabled(true);
		}
	}

	@Override
	public void onFailure(String invoke_name, String ext) {
		super.onFailure(invoke_name, ext);
		btn_goods_info_save.setEnabled(true);
		btn_actionbar_right.setEnabled(true);
	}
	
	/**
	 * Builds the output picker over the given list; showOutputPw opens it below the output row.
	 */
	public void initOutputPopup(ArrayList<GoodsInfo> list) {
		option = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
		outputAdapter = new AddGoodsOutputAdapter(context, list);
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(outputAdapter);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Popup width is 4/7 of the screen; for example, 1080 px gives 4320/7 = 617 px in integer
		// division.
		width = wm.getDefaultDisplay().getWidth() * 4 / 7;
		outputPw = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable colorDrawable = new ColorDrawable(0000);
		outputPw.setBackgroundDrawable(colorDrawable);
		location = new int[2];
		tv_add_goods_info_output_chose.getLocationOnScreen(location);
		outputPw.setOutsideTouchable(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				outputPw.dismiss();
				// In output mode, a pick reloads the whole form from that output; otherwise only
				// the output labels and ids change.
				if(isAddForOutput){
					goodsInfo = outputArr.get(position);
					setEditDate(position);
					setOutputVisible();
				}
				setChoiseText(position);
				
			}

		});
	}
	
	//设置outputChoise文字处理
	private void setChoiseText(int position) {
		// Writes the output's name and part names, showing a placeholder when there are no part
		// names, then sets the ids that onAddRequest sends.
		tv_add_goods_info_output_chose.setText(outputArr.get(position).goods_info_name);
		tv_add_goods_output_part_choise.setText(TextUtils.isEmpty(outputArr.get(position).crop_site_names)?"无":outputArr.get(position).crop_site_names);
		outputId = outputArr.get(position).goods_info_id;
		goods_type = outputArr.get(position).goods_type;
	}
	
	/**
	 * Returns the form to plain add mode after a plant without outputs is picked, so no earlier
	 * output stays linked.
	 */
	private void resetAddMode() {
		outputId = -1;
		// Null goods_type is later sent as 1, and the cleared icon stops an earlier picture from
		// being sent.
		goods_type = null;
		icon = "";
		tv_goods_info_type.setVisibility(View.GONE);
		tv_goods_info_kind.setVisibility(View.GONE);
		tv_goods_info_save.setVisibility(View.GONE);
		et_goods_info_shelf.setVisibility(View.GONE);
		tv_goods_info_special.setVisibility(View.GONE);
		rl_goods_info_pic.setVisibility(View.GONE);
		// Brings back the choice widgets and the add shelf-life field that setEditDate hid for
		// output mode.
		tv_goods_info_type_choise.setVisibility(View.VISIBLE);
		tv_goods_info_kind_choise.setVisibility(View.VISIBLE);
		tv_goods_info_save_choise.setVisibility(View.VISIBLE);
		tv_goods_info_special_choise.setVisibility(View.VISIBLE);
		ev_goods_info_shelf_add.setVisibility(View.VISIBLE);
		et_goods_info_name.setEnabled(true);
		// Re-anchors the storage and unit popups on the choice views again, since output mode
		// moved them to the TextViews.
		choiseStorage(tv_goods_info_save_choise);
		if (unitLists != null) {
			choiseUnit(tv_goods_info_special_choise);
		}
		fillAdddata();
		// Rebinds the level list to the plain-add list, which kept its entries while output mode
		// showed the output's levels.
		levelAdapter = new AddGoodsAdapter(context, goods_level_array);
		nslv_add_goods_level.setAdapter(levelAdapter);
		setOutputVisible();
	}

	/**
	 * Blank text matches only a null price; otherwise the text is parsed and compared with
	 * Float.equals. For example, "2.5" matches 2.5f, " " matches null, and non-numeric text throws
	 * NumberFormatException.
	 */
	private boolean samePrice(String price, Float unitPrice) {
		Float p = price.trim().length() == 0 ? null : Float.parseFloat(price.trim());
		return p == null ? unitPrice == null : p.equals(unitPrice);
	}

	// 物料种类
	public void choiseGoodsType(TextView et) {
		option = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
		final ArrayList<String> list = new ArrayList<String>();
		list.add("原料");
		typeAdapter = new GoodsTypeAdapter(context, list);
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(typeAdapter);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth()*4/7;
		pw_goods = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable colorDrawable = new ColorDrawable(0000);
		pw_goods.setBackgroundDrawable(colorDrawable);
		location=new int[2];
		// Stores this view's position for the showAtLocation call in onClick.
		et.getLocationOnScreen(location);
		pw_goods.setOutsideTouchable(true);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_goods_info_type_choise.setText(list.get(position));
				pw_goods.dismiss();
			}

		});
	}

	// 作物种类
	public void choisePlant(TextView et) {
		option = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_goods_plant, null);
		adapter = new PlantGoodsAdapter(context, goods_plant_list);
		listView = (ListView) option.findViewById(R.id.lv_goods_plant);
		et_goods_plant_search = (EditText) option.findViewById(R.id.et_goods_plant_search);
		listView.setAdapter(adapter);
		et_goods_plant_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String name = et_goods_plant_search.getText().toString().trim();
				refreshPopup(name);
			}
		});
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth()*4/7;
		pw_plant = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable colorDrawable = new ColorDrawable(0000);
		pw_plant.setBackgroundDrawable(colorDrawable);
		location=new int[2];
		et.getLocationOnScreen(location);
		pw_plant.setOutsideTouchable(true);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the filtered list, so the pick matches the row the user sees.
				tv_goods_info_kind_choise.setText(goods_plant_list.get(position).plant_name);
				plant_id = goods_plant_list.get(position).plant_id;
				//根据作物类型获取产量 
				onRequestCropOutput(plant_id);
				pw_plant.dismiss();
			}
		});

	}

	/**
	 * Rebuilds the shown list from goods_list with a case-sensitive substring match. An empty name
	 * matches all, so clearing the search restores every plant; for example, "ric" keeps "rice"
	 * and drops "corn".
	 */
	private void refreshPopup(String name) {
		goods_plant_list.clear();
		for (int i = 0; i < goods_list.size(); i++) {
			if(goods_list.get(i).plant_name.contains(name)){
				goods_plant_list.add(goods_list.get(i));
			}
		}
		// The adapter wraps goods_plant_list, so changing that list in place is enough to refresh
		// the rows.
		adapter.notifyDataSetChanged();

	}

	// 保存类型
	public void choiseStorage(final TextView et) {

		option = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
		storageAdapter = new GoodsStorageAdapter(context, saveTypeLists);
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(storageAdapter);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth()*4/7;
		pw_storage = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable colorDrawable = new ColorDrawable(0000);
		pw_storage.setBackgroundDrawable(colorDrawable);
		location=new int[2];
		et.getLocationOnScreen(location);
		pw_storage.setOutsideTouchable(true);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				et.setText(saveTypeLists.get(position).storage_name);
				// storage_id is what the payloads send; the text is only shown.
				storage_id = saveTypeLists.get(position).storage_id;
				pw_storage.dismiss();
			}

		});
	}

	// 单位
	public void choiseUnit(final TextView et) {
		option = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
		unitAdapter = new GoodsUnitAdapter(context, unitLists);
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(unitAdapter);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		width = wm.getDefaultDisplay().getWidth()*4/7;
		pw_unit = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable colorDrawable = new ColorDrawable(0000);
		pw_unit.setBackgroundDrawable(colorDrawable);
		location=new int[2];
		et.getLocationOnScreen(location);
		pw_unit.setOutsideTouchable(true);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				et.setText(unitLists.get(position).unit_name);
				goods_unit_name = unitLists.get(position).unit_name;
				unit_id = unitLists.get(position).unit_id;
				goods_unit_type = unitLists.get(position).goods_unit_type;
				pw_unit.dismiss();
			}

		});
	}

	/**
	 * Toggles the storage popup; it does nothing until choiseStorage has built it.
	 */
	public void showStorage(TextView et) {
		if (pw_storage != null) {
			if (pw_storage.isShowing()) {
				pw_storage.dismiss();
			} else {
				pw_storage.showAsDropDown(et);
			}
		}
	}

	public void showUnit(TextView et) {
		if (pw_unit != null) {
			if (pw_unit.isShowing()) {
				pw_unit.dismiss();
			} else {
				pw_unit.showAsDropDown(et);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_right:
			// The network check comes first, so no field is validated while offline.
			if(NetUtil.checkNet(context)){
				//去查看产量，添加物料
				if(isAddForOutput){
					if (tv_goods_info_code.getText().length() == 0) {
						T.showShort(context, "生成物料编号失败");
					} else {
						if (TextUtils.isEmpty(et_goods_info_name.getText().toString().trim())) {
							T.showShort(context, "物料名称不能为空");
						} else {
							if (TextUtils.isEmpty(tv_goods_info_type_choise.getText().toString().trim())) {
								T.showShort(context, "请选择物料类型");
							} else {
								if (TextUtils.isEmpty(tv_goods_info_kind_choise.getText().toString().trim())) {
									T.showShort(context, "请选择作物种类");
								} else {
									if (TextUtils.isEmpty(tv_goods_info_save.getText().toString().trim())) {
										T.showShort(context, "请选择存储类型");
									} else {
										if (TextUtils.isEmpty(et_goods_info_shelf.getText().toString().trim())) {
											T.showShort(context, "保质期不能为空");
										} else {
											// The check compares text, so only exactly "0" is
											// rejected.
											if (TextUtils.equals(et_goods_info_shelf.getText().toString().trim(),"0")) {
												T.showShort(context, "保质期不能为0");
											} else {
												if (TextUtils.isEmpty(tv_goods_info_special.getText().toString().trim())) {
													T.showShort(context, "请选择物料规格");
												} else {
													if (goodsInfo.goods_level_array.size() == 0) {
														T.showShort(context, "物料等级不能为空");
													} else {
														onAddRequest();
														// Save stays disabled until a failure or an
														// unsuccessful reply turns it back on.
														btn_actionbar_right.setEnabled(false);
													}
												}
											}
										}

									}

								}
							}
						}
					}
				}else{
					if (tv_goods_info_code.getText().length() == 0) {
						T.showShort(context, "生成物料编号失败");
					} else {
						if (TextUtils.isEmpty(et_goods_info_name.getText().toString().trim())) {
							T.showShort(context, "物料名称不能为空");
						} else {
							if (TextUtils.isEmpty(tv_goods_info_type_choise.getText().toString().trim())) {
								T.showShort(context, "请选择物料类型");
							} else {
								if (TextUtils.isEmpty(tv_goods_info_kind_choise.getText().toString().trim())) {
									T.showShort(context, "请选择作物种类");
								} else {
									if (TextUtils.isEmpty(tv_goods_info_save_choise.getText().toString().trim())) {
										T.showShort(context, "请选择存储类型");
									} else {
										if (TextUtils.isEmpty(ev_goods_info_shelf_add.getText().toString().trim())) {
											T.showShort(context, "保质期不能为空");
										} else {
											if (TextUtils.equals(ev_goods_info_shelf_add.getText().toString().trim(),"0")) {
												T.showShort(context, "保质期不能为0");
											} else {
												if (TextUtils.isEmpty(tv_goods_info_special_choise.getText().toString().trim())) {
													T.showShort(context, "请选择物料规格");
												} else {
													if (goods_level_array.size() == 0) {
														T.showShort(context, "物料等级不能为空");
													} else {
														onAddRequest();
														btn_actionbar_right.setEnabled(false);
													}
												}
											}
										}

									}

								}
							}
						}
					}
				}
				
			}else{
				T.showShort(context, "请检查网络连接");
			}
			
			break;
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.tv_goods_info_type_choise:
			if(pw_goods != null){
				if (pw_goods.isShowing()) {
					pw_goods.dismiss();
				} else {
					// Uses whatever coordinates were last written to location, which may belong to
					// another popup's anchor.
					pw_goods.showAtLocation(tv_goods_info_type_choise, Gravity.NO_GRAVITY, location[0], location[1]);
				}
			}
			break;
		case R.id.tv_goods_info_kind_choise:
			if(pw_plant != null){
				if (pw_plant.isShowing()) {
					pw_plant.dismiss();
				} else {
					// Refreshes location from this view before showing. The dismiss listener
					// clears the search box, and through the watcher that restores the full plant
					// list.
					tv_goods_info_kind_choise.getLocationOnScreen(location);
					pw_plant.showAtLocation(tv_goods_info_kind_choise, Gravity.NO_GRAVITY, location[0], location[1]);
					pw_plant.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss() {
							et_goods_plant_search.setText("");
						}
					});
				}
			}
			break;
		case R.id.tv_goods_info_save_choise:
			showStorage(tv_goods_info_save_choise);
			break;
		case R.id.tv_goods_info_special_choise:
			showUnit(tv_goods_info_special_choise);
			break;
		case R.id.iv_goods_info_level:
			// A fresh level with a null name makes initDialog open in add mode.
			initDialog(new GoodsListlevelInfo(), 0);
			break;
		case R.id.btn_goods_info_save:
			if (TextUtils.isEmpty(et_goods_info_name.getText().toString().trim())) {
				T.showShort(context, "物料名称不能为空");
			} else {
				if (TextUtils.isEmpty(tv_goods_info_save.getText().toString().trim())) {
					T.showShort(context, "请选择存储类型");
				} else {
					if (TextUtils.isEmpty(et_goods_info_shelf.getText().toString().trim())) {
						T.showShort(context, "保质期不能为空");
					} else {
						if (TextUtils.equals(et_goods_info_shelf.getText().toString().trim(),"0")) {
							T.showShort(context, "保质期不能为0");
						} else {
							if (TextUtils.isEmpty(tv_goods_info_special.getText().toString().trim())) {
								T.showShort(context, "请选择物料规格");
							} else {
								// Edit save needs at least one level in the record's list or in
								// the new or changed lists.
								if (goodsInfo.goods_level_array.size() == 0 && addLevelList.size() == 0&&editLevelList.size() == 0) {
									T.showShort(context, "物料等级不能为空");
								} else {
									onEditRequest();
									btn_goods_info_save.setEnabled(false);
								}
							}
						}
					}

				}

			}
			break;
		case R.id.btn_goods_info_delete://删除
			final MyAlertDialog dialog = new MyAlertDialog(context, false);
			dialog.setTitle("您确定要删除该物料？");
			dialog.setTitleColor("#686868");
			dialog.setTitleViewSize(20);
			dialog.setTitleViewPadding(40, 35, 40, 35);
			dialog.setMessageViewVisibility(View.GONE);
			dialog.setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onDelRequest();
					btn_goods_info_delete.setEnabled(false);
				}
			});
			dialog.setNegativeButton("取消", new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.iv_goods_info_pic_choise://选择物料图片
			Intent intentPic = new Intent(this, AddRecordImageThumbnailsActivity.class);
			intentPic.putExtra("extra_res_id", 1);
			intentPic.putExtra("extra_photo_num", imagePaths);
			intentPic.putExtra("is_for_result", true);
			intentPic.putExtra("extra_add_input", true);
			// The request code is matched in onActivityResult.
			startActivityForResult(intentPic, 21845);
			break;
		case R.id.iv_goods_info_pic_del://删除物料图片
			// Clearing icon stops a new picture from being sent, and hiding the row also stops the
			// existing URL from being sent.
			icon = "";
			rl_goods_info_pic.setVisibility(View.GONE);
			break;
		case R.id.tv_add_goods_info_output_chose://产量
			showOutputPw();
			break;
		case R.id.tv_goods_info_save://添加物料存储类型
			showStorage(tv_goods_info_save);
			break;
		case R.id.tv_goods_info_special://添加物料规格单位
			showUnit(tv_goods_info_special);
			break;
		// Both read-only fields are registered as click targets but do nothing.
		case R.id.tv_goods_info_type:
			break;
		case R.id.tv_goods_info_kind:
			break;
		}

	}

	/**
	 * Toggles the output picker; it stays null until a plant with outputs has been loaded.
	 */
	private void showOutputPw(){
		if(outputPw != null){
			if (outputPw.isShowing()) {
				outputPw.dismiss();
			} else {
				outputPw.showAsDropDown(tv_add_goods_info_output_chose);
			}
		}
	}
		
	
	
	/**
	 * Removes only from goodsInfo's list; the tracking lists and the adapter are left unchanged.
	 */
	public void deleteLevel(int position) {
		goodsInfo.goods_level_array.remove(position);
	}

	public void initDialog(final GoodsListlevelInfo goodsListlevelInfo, final int position) {
		final InputDialog dialog = new InputDialog(context, true, goodsListlevelInfo);
		// A level with a name is being edited, so the dialog is filled with its values; a nameless
		// one is being created.
		if (goodsListlevelInfo != null && goodsListlevelInfo.goods_level_name != null) {
			isLevelAdd = false;
			dialog.fillData();
		} else {
			isLevelAdd = true;
		}
		dialog.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.getEditName().length() != 0) {
					// The duplicate check runs over the list the form currently shows. Adding
					// rejects an equal name; editing rejects only an equal name with an equal
					// price, so confirming unchanged values counts as a duplicate.
					if (isEdit || isAddForOutput) {
						for (int i = 0; i < goodsInfo.goods_level_array.size(); i++) {
							if(isLevelAdd){
								if(dialog.getEditName().toString().trim().equals(goodsInfo.goods_level_array.get(i).goods_level_name)){
									T.showShort(context, "已存在此等级");
									isHave = true;
									break;
								}
							}else{
								if(dialog.getEditName().toString().trim().equals(goodsInfo.goods_level_array.get(i).goods_level_name)
									&&samePrice(dialog.getEditPrice().toString(), goodsInfo.goods_level_array.get(i).unit_price)){
									T.showShort(context, "已存在此等级");
									isHave = true;
									break;
								}
							}
							
						}
					}else{
						for (int i = 0; i < goods_level_array.size(); i++) {
							if(isLevelAdd){
								if(dialog.getEditName().toString().trim().equals(goods_level_array.get(i).goods_level_name)){
									T.showShort(context, "已存在此等级");
									isHave = true;
									break;
								}
							}else{
								if(dialog.getEditName().toString().trim().equals(goods_level_array.get(i).goods_level_name)
										&&samePrice(dialog.getEditPrice().toString(), goods_level_array.get(i).unit_price)){
									T.showShort(context, "已存在此等级");
									isHave = true;
									break;
								}
							}
						}
					}
					if(!isHave){
						GoodsListlevelInfo goodsListlevelInfo2 = new GoodsListlevelInfo();
						goodsListlevelInfo2.goods_level_name = dialog.getEditName();
						// A blank price is stored as null; other text is parsed as a float and
						// throws if it is not numeric.
						goodsListlevelInfo2.unit_price = (dialog.getEditPrice().length() == 0 ? null : Float.parseFloat(dialog.getEditPrice()));
						SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						// An edited server level keeps its id and insert time. A new one gets the
						// current time, formatted to the minute, passed through
						// DateManager.getTime and multiplied by 1000.
						if (goodsListlevelInfo.goods_level_id != null) {
							goodsListlevelInfo2.goods_level_id = goodsListlevelInfo.goods_level_id;
							goodsListlevelInfo2.insert_time = goodsListlevelInfo.insert_time;
						} else {
							long seconds = Long.parseLong(DateManager.getTime(date.format(new Date())));
							goodsListlevelInfo2.insert_time = seconds * 1000;
						}
						// Id-less levels are tracked in addLevelList: a new one is appended, and
						// an edited one replaces the entry whose name matches the level at
						// position.
						if(goodsListlevelInfo.goods_level_id == null){
							if(isLevelAdd){
								addLevelList.add(goodsListlevelInfo2);
							}else{
								for (int i = 0; i < addLevelList.size(); i++) {
									if(isEdit){
										if(goodsInfo.goods_level_array.get(position).goods_level_name.equals(addLevelList.get(i).goods_level_name)){
											addLevelList.remove(i);
											addLevelList.add(goodsListlevelInfo2);
										}
									}else if(isAddForOutput){
										if(goodsInfo.goods_level_array.get(position).goods_level_name.equals(addLevelList.get(i).goods_level_name)){
											addLevelList.remove(i);
											addLevelList.add(goodsListlevelInfo2);
										}
									}else{
										if(goods_level_array.get(position).goods_level_name.equals(addLevelList.get(i).goods_level_name)){
											addLevelList.remove(i);
											addLevelList.add(goodsListlevelInfo2);
										}
									}
									
								}
							}
						}else{
							// Levels with an id go into editLevelList, replacing any earlier edit
							// of the same id so each id appears at most once.
							if (goodsListlevelInfo != null && goodsListlevelInfo.goods_level_id != null) {
								for (int i = 0; i < editLevelList.size(); i++) {
									if(goodsListlevelInfo2.goods_level_id.equals(editLevelList.get(i).goods_level_id)){
										editLevelList.remove(i);
										break;
									}
								}
								editLevelList.add(goodsListlevelInfo2);
							}
						}
						// Updates the displayed list. Output and edit modes replace the entry in
						// place at position; plain add appends and then removes the old index, so
						// [A,B,C] with A edited becomes [B,C,A'].
						if (!isEdit) {
							if(isAddForOutput){
								if (goodsInfo.goods_level_array.size() == 0) {
									goodsInfo.goods_level_array.add(goodsListlevelInfo2);
								} else {
									if(isLevelAdd){
										goodsInfo.goods_level_array.add(goodsListlevelInfo2);
									}else{
										goodsInfo.goods_level_array.remove(position);
										goodsInfo.goods_level_array.add(position, goodsListlevelInfo2);
									}
								}
							}else{
								if (goods_level_array.size() == 0) {
									goods_level_array.add(goodsListlevelInfo2);
									// Plain add mode has no adapter until the first level, so one
									// is created here before the notifyDataSetChanged below.
									levelAdapter = new AddGoodsAdapter(context, goods_level_array);
									nslv_add_goods_level.setAdapter(levelAdapter);
								} else {
									goods_level_array.add(goodsListlevelInfo2);
									if(!isLevelAdd){
										goods_level_array.remove(position);
									}
								}
							}
						} else {
							if (goodsInfo.goods_level_array.size() == 0) {
								goodsInfo.goods_level_array.add(goodsListlevelInfo2);
							} else {
								if(isLevelAdd){
									goodsInfo.goods_level_array.add(goodsListlevelInfo2);
								}else{
									goodsInfo.goods_level_array.remove(position);
									goodsInfo.goods_level_array.add(position, goodsListlevelInfo2);
								}
								
							}
						}
						isLevelAdd = true;
						levelAdapter.notifyDataSetChanged();
					}
					// isHave is cleared for the next confirm, and the dialog closes whether or not
					// a duplicate was found.
					isHave = false;
					dialog.dismiss();
					operKeyboard();
				} else {
					T.showShort(context, "等级名称不能为空");
				}
			}
		});
		dialog.setNegativeButton("返回", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 21845) {
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					List<String> extra_array = data.getStringArrayListExtra("extra_selected_paths");
					String path = data.getStringExtra("path");
					if (extra_array != null) {
						imagePaths = extra_array.get(0);
					} else if (path != null) {
						imagePaths = path;
					}
					setGoodsPic();
				}
			} else if (resultCode == 4131) {
				if (data != null) {
					String path = data.getStringExtra("extra_capture_photo_path");
					imagePaths = path;
					setGoodsPic();
				}
			}
		}
		// The superclass handler still runs for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置物料图片
	 */
	public void setGoodsPic() {
		// The suffix is the text after the last dot; a path with no dot gives the whole path,
		// which then fails the format check.
		int sum = imagePaths.lastIndexOf(".");
		suffix = imagePaths.substring(sum + 1, imagePaths.length());
		// The comparison ignores case.
		if (!TextUtils.isEmpty(suffix)
				&& ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix)
						|| "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix))) {
			// Decodes within a 500 x 500 bound and re-encodes as JPEG at quality 75. That is why
			// the payloads always send the suffix "jpg", together with the MD5 and the unwrapped
			// Base64 text.
			Bitmap bm = ImageUtils.decodeThumbBitmapForFile(imagePaths, 500, 500);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 75, baos);
			byte[] imageInByte = baos.toByteArray();
			md5_image = MD5.getMD5(imageInByte);
			icon = Base64.encodeToString(imageInByte, Base64.NO_WRAP);
			// The preview loads the local file; the row becomes visible so the payloads treat a
			// picture as present.
			String uri = "file:///" + imagePaths;
			rl_goods_info_pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(uri, iv_goods_info_pic, options, new AnimateFirstDisplayListener());// 显示图片
		} else {
			T.showShort(this, "暂不支持此种图片格式!");
		}

	}

	// 等级
	public void levelPopup(ImageView iv, final int position) {
		option = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
		final ArrayList<String> list = new ArrayList<String>();
		list.add("编辑");
		list.add("删除");
		typeAdapter = new GoodsTypeAdapter(context, list);
		listView = (ListView) option.findViewById(R.id.lv_pickorder);
		listView.setAdapter(typeAdapter);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The menu is narrower than the pickers: 2/7 of the screen width.
		width = wm.getDefaultDisplay().getWidth()*2/7;
		pe_level = new PopupWindow(option, width, LayoutParams.WRAP_CONTENT, true);
		ColorDrawable colorDrawable = new ColorDrawable(0000);
		pe_level.setBackgroundDrawable(colorDrawable);
		location = new int[2];
		iv.getLocationOnScreen(location);
		pe_level.setOutsideTouchable(true);

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
				// Edit opens the dialog on the level from the list the current mode shows, so the
				// index matches the visible row.
				if (position1 == 0) {
					if (isEdit) {
						initDialog(goodsInfo.goods_level_array.get(position), position);
					}else{
						if(isAddForOutput){
							initDialog(goodsInfo.goods_level_array.get(position), position);
						}else{
							initDialog(goods_level_array.get(position), position);
						}
					
					}
				} else {
					// In edit and output modes, deleting an id-less level drops its name from
					// addLevelList. A level with an id is added to delLevelList and dropped from
					// editLevelList, then removed from the shown list.
					if (isEdit) {
						if(goodsInfo.goods_level_array.get(position).goods_level_id == null){
							for (int i = 0; i < addLevelList.size(); i++) {
								if(goodsInfo.goods_level_array.get(position).goods_level_name.equals(addLevelList.get(i).goods_level_name)){
									addLevelList.remove(i);
								}
							}
						}else{
							delLevelList.add(goodsInfo.goods_level_array.get(position).goods_level_id);
							for (int i = 0; i < editLevelList.size(); i++) {
								if(goodsInfo.goods_level_array.get(position).goods_level_id.equals(editLevelList.get(i).goods_level_id)){
									editLevelList.remove(i);
								}
							}
						}
						goodsInfo.goods_level_array.remove(position);
					} else {
						if(isAddForOutput){
							if(goodsInfo.goods_level_array.get(position).goods_level_id == null){
								for (int i = 0; i < addLevelList.size(); i++) {
									if(goodsInfo.goods_level_array.get(position).goods_level_name.equals(addLevelList.get(i).goods_level_name)){
										addLevelList.remove(i);
									}
								}
							}else{
								delLevelList.add(goodsInfo.goods_level_array.get(position).goods_level_id);
								for (int i = 0; i < editLevelList.size(); i++) {
									if(goodsInfo.goods_level_array.get(position).goods_level_id.equals(editLevelList.get(i).goods_level_id)){
										editLevelList.remove(i);
									}
								}
							}
							goodsInfo.goods_level_array.remove(position);
						}else{
							// Plain add mode removes the row only when its name is found in
							// addLevelList, where initDialog puts every level it creates.
							for (int i = 0; i < addLevelList.size(); i++) {
								if(goods_level_array.get(position).goods_level_name.equals(addLevelList.get(i).goods_level_name)){
									addLevelList.remove(i);
									goods_level_array.remove(position);
									break;
								}
							}
						}
							
					}
					levelAdapter.notifyDataSetChanged();
				}
				pe_level.dismiss();
			}
		});
	}

	/**
	 * levelPopup must have run first, because pe_level is not null-checked; the popup opens at the
	 * coordinates levelPopup stored.
	 */
	public void levelShow(ImageView iv) {
		if (pe_level.isShowing()) {
			pe_level.dismiss();
		} else {
			pe_level.showAtLocation(iv, Gravity.NO_GRAVITY, location[0], location[1]);
		}
	}
	
	/**
	 * Closes the soft keyboard only if it is open, after the level dialog is dismissed.
	 */
	private void operKeyboard() {
		if(InputMethodUtils.isOpen(this)){
			InputMethodUtils.closeInputMethod(this, null);
		}
	}
	
	
}
