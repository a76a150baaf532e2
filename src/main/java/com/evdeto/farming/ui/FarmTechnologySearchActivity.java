/*
 * Lets the user look up crop-problem advice in three ways: free text typed into the search box,
 * one of ten fixed popular-question links, or a crop variety picked from a dropdown combined with
 * one or more toggled plant parts. On creation it asks the server for the variety list.
 * onHandleResponse stores that list in a local table, which the dropdown reads and which is
 * emptied on back press and again in onDestroy. Text searches and part searches both send
 * "app.get.search.result.list", and the reply handler opens the result screen only when the list
 * is non-empty. The shared search field tells that handler which kind of search produced the
 * reply, and so which extras to pass on.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.FarmTechSearchBreedAdapter;
import com.evdeto.farming.bean.BreedList;
import com.evdeto.farming.bean.FarmTechBreedBean;
import com.evdeto.farming.bean.FarmTechClassify;
import com.evdeto.farming.bean.FarmTechSearchResultBean;
import com.evdeto.farming.db.dao.PlantBreedDao;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.ArrayList;

//农技搜索界面
public class FarmTechnologySearchActivity extends BaseActivity implements View.OnClickListener {
	private ImageView btn_actionbar_back;
	
	private EditText et_search;
	private ImageView iv_clear;
	private ImageView iv_search;
	
	private TextView tv_popular_question_1;
	private TextView tv_popular_question_2;
	private TextView tv_popular_question_3;
	private TextView tv_popular_question_4;
	private TextView tv_popular_question_5;
	private TextView tv_popular_question_6;
	private TextView tv_popular_question_7;
	private TextView tv_popular_question_8;
	private TextView tv_popular_question_9;
	private TextView tv_popular_question_10;
	
	private TextView tv_dangerous_plant;
	
	private LinearLayout ll_dangerous_leaves; //叶
	private LinearLayout ll_dangerous_flower; //花
	private LinearLayout ll_dangerous_stalk; //茎
	private LinearLayout ll_dangerous_root; //根
	private LinearLayout ll_dangerous_seedling; //苗
	private LinearLayout ll_dangerous_fruits; //果实
	private LinearLayout ll_dangerous_stool; //茎基部

	private ImageView iv_dangerous_leaves; //叶
	private ImageView iv_dangerous_flower; //花
	private ImageView iv_dangerous_stalk; //茎
	private ImageView iv_dangerous_root; //根
	private ImageView iv_dangerous_seedling; //苗
	private ImageView iv_dangerous_fruits; //果实
	private ImageView iv_dangerous_stool; //茎基部

	private TextView tv_dangerous_leaves; //叶
	private TextView tv_dangerous_flower; //花
	private TextView tv_dangerous_stalk; //茎
	private TextView tv_dangerous_root; //根
	private TextView tv_dangerous_seedling; //苗
	private TextView tv_dangerous_fruits; //果实
	private TextView tv_dangerous_stool; //茎基部
	private Button btn_sure; //搜索按钮
	
	/**
	 * Full variety list, reloaded from the local table each time the dropdown opens.
	 * popListDataChange filters from it, so it must stay unfiltered. onHandleResponse declares a
	 * local with the same name, so the server reply never lands in this field directly.
	 */
	private ArrayList<BreedList> plantBreedLists; //本地数据库品种数据
	
	private PopupWindow pwMyPopWindow;// popupWindow
	private FarmTechSearchBreedAdapter popAapter; //pop适配器
	/**
	 * Rows currently shown in the dropdown. Item clicks index into this list, so a click position
	 * refers to the filtered row, not to the same position in plantBreedLists.
	 */
	private ArrayList<BreedList> showListView; //显示在lv的数据
	
	/**
	 * Each flag mirrors whether its part's id is currently in requestLists. onClick flips it, so a
	 * second tap on the same tile undoes the first.
	 */
	boolean isSelectedLeaves = false; //该部位是否被选中
	boolean isSelectedFlower = false; //该部位是否被选中
	boolean isSelectedStalk = false; //该部位是否被选中
	boolean isSelectedRoot = false; //该部位是否被选中
	boolean isSelectedSeedling = false; //该部位是否被选中
	boolean isSelectedFruits = false; //该部位是否被选中
	boolean isSelectedStool = false; //该部位是否被选中
	
	/**
	 * Part ids in the order they were tapped, with no duplicates because the flags stop a second
	 * add. Created in initData, so it stays null until onCreate has run that step.
	 */
	private ArrayList<String> requestLists; //要请求的危害部位id
	/**
	 * Comma-joined ids from the last btn_sure press. For example, tapping leaf, root, then flower
	 * leaves ["193","196","194"] and gives "193,196,194". onHandleResponse later reuses this value
	 * as an extra for the result screen.
	 */
	private String hazard_parts_ids = null; //存要请求的危害部位ids

	/**
	 * Set only when a dropdown row is picked and stays 0 until then. It is sent by onRequest and
	 * forwarded by onHandleResponse for part searches.
	 */
	private int search_floristics_id; //品种id
	/**
	 * Holds the trimmed text after a text search and is set to null before a part search.
	 * onHandleResponse checks it for null to decide whether the reply belongs to a text search or
	 * a part search.
	 */
	private String search = null; //检索内容
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farm_technology_search);
		
		// initView runs first because it fills the view fields and registers every listener the
		// later steps and clicks rely on. The variety request only fires here, and its reply is
		// handled asynchronously in onHandleResponse.
		initView();
		onRequestBreed();
		initData();
	}
	
	/**
	 * Binds every view field by id. It must run before initOnClickListener, which registers
	 * listeners on these same references.
	 */
	private void initView() {

		btn_actionbar_back = (ImageView)findViewById(R.id.btn_actionbar_back);
		
		iv_search = (ImageView)findViewById(R.id.iv_search);
		et_search = (EditText)findViewById(R.id.et_search);
		iv_clear = (ImageView)findViewById(R.id.iv_clear);
		
		tv_popular_question_1 = (TextView)findViewById(R.id.tv_popular_question_1);
		tv_popular_question_2 = (TextView)findViewById(R.id.tv_popular_question_2);
		tv_popular_question_3 = (TextView)findViewById(R.id.tv_popular_question_3);
		tv_popular_question_4 = (TextView)findViewById(R.id.tv_popular_question_4);
		tv_popular_question_5 = (TextView)findViewById(R.id.tv_popular_question_5);
		tv_popular_question_6 = (TextView)findViewById(R.id.tv_popular_question_6);
		tv_popular_question_7 = (TextView)findViewById(R.id.tv_popular_question_7);
		tv_popular_question_8 = (TextView)findViewById(R.id.tv_popular_question_8);
		tv_popular_question_9 = (TextView)findViewById(R.id.tv_popular_question_9);
		tv_popular_question_10 = (TextView)findViewById(R.id.tv_popular_question_10);
		
		tv_dangerous_plant = (TextView)findViewById(R.id.tv_dangerous_plant);
		
		ll_dangerous_leaves = (LinearLayout)findViewById(R.id.ll_dangerous_leaves); //叶
		ll_dangerous_flower = (LinearLayout)findViewById(R.id.ll_dangerous_flower);
		ll_dangerous_stalk = (LinearLayout)findViewById(R.id.ll_dangerous_stalk);
		ll_dangerous_root = (LinearLayout)findViewById(R.id.ll_dangerous_root);
		ll_dangerous_seedling = (LinearLayout)findViewById(R.id.ll_dangerous_seedling);
		ll_dangerous_fruits = (LinearLayout)findViewById(R.id.ll_dangerous_fruits);
		ll_dangerous_stool = (LinearLayout)findViewById(R.id.ll_dangerous_stool);

		iv_dangerous_leaves = (ImageView)findViewById(R.id.iv_dangerous_leaves);
		iv_dangerous_flower = (ImageView)findViewById(R.id.iv_dangerous_flower);
		iv_dangerous_stalk = (ImageView)findViewById(R.id.iv_dangerous_stalk);
		iv_dangerous_root = (ImageView)findViewById(R.id.iv_dangerous_root);
		iv_dangerous_seedling = (ImageView)findViewById(R.id.iv_dangerous_seedling);
		iv_dangerous_fruits = (ImageView)findViewById(R.id.iv_dangerous_fruits);
		iv_dangerous_stool = (ImageView)findViewById(R.id.iv_dangerous_stool);

		tv_dangerous_leaves = (TextView)findViewById(R.id.tv_dangerous_leaves); //叶
		tv_dangerous_flower = (TextView)findViewById(R.id.tv_dangerous_flower);
		tv_dangerous_stalk = (TextView)findViewById(R.id.tv_dangerous_stalk);
		tv_dangerous_root = (TextView)findViewById(R.id.tv_dangerous_root);
		tv_dangerous_seedling = (TextView)findViewById(R.id.tv_dangerous_seedling);
		tv_dangerous_fruits = (TextView)findViewById(R.id.tv_dangerous_fruits);
		tv_dangerous_stool = (TextView)findViewById(R.id.tv_dangerous_stool);
		
		btn_sure = (Button)findViewById(R.id.btn_sure);
		
		initOnClickListener();
	}
	
	private void initOnClickListener() {
		btn_actionbar_back.setOnClickListener(this);
		
		iv_search.setOnClickListener(this);
		// Shows the clear icon only while the box holds any text. INVISIBLE, unlike GONE, keeps
		// the icon's space in the layout.
		et_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(!s.toString().isEmpty()) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The clear icon, the search icon, the ten question links, the variety label, the seven
		// part tiles and the confirm button all share this activity as their click listener, so
		// onClick switches on the view id.
		iv_clear.setOnClickListener(this);
		
		tv_popular_question_1.setOnClickListener(this);
		tv_popular_question_2.setOnClickListener(this);
		tv_popular_question_3.setOnClickListener(this);
		tv_popular_question_4.setOnClickListener(this);
		tv_popular_question_5.setOnClickListener(this);
		tv_popular_question_6.setOnClickListener(this);
		tv_popular_question_7.setOnClickListener(this);
		tv_popular_question_8.setOnClickListener(this);
		tv_popular_question_9.setOnClickListener(this);
		tv_popular_question_10.setOnClickListener(this);
		
		tv_dangerous_plant.setOnClickListener(this);
		
		ll_dangerous_leaves.setOnClickListener(this);
		ll_dangerous_flower.setOnClickListener(this);
		ll_dangerous_stalk.setOnClickListener(this);
		ll_dangerous_root.setOnClickListener(this);
		ll_dangerous_seedling.setOnClickListener(this);
		ll_dangerous_fruits.setOnClickListener(this);
		ll_dangerous_stool.setOnClickListener(this);
		
		btn_sure.setOnClickListener(this);
	}
	
    //请求品种信息
 	private void onRequestBreed() {
 		// Sends only the stored verify token. WriteMapNullValue writes a null token as an explicit
 		// null instead of dropping the key. The reply comes back to onHandleResponse under the
 		// same method name.
 		JSONObject jsonData = new JSONObject();
 		jsonData.put("verify", SharedPreferenceUtil.getVerify());
 		String jsonString = JSON.toJSONString(jsonData, SerializerFeature.WriteMapNullValue);
 		
 		executeRequest("app.get.breed.list", jsonString);
 	}
	
	/**
	 * Creates the part-id list used by the tile toggles and by btn_sure.
	 */
	private void initData() {
		requestLists = new ArrayList<String>();
	}
	
	/**
	 * Dispatches on the method name that was given to executeRequest. For the variety list it
	 * writes the rows into the local table, and only a null bean closes the dialog and shows a
	 * warning. For search results it either opens the result screen or shows "no data". In both
	 * branches a non-success invoke_result does nothing, and any parse exception is printed and
	 * swallowed.
	 */
	@Override
	public void onHandleResponse(String url, String response) {
		super.onHandleResponse(url, response);
		try {
			if("app.get.breed.list".equals(url)) {
				FarmTechBreedBean bean = JSON.parseObject(response, FarmTechBreedBean.class);
		    	if(null!=bean) {
		    		if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
		    			// This local shadows the field of the same name, so the rows go straight
		    			// into the database. showPopupwindow reads them back from there.
		    			ArrayList<BreedList> plantBreedLists = bean.get_breed_list;
		    			new PlantBreedDao(this).insertPlantBreed(plantBreedLists);
		    		} 
		    	} else {
		    		closeDialog();
					T.showShort(this, "获取农作物信息失败");
		    	}
			} else if("app.get.search.result.list".equals(url)) {
				FarmTechSearchResultBean bean = JSON.parseObject(response, FarmTechSearchResultBean.class);
		    	if(null!=bean) {
		    		if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
		    			final ArrayList<FarmTechClassify> resultLists = bean.get_search_result_list;
		    			if(resultLists!=null && !resultLists.isEmpty()) {
		    				Intent intent = new Intent(this, FarmTechSearchResultActivity.class);
							// For a text search (search non-null), the variety id goes out as 0
							// and the parts as null, alongside the text. For a part search,
							// btn_sure has already nulled search, so the real variety id and the
							// joined part ids go out with a null text.
							intent.putExtra("search_floristics_id", search != null ? 0 : search_floristics_id);
							intent.putExtra("hazard_parts_id", search != null ? null : hazard_parts_ids);
							intent.putExtra("search", search);
							startActivity(intent);
		    			} else {
		    				T.showShort(this, "没有数据");
		    			}
		    		} 
		    	} 
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// Built for every click but used only by the popular-question cases.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			//删除本地数据库表数据
			new PlantBreedDao(this).deletePlantBreed();
			finish();
			break;
		case R.id.iv_search:
			// Trimmed so that whitespace-only input counts as empty and is rejected with a toast.
			// The keyboard is closed in both cases.
			search = et_search.getText().toString().trim();
			InputMethodUtils.closeInputMethod(this, null);
			if(!TextUtils.isEmpty(search)) {
				//请求网络
				onRequestEdit(search);
			} else {
				T.showShort(this, "检索内容不能为空");
			}
			break;
		case R.id.iv_clear:
			et_search.setText("");
			break;
		// Each popular-question link opens the detail screen directly, with a fixed model id and
		// display name and no network search.
		case R.id.tv_popular_question_1:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 22);
			intent.putExtra("model_name", "番茄炭疽病");
			startActivity(intent);
			break;
		case R.id.tv_popular_question_2:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 801);
			intent.putExtra("model_name", "大白菜霜霉病");
			startActivity(intent);
			break;
		case R.id.tv_popular_question_3:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 867);
			intent.putExtra("model_name", "黄花菜褐斑病");
			startActivity(intent);
			break;
		case R.id.tv_popular_question_4:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 1074);
			intent.putExtra("model_name", "萝卜肉质根开裂");
			startActivity(intent);
			break;
		case R.id.tv_popular_question_5:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 143);
			intent.putExtra("model_name", "马铃薯（土豆）早疫病");
			startActivity(intent);
			break;
		case R.id.tv_popular_question_6:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 187);
			intent.putExtra("model_name", "红薯枯萎病");
			startActivity(intent);
			break;
		case R.id.tv_popular_question_7:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 194);
			intent.putExtra("model_name", "芋头炭疽病");
			startActivity(intent);
			break;
		case R.id.tv_popular_question_8:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 1132);
			intent.putExtra("model_name", "姜绵腐病");
			startActivity(intent);
			break;
		case R.id.tv_popular_question_9:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 168);
			intent.putExtra("model_name", "韭菜灰霉病");
			startActivity(intent);
			break;
		case R.id.tv_popular_question_10:
			intent.setClass(this, FarmTechnologyDetailActivity.class);
			intent.putExtra("harmful_model_id", 139);
			intent.putExtra("model_name", "葱黑斑病");
			startActivity(intent);
			break;
		case R.id.tv_dangerous_plant: //选择品种
			// Checks connectivity first, even though the dropdown itself reads from the local
			// table rather than the network.
			if(NetUtil.checkNet(this)) {
				showPopupwindow();
			} else {
				T.showShort(this, "没有检测到网络");
			}
			break;
			
		case R.id.ll_dangerous_leaves: //叶
			
			// Every part tile follows the same toggle pattern. Selecting a tile shows the colorful
			// drawable with black text and adds the tile's id (leaf 193, flower 194, stalk 195,
			// root 196, seedling 197, fruits 198, stem base 199). A second tap restores the plain
			// drawable and grey #b2b2b2 text and removes the id. Because the argument is a String,
			// remove(Object) is called, which matches the id by equals rather than treating it as
			// an index.
			if (isSelectedLeaves) {
				iv_dangerous_leaves.setBackgroundResource(R.drawable.farm_technology_search_leaves);
				tv_dangerous_leaves.setTextColor(Color.parseColor("#b2b2b2"));
				requestLists.remove("193");
				isSelectedLeaves = false;
			} else {
				iv_dangerous_leaves.setBackgroundResource(R.drawable.farm_technology_search_leaves_colorful);
				tv_dangerous_leaves.setTextColor(Color.parseColor("#000000"));
				requestLists.add("193");
				isSelectedLeaves = true;
			}
			break;

		case R.id.ll_dangerous_flower: //花
			
			if (isSelectedFlower) {
				iv_dangerous_flower.setBackgroundResource(R.drawable.farm_technology_search_flower);
				tv_dangerous_flower.setTextColor(Color.parseColor("#b2b2b2"));
				requestLists.remove("194");
				isSelectedFlower = false;
			} else {
				iv_dangerous_flower.setBackgroundResource(R.drawable.farm_technology_search_flower_colorful);
				tv_dangerous_flower.setTextColor(Color.parseColor("#000000"));
				requestLists.add("194");
				isSelectedFlower = true;
			}
			break;
		case R.id.ll_dangerous_stalk: //茎
			if (isSelectedStalk) {
				iv_dangerous_stalk.setBackgroundResource(R.drawable.farm_technology_search_stalk);
				tv_dangerous_stalk.setTextColor(Color.parseColor("#b2b2b2"));
				requestLists.remove("195");
				isSelectedStalk = false;
			} else {
				iv_dangerous_stalk.setBackgroundResource(R.drawable.farm_technology_search_stalk_colorful);
				tv_dangerous_stalk.setTextColor(Color.parseColor("#000000"));
				requestLists.add("195");
				isSelectedStalk = true;
			}
			break;
		case R.id.ll_dangerous_root: //根
			if (isSelectedRoot) {
				iv_dangerous_root.setBackgroundResource(R.drawable.farm_technology_search_root);
				tv_dangerous_root.setTextColor(Color.parseColor("#b2b2b2"));
				requestLists.remove("196");
				isSelectedRoot = false;
			} else {
				iv_dangerous_root.setBackgroundResource(R.drawable.farm_technology_search_root_colorful);
				tv_dangerous_root.setTextColor(Color.parseColor("#000000"));
				requestLists.add("196");
				isSelectedRoot = true;
			}
			break;
		case R.id.ll_dangerous_seedling: //苗
			if (isSelectedSeedling) {
				iv_dangerous_seedling.setBackgroundResource(R.drawable.farm_technology_search_seedling);
				tv_dangerous_seedling.setTextColor(Color.parseColor("#b2b2b2"));
				requestLists.remove("197");
				isSelectedSeedling = false;
			} else {
				iv_dangerous_seedling.setBackgroundResource(R.drawable.farm_technology_search_seedling_colorful);
				tv_dangerous_seedling.setTextColor(Color.parseColor("#000000"));
				requestLists.add("197");
				isSelectedSeedling = true;
			}
			break;
		case R.id.ll_dangerous_fruits: //果实
			if (isSelectedFruits) {
				iv_dangerous_fruits.setBackgroundResource(R.drawable.farm_technology_search_fruits);
				tv_dangerous_fruits.setTextColor(Color.parseColor("#b2b2b2"));
				requestLists.remove("198");
				isSelectedFruits = false;
			} else {
				iv_dangerous_fruits.setBackgroundResource(R.drawable.farm_technology_search_fruits_colorful);
				tv_dangerous_fruits.setTextColor(Color.parseColor("#000000"));
				requestLists.add("198");
				isSelectedFruits = true;
			}
			break;
		case R.id.ll_dangerous_stool: //茎基部
			if (isSelectedStool) {
				iv_dangerous_stool.setBackgroundResource(R.drawable.farm_technology_search_complete_stool);
				tv_dangerous_stool.setTextColor(Color.parseColor("#b2b2b2"));
				requestLists.remove("199");
				isSelectedStool = false;
			} else {
				iv_dangerous_stool.setBackgroundResource(R.drawable.farm_technology_search_complete_stool_colorful);
				tv_dangerous_stool.setTextColor(Color.parseColor("#000000"));
				requestLists.add("199");
				isSelectedStool = true;
			}
			break;
		case R.id.btn_sure:
			// Requires a non-blank variety label and at least one selected part, and shows a toast
			// for whichever is missing.
			if(!TextUtils.isEmpty(tv_dangerous_plant.getText().toString().trim())) {
				if((requestLists!=null && !requestLists.isEmpty())) {
					// Joins the ids in tap order, and the first element overwrites whatever the
					// previous press left behind. For example, ["195","199"] gives "195,199".
					for(int i=0;i<requestLists.size();i++) {
						if(i == 0) {
							hazard_parts_ids = requestLists.get(i);
						} else {
							hazard_parts_ids = hazard_parts_ids + ","+ requestLists.get(i);
						}
					}
					// Clearing search here is what makes onHandleResponse forward the variety and
					// part extras for this reply.
					search = null; //按部位搜索时不带检索内容
					//请求网络
					onRequest(hazard_parts_ids);
				} else {
					T.showShort(this, "请选择危害部位");
				}
			} else {
				T.showShort(this, "请选择危害品种");
			}
			break;
		default:
			break;
		}
	}
	
    //按品种和危害部位请求搜索结果
	private void onRequest(String hazard_parts_ids) {
		// Part search: search_txt is kept in the JSON as an explicit null through
		// WriteMapNullValue, the real variety id and the joined id string are sent, and the page
		// index starts at 0.
		JSONObject jsonData = new JSONObject();
		jsonData.put("verify", SharedPreferenceUtil.getVerify());
		jsonData.put("search_txt", null);
		jsonData.put("floristics_id", search_floristics_id);
		jsonData.put("hazard_parts_id", hazard_parts_ids);
		jsonData.put("pages", 0);
		String jsonString = JSON.toJSONString(jsonData, SerializerFeature.WriteMapNullValue);
		
		executeRequest("app.get.search.result.list", jsonString);
	}
	
	//按检索内容请求搜索结果
		private void onRequestEdit(String search) {
			// An empty string is sent as a JSON null. Unlike onRequest, this method sends the
			// numeric 0 for both the variety and the parts, so only the text drives the query.
			if(search.equals("")) {
				search = null;
			}
			JSONObject jsonData = new JSONObject();
			jsonData.put("verify", SharedPreferenceUtil.getVerify());
			jsonData.put("search_txt", search);
			jsonData.put("floristics_id", 0);
			jsonData.put("hazard_parts_id", 0);
			jsonData.put("pages", 0);
			String jsonString = JSON.toJSONString(jsonData, SerializerFeature.WriteMapNullValue);
			
			executeRequest("app.get.search.result.list", jsonString);
		}
	
	/**
	 * Builds a fresh popup on each call. It loads every stored variety, lists a copy of them with
	 * a filter box above, and is anchored below the variety label. Picking a row stores its id and
	 * name and closes the popup.
	 */
	private void showPopupwindow() {
		//从本地数据库获取所有品种数据
		plantBreedLists = new PlantBreedDao(this).queryPlantBreed();
		// Returns without any message when the table is empty, for example when the variety reply
		// has not arrived or carried a null bean.
		if (plantBreedLists==null || plantBreedLists.isEmpty()) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		View addView = inflater.inflate(R.layout.farm_technology_dangerous_breed_pop, null);
		ListView lv_pop_list = (ListView) addView.findViewById(R.id.lv_add_pop_list);
		EditText et_pop_search = (EditText) addView.findViewById(R.id.et_pop_search);
		et_pop_search.setHint("请输入品种名称");
		pwMyPopWindow=new PopupWindow(addView);
		// Focusable so that et_pop_search inside the popup can take keyboard input.
		pwMyPopWindow.setFocusable(true);
		
		// Kept as a separate list so that filtering can clear and refill showListView without
		// losing the full set held in plantBreedLists.
		showListView = new ArrayList<BreedList>();
		showListView.addAll(plantBreedLists);
		
		popAapter = new FarmTechSearchBreedAdapter(this, showListView);
		popAapter.notifyDataSetChanged();
		lv_pop_list.setAdapter(popAapter);
		
		et_pop_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				popListDataChange(s);
			}
		});
		
		lv_pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads from showListView, so the chosen row is correct even after filtering.
				// Setting the label text is what lets btn_sure's check pass.
				search_floristics_id = showListView.get(position).floristics_id;
				String name = showListView.get(position).name; //品种名称
				
				tv_dangerous_plant.setText(name);
				tv_dangerous_plant.setTextColor(Color.parseColor("#000000"));
				pwMyPopWindow.dismiss();
			}
		});
		// Measures the list with an exact zero-width spec and an unspecified height spec (the raw
		// 0) before the popup size is set.
		lv_pop_list.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), 0);
		
		// The popup is one third of the screen width, so a 1080-pixel-wide display gives 360, and
		// its height wraps its content. With the background drawable set and outside touch
		// enabled, a tap outside closes the popup.
		pwMyPopWindow.setWidth(dm.widthPixels/3);
		pwMyPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		pwMyPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popupwindow_bg));
	    pwMyPopWindow.setOutsideTouchable(true);
		pwMyPopWindow.showAsDropDown(tv_dangerous_plant);
	}
	
	/**
	 * Rebuilds the visible rows from the full list using a case-sensitive substring match on the
	 * trimmed input. Typing "ab" keeps names such as "cab" and "abc", and empty input matches
	 * every name, so clearing the box restores the full list.
	 */
	private void popListDataChange(Editable s) {
		//按输入内容过滤品种列表
		showListView.clear();
		if(plantBreedLists!=null) {
			for(int i=0;i<plantBreedLists.size();i++) {
				if (plantBreedLists.get(i).name.contains(s.toString().trim())) {
					showListView.add(plantBreedLists.get(i));
				}
			}
		}
		
		// popAapter is null until showPopupwindow has run once, so this guard stops a refresh from
		// failing before the adapter exists.
		if (popAapter != null) {
			popAapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Empties the local variety table whenever the activity is destroyed, matching the cleanup
		// done by the back button. The next onCreate fetches the list again.
		super.onDestroy();
		//删除本地数据库表数据
        new PlantBreedDao(this).deletePlantBreed();
	}

	
}
