/*
 * Lets the user choose several experts from a list fetched from the server, narrow that list with
 * a search box, see the chosen ones in a horizontal strip, and confirm with the title-bar button,
 * which shows the count. selectItems, keyed by expert_id, records which experts are ticked.
 * getCheckedExpert rebuilds selectList from it in server-list order, and refreshHorizontalList and
 * refreshTitle show that list. onCreate seeds the selection from intent extras, then onRequest
 * asks for the list and onHandleResponse fills it and resets the map. Taps in the main list or in
 * the strip change the map, then run getCheckedExpert and then refreshHorizontalList.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ExpertHorizontalListAdapter;
import com.evdeto.farming.adapter.GroupSelectExpertLvAdapter;
import com.evdeto.farming.bean.GroupRecommendExpertListBean;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.HorizontalListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择专家页面
 * 
 * @ClassName: SelectExpertActivity
 */
public class SelectExpertActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout activity_select_expert;
	// 专家搜索编辑控件
	private EditText query;
	// 清空图片
	private ImageButton search_clear;
	private HorizontalListView hlv_expert_select;
	// 横向展开布局的Adapter
	private ExpertHorizontalListAdapter horizontalAdapter;
	private ListView lv_group_recommend_expert;
	// 专家列表项的Adapter
	private GroupSelectExpertLvAdapter adapter;
	// 群体推荐专家的集合
	private ArrayList<GroupRecommendExpertListInfo> groupRecommendExpertListInfo;
	/**
	 * Rows matching the current search text; item taps read this list instead of the full one
	 * whenever the search box is not empty.
	 */
	private ArrayList<GroupRecommendExpertListInfo> filterDateList;
	// 每一项的选中状态
	private HashMap<Integer, Boolean> selectItems = new HashMap<Integer, Boolean>();
	private InputMethodManager inputMethodManager;
	// 是哪一个界面跳转进来的标识位
	private String comeFrom;
	/**
	 * Experts currently ticked, rebuilt by getCheckedExpert; the confirm button sends this list
	 * back under "expert_list".
	 */
	private ArrayList<GroupRecommendExpertListInfo> selectList;
	/**
	 * Expert to tick by default when the page is opened without comeFrom; 0, the default when the
	 * extra is absent, ticks nothing.
	 */
	private int expert_id;
	public static SelectExpertActivity instance;
	/**
	 * Broadcasting this action makes RefreshBroadReceiver finish this page.
	 */
	public static final String ACTION_FINISH_ACTIVITY = "action_finish_activity";
	private static final String TAG = "SelectExpertActivity";
	private RefreshBroadReceiver refreshBroadReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_select_expert);

		// 获取跳转页面的标识
		comeFrom = getIntent().getStringExtra("comeFrom");
		// 获取跳转过来的专家id
		expert_id = getIntent().getIntExtra("expert_id", 0);
		initView();

		// Gives selectList an empty list to start with; the AddMutualQuestionActivity branch below
		// may replace it with the caller's list.
		if (selectList == null) {
			selectList = new ArrayList<GroupRecommendExpertListInfo>();
		} else {
			selectList.clear();
		}

		// 根据页面来源的不同，做相应调整
		if ("AddMutualQuestionActivity".equals(comeFrom)) {
			selectList = (ArrayList<GroupRecommendExpertListInfo>) getIntent()
					.getSerializableExtra("selectList");
			// 将选中的数据（集合）赋值给选中状态的集合
			if (selectList != null && selectList.size() != 0) {
				for (int i = 0; i < selectList.size(); i++) {
					selectItems.put(selectList.get(i).expert_id, true);
				}
			}

			if (selectList != null) {
				// 横向展开的列表
				refreshHorizontalList();
			}

			// 更改标题提示（选中人数有变化）
			refreshTitle();
		}

		// 请求数据
		onRequest();
		// 注册广播接收者
		resgistCustomReceiver();
		setListener();
	}

	/**
	 * 初始化控件
	 * 
	 * @Title: initView
	 */
	private void initView() {
		// 设置Title
		setCustomTitle("选择专家");

		// 隐藏左侧按钮，显示右侧按钮
		setCustomActionBarButtonVisible(View.GONE, View.VISIBLE);

		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);

		// 提交
		btn_actionbar_right.setText("确定");

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		query = (EditText) findViewById(R.id.query);
		search_clear = (ImageButton) findViewById(R.id.search_clear);
		hlv_expert_select = (HorizontalListView) findViewById(R.id.hlv_expert_select);
		lv_group_recommend_expert = (ListView) findViewById(R.id.lv_group_recommend_expert);
		activity_select_expert = (LinearLayout) findViewById(R.id.activity_select_expert);
	}

	/**
	 * 添加点击事件
	 * 
	 * @Title: setListener
	 */
	private void setListener() {
		search_clear.setOnClickListener(this);
		iv_actionbar_back.setOnClickListener(this);
		// 右侧的按钮点击事件
		btn_actionbar_right.setOnClickListener(this);

		// 搜索文本框监听事件
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());

				if (!TextUtils.isEmpty(s.toString())) {
					search_clear.setVisibility(View.VISIBLE);
				} else {
					search_clear.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lv_group_recommend_expert.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The row's own CheckBox is toggled at once, and the new state is stored
						// in selectItems by expert_id rather than by position, so the choice stays
						// tied to the expert when the search changes row positions.
						CheckBox ck_select_expert = (CheckBox) view
								.findViewById(R.id.ck_select_expert);
						// 判断checkbox是否选中，若选中，则变为取消选中状态
						if (ck_select_expert.isChecked()) {
							ck_select_expert.setChecked(false);
							// position refers to the full list when the search box is empty and to
							// filterDateList otherwise, matching what filterData last gave the
							// adapter.
							if (TextUtils.isEmpty(query.getText())) {
								selectItems
										.put(groupRecommendExpertListInfo.get(
												position).expert_id, false);
							} else {
								selectItems
										.put(filterDateList.get(position).expert_id,
												false);
							}

						} else {
							ck_select_expert.setChecked(true);
							if (TextUtils.isEmpty(query.getText())) {
								selectItems
										.put(groupRecommendExpertListInfo.get(
												position).expert_id, true);
							} else {
								selectItems
										.put(filterDateList.get(position).expert_id,
												true);
							}
						}
						// Order matters here: getCheckedExpert must rebuild selectList from the
						// updated map before refreshHorizontalList redraws the strip and
						// refreshTitle updates the count.
						adapter.notifyDataSetChanged();
						// 获取选择了哪些专家
						getCheckedExpert();
						// 刷新横向展开的列表
						refreshHorizontalList();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击对号按钮
		case R.id.btn_actionbar_right:
			// 跳转页面的标识位不为空
			if (comeFrom != null) {
				// 跳转返回到添加互帮互问界面
				Intent intent = new Intent(SelectExpertActivity.this,
						AddMutualQuestionActivity.class);
				intent.putExtra("expert_list", selectList);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				Intent intent = new Intent(SelectExpertActivity.this,
						AddMutualQuestionActivity.class);
				intent.putExtra("expert_list", selectList);
				intent.putExtra("tag", "SelectExpertActivity");
				startActivity(intent);
			}
			break;
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.search_clear:
			// Clearing the text fires the watcher, which restores the full list and hides the
			// clear button.
			query.getText().clear();
			hideSoftKeyboard();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求数据
	 */
	public void onRequest() {
		// The request carries only the stored verify value; onHandleResponse picks out the reply
		// by the same method name, "app.expert.authentication.info.arr".
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		String jsonStr = jsonObject.toJSONString();
		executeRequest("app.expert.authentication.info.arr", jsonStr, false);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftKeyboard() {
		// Hiding the keyboard needs the focused view's window token, so nothing is done when no
		// view has focus or when the window's soft input mode is SOFT_INPUT_STATE_HIDDEN.
		if (SelectExpertActivity.this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (SelectExpertActivity.this.getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						SelectExpertActivity.this.getCurrentFocus()
								.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	@Override
	public void onHandleResponse(String method, String result) {
		super.onHandleResponse(method, result);

		// Any parsing or list error is caught below and only printed.
		try {
			if ("app.expert.authentication.info.arr".equals(method)) {
				GroupRecommendExpertListBean groupRecommendExpertList = JSON
						.parseObject(result,
								GroupRecommendExpertListBean.class);
				if (groupRecommendExpertList != null) {
					// 群体推荐专家列表集合数据
					groupRecommendExpertListInfo = (ArrayList<GroupRecommendExpertListInfo>) groupRecommendExpertList.expert_authentication_info_arr;

					// Every expert in the new list is first set to false so that getCheckedExpert
					// finds an entry for each one. Without comeFrom, the passed-in expert_id is
					// then ticked. With comeFrom, the earlier selectList entries are ticked again
					// after the reset, so the reset must come first.
					if (comeFrom == null) {
						// 将专家列表中的每一项的选中状态设置为false
						for (int i = 0; i < groupRecommendExpertListInfo.size(); i++) {
							selectItems.put(
									groupRecommendExpertListInfo.get(i).expert_id,
									false);
						}

						// 跳转进来的expert_id不为0时默认选中该专家
						if (expert_id != 0) {
							selectItems.put(expert_id, true);
							// 获取选择了哪些专家
							getCheckedExpert();

							// 刷新横向展开的列表
							refreshHorizontalList();
						}
					} else {
						// 将专家列表中的每一项的选中状态设置为false
						for (int i = 0; i < groupRecommendExpertListInfo.size(); i++) {
							selectItems.put(
									groupRecommendExpertListInfo.get(i).expert_id,
									false);
						}
						// 将数据（集合）赋值给选中状态的集合
						if (selectList != null && selectList.size() != 0) {
							for (int i = 0; i < selectList.size(); i++) {
								selectItems.put(selectList.get(i).expert_id,
										true);
							}
						}
					}

					// 刷新UI
					refreshList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新UI
	 * 
	 * @Title: refreshList
	 */
	private void refreshList() {
		// The first response creates the adapter over groupRecommendExpertListInfo; later calls
		// only notify it.
		if (adapter == null) {
			adapter = new GroupSelectExpertLvAdapter(SelectExpertActivity.this,
					groupRecommendExpertListInfo);
			lv_group_recommend_expert.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshHorizontalList() {
		if (horizontalAdapter == null) {
			horizontalAdapter = new ExpertHorizontalListAdapter(
					SelectExpertActivity.this, selectList);
			horizontalAdapter
					.setOnAddClickListener(new ExpertHorizontalListAdapter.OnAddClickListener() {

						@Override
						public void onItemClick(int position) {
							// Tapping an expert in the strip unticks them by expert_id, then
							// follows the same rebuild order as a tap in the main list.
							selectItems.put(selectList.get(position).expert_id, false);
							adapter.notifyDataSetChanged();
							// 获取选择了哪些专家
							getCheckedExpert();
							// 刷新横向展开的列表
							refreshHorizontalList();
						}
					});
			hlv_expert_select.setAdapter(horizontalAdapter);
		} else {
			horizontalAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取选中了哪些专家
	 */
	public void getCheckedExpert() {
		// An empty map leaves selectList and the title untouched. Example: a server list with ids
		// 5, 7, 9 and selectItems {5:true, 7:false, 9:true} gives selectList [5, 9] in that order
		// and the button text 确定（2）.
		if (selectItems != null && selectItems.size() != 0) {
			if (selectList == null) {
				selectList = new ArrayList<GroupRecommendExpertListInfo>();
			} else {
				// Clearing keeps the same list object rather than making a new one, so a list
				// already handed to ExpertHorizontalListAdapter is the one that changes.
				selectList.clear();
			}

			for (int i = 0; i < groupRecommendExpertListInfo.size(); i++) {
				boolean checked = selectItems
						.get(groupRecommendExpertListInfo.get(i).expert_id);
				if (checked) {
					selectList.add(groupRecommendExpertListInfo.get(i));
				}
			}

			// 改变标题小对号中文字的提示内容
			refreshTitle();
		}
	}

	/**
	 * 改变标题小对号中文字的提示内容
	 */
	public void refreshTitle() {
		// Shows the count on the confirm button, for example 确定（3） for three experts, and plain 确定
		// when none are chosen.
		if (selectList != null && selectList.size() > 0) {
			btn_actionbar_right.setText("确定（" + selectList.size() + "）");
		} else {
			btn_actionbar_right.setText("确定");
		}
	}

	/**
	 * Returns the live map itself, not a copy, so callers see and can change the current
	 * selection.
	 */
	public HashMap<Integer, Boolean> getSelectItems() {
		return selectItems;
	}

	/**
	 * 处理搜索框的输入
	 * 
	 * @Title: filterData
	 * @param str
	 */
	private void filterData(String str) {
		if (filterDateList == null) {
			filterDateList = new ArrayList<GroupRecommendExpertListInfo>();
		} else {
			filterDateList.clear();
		}
		if (TextUtils.isEmpty(str)) {
			if (groupRecommendExpertListInfo != null) {
				filterDateList.addAll(groupRecommendExpertListInfo);
			}
		} else {
			filterDateList.clear();
			if (groupRecommendExpertListInfo != null
					&& groupRecommendExpertListInfo.size() != 0) {
				for (GroupRecommendExpertListInfo groupRecommendExpertListInfo2 : groupRecommendExpertListInfo) {
					String keyword = null;
					// The text searched depends on expert_authentication_type: 1 uses expert_name,
					// 3 uses service_agencies_name and 2 uses service_providers_name. Any other
					// type has no keyword and never matches a non-empty query.
					if (1 == groupRecommendExpertListInfo2.expert_authentication_type) {
						keyword = groupRecommendExpertListInfo2.expert_name;
					} else if (3 == groupRecommendExpertListInfo2.expert_authentication_type) {
						keyword = groupRecommendExpertListInfo2.service_agencies_name;
					} else if (2 == groupRecommendExpertListInfo2.expert_authentication_type) {
						keyword = groupRecommendExpertListInfo2.service_providers_name;
					}
					// 模糊搜索
					if (keyword != null
							&& keyword.toUpperCase().contains(
									str.toString().toUpperCase())) {
						filterDateList.add(groupRecommendExpertListInfo2);
					}
				}
			}
		}
		if (adapter != null) {
			adapter.updataList(filterDateList);
		}
	}

	/**
	 * 注册广播接收者
	 */
	private void resgistCustomReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SelectExpertActivity.ACTION_FINISH_ACTIVITY);
		refreshBroadReceiver = new RefreshBroadReceiver();
		registerReceiver(refreshBroadReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receiver registered in onCreate, pairing the two calls.
		unregisterReceiver(refreshBroadReceiver);
	}

	/**
	 * Finishes this page whenever an ACTION_FINISH_ACTIVITY broadcast arrives while the receiver
	 * is registered.
	 */
	public class RefreshBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

}
