/*
 * Runs the form for publishing a supply listing: it builds spinners that each start with a prompt
 * entry, then asks the server for farms (level-3 users only), units and planting standards, and
 * fills the spinners as onHandleResponse receives each reply. Spinner choices map back to server
 * ids by position minus one. Child screens return the product and breeds, photos and feature text
 * through onActivityResult, and picking a product requests the matching records, which become a
 * popup list. Submitting disables the button, getAddJson checks the fields in a fixed order and
 * posts a hint through AddSupplyHandler, and getPictureJson adds the photos as Base64 JPEG. The
 * button is enabled again after a failed check, a failed request or any server reply to the save.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.RegistImageGridAdapter;
import com.evdeto.farming.adapter.SupplyResumeAdapter;
import com.evdeto.farming.bean.PlantStandardInfo;
import com.evdeto.farming.bean.SupplyBreedInfo;
import com.evdeto.farming.bean.SupplyPlantStandardBean;
import com.evdeto.farming.bean.SupplyRecordBean;
import com.evdeto.farming.bean.SupplyRecordInfo;
import com.evdeto.farming.bean.SupplySearchPlantInfo;
import com.evdeto.farming.bean.SupplyUnitBean;
import com.evdeto.farming.bean.SupplyUnitInfo;
import com.evdeto.farming.bean.WeatherBaseBean;
import com.evdeto.farming.bean.WeatherBaseInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.ImageUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.MD5;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.evdeto.farming.widget.ShowImageGridView;
import com.evdeto.farming.widget.SupplyWheelSelectDatePopup;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 供应发布
 */
public class SupplyIssueActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener{

	/**
	 * Intent extra keys exchanged with SupplyGoodsActivity and SupplyProductIntroduceActivity;
	 * onClick writes them and onActivityResult reads the matching results.
	 */
	public static final String EXTRA_SUPPLY_GOODS_ISEDIT = "extra_supply_goods_isedit";
	public static final String EXTRA_SUPPLY_GOODS_SELECT_BREEDS = "extra_supply_goods_select_breeds";
	public static final String EXTRA_SUPPLY_GOODS_SELECT_PLANT = "extra_supply_goods_select_plant";
	public static final String EXTRA_SUPPLY_PRODUCT_CONTENT = "extra_supply_product_content";
	public static final String EXTRA_SUPPLY_SEARCH_PLANT = "extra_supply_search_plant";
	/**
	 * The three request codes tell the child screens apart in onActivityResult.
	 */
	private static final int REQUESTCODE_TO_ADD_PHOTO = 21872; // 添加照片
	private static final int REQUESTCODE_TO_ADD_GOODS_NAME = 21873; // 添加商品名称
	private static final int REQUESTCODE_TO_ADD_PRODUCT_FEATURE = 21874; // 添加商品特征
	private RadioGroup rg_supply_container;
	private AddSupplyHandler handler;
	private SupplyWheelSelectDatePopup wheel;
	private LinearLayout rl_supply_more_container,ll_supply_base_container;
	private Spinner sp_supply_base,sp_supply_unit,sp_supply_plant_norm,sp_supply_record;
	private TextView tv_supply_goods_name, tv_supply_pre_start, tv_supply_product_feature, tv_supply_record, tv_supply_pre_end, tv_supply_sell_date;
	private ImageView iv_supply_open_allow;
	private LinearLayout ll_supply_record, ll_supply_feature_container, ll_supply_goods_container, ll_supply_pre_container, option;
	private ShowImageGridView supply_image_grid;

	private EditText et_supply_low_price, et_supply_hight_price, et_supply_norms, et_supply_supply, et_supply_out_num;
	private Button btn_supply_submit,btn_supply_cancel ;

	/**
	 * These server lists line up with the spinner lists: entry i here is shown at spinner position
	 * i + 1, because index 0 of each spinner list holds a prompt string.
	 */
	private ArrayList<SupplyUnitInfo> unitInfos;
	private ArrayList<PlantStandardInfo> standardInfos;
	private  ArrayList<WeatherBaseInfo> baseInfos;
	private  ArrayList<SupplyRecordInfo> recordInfos;
	private RegistImageGridAdapter adapter;
	/**
	 * User-picked image paths followed by PATH_ADD_PHOTO as the last entry. Inserts go at size() -
	 * 1 so the placeholder stays last, and getPictureJson and the picture check in getAddJson both
	 * rely on that.
	 */
	private ArrayList<String> imagePaths;

	/**
	 * Each list starts with a prompt string at index 0 (see initData), which is why the selection
	 * code tests position > 0.
	 */
	private ArrayList<String> baseArr,unitArr,plantNormArr,recordArr;
	private ArrayAdapter<String> baseAdapter,unitAdapter,plantNormAdapter,recordAdapter;

	private Context context;
	/**
	 * Toggled by expand() before its animation starts, so it already holds the target state while
	 * the animation runs.
	 */
	boolean isExpand=false;
	/**
	 * Upper bound passed as the AT_MOST height spec in getMeasureHeight.
	 */
	private int height;

	 private SupplyResumeAdapter pickAdapter;
	 private ListView listView;
	 //程序中创建popup窗口
	 public PopupWindow pw_supply;
	 private int width;
	 private int[] location;
	 //服务器识别id
	 private int baseInfoId=-1,unitId=-1,standardId=-1,recordId=-1;
	 //选择的品种
	 private ArrayList<SupplyBreedInfo> selectBreedIds;
	 //发送给服务器的是品种ids
	 private String prd_ids;
	 //供应的商品
	 private SupplySearchPlantInfo search_plant;
	//品种名称
	 private String breed_names,search;
	 private ArrayList<SupplySearchPlantInfo> supply_type;
	 private ArrayList<SupplyBreedInfo> supply_breed;
	 //供应区域
	 private String area = "local";
	 //应该传给服务器"whole"(全国)或者“local”(本地)
	private static final String PATH_ADD_PHOTO = "drawable://2131231585";

