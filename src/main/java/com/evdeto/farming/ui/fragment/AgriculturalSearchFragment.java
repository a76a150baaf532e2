/*
 * Loads the agrotechnique category tree through the hosting search activity and shows it as a
 * list, plus three grids of second-level category names for the 土肥, 植保 and 农机 groups. Creating the
 * view inflates the layout once, binds the widgets and sends the classify request. The activity
 * passes the reply to onHandleResponse, which stores classify_list and binds the list. fillData
 * then sorts the second-level names into three string lists by first-level name, and each
 * fill...Data method binds one grid to its list. A tap on a grid item hands that item's name to
 * the activity through OnAgrotechListener.
 */
package com.evdeto.farming.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AgrotchSearchListViewAdapter;
import com.evdeto.farming.adapter.AgrotechniqueFarmMacAdapter;
import com.evdeto.farming.adapter.AgrotechniqueTuFeiAdapter;
import com.evdeto.farming.adapter.AgrotechquePlantProAdapter;
import com.evdeto.farming.bean.AgriculturalSearchBean;
import com.evdeto.farming.bean.AgriculturalSearchInfo;
import com.evdeto.farming.ui.AgriculturallSearchActivity;
import com.evdeto.farming.util.AgrotechCallBack;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.MainGridView;
import com.evdeto.farming.widget.NoScrollListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class AgriculturalSearchFragment extends BaseFragment implements AgrotechCallBack {
	/**
	 * Tag passed to executeRequest with the classify request.
	 */
	public static final String AGRICULTURE_SEARCH = "AgricultureSearch";
	private NoScrollListView lv_agrotech_search;
	private MainGridView gv_agriculture_tufei;
	private MainGridView gv_agriculture_zhibao;
	private MainGridView gv_agriculture_nongji;
	private AgrotechniqueTuFeiAdapter tuFeiAdapter;
	private AgrotechquePlantProAdapter plantProAdapter;
	private AgrotechniqueFarmMacAdapter farmMacAdapter;

	/** 标记点击返回结果的监听 */
	private AgrotechCallBack agrotechCallBack;
	/** 根视图 */
	private View rootView;
	/** 点击搜索结果的监听 */
	private OnAgrotechListener mListener;

	private View footView;

	/** list中集合的类型 */
	private ArrayList<AgriculturalSearchInfo> classify_list;
	/** 初始化土肥中的数据 */
	private ArrayList<String> tuFei = new ArrayList<String>();
	/** 初始化植保中的数据 */
	private ArrayList<String> plantPro = new ArrayList<String>();
	/** 初始化农机中的数据 */
	private ArrayList<String> farmMac = new ArrayList<String>();

	/**
	 * The casts run in order, so if the first one fails, neither field is set; the exception is
	 * caught and attaching carries on.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			agrotechCallBack = (AgrotechCallBack) activity;
			mListener = (OnAgrotechListener) activity;
		} catch (ClassCastException ex) {
		}
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_agrotech_search);
		return view;
	}

	/**
	 * Reuses the existing root view, detaching it from its old parent
	 */
	public View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResId) {
		// The layout is inflated only on the first call. Later calls detach the kept view from its
		// previous parent so it can be returned again, because a view can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(layoutResId, container, false);
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		footView = inflater.inflate(R.layout.main_listview_loadmore_footer, null);
		// initView runs on every view creation, so each reattach binds the widgets again and sends
		// a fresh classify request.
		initView(rootView);
		return rootView;
	}

	/**
	 * 初始化实例变量
	 *
	 * @param view
	 *            the parent view
	 */
	private void initView(View view) {
		gv_agriculture_tufei = (MainGridView) view.findViewById(R.id.gv_agriculture_tufei);
		gv_agriculture_zhibao = (MainGridView) view.findViewById(R.id.gv_agriculture_zhibao);
		gv_agriculture_nongji = (MainGridView) view.findViewById(R.id.gv_agriculture_nongji);
		lv_agrotech_search = (NoScrollListView) view.findViewById(R.id.lv_agrotech_search);

		// The request goes out as soon as the widgets are bound; the reply arrives later through
		// onHandleResponse.
		onRequest();
	}

	/**
	 * 发起访问网络的请求
	 */
	private void onRequest() {
		// Nothing is sent when getParentActivity returns null, that is, when the fragment is
		// detached or hosted by another activity type.
		AgriculturallSearchActivity context = getParentActivity();
		if (context != null) {
			JSONObject paramJson = new JSONObject();
			paramJson.put("verify", SharedPreferenceUtil.getVerify());
			// onHandleResponse matches on this action string, so the two must change together.
			context.executeRequest("app.get.agrotechnique.classify.list", paramJson.toJSONString(), false, AGRICULTURE_SEARCH, -1);
		}
	}

	/**
	 * Replies for other actions are ignored. Any exception from parsing or binding is caught and
	 * dropped, which leaves the previous list in place.
	 */
	public void onHandleResponse(String action, String result, String errorInfo) {
		AgriculturallSearchActivity context = getParentActivity();
		if (context != null) {
			try {
				if ("app.get.agrotechnique.classify.list".equals(action)) {
					AgriculturalSearchBean bean = JSON.parseObject(result, AgriculturalSearchBean.class);
					if (bean != null) {
						// Only INVOKE_SUCCESS replaces classify_list; any other result goes to the
						// activity with its result code and message.
						if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
							classify_list = bean.classify_list;
							// A new adapter is built on every successful reply instead of updating
							// the old one.
							AgrotchSearchListViewAdapter adapter = new AgrotchSearchListViewAdapter(context, classify_list);
							lv_agrotech_search.setAdapter(adapter);
						} else {
							context.onRequestUnSuccess(bean.invoke_result, bean.invoke_message, "");
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/** 填充土肥的数据 */
	public void fillTuFeiData() {
		// Reads tuFei, which only fillData fills, so fillData must run first or the grid stays
		// empty.
		AgriculturallSearchActivity context = getParentActivity();
		tuFeiAdapter = new AgrotechniqueTuFeiAdapter(context, tuFei);
		gv_agriculture_tufei.setAdapter(tuFeiAdapter);
		gv_agriculture_tufei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The click position indexes tuFei directly, because the grid shows that list in
				// order.
				mListener.onAgrotech(tuFei.get(i));
			}
		});
	}

	/** 填充植保的数据 */
	public void fillPlantProData() {
		AgriculturallSearchActivity context = getParentActivity();
		// Unlike the 土肥 adapter, this one takes the list first and the context second.
		plantProAdapter = new AgrotechquePlantProAdapter(plantPro, context);
		gv_agriculture_zhibao.setAdapter(plantProAdapter);
		gv_agriculture_zhibao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i maps straight to plantPro, the list bound to this grid.
				mListener.onAgrotech(plantPro.get(i));
			}
		});
	}

	/** 填充农机的数据 */
	public void fillFarmMacData() {
		AgriculturallSearchActivity context = getParentActivity();
		farmMacAdapter = new AgrotechniqueFarmMacAdapter(farmMac, context);
		gv_agriculture_nongji.setAdapter(farmMacAdapter);
		gv_agriculture_nongji.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Position i maps straight to farmMac, the list bound to this grid.
				mListener.onAgrotech(farmMac.get(i));
			}
		});
	}

	/** 填充数据 */
	public void fillData() {
		// Before a successful classify reply, classify_list is null and nothing is added.
		if (classify_list != null) {
			// Names are appended and the lists are never cleared here, so calling fillData twice
			// lists each name twice. For example, two second-level entries under 土肥 give tuFei
			// size 2, then 4.
			for (int i = 0; i < classify_list.size(); i++) {
				// 把土肥中的数据整合起来
				if (classify_list.get(i).one_category_name.equals("土肥")) {
					// Second-level names are copied in array order, so grid positions follow the
					// server order.
					for (int j = 0; j < classify_list.get(i).second_category_array.size(); j++) {
						String second_category_name = classify_list.get(i).second_category_array.get(j).second_category_name;
						tuFei.add(second_category_name);
					}
				}
				// 把植保中的数据整合起来
				if (classify_list.get(i).one_category_name.equals("植保")) {
					for (int j = 0; j < classify_list.get(i).second_category_array.size(); j++) {
						String second_category_name = classify_list.get(i).second_category_array.get(j).second_category_name;
						plantPro.add(second_category_name);
					}
				}
				// 把农机中的数据整合起来
				if (classify_list.get(i).one_category_name.equals("农机")) {
					for (int j = 0; j < classify_list.get(i).second_category_array.size(); j++) {
						String second_category_name = classify_list.get(i).second_category_array.get(j).second_category_name;
						farmMac.add(second_category_name);
					}
				}
			}
		}
	}

	/**
	 * 返回当前的Activity
	 *
	 * @return
	 */
	private AgriculturallSearchActivity getParentActivity() {
		// Callers that send requests skip their work when this returns null.
		if (getActivity() == null) {
			return null;
		} else if (getActivity() instanceof AgriculturallSearchActivity) {
			return (AgriculturallSearchActivity) getActivity();
		} else {
			return null;
		}
	}

	public void refreshUI() {

	}

	@Override
	public void onClick(View view) {

	}

	/** 当pop返回点击结果时的操作 */
	@Override
	public void callbackFun(String result) {
	}

	/**
	 * 点击条目时调接口
	 */
	public interface OnAgrotechListener {

		/**
		 * Receives the second-level category name of the tapped grid item.
		 */
		public void onAgrotech(String search);
	}
}
