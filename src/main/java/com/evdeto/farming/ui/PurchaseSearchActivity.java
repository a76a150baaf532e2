/*
 * Lets the user narrow a purchase search by category, quality grade and origin province, plus free
 * text, and returns the choices to the caller as intent extras. Creating the view starts a chain
 * of three server requests. Each request starts only after the previous response succeeds and
 * fills its grid, so the grids appear in the order category, quality, origin. Each grid's click
 * listener paints the chosen cell, stores its value in a cache field and posts messages to a
 * main-thread handler that records the last clicked position; the next click compares against it
 * to toggle a choice off. Confirming or searching writes the caches into the launching intent and
 * finishes.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.OrginAdapter;
import com.evdeto.farming.adapter.OrginTwoAdapter;
import com.evdeto.farming.adapter.PurchaseSearchTypeAdapter;
import com.evdeto.farming.adapter.QualityAdapter;
import com.evdeto.farming.bean.PurchaseArea;
import com.evdeto.farming.bean.PurchaseAreaBean;
import com.evdeto.farming.bean.SupplyFilter;
import com.evdeto.farming.bean.SupplyFilterBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MainGridView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class PurchaseSearchActivity extends BaseActivity implements View.OnClickListener{

	private Context context = this;
	/**
	 * Result code passed to setResult. It is 0, not Activity.RESULT_OK (-1), so the caller must
	 * test for 0.
	 */
	private int back_ok = 0;
	private int back_search = 1;
	
	public static final String BREED_TAG = "breed_tag";
	public static final String QUALITY_TAG = "quality_tag";
	public static final String ORGIN_TAG = "orgin_tag";
	public static final String SEARCHTXTTAG = "search_tag";
	public static final String ALLPAGER = "allPage";
	
	private int allPage = 0;
	/**
	 * The position fields start at values no grid position can match (10000, 999, -2, -1), so the
	 * first click in each grid always takes the select branch.
	 */
	private int qualityPosition = 10000;
	private int present_quality = 999;
	private int orginPosition = -2;
	private int present_orgin = -1;
	private int typePosition = 10000;
	private int present_type;
	
	/**
	 * Set while handling a click that deselects the grid's current choice; the handler reads it
	 * afterwards to reset the matching position to -1.
	 */
	private boolean boo_quality;
    private boolean boo_orgin;
    private boolean boo_type;
    
    /**
     * Values returned to the caller; null means nothing is chosen in that grid.
     */
    private String breedCache;
    private String qualityCache;
    private String orginCache;
    private String searchTxtCache;
    
	private boolean allArea = false;
	
	/**
	 * orgin holds the first 11 province names plus the "更多" cell, and orgin_two holds every
	 * province plus "收起". orgin_two_val is index-aligned with orgin_two.
	 */
	private ArrayList<String> orgin;
	private ArrayList<String> orgin_two;
	private ArrayList<String> orgin_val;
	private ArrayList<String> orgin_two_val;
	
	private ArrayList<String> breedName;
	private ArrayList<String> breed_id;
	
	private ArrayList<String> qualityName;
	private ArrayList<String> qualityVal;
	
	private ArrayList<String> breedMap;
	
	private ArrayList<SupplyFilter> list;
	
	private OrginAdapter orginAdapter;
	private QualityAdapter qualityAdapter;
	private PurchaseSearchTypeAdapter typeAdapter;
	private OrginTwoAdapter orginTwoAdapter;
	
	private MainGridView gv_supply_search_breed;
	private MainGridView gv_supply_search_quality;
	private MainGridView gv_supply_search_orgin;
	
	private EditText et_purchase_search;
	
	private TextView btn_supply_search_sure;
	
	/**
	 * The list currently shown in the origin grid; it is reassigned to orgin or orgin_two, never
	 * copied.
	 */
	private ArrayList<String> in_time = new ArrayList<String>();
	
	private ImageView iv_allpurchase_back;
	private ImageView iv_allsupply_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_search);
		initView();
		
	}
	
	/**
	 * Creates the lists before onRequest because the response handlers append into them; each grid
	 * stays unbound until its response arrives.
	 */
	private void initView() {
		orgin = new ArrayList<String>();
		orgin_two = new ArrayList<String>();
		orgin_val = new ArrayList<String>();
		orgin_two_val = new ArrayList<String>();
		breedName = new ArrayList<String>();
		breed_id = new ArrayList<String>();
		qualityName = new ArrayList<String>();
		qualityVal = new ArrayList<String>();
		breedMap = new ArrayList<String>();
		in_time = new ArrayList<String>();
		list = new ArrayList<SupplyFilter>();
		
		iv_allpurchase_back = (ImageView) findViewById(R.id.iv_allpurchase_back);
		iv_allpurchase_back.setOnClickListener(this);
		iv_allsupply_search = (ImageView) findViewById(R.id.iv_allsupply_search);
		iv_allsupply_search.setOnClickListener(this);
		gv_supply_search_breed = (MainGridView) findViewById(R.id.gv_supply_search_breed);
		gv_supply_search_quality = (MainGridView) findViewById(R.id.gv_supply_search_quality);
		gv_supply_search_orgin = (MainGridView) findViewById(R.id.gv_supply_search_orgin);
		et_purchase_search = (EditText) findViewById(R.id.et_purchase_search);
		btn_supply_search_sure = (TextView) findViewById(R.id.btn_supply_search_sure);
		btn_supply_search_sure.setOnClickListener(this);
		
		onRequest();
		
		et_purchase_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            @Override
            public void afterTextChanged(Editable s) {
            	// Kept up to date on every edit, so the search and confirm actions read the
            	// current text from this field.
            	searchTxtCache=et_purchase_search.getText().toString();
            	
            }
        });
	}
	
	
	

	
	/**
	 * Binds the category grid to list, which must already hold the menu items, and installs the
	 * toggle-on-click behaviour.
	 */
	private void initTypeData() {
		AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
		typeAdapter = new PurchaseSearchTypeAdapter(context, list,imageLoader,listener);
        gv_supply_search_breed.setAdapter(typeAdapter);
        gv_supply_search_breed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Messages posted here are handled only after this callback returns, so the loop
				// below still compares against the previous click's positions.
				Message msg = new Message();
		        msg.what = 6;
		        msg.arg1 = position;
		        myHandler.sendMessage(msg);
		        
		        for (int i = 0; i < parent.getCount(); i++) {
		            View v = parent.getChildAt(i);
		            // Example: a first click on item 2 finds typePosition 10000, so it marks item
		            // 2 and caches breed_id[2]; the handler then sets typePosition and
		            // present_type to 2. A second click on 2 matches both, clears every cell and
		            // breedCache, and the handler turns typePosition into -1, so a third click
		            // selects item 2 again.
		            if (typePosition == position) {
		                if (present_type == typePosition) {
		                	v.setBackgroundResource(R.drawable.transparent_frame_bg);
		                    boo_type = true;
		                    breedCache=null;
		                }
		            }else {
		                if (position == i) {
		                	v.setBackgroundResource(R.drawable.blue_frame_bg);
		                	breedCache=breed_id.get(position);
		                }else {
		                	v.setBackgroundResource(R.drawable.transparent_frame_bg);
		                }
		                boo_type = false;
		            }
		            // Posted once per loop pass. Every copy carries the same position, so handling
		            // them repeatedly leaves the same state.
		            Message msg1 = new Message();
		            msg1.what = 5;
		            msg1.arg1 = position;
		            myHandler.sendMessage(msg1);
		        }
			}
		});
	}
	
	
	/**
	 * Uses the same toggle scheme as the category grid, keyed on qualityPosition and
	 * present_quality, with qualityVal supplying the cached value.
	 */
	private void initQualityData() {
		qualityAdapter = new QualityAdapter(context,qualityName);
		gv_supply_search_quality.setAdapter(qualityAdapter);
		gv_supply_search_quality.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TextView tv_item_quality = (TextView) findViewById(R.id.tv_item_quality);
				Message msg = new Message();
		        msg.what = 4;
		        msg.arg1 = position;
		        myHandler.sendMessage(msg);
		        for (int i = 0; i < parent.getCount(); i++) {
		            View v = parent.getChildAt(i);
		            if (qualityPosition == position) {
		                if (present_quality == qualityPosition) {
		                    v.setBackgroundResource(R.drawable.purchase_gv_background);
		                    boo_quality = true;
		                    qualityCache=null;
		                }
		            } else {
		                if (position == i) {
		                    v.setBackgroundResource(R.drawable.purchase_gv_background_blue);
		                    qualityCache=qualityVal.get(position);
		                } else {
		                    v.setBackgroundResource(R.drawable.purchase_gv_background);
		                }
		                boo_quality = false;
		            }
		        }
		        // Queued after message 4, so present_quality is recorded before qualityPosition.
		        Message msg1 = new Message();
		        msg1.what = 3;
		        msg1.arg1 = position;
		        myHandler.sendMessage(msg1);
			}
		});
	}
	
	/**
	 * in_time and orgin become the same list object, so the adapter reads orgin directly.
	 */
	private void initOrginData() {
		in_time = orgin;
		orginAdapter = new OrginAdapter(this,in_time);
		gv_supply_search_orgin.setAdapter(orginAdapter);
		gv_supply_search_orgin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//这里可以取消选中状态...
				for(int i=0;i<parent.getCount();i++){
					View v = parent.getChildAt(i);
		            if (orginPosition == position) {
		                if (present_orgin == orginPosition) {
		                    v.setBackgroundResource(R.drawable.purchase_gv_background);
		                    boo_orgin = true;
		                    orginCache=null;
		                }
		            } else {
		                if (position == i) {
		                	// The "更多" cell expands the grid: message 1 replaces the adapter with
		                	// one over the full list. The click listener stays attached to the
		                	// grid, so later clicks still come here.
		                	if(parent.getAdapter().getItem(position).toString().equals("更多")){
		                		in_time = orgin_two;
		                		orginAdapter.notifyDataSetChanged();
		                		
		                		 Message msg = new Message();
		        		        msg.what = 1;
		        		        myHandler.sendMessage(msg);
		        		        
		                	}else if(parent.getAdapter().getItem(position).toString().equals("收起")){
		                		// The "收起" cell restores the short list through message 2.
		                		in_time = orgin;
		                		orginAdapter.notifyDataSetChanged();
		                		Message msg2 = new Message();
		        		        msg2.what = 2;
		        		        myHandler.sendMessage(msg2);
		                	}else{
		                	v.setBackgroundResource(R.drawable.purchase_gv_background_blue);
		                	// Reads orgin_two_val even when the short list is shown; positions 0
		                	// to 10 of both lists name the same provinces.
		                	orginCache=orgin_two_val.get(position);
		                	}
		                } else {
		                    v.setBackgroundResource(R.drawable.purchase_gv_background);
		                }
		                boo_orgin = false;
		            }
		            // The expand click posts no position update, so the toggle state carries over
		            // to the full list.
		            if(!parent.getAdapter().getItem(position).toString().equals("更多")){
		            Message msg1 = new Message();
		            msg1.what = 7;
		            msg1.arg1 = position;
		            myHandler.sendMessage(msg1);
		        }
				}
			}
		});
		
		}
	
	/**
	 * Runs on the main looper, so all position fields are written on the UI thread after the
	 * posting click callback has returned. Codes 1 and 2 swap the origin adapter, 3 and 4 record
	 * quality positions, 7 records origin positions, and 5 and 6 record category positions.
	 */
	Handler myHandler = new Handler(Looper.getMainLooper()) {

        public void handleMessage(Message msg) {
        	switch (msg.what) {
        	/*----------------------地区---------------------*/
			case 1:
			    
				in_time = orgin_two;
				orginTwoAdapter = new OrginTwoAdapter(context, in_time);
				gv_supply_search_orgin.setAdapter(orginTwoAdapter);
				break;
			case 2:
				in_time = orgin;
				orginAdapter = new OrginAdapter(context, in_time);
				gv_supply_search_orgin.setAdapter(orginAdapter);
				break;
			case 3:

				qualityPosition = msg.arg1;
                if (boo_quality) {
                    qualityPosition = -1;
                }
				break;
			case 7:
                orginPosition = msg.arg1;
                if (boo_orgin) {
                    orginPosition = -1;
                }
				present_orgin = msg.arg1;
				break;
			case 4:

				present_quality = msg.arg1;
				break;
			case 5:


				// Case 5 has no break, so it also sets present_type to the same position, as case
				// 6 does.
				typePosition = msg.arg1;
                if (boo_type) {
                	typePosition = -1;
                }
			case 6:
				present_type = msg.arg1;
				break;
			}
            super.handleMessage(msg);
        }
    };
	/**
	 * First step of the request chain; the response to this action starts the quality request.
	 */
	protected void onRequest() {
		if (context != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());// 辨别身份
			String jsonString = jsonObject.toJSONString();
			executeRequest("app_get_top_menu_list", jsonString, false);
		}
	}
	
	/**
	 * Second step, started from the category response; its response starts onAreaRequest.
	 */
	protected void onQualityRequest() {
		if (context != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());// 辨别身份
			String jsonString = jsonObject.toJSONString();
			executeRequest("app.get.standard.list", jsonString, false);
		}
	}
	
	/**
	 * Last step of the chain; its response builds both origin lists.
	 */
	protected void onAreaRequest() {
		if (context != null) {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("verify", SharedPreferenceUtil.getVerify());// 辨别身份
			String jsonString = jsonObject.toJSONString();
			executeRequest("app.get.area.infos", jsonString, false);
		}
	}

	/**
	 * Dispatches on the action name. A step whose result is not INVOKE_SUCCESS goes to
	 * onRequestUnSuccess and the chain stops there. An exception while parsing or building lists
	 * shows a failure toast instead.
	 */
	@Override
	public void onHandleResponse(String action, String response) {
		if (this.context == null){
			return;
		}
		try {
			if ("app_get_top_menu_list".equals(action)) {
				SupplyFilterBean con = JSON.parseObject(response,
						SupplyFilterBean.class);
				if (null != con) {
					if ("INVOKE_SUCCESS".equals(con.invoke_result)) {
						ArrayList<SupplyFilter> get_standard_list = con.get_standard_list;
						// The three lists stay index-aligned, so the category grid's click
						// position picks the id from breed_id.
						for (int i = 0; i < get_standard_list.size(); i++) {
							breedName.add(get_standard_list.get(i).top_menu_name);
							breedMap.add(get_standard_list.get(i).img_url);
							breed_id.add(get_standard_list.get(i).top_menu_id);
						}
						list.addAll(get_standard_list);
						/**初始化品类*/
						initTypeData();
						onQualityRequest();
					} else {
						onRequestUnSuccess(con.invoke_result,
								con.invoke_message, "");
					}
				}
			}else if("app.get.standard.list".equals(action)){

				SupplyFilterBean con = JSON.parseObject(response,
						SupplyFilterBean.class);
				if (null != con) {
					if ("INVOKE_SUCCESS".equals(con.invoke_result)) {

						ArrayList<SupplyFilter> get_standard_list = con.get_standard_list;
						for (int i = 0; i < get_standard_list.size(); i++) {
							qualityName.add(get_standard_list.get(i).standard_name);
							qualityVal.add(get_standard_list.get(i).standard_val);
						}
                        /**初始化品质*/
						initQualityData();
						onAreaRequest();
						
					} else {
						onRequestUnSuccess(con.invoke_result,
								con.invoke_message, "");
					}
				}
			}else if("app.get.area.infos".equals(action)){


				PurchaseAreaBean con = JSON.parseObject(response,
						PurchaseAreaBean.class);
				if (null != con) {
					if ("INVOKE_SUCCESS".equals(con.invoke_result)) {
						ArrayList<PurchaseArea> get_area_list = con.get_area_list;

						// Runs one pass past the end to append the "收起" cell with an empty value,
						// keeping orgin_two and orgin_two_val the same length. For example, 34
						// provinces give 35 entries in each.
						for(int i=0;i<get_area_list.size()+1;i++){
							if(i==get_area_list.size()){
								orgin_two.add("收起");
								orgin_two_val.add("");
							}else{
								orgin_two.add(get_area_list.get(i).prov_name);
								orgin_two_val.add(get_area_list.get(i).prov_val);
							}
						}
						
						// Takes exactly the first 11 provinces and adds "更多" after the 11th. With
						// fewer than 11 provinces, get throws and the catch shows the failure
						// toast.
						for(int i=0;i<11;i++){
							orgin.add(get_area_list.get(i).prov_name);
							if(i==10){
								orgin.add("更多");
								orgin_val.add("");
							}else{
								orgin_val.add(get_area_list.get(i).prov_val);
							}
						}
						/**初始化产地*/
						initOrginData();
					} else {
						onRequestUnSuccess(con.invoke_result,
								con.invoke_message, "");
					}
				}
			
			}
		
		} catch (Exception e) {
			T.showShort(this, "获取数据失败，请稍后重试！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_allpurchase_back:
			finish();
			break;
		// Confirm returns the current choices without checking whether any were made.
		case R.id.btn_supply_search_sure:
			setResultSure();
			break;
		case  R.id.iv_allsupply_search:
			// A search with nothing selected is refused only while the three choice caches are null and the text is null or empty.
			if(breedCache==null&&qualityCache==null&&orginCache==null&&(searchTxtCache==null||searchTxtCache.length()==0)){
				T.showShort(context, "请输入您要搜索的关键字");
			}else{
				setResultSure();
			}
		default:
			break;
		}
	}
    
    /**
     * Reuses the launching intent as the result data, so null caches arrive as null extras.
     */
    public void setResultSure(){
    	Intent intent = getIntent();
		intent.putExtra(BREED_TAG, breedCache);
		intent.putExtra(QUALITY_TAG, qualityCache);
		intent.putExtra(ORGIN_TAG, orginCache);
		intent.putExtra(SEARCHTXTTAG, searchTxtCache);
		intent.putExtra(ALLPAGER, allPage);
		setResult(back_ok, intent);
		finish();
    }
}