	private int i;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supplyissue);
		context=this;
		// The handler is bound to this thread's Looper, and every validation hint from getAddJson
		// is posted to it.
		if(Looper.myLooper() != null)
			handler = new AddSupplyHandler(this);
		setCustomTitle("发布供应");
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		// initViews wires everything and starts the first server requests, so the activity is live
		// once this returns.
		initViews();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is counted once.
		MobclickAgent.onPageStart("发布供应>SupplyIssueActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("发布供应>SupplyIssueActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * The listener set to this activity in setListener is replaced a few lines later by an
	 * anonymous one, so area updates come from that one and not from this body.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	private void setListener(){
		btn_actionbar_back.setOnClickListener(this);
		rl_supply_more_container.setOnClickListener(this);
		// The down arrow matches the starting collapsed state (isExpand false); expand() swaps it
		// when its animation ends.
		iv_supply_open_allow.setImageResource(R.drawable.icon_down);
		rg_supply_container.setOnCheckedChangeListener(SupplyIssueActivity.this);

		btn_supply_cancel.setOnClickListener(this);
		btn_supply_submit.setOnClickListener(this);
		supply_image_grid.setOnItemClickListener(this);
		ll_supply_feature_container.setOnClickListener(this);
		ll_supply_goods_container.setOnClickListener(this);
		tv_supply_pre_start.setOnClickListener(this);
		tv_supply_pre_end.setOnClickListener(this);
		// A RadioGroup keeps one change listener, so this replaces the one set above. area stays
		// "local" until the nationwide button is checked.
		rg_supply_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_supply_nationwide://全国
					area = "whole";
					break;
				case R.id.rb_supply_native://本地
					area = "local";
					break;

				}

			}
		});

	}

	/**
	 * The order matters: views must be found before the adapters are built, and the adapters must
	 * exist before sendRequest, because each reply calls notifyDataSetChanged on them.
	 * refreshImageGridView reads imagePaths, which initData fills.
	 */
	private void initViews() {
		findViews();
		initSpinners();
		setListener();

		refreshImageGridView();
		sendRequest();
	}

	/**
	 * 发请求
	 */
	private void sendRequest(){
		// Only level-3 users pick a farm. Others send the stored base id, so the farm list is
		// fetched for them alone.
		if(SharedPreferenceUtil.getLevelId() == 3){
			onRequestBase();
		}
		onRequestUnit();
		onRequestPlantStandard();
	}

	private void initSpinners() {
		initData();
		// baseAdapter is created only in this branch. The farm reply that calls
		// notifyDataSetChanged on it is requested only under the same level check.
		if(SharedPreferenceUtil.getLevelId() == 3) {
			ll_supply_base_container.setVisibility(View.VISIBLE);
			baseAdapter = new ArrayAdapter<String>(SupplyIssueActivity.this, R.layout.regist_sp_item , baseArr);
			baseAdapter.setDropDownViewResource(R.layout.regist_sp_item );
			sp_supply_base.setAdapter(baseAdapter);
			sp_supply_base.setOnItemSelectedListener(this);

		}

		unitAdapter = new ArrayAdapter<String>(SupplyIssueActivity.this, android.R.layout.simple_spinner_item, unitArr);
		unitAdapter.setDropDownViewResource(R.layout.regist_sp_item);
		sp_supply_unit.setAdapter(unitAdapter);
		sp_supply_unit.setOnItemSelectedListener(this);

		plantNormAdapter = new ArrayAdapter<String>(SupplyIssueActivity.this, android.R.layout.simple_spinner_item, plantNormArr);
		plantNormAdapter.setDropDownViewResource(R.layout.regist_sp_item);
		sp_supply_plant_norm.setAdapter(plantNormAdapter);
		sp_supply_plant_norm.setOnItemSelectedListener(this);

		// recordAdapter is built, but record choices are shown through the pw_supply popup opened
		// by tapping tv_supply_record.
		recordAdapter = new ArrayAdapter<String>(SupplyIssueActivity.this, android.R.layout.simple_spinner_item, recordArr);
		recordAdapter.setDropDownViewResource(R.layout.regist_sp_item);
		tv_supply_record.setOnClickListener(this);

	}

	/**
	 * Each list gets its prompt at index 0 before any server data arrives, so server entries
	 * always start at index 1.
	 */
	private void initData() {
		imagePaths = new ArrayList<String>();
		imagePaths.add(PATH_ADD_PHOTO);
		baseArr=new ArrayList<String>();
		baseArr.add("请选择农场");
        unitArr =new ArrayList<>();
		unitArr.add("请选择单位");
		plantNormArr =new ArrayList<>();
		plantNormArr.add("请选择");
		recordArr =new ArrayList<>();
		recordArr.add("请选择对应的绿色履历");

	}

	private void findViews() {

		sp_supply_base=(Spinner)findViewById(R.id.sp_supply_base);
		sp_supply_unit=(Spinner)findViewById(R.id.sp_supply_unit);
		sp_supply_plant_norm=(Spinner)findViewById(R.id.sp_supply_plant_norm);
		tv_supply_record=(TextView)findViewById(R.id.tv_supply_record);

		ll_supply_feature_container=(LinearLayout)findViewById(R.id.ll_supply_feature_container);
		ll_supply_base_container=(LinearLayout)findViewById(R.id.ll_supply_base_container);
		ll_supply_goods_container=(LinearLayout)findViewById(R.id.ll_supply_goods_container);
		ll_supply_pre_container=(LinearLayout)findViewById(R.id.ll_supply_pre_container);

		et_supply_low_price=(EditText)findViewById(R.id.et_supply_low_price);
		et_supply_hight_price=(EditText)findViewById(R.id.et_supply_hight_price);
		et_supply_norms=(EditText)findViewById(R.id.et_supply_norms);
		et_supply_supply=(EditText)findViewById(R.id.et_supply_supply);
		tv_supply_pre_start=(TextView)findViewById(R.id.tv_supply_pre_start);
		tv_supply_pre_end=(TextView)findViewById(R.id.tv_supply_pre_end);
		tv_supply_sell_date=(TextView)findViewById(R.id.tv_supply_sell_date);
		et_supply_out_num=(EditText)findViewById(R.id.et_supply_out_num);
		iv_supply_open_allow=(ImageView)findViewById(R.id.iv_supply_open_allow);
		supply_image_grid=(ShowImageGridView)findViewById(R.id.supply_image_grid);

		btn_supply_submit=(Button)findViewById(R.id.btn_supply_submit);
		btn_supply_cancel=(Button)findViewById(R.id.btn_supply_cancel);

		rg_supply_container=(RadioGroup)findViewById(R.id.rg_supply_container);
		rl_supply_more_container=(LinearLayout)findViewById(R.id.rl_supply_more_container);
		ll_supply_record=(LinearLayout)findViewById(R.id.ll_supply_record);
		
		tv_supply_goods_name=(TextView)findViewById(R.id.tv_supply_goods_name);
		tv_supply_product_feature=(TextView)findViewById(R.id.tv_supply_product_feature);

	}


	/**
	 * Toggles isExpand and then animates ll_supply_record's height between 0 and its measured
	 * height over 1200 ms, updating the layout params on every frame. The arrow icon changes only
	 * when the animation ends.
	 */
	private void  expand(){
		 ValueAnimator animator;
		int start=0,end=0;
		if(isExpand){
			isExpand=false;
			start =getMeasureHeight();
			end=0;
		}else{
			isExpand=true;
			end =getMeasureHeight();
			start=0;
		}
		// The same LayoutParams object is changed on each frame; calling setLayoutParams is what
		// makes the view lay out again at the new height.
		final ViewGroup.LayoutParams layoutParams = ll_supply_record.getLayoutParams();

		animator=ValueAnimator.ofInt(start,end);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				Integer value = (Integer) valueAnimator.getAnimatedValue();
				layoutParams.height = value.intValue();
				ll_supply_record.setLayoutParams(layoutParams);

			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {
				if(isExpand){
					iv_supply_open_allow.setImageResource(R.drawable.icon_up);
				}else {
					iv_supply_open_allow.setImageResource(R.drawable.icon_down);
				}
			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}


		});
		animator.setDuration(1200);
		animator.start();
	}

	/**
	 * 获取履历控件的高
	 * @return 获取指定的控件的高
	 */

	private int getMeasureHeight() {

		// Measures the record container at its current width (EXACTLY) with height capped by the
		// height field (AT_MOST), then returns the result of that fresh measure.
		int width = ll_supply_record.getMeasuredWidth();
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST);
		ll_supply_record.measure(widthMeasureSpec, heightMeasureSpec);
		return ll_supply_record.getMeasuredHeight();

	}



	
	/**
	 * 刷新图片显示区域
	 */
	private void refreshImageGridView() {
		// A lone placeholder makes the grid two column widths wide so the add tile isn't
		// stretched. Once real photos exist, the grid fills the parent with the narrower
		// add-farming column width.
		if(imagePaths.size() == 1 && imagePaths.get(0).startsWith("drawable://")) {
			int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
			supply_image_grid.setColumnWidth(columnWidth * 2);
			ViewGroup.LayoutParams params = supply_image_grid.getLayoutParams();
			params.width = columnWidth * 2;
			supply_image_grid.setLayoutParams(params);
		} else {
			int columnWidth = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width_add_farming);
			L.i("columnWidth:" + columnWidth);
			supply_image_grid.setColumnWidth(columnWidth);
			ViewGroup.LayoutParams params = supply_image_grid.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			supply_image_grid.setLayoutParams(params);
		}

		// The adapter holds the imagePaths list itself, so later calls only need
		// notifyDataSetChanged after the list is changed in place.
		if(null == adapter) {
			adapter = new RegistImageGridAdapter(this, imagePaths, imageLoader, new AnimateFirstDisplayListener());
			supply_image_grid.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds img_src from every entry except the last (the placeholder). Returns params unchanged
	 * when only the placeholder exists. Returns null if a file fails the length check or has an
	 * unsupported extension, which onRequestSave treats like a failed validation.
	 */
	private JSONObject getPictureJson(JSONObject params){
		
		JSONArray photos = new JSONArray();
		if(imagePaths.size() <= 1) return params;
		
		for(int i=0; i< imagePaths.size() - 1; i++) {
			String path = imagePaths.get(i);
			// Remote and placeholder paths add nothing to img_src; only local files are encoded.
			if (path.startsWith("http") || path.startsWith("drawable")) { //图片是否需要上传
				continue;
			}
			if(!ImageUtils.checkFileLength(this, path)) {
				return null;
			}
			
			// The extension is taken after the last dot, e.g. "/a/b.photo.jpg" gives "jpg". The
			// comparison below ignores case.
			String suffix = path.substring(path.lastIndexOf(".") + 1, path.length());
			Bitmap bitmap;
			if (!TextUtils.isEmpty(suffix) && ("jpg".equalsIgnoreCase(suffix) || "png".equalsIgnoreCase(suffix) || "jpeg".equalsIgnoreCase(suffix)
					|| "gif".equalsIgnoreCase(suffix) || "bmp".equalsIgnoreCase(suffix) || "3gp".equalsIgnoreCase(suffix))) {
				bitmap = ImageUtils.decodeThumbBitmapForFile(path, 500, 500);
			} else {
				T.showShort(this, "暂不支持此种图片格式!");
				return null;
			}
			
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			try {
				JSONObject file = new JSONObject();
				// Every image is recompressed to JPEG at quality 75 whatever its extension, while
				// "suffix" still carries the original extension, for example "png".
				bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
				byte[] imageByte = outputStream.toByteArray();
				// The digest covers the same compressed bytes that are Base64-encoded next, so the
				// receiver can check the decoded payload against it.
				String file_md5 = MD5.getMD5(imageByte);
				
				// NO_WRAP keeps the Base64 text on one line inside the JSON string.
				file.put("file_byte", Base64.encodeToString(imageByte, Base64.NO_WRAP));
				file.put("file_md5", file_md5);
				file.put("suffix", suffix);
				
				photos.add(file);
			} finally {
				// The finally block closes the stream and recycles the bitmap even if building the
				// file object throws.
				try {
					outputStream.close();
				} catch (Exception e) {
					L.e("stream关闭异常", e);
				}
				if (!bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}	
		}
		
		// img_src is set whenever the loop completes, as an empty array if every entry was
		// skipped.
		params.put("img_src", photos);
		
		return params;
	}

	 /**
	  * 获取所属基地
	  */
	private void onRequestBase(){
		JSONObject params = new JSONObject();
		params.put("verify",SharedPreferenceUtil.getVerify());
		// The reply is handled in the "app.weather.get.enterprise.base" branch of
		// onHandleResponse, which appends farm names to baseArr.
		executeRequest("app.weather.get.enterprise.base", params.toJSONString(), false);
	}

	/**
	 * 供求发布之单位
	 */
	private void onRequestUnit(){
		JSONObject params = new JSONObject();
		params.put("verify",SharedPreferenceUtil.getVerify());
		executeRequest("app.get.unit.info", params.toJSONString(), false);
	}

	/**
	 * 供应绿色履历（供货记录）
	 */
	private void onRequestRecord(){
		JSONObject params = new JSONObject();
		params.put("verify",SharedPreferenceUtil.getVerify());
		// prd_ids must be set first; both callers run this only after a product and breeds have
		// been chosen.
		params.put("prd_id",prd_ids);
		// With no farm chosen, which is the normal case for non-level-3 users, the stored base id
		// is sent instead.
		params.put("base_id",baseInfoId== -1 ? SharedPreferenceUtil.getBaseID() : baseInfoId);

		executeRequest("app.get.prd.record.info", params.toJSONString(), false);
	}

	private void onRequestPlantStandard(){
		JSONObject params = new JSONObject();
		params.put("verify",SharedPreferenceUtil.getVerify());
		executeRequest("app.get.standard.list", params.toJSONString(), false);
	}

	/**
	 * 保存供求信息
	 */
	private void onRequestSave() {
		// A null result means a failed field check or picture step; the submit button, disabled in
		// onClick, is enabled again here because no request will follow.
		JSONObject addSupplyJson = getAddJson();
		if (null == addSupplyJson) {
			btn_supply_submit.setEnabled(true);
			return;
		}
		// WriteMapNullValue keeps keys whose value is null, for example breed_ids when no breeds
		// were ever chosen, so they are sent as null instead of being dropped.
		executeRequest("app.sale.product.info.add", JSON.toJSONString(addSupplyJson, SerializerFeature.WriteMapNullValue), true);
	}

	@Override
	public void onFailure(String apiName, String errStr) {
		super.onFailure(apiName, errStr);
		// Only a failed save needs to re-enable submit; the list requests never disabled it.
		if ("app.sale.product.info.add".equals(apiName)) {
			btn_supply_submit.setEnabled(true);
		}
	}
	/**
	 * 获取"供求发布_供给添加"接口的所需提交参数集合
	 * @return 所需提交参数集合
	 */
	private JSONObject getAddJson(){
		// All fields are read up front, then checked in a fixed order; the first failing check
		// posts its hint and returns null, so the user sees one problem at a time.
		String low_price=et_supply_low_price.getText().toString().trim();//最低价格
		String high_price=et_supply_hight_price.getText().toString().trim();//最高价格
		String spec=et_supply_norms.getText().toString().trim();//规格
		String prd_desc=tv_supply_product_feature.getText().toString().trim();//商品特征
		String supply_num=et_supply_supply.getText().toString().trim();//供货数量
		String supply_begin=tv_supply_pre_start.getText().toString().trim();//预计供货时间(开始)
		String supply_end=tv_supply_pre_end.getText().toString().trim();//预计供货时间(结束)
		String sale_num=et_supply_out_num.getText().toString().trim();//出货量




		JSONObject params = new JSONObject();

		// A level-3 user must pick a farm. For others baseInfoId stays -1 and the stored base id
		// is used below.
		if (SharedPreferenceUtil.getLevelId()==3 && baseInfoId==-1) {
			Message.obtain(handler, MSG_WHAT_NO_SELECT_BASE_NAME).sendToTarget();
			return null;
		}
		params.put("base_id",baseInfoId== -1 ? SharedPreferenceUtil.getBaseID() : baseInfoId);

		if(search_plant == null){
			Message.obtain(handler, MSG_WHAT_NO_SELECT_GOODS).sendToTarget();
			return null;
		}

		if(TextUtils.isEmpty(low_price)) {
			Message.obtain(handler, MSG_WHAT_NO_MIN_PRICE).sendToTarget();
			return null;
		}

		if(TextUtils.isEmpty(high_price)) {
			Message.obtain(handler, MSG_WHAT_NO_MAX_PRICE).sendToTarget();
			return null;
		}
		//判断价格区间
		try {
			// Both prices must parse as floats, and a parse error shows a price hint. Low "5" with
			// high "3" fails the range check; equal prices pass.
			float floatLow_price=Float.parseFloat(low_price);
			float floatHigh_price=Float.parseFloat(high_price);
			if(floatHigh_price<floatLow_price){
				Message.obtain(handler, MSG_WHAT_PRICE_NOT_RATIONAL).sendToTarget();
				return null;
			}
		} catch (Exception e) {
			L.e("Exception error", e);
			T.showShort(this, "请输入正确的价格");
			return null;
		}

		if(unitId == -1) {
			Message.obtain(handler, MSG_WHAT_NO_UNIT).sendToTarget();
			return null;
		}

		// A size of 1 or less means only the placeholder is present, so no photo was picked.
		if(imagePaths.size() <= 1) {
			Message.obtain(handler, MSG_WHAT_NO_PICTURE).sendToTarget();
			return null;
		}
		if(TextUtils.isEmpty(supply_num)) {
			Message.obtain(handler, MSG_WHAT_NO_SUPPLY_NUM).sendToTarget();
			return null;
		}
		if(TextUtils.isEmpty(supply_begin)) {
			Message.obtain(handler, MSG_WHAT_NO_PRE_BEGIN).sendToTarget();
			return null;
		}
		if(TextUtils.isEmpty(supply_end)) {
			Message.obtain(handler, MSG_WHAT_NO_PRE_END).sendToTarget();
			return null;
		}

		Date  datestart=DateManager.stringToDate(supply_begin);
		Date  dateend=DateManager.stringToDate(supply_end);
		// after() is strict, so the same start and end date passes.
		if (datestart.after(dateend)) {
			Message.obtain(handler, MSG_WHAT_START_MORE_THAN_END).sendToTarget();
			return null;
		}
		if(TextUtils.isEmpty(sale_num)) {
			Message.obtain(handler, MSG_WHAT_NO_OUT_NUM).sendToTarget();
			return null;
		}
		if (standardId==-1) {
			Message.obtain(handler, MSG_WHAT_NO_PLANT_STANDARD).sendToTarget();
			return null;
		}
		params.put("prd_name",search_plant.plantname);
		params.put("plant_id",search_plant.plantid);//植物名称id
		params.put("breed_ids",prd_ids);//品种名称id
		params.put("prd_desc", prd_desc);//商品特征
		params.put("spec", spec);//规格
		params.put("price_min", low_price);//最低价格
		params.put("price_max",high_price);//最高出价
		params.put("supply_num",supply_num);//供货数量
		params.put("sale_num",sale_num);//出货量
		params.put("standard_id",standardId);//种植标准id
		// prd_record is sent only when a record was picked from the popup.
		if (recordId!=-1) {
			params.put("prd_record",recordId);//绿色履历id
		}
		params.put("unit_id",unitId);//单位id
		params.put("breed_names",breed_names);//品种名称
		params.put("area", area);//供求区域
		params.put("supply_begin", supply_begin);//预计供货时间(开始)
		params.put("supply_end", supply_end);//预计供货时间(结束)
		// A start date already in the past gives "now" (goods on hand); a future start gives
		// "fut".
		Date currentTime = new Date();
		if (currentTime.after(datestart)) {
			params.put("has_spot","now");
		}else{
			params.put("has_spot","fut");
		}
		params.put("verify",SharedPreferenceUtil.getVerify());
		// Photos are encoded last, after every check has passed; a null from getPictureJson flows
		// back to onRequestSave as a failure.
		params = getPictureJson(params);
		
		return params;
		
	}
	
	@Override
	public void onRequestUnSuccess(String apiName, String result, String message) {
		super.onRequestUnSuccess(apiName, result,message);

	}
	@Override
	public void onHandleResponse(String tag, String json) {
		super.onHandleResponse(tag, json);
		// The reply is dispatched by its API tag. The list branches append names after the prompt
		// entry, keeping spinner position i + 1 paired with server entry i.
		try {
			if("app.weather.get.enterprise.base".equals(tag)){
				WeatherBaseBean check = JSONObject.parseObject(json, WeatherBaseBean.class);
				if(check==null){
					return;
				}
				if("INVOKE_SUCCESS".equals(check.invoke_result)) {
					if (check.base_array != null) {
						baseInfos = check.base_array;
						if(baseInfos != null) {
							for (WeatherBaseInfo weatherBaseInfo : baseInfos) {
								// Skipping empty names shifts later entries against baseInfos.
								// onItemSelected compares the names and falls back to -1 when they
								// differ.
								if (TextUtils.isEmpty(weatherBaseInfo.base_name)) {
									continue;
								}
								baseArr.add(weatherBaseInfo.base_name);
							}
							baseAdapter.notifyDataSetChanged();
						}
					}
				}else{
					onRequestUnSuccess(check.invoke_result,check.invoke_message,"获取基地数据失败");
					return;
				}
			}else if("app.get.unit.info".equals(tag)){
				SupplyUnitBean supplyUnitBean = JSON.parseObject(json, SupplyUnitBean.class);
				if(supplyUnitBean==null){
					return;
				}
				if("INVOKE_SUCCESS".equals(supplyUnitBean.invoke_result)) {
			
					if (supplyUnitBean.get_plant_info != null) {
						unitInfos=supplyUnitBean.get_plant_info;
						for (int i=0;i<supplyUnitBean.get_plant_info.size();i++) {
							unitArr.add(supplyUnitBean.get_plant_info.get(i).unit_name);
						}
						unitAdapter.notifyDataSetChanged();
					}
				}else{
					onRequestUnSuccess(supplyUnitBean.invoke_result,supplyUnitBean.invoke_message,"获取基地数据失败");
					return;
				}
			}else if("app.get.prd.record.info".equals(tag)){
				SupplyRecordBean recordBean = JSON.parseObject(json, SupplyRecordBean.class);
				if(recordBean==null){
					return;
				}
				if("INVOKE_SUCCESS".equals(recordBean.invoke_result)) {

					if (recordBean.get_prd_record != null) {
						recordInfos=recordBean.get_prd_record;

						// Each record reply appends to recordArr and rebuilds the popup through
						// supplyPop, replacing any earlier pw_supply.
						for (SupplyRecordInfo supplyRecordInfo:recordInfos) {

							recordArr.add(supplyRecordInfo.name);
						}
						supplyPop(recordInfos);

						recordAdapter.notifyDataSetChanged();
					}
				}else{
					closeDialog();
					onRequestUnSuccess(recordBean.invoke_result,recordBean.invoke_message,"获取履历数据失败");
					return;
				}
			

			}else if("app.get.standard.list".equals(tag)){
				SupplyPlantStandardBean standardBean = JSON.parseObject(json, SupplyPlantStandardBean.class);
				if(standardBean==null){
					return;
				}
				if("INVOKE_SUCCESS".equals(standardBean.invoke_result)) {

					if (standardBean.get_standard_list != null) {
						standardInfos=standardBean.get_standard_list;
						for (int i=0;i< standardBean.get_standard_list.size();i++) {
							plantNormArr.add(standardBean.get_standard_list.get(i).standard_name);
						}
						plantNormAdapter.notifyDataSetChanged();
					}
				}else{
					onRequestUnSuccess(standardBean.invoke_result,standardBean.invoke_message,"获取种植标准数据失败");
					return;
				}
			}else{
			// The button is enabled again before the result is read, so both success and failure
			// leave it usable. Success returns RESULT_OK to the caller and closes the screen.
			if("app.sale.product.info.add".equals(tag)){
					btn_supply_submit.setEnabled(true);
					JSONObject jsonObject = JSONObject.parseObject(json);
					String invoke_result = jsonObject.getString("invoke_result");
					String invoke_message = jsonObject.getString("invoke_message");
					if("INVOKE_SUCCESS".equals(invoke_result))
					{
					T.showShort(this, "添加成功");
					setResult(RESULT_OK);
					finish();
		    	}else {
					closeDialog();
					onRequestUnSuccess(invoke_result,invoke_message,"添加失败");
				}
		    	}
			}
		} catch (Exception e) {
			L. e(e.toString());
			T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
		}
	}



	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;
		case R.id.btn_supply_cancel:
			finish();
			break;
		case R.id.btn_supply_submit:
			// The network check comes before disabling the button, so a missing connection leaves
			// submit usable. Once disabled, it waits for the save path to enable it again.
			if(NetUtil.checkNet(getApplicationContext())) {
				btn_supply_submit.setEnabled(false);
				onRequestSave();
			} else {
				T.showShort(getApplicationContext(), R.string.httpisNull);
			}
			break;
		case R.id.ll_supply_feature_container:
			Intent intent = new Intent(getApplicationContext(), SupplyProductIntroduceActivity.class);
			String content = tv_supply_product_feature.getText().toString().trim();
			// An empty feature text is passed as null, not as an empty string.
			intent.putExtra(EXTRA_SUPPLY_PRODUCT_CONTENT, TextUtils.isEmpty(content) ? null : content);
			startActivityForResult(intent, REQUESTCODE_TO_ADD_PRODUCT_FEATURE);
			break;
		case R.id.ll_supply_goods_container:
			Intent goodsIntent = new Intent(getApplicationContext(), SupplyGoodsActivity.class);
			goodsIntent.putExtra(EXTRA_SUPPLY_SEARCH_PLANT, search_plant);
			// With a product already chosen, the previous choice, breeds, search text and result
			// lists are passed on so the goods screen can reopen in that state.
			if(search_plant != null) {
				goodsIntent.putExtra(EXTRA_SUPPLY_GOODS_ISEDIT, true);
				goodsIntent.putExtra(EXTRA_SUPPLY_GOODS_SELECT_PLANT, search_plant);
				goodsIntent.putExtra(EXTRA_SUPPLY_GOODS_SELECT_BREEDS, selectBreedIds);
				goodsIntent.putExtra("extra_supply_search_name", search);
				goodsIntent.putExtra("extra_supply_plant_list", supply_type);;
				goodsIntent.putExtra("extra_supply_breed_list", supply_breed);;
			}
			startActivityForResult(goodsIntent, REQUESTCODE_TO_ADD_GOODS_NAME);
			break;
		case R.id.tv_supply_pre_start:
			// Both date fields share the wheel field, so only one date popup can be open at a
			// time; each popup gets the TextView it belongs to.
			if(null != wheel && wheel.isShowing()) return;
			wheel = new SupplyWheelSelectDatePopup(getApplicationContext(), 1, tv_supply_pre_start);
			wheel.showAtLocation(tv_supply_pre_start, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_supply_pre_end:
			if(null != wheel && wheel.isShowing()) return;
			wheel = new SupplyWheelSelectDatePopup(getApplicationContext(), 1, tv_supply_pre_end);
			wheel.showAtLocation(tv_supply_pre_start, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.tv_supply_record:

			// Users whose exist_resume_service is 0 get a notice dialog, and the break ends the
			// case before the popup code.
			if(SharedPreferenceUtil.getUserInfo().exist_resume_service==0){

				final MyAlertDialog ad =new MyAlertDialog(this,false);
				ad.setTitleView();
				ad.setMessage("您还没有购买绿色履历，如有问题，请咨询全国服务热线：400-0000000！");
				ad.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						ad.dismiss();
					}
				});
				break;

			}else{
				// A record list needs a product, and for level-3 users also a farm, because
				// onRequestRecord sends both.
				if (SharedPreferenceUtil.getLevelId() == 3 && baseInfoId == -1) {
					T.showShort(context,"请先选择农场");
					return;
				}
				if (TextUtils.isEmpty(tv_supply_goods_name.getText().toString())) {
					T.showShort(context,"请先选择商品");
					return;
				}
			}

			// 绿色履历的返回还没到（或没有履历列表）时弹窗尚未建立
			if (pw_supply == null) {
				T.showShort(context,"暂无对应的绿色履历");
				return;
			}
			  //获取弹窗位置
			int[] windowPos = calculatePopWindowPos(tv_supply_record, option);
			 int xOff = 20;// 可以自己调整偏移
			xOff = windowPos[0]-xOff;
		     int yOff = windowPos[1];
			//设置弹窗位置
			pw_supply.showAtLocation(tv_supply_record, Gravity.START | Gravity.TOP, xOff, yOff);
			break;

		default:
			break;
		}


	}
	

	private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
	    // Measures the popup content unconstrained and opens it above the anchor when the space
	    // below is smaller than its height. For example, a 1920 px screen with the anchor top at
	    // 1500 and height 100 leaves 320 px below, so a 400 px popup goes to y = 1100. x is always
	    // screenWidth minus the popup width.
	    final int windowPos[] = new int[2];
	    final int anchorLoc[] = new int[2];
	    // 获取锚点View在屏幕上的左上角坐标位置
	    anchorView.getLocationOnScreen(anchorLoc);
	    final int anchorHeight = anchorView.getHeight();
	    // 获取屏幕的高宽
	    final int screenHeight =
	        getResources().getDisplayMetrics().heightPixels;
	    final int screenWidth =
	        getResources().getDisplayMetrics().widthPixels;
	    contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
	    // 计算contentView的高宽
	    final int windowHeight = contentView.getMeasuredHeight();
	    final int windowWidth = contentView.getMeasuredWidth();
	    // 判断需要向上弹出还是向下弹出显示
	    final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
	    if (isNeedShowUp) {
	      windowPos[0] = screenWidth-windowWidth;
	      windowPos[1] = anchorLoc[1] - windowHeight;
	    } else {
	      windowPos[0] = screenWidth-windowWidth;
	      windowPos[1] = anchorLoc[1] + anchorHeight;
	    }
	    return windowPos;
	  }

	public void supplyPop(final ArrayList<SupplyRecordInfo> list){

	 // Runs on every record reply. It inflates a fresh list view, and that content view is also
	 // what onClick measures to place the popup.
	 option = (LinearLayout) getLayoutInflater().inflate(R.layout.popup_pick_listview, null);
		pickAdapter = new SupplyResumeAdapter(context,list);
	 listView = (ListView) option.findViewById(R.id.lv_pickorder);
	 listView.setAdapter(pickAdapter);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	 // The popup is 5/7 of the display width, using integer division; 1080 px gives 771.
	 width = wm.getDefaultDisplay().getWidth() *5/7;

	 // Focusable (the last argument), so the popup takes key and touch focus while open.
	 pw_supply = new PopupWindow(option, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	 //背景设为透明
	final ColorDrawable dw = new ColorDrawable(0x00000000);

	// The transparent background drawable together with setOutsideTouchable is what lets a tap
	// outside close the popup.
	pw_supply.setBackgroundDrawable(dw);
	location = new int[2];
		tv_supply_record.getLocationOnScreen(location);
	pw_supply.setOutsideTouchable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


				// The captured list is the one this popup was built from, so position i matches
				// the adapter rows. The choice sets both the shown name and recordId.
				tv_supply_record.setText(list.get(i).name);
				recordId=list.get(i).product_info_id;

				pw_supply.dismiss();
			}
		});


	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only the placeholder tile opens the picker; taps on real photos do nothing.
		// extra_photo_num is the count already picked, for example three photos plus the
		// placeholder give 3.
		if(PATH_ADD_PHOTO.equals(imagePaths.get(position))) {
			Intent it = new Intent(this, AddRecordImageMoreThumbnailsActivity.class);
			it.putExtra("extra_res_id", 1);
			it.putExtra("extra_photo_num", imagePaths.size() - 1);
			it.putExtra("is_for_result", true);
			it.putExtra("extra_is_regist", true);
			startActivityForResult(it, REQUESTCODE_TO_ADD_PHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUESTCODE_TO_ADD_PHOTO == requestCode) {
			if(resultCode == RESULT_OK) {
				if(data != null) {
					List<String> selectPaths = data.getStringArrayListExtra("extra_selected_paths");
					// If any returned path is already in the grid, the whole batch is rejected and
					// nothing is added.
					for(int i=0; i<imagePaths.size(); i++) {
						for(int j=0; j<selectPaths.size(); j++) {
							if(selectPaths.get(j).equals(imagePaths.get(i))) {
								T.showShort(getApplicationContext(), "您已添加过该图片！");
								return ;
							}
						}
					}

					// The new paths go in before the placeholder, for example [a, ADD] plus [b, c]
					// gives [a, b, c, ADD].
					imagePaths.addAll(imagePaths.size() - 1, selectPaths);
					refreshImageGridView();
				}
			} else if(resultCode == AddRecordImageMoreThumbnailsActivity.RESULT_CODE_CAPTURE_PHOTO) {
				if(data != null) {
					String imagePath = data.getStringExtra("extra_capture_photo_path");
					imagePaths.add(imagePaths.size() - 1, imagePath);
					refreshImageGridView();
				}
			}
		} else if(REQUESTCODE_TO_ADD_GOODS_NAME == requestCode) {
			if(resultCode == RESULT_OK) {
				// Records depend on the product, so a new product choice clears the record list,
				// the selected recordId and the label.
				if(recordInfos != null){ recordInfos.clear();  recordArr.clear();recordArr.add("请选择对应的绿色履历"); recordId=-1; tv_supply_record.setText("请选择对应的绿色履历");}
				search_plant = (SupplySearchPlantInfo) data.getSerializableExtra("extra_supply_goods_name");
				selectBreedIds =(ArrayList<SupplyBreedInfo>) data.getSerializableExtra("extra_supply_select_breed_id");
				search = data.getStringExtra("extra_supply_search_name");
				supply_type = (ArrayList<SupplySearchPlantInfo>)data.getSerializableExtra("extra_supply_plant_list");
				supply_breed = (ArrayList<SupplyBreedInfo>)data.getSerializableExtra("extra_supply_breed_list");

				if(search_plant != null)
				tv_supply_goods_name.setText(search_plant.plantname);
				if(selectBreedIds != null){
				 // Both strings are rebuilt from scratch with a trailing comma, for example breeds
				 // 12 and 15 give "12,15,".
				 prd_ids ="";
				 breed_names="";
					for (SupplyBreedInfo plantBreedInfo : selectBreedIds) {
						prd_ids = prd_ids + plantBreedInfo.breed_id+",";
						breed_names = breed_names+plantBreedInfo.breed_name+",";

					}
					// Records are requested now for non-level-3 users, or for level-3 users who
					// already picked a farm. Otherwise the farm selection in onItemSelected
					// requests them once prd_ids is set.
					if (!(SharedPreferenceUtil.getLevelId()== 3)||SharedPreferenceUtil.getLevelId()== 3&&baseInfoId!=-1) {
						onRequestRecord();
					}

				}
			}
		}else if( requestCode==REQUESTCODE_TO_ADD_PRODUCT_FEATURE){
			if(resultCode == RESULT_OK) {
				if(data != null) {
					String content = data.getStringExtra(EXTRA_SUPPLY_PRODUCT_CONTENT);

					// An empty returned text keeps the previous feature text.
					if(!TextUtils.isEmpty(content)) {
						tv_supply_product_feature.setText(content);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// displayedImages is cleared when this screen is destroyed, so no entries carry over past
		// it.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}

	/**
	 * 添加供应Handler，弱引用Handler
	 */
	private static class AddSupplyHandler extends Handler {

		/**
		 * The weak reference keeps a queued hint from holding the activity. handleMessage drops
		 * the message once the activity is gone and otherwise passes it to the activity.
		 */
		public final WeakReference<SupplyIssueActivity> wr;

		public AddSupplyHandler(SupplyIssueActivity baseFragActivity) {
			this.wr = new WeakReference<SupplyIssueActivity>(baseFragActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SupplyIssueActivity supplyIssueActivity = wr.get();
			if(null == supplyIssueActivity) return;

			supplyIssueActivity.handleMessage(msg);
		}

	}


	/**
	 * Hint codes posted by getAddJson; each has a case in handleMessage.
	 */
	private static final int MSG_WHAT_NO_SELECT_BASE_NAME = 21872,MSG_WHAT_NO_SELECT_GOODS = 21873,
			MSG_WHAT_NO_MIN_PRICE = 21874, MSG_WHAT_NO_MAX_PRICE = 21875
			,MSG_WHAT_NO_UNIT = 21876, MSG_WHAT_NO_PICTURE = 21877
			,MSG_WHAT_NO_SUPPLY_NUM = 21878, MSG_WHAT_NO_PRE_BEGIN = 21879
			,MSG_WHAT_NO_PRE_END = 21880, MSG_WHAT_NO_OUT_NUM = 21881
			,MSG_WHAT_NO_PLANT_STANDARD = 21888,MSG_WHAT_START_MORE_THAN_END = 21889
			,MSG_WHAT_PRICE_NOT_RATIONAL = 21890;
	/**
	 * 发布供应起到提示作用的handler
	 *
	 * @param msg
	 */
	public void handleMessage(Message msg) {
		// Runs on the thread whose Looper the handler was built with. Each known code only shows
		// its hint, since onRequestSave has already enabled submit again; any unknown code enables
		// submit here.
		switch (msg.what) {
		case MSG_WHAT_NO_SELECT_BASE_NAME:
			T.showShort(this,"请选择基地名称");
			break;

		case MSG_WHAT_NO_SELECT_GOODS:
			T.showShort(this,"请选择商品名称");
			break;

		case MSG_WHAT_NO_MIN_PRICE:
			T.showShort(this,"请输入最低价格");
			break;

		case MSG_WHAT_NO_MAX_PRICE:
			T.showShort(this,"请输入最高价格");
			break;
		case MSG_WHAT_NO_UNIT:
			T.showShort(this,"请选择价格单位名称");
			break;
		case MSG_WHAT_NO_PICTURE:
			T.showShort(this,"请选择图片，最少选择一张");
			break;
		case MSG_WHAT_NO_SUPPLY_NUM:
			T.showShort(this,"请输入供货量");
			break;
		case MSG_WHAT_NO_PRE_BEGIN:
			T.showShort(this,"请选择供货开始时间");
			break;
		case MSG_WHAT_NO_PRE_END:
			T.showShort(this,"请选择供货结束时间");
			break;
		case MSG_WHAT_NO_OUT_NUM:
			T.showShort(this,"请输入出货量");
			break;
		case MSG_WHAT_NO_PLANT_STANDARD:
			T.showShort(this,"请选择种植标准");
			break;
		case MSG_WHAT_START_MORE_THAN_END:
			T.showShort(this,"请确认，开始时间必须小于结束时间");
			break;
		case MSG_WHAT_PRICE_NOT_RATIONAL:
			T.showShort(this,"请确定，最低价格小于最高价格");
			break;
		default:
			btn_supply_submit.setEnabled(true);
			break;
		}
	}


	@Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Spinner position p maps to server entry p - 1 because of the prompt at index 0; for
		// example position 2 reads baseInfos[1]. If the names don't match the id falls back to -1,
		// and the prompt itself also gives -1.
		switch (parent.getId()) {
		case R.id.sp_supply_base:
			if (position>0) {
				if (TextUtils.equals(baseArr.get(position), baseInfos.get(position-1).base_name)) {
					baseInfoId=baseInfos.get(position-1).base_id;
				}else{
					baseInfoId=-1;
				}
				// A new farm clears the chosen record and, if breeds are already chosen, requests
				// the records for the new farm.
				if (SharedPreferenceUtil.getLevelId()== 3) {
					// 换了农场，之前选的绿色履历不再对应
					recordId=-1;
					tv_supply_record.setText("请选择对应的绿色履历");
					if(!TextUtils.isEmpty(prd_ids)){
							onRequestRecord();
					}

				}
			}else{
				baseInfoId=-1;
			}
			break;
		case R.id.sp_supply_plant_norm:
			if (position>0) {
				if (standardInfos!=null) {
					if (TextUtils.equals(plantNormArr.get(position), standardInfos.get(position-1).standard_name)) {
						// standard_val is the value sent as standard_id.
						standardId=standardInfos.get(position-1).standard_val;
					}else{
						standardId=-1;
					}
				}
			}else{
				standardId=-1;
			}
			break;
		case R.id.sp_supply_unit:
			if (position>0) {
				if (unitInfos!=null) {
					// unit_id is sent as unit_id; getAddJson rejects the -1 that a prompt or a
					// name mismatch leaves.
					if (TextUtils.equals(unitArr.get(position), unitInfos.get(position-1).unit_name)) {
						unitId=unitInfos.get(position-1).unit_id;
					}else{
						unitId=-1;
					}
				}
			}else{
				unitId=-1;
			}

			break;
		}
      }
	@Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
