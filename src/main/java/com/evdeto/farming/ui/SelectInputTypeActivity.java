/*
 * Lets the user pick one input item, either from a grouped expandable list or from a flat search
 * list, and returns it to the caller. onCreate reads the category extra, finds the views, wires
 * listeners and sends the request. onHandleResponse parses the reply into three lists: the groups,
 * a matching list of per-group child lists, and one flat list of every child. It then builds both
 * adapters and expands every group. Typing in the query box filters the flat list into
 * filterDateList and switches which list is visible. A click on either list puts the chosen
 * ThirdArrayInfo under "input_info", sets RESULT_OK and finishes.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SelectInputTypeListAdapter;
import com.evdeto.farming.adapter.SelectInputTypeSearchListAdapter;
import com.evdeto.farming.bean.SelectInputTypeBean;
import com.evdeto.farming.bean.SelectInputTypeInfo;
import com.evdeto.farming.bean.ThirdArrayInfo;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

//  explistview: 列表
//  query: 输入框
//  search_clear: 输入框清除按钮
//  lv_search: 搜索结果列表

public class SelectInputTypeActivity extends BaseActivity implements View.OnClickListener,
		ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener,
		PinnedHeaderExpandableListView.OnHeaderUpdateListener {

	private static final String TAG = "SelectInputTypeActivity";
	/**
	 * Read from the extra_add_input_type extra, -1 when the caller passes none, and sent unchanged
	 * as the request's inputsType.
	 */
	private int inputsType;//投入品大类
	
	private PinnedHeaderExpandableListView explistview;
	private EditText query;// 查询框
	private ImageView search_clear;// 清空查询框按钮
	private ListView lv_search;//搜索结果列表

	private SelectInputTypeListAdapter adapter;
	private SelectInputTypeSearchListAdapter searchListAdapter;

	private ArrayList<SelectInputTypeInfo> input_type_array;// 左侧投入品分类
	/**
	 * Holds each group's third_array in the same order as input_type_array, so
	 * [groupPosition][childPosition] matches the positions the expandable list reports to
	 * onChildClick.
	 */
	private ArrayList<ArrayList<ThirdArrayInfo>> input_type_third_array;// 右侧投入品列表

	/**
	 * Flat list of every child of every group, in group order; filterData searches this list.
	 */
	private ArrayList<ThirdArrayInfo> allSearchList;// 总的投入品的List
	/**
	 * Rebuilt on every text change; search list positions index into this list, so search item
	 * clicks read from it.
	 */
	private ArrayList<ThirdArrayInfo> filterDateList;// 根据输入框的搜索条件过滤出来的数据
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_input_type);
		inputsType=getIntent().getIntExtra("extra_add_input_type", -1);
		initView();
		setListener();
		onRequestList();
	}

	/**
	 * 请求网络数据
	 */
	private void onRequestList() {
		JSONObject jsobject = new JSONObject();
		jsobject.put("inputsType", inputsType);
		jsobject.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.get.all.inputs.types.new",
				jsobject.toJSONString());
	}

	private void initView() {
		setCustomTitle("投入品类型");
		setCustomActionBarButtonVisible(View.GONE, View.GONE);
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

		query = (EditText) findViewById(R.id.query);
		search_clear = (ImageView) findViewById(R.id.search_clear);
		explistview = (PinnedHeaderExpandableListView) findViewById(R.id.explistview);
		lv_search = (ListView)findViewById(R.id.lv_search);
	}

	private void setListener() {
		explistview.setOnHeaderUpdateListener(this);// 更新浮顶条目的监听器
		explistview.setOnGroupClickListener(this);
		explistview.setOnChildClickListener(this);
		explistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Asks the adapter for a group view with a null convertView and passes its arrow
				// image to judgeImageViewRotation.
				ImageView iv = (ImageView) adapter.getGroupView(groupPosition,
						true, null, explistview).findViewById(
						R.id.im_pinned_list_header_expand);
				judgeImageViewRotation(groupPosition, iv);
			}
		});

		search_clear.setOnClickListener(this);
		iv_actionbar_back.setOnClickListener(this);
		// 搜索输入框
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int arg1, int arg2,
					int arg3) {
				//根据输入框的内容，过滤所有的数据
				filterData(cs.toString());
				//根据输入框的文字长度设置是否显示搜索出来的数据，false即显示分组名称+分组对象列表
				if(cs.length() > 0){
					// Non-empty text shows the search results and hides the grouped list with
					// INVISIBLE; empty text hides the results with GONE and brings the grouped
					// list back.
					lv_search.setSelection(0);
					search_clear.setVisibility(View.VISIBLE);
					lv_search.setVisibility(View.VISIBLE);
					explistview.setVisibility(View.INVISIBLE);
				}else{
					lv_search.setSelection(0);
					search_clear.setVisibility(View.INVISIBLE);
					lv_search.setVisibility(View.GONE);
					explistview.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
				
		});

		// This listener replaces the activity listener set on search_clear above. A tap only
		// resets the selection and empties the text, and the emptied text fires onTextChanged,
		// which restores the grouped list.
		search_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				lv_search.setSelection(0);
				query.setText("");
			}
		});

		lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Only a visible search list may return a result, and position indexes
				// filterDateList, the same list the search adapter was last given.
				if(lv_search.getVisibility() == View.VISIBLE){
					Intent in = new Intent();
					in.putExtra("input_info", (Serializable) filterDateList.get(position));
					setResult(RESULT_OK, in);
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.search_clear:
			query.getText().clear();//清空输入框的内容
			hideSoftKeyboard();//隐藏软键盘
			break;
		default:
			break;
		}
	}
	
	/**
	 * 隐藏软键盘
	 */
	 private void hideSoftKeyboard() {  
	        // Hides the keyboard only when the window's soft input mode is not the hidden state
	        // and some view has focus; otherwise nothing happens.
	        if(getWindow().getAttributes().softInputMode!= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {  
	            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	            if(getCurrentFocus()!=null)  
	                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
	        }  
	    }  

	/**
	 * 根据列表的状态设置箭头的显示
	 * 
	 * @param groupPosition
	 * @param iv
	 */
	private void judgeImageViewRotation(int groupPosition, ImageView iv) {
		// An expanded group gets an arrow rotation of 0 degrees and a collapsed one 270.
		boolean isExpanded = explistview.isGroupExpanded(groupPosition);
		if (isExpanded) {
			iv.setRotation(0);
		} else {
			iv.setRotation(270);
		}
	}

	// /////////////////////////////////////////////////////////// 网络请求回调
	@Override
	public void onHandleResponse(String what, String result) {
		super.onHandleResponse(what, result);
		try {
			if ("app.get.all.inputs.types.new".equals(what)) {
				SelectInputTypeBean selectInputTypeBean = JSON.parseObject(
						result, SelectInputTypeBean.class);
				// Only a successful reply with a non-empty group list changes anything; any other
				// reply leaves the lists and adapters as they were.
				if ("INVOKE_SUCCESS"
						.equals(selectInputTypeBean.invoke_result)
						&& selectInputTypeBean.input_type_array != null
						&& selectInputTypeBean.input_type_array.size() > 0) {
					input_type_array = selectInputTypeBean.input_type_array;
					// The child list and the flat list are created once and cleared on later
					// replies, so the same objects passed to the adapters on the first reply are
					// refilled.
					if (input_type_third_array == null) {
						input_type_third_array = new ArrayList<ArrayList<ThirdArrayInfo>>();
					} else {
						input_type_third_array.clear();
					}
					if (allSearchList == null) {
						allSearchList = new ArrayList<ThirdArrayInfo>();
					} else {
						allSearchList.clear();
					}
					// For example, two groups with 3 and 2 children give input_type_third_array a
					// size of 2 and allSearchList a size of 5.
					for (int i = 0; i < input_type_array.size(); i++) {
						input_type_third_array
								.add(input_type_array.get(i).third_array);
						allSearchList.addAll(input_type_array.get(i).third_array);
					}
					refreshList();
					refreshSearchList();
					expandGroup();
				}
			}
		} catch (Exception e) {
			// Any exception, such as a parse failure or a group whose third_array is null
			// (addAll(null) throws), is only logged, and the screen keeps its earlier state.
			L.e(TAG, e.toString());
		}
	}

	/**
	 * 刷新投入品类型列表
	 */
	private void refreshList() {
		// The first reply creates the adapter; later replies only notify it of the refilled lists.
		if (adapter == null) {
			adapter = new SelectInputTypeListAdapter(this, input_type_array,
					input_type_third_array);
			explistview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	private void refreshSearchList(){
		if (searchListAdapter == null) {
			searchListAdapter = new SelectInputTypeSearchListAdapter(this, allSearchList);
			lv_search.setAdapter(searchListAdapter);
		} else {
			searchListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 过滤数据
	 * @param filterStr 输入的过滤内容
	 */
	private void filterData(String filterStr) {

		if (filterDateList == null) {
			filterDateList = new ArrayList<ThirdArrayInfo>();
		} else {
			filterDateList.clear();
		}
		// Empty text copies the whole flat list and hides the search list; non-empty text keeps
		// only the matching entries.
		if (TextUtils.isEmpty(filterStr)) {
			if (allSearchList != null) {
				filterDateList.addAll(allSearchList);
			}
			lv_search.setVisibility(View.GONE);
		} else {
			filterDateList.clear();
			 if( allSearchList != null && allSearchList.size() != 0 ) {
			 	for (ThirdArrayInfo info : allSearchList) {
			 		String third_name = info.third_name;
				 	// Matching is case-insensitive because both sides are upper-cased, so "ab"
				 	// matches "XAB". Entries with a null third_name never match.
				 	if (third_name != null && third_name.toUpperCase().contains(filterStr.toString().toUpperCase())){
				 		filterDateList.add(info);
				 	}
			 }
                
			 }
		}
		// Before the first reply there is no search adapter, so the filtered list is built but not
		// shown.
		if(searchListAdapter != null){
		searchListAdapter.updateListView(filterDateList);
		}
	}

	/**
	 * 二级列表全部展开
	 */
	private void expandGroup() {
		// Expands every group by index 0 to size-1 of input_type_array, which must already be set
		// by onHandleResponse.
		for (int i = 0; i < input_type_array.size(); i++) {
			explistview.expandGroup(i);
		}
	}

	// ////////////////////////////////////////// 点击事件

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Reads the item from the matching per-group child list using the two positions the list
		// reports.
		Intent in = new Intent( );
		in.putExtra("input_info", input_type_third_array
				.get(groupPosition).get(childPosition));
		setResult(RESULT_OK, in);
		finish();
		return false;
	}

	/**
	 * 组点击事件
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the group click, which blocks expanding and collapsing, only
		// while no child data has arrived.
		if (input_type_third_array == null
				|| input_type_third_array.size() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 更新浮顶条目
	 */
	@Override
	public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {

	}

	/**
	 * No pinned header view is supplied, and updatePinnedHeader does nothing.
	 */
	@Override
	public View getPinnedHeader() {
		return null;
	}
}
