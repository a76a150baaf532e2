/*
 * Lets the user pick one BreedListBean from the list passed in under "breedList", with a search
 * box that narrows the list as they type. Each text change runs filterData, which rebuilds
 * filterDateList from breedList, hands it to the adapter and shows or hides the clear button. A
 * tapped row is looked up in breedList when the box is empty and in filterDateList otherwise. It
 * is returned as "cultivar_name" with RESULT_OK.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SelectCultivarNameLvAdapter;
import com.evdeto.farming.bean.BreedListBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择品种名称
 * 
 * @ClassName: SelectCultivarNameActivity
 */
public class SelectCultivarNameActivity extends BaseActivity implements
		View.OnClickListener {
	// 品种名称搜索框控件
	private EditText query;
	// 清空图片
	private ImageButton search_clear;
	// 品种名称列表控件
	private ListView lv_select_cultivar;
	// 品种名称列表Adapter
	private SelectCultivarNameLvAdapter adapter;
	// 品种名称集合数据
	private ArrayList<BreedListBean> breedList;
	// 筛选后的集合数据
	private ArrayList<BreedListBean> filterDateList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_cultivar_name);

		// 获取其他页面传过来的集合数据
		breedList = (ArrayList<BreedListBean>) getIntent()
				.getSerializableExtra("breedList");
		// initView must come before setListener, because setListener attaches listeners to the
		// views that initView finds.
		initView();
		// 添加点击事件
		setListener();
		// 刷新UI
		refreshUI();
	}

	/**
	 * 添加点击事件
	 * 
	 * @Title: setListener
	 */
	private void setListener() {
		// 清除输入框图片点击事件
		search_clear.setOnClickListener(this);

		// 标题返回按钮点击事件
		iv_actionbar_back.setOnClickListener(this);

		// 搜索文本框监听事件
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());

				if (s.length() > 0) {
					search_clear.setVisibility(View.VISIBLE);
				} else {
					// INVISIBLE rather than GONE hides the clear button but keeps its space in the
					// layout.
					search_clear.setVisibility(View.INVISIBLE);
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

		// 品种列表点击事件
		lv_select_cultivar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// 搜索时列表显示的是筛选后的数据
				ArrayList<BreedListBean> list = TextUtils.isEmpty(query
						.getText()) ? breedList : filterDateList;
				// 添加要传递的参数（数据是集合中的每一项）
				intent.putExtra("cultivar_name",
						(Serializable) list.get(position));
				// 设置回传的结果码
				SelectCultivarNameActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 * 
	 * @Title: initView
	 */
	private void initView() {
		// 设置标题栏标题
		setCustomTitle("品种名称");

		// 隐藏标题栏右侧两个按钮控件
		setCustomActionBarButtonVisible(View.GONE, View.GONE);

		// 设置返回按钮
		setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
		iv_actionbar_back
				.setImageResource(R.drawable.farm_technology_search_back);

		query = (EditText) findViewById(R.id.query);
		search_clear = (ImageButton) findViewById(R.id.search_clear);
		lv_select_cultivar = (ListView) findViewById(R.id.lv_select_cultivar);
	}

	// 处理搜索框的输入
	private void filterData(String str) {
		// The one filterDateList is reused and emptied on each call, so item taps read the same
		// list that was last passed to updateListView.
		if (filterDateList == null) {
			filterDateList = new ArrayList<BreedListBean>();
		} else {
			filterDateList.clear();
		}
		// An empty query copies every item back, so deleting the text restores the full list.
		if (TextUtils.isEmpty(str)) {
			filterDateList.addAll(breedList);
		} else {
			filterDateList.clear();
			if (breedList != null && breedList.size() != 0) {
				for (BreedListBean breedListBean : breedList) {
					// Matching is a case-insensitive substring test: query "ab" keeps a name such
					// as "xAbc" because "XABC" contains "AB". Items with a null name never match.
					String keyword = breedListBean.name;
					// 模糊搜索
					if (keyword != null
							&& keyword.toUpperCase().contains(
									str.toUpperCase())) {
						filterDateList.add(breedListBean);
					}
				}
			}
		}
		// Filtering only reaches the screen once refreshUI has created the adapter.
		if (adapter != null) {
			adapter.updateListView(filterDateList);
		}
	}

	/**
	 * 刷新UI
	 * 
	 * @Title: refreshUI
	 */
	private void refreshUI() {
		if (adapter == null) {
			adapter = new SelectCultivarNameLvAdapter(this, breedList);
			lv_select_cultivar.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		// 获取当前点击的控件Id
		int id = v.getId();

		switch (id) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		// 清除输入框点击事件
		case R.id.search_clear:
			// Setting empty text fires onTextChanged, which restores the full list and hides the
			// clear button.
			query.setText("");
			break;
		default:
			break;
		}
	}

}
