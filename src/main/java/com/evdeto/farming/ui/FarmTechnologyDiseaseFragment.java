/*
 * Builds a left-hand category menu for disease records. onCreate posts
 * "app.get.left.menu.disease", and onHandleResponse, which routes replies by method name, turns
 * the reply into one clickable row per category. Selecting a row highlights it, scrolls it toward
 * the middle of the ScrollView and posts "app.get.classify.list" with that category's
 * floristics_id. Each non-empty list reply replaces the child fragment in fl_base with a
 * GoodsDetailFragment. Requests go through the host BaseActivity with this fragment's TAG, so
 * context must be a BaseActivity, and row view ids serve as indexes into get_left_menu_diseases,
 * toolsTextViews and views.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.DiseaseList;
import com.evdeto.farming.bean.FarmTechClassifyBean;
import com.evdeto.farming.bean.FarmTechGetLeftMenuDisease;
import com.evdeto.farming.bean.FarmTechnologyBean;
import com.evdeto.farming.ui.fragment.BaseFragment;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FarmTechnologyDiseaseFragment extends BaseFragment {

	private LinearLayout ll_technology_disease;
	private ScrollView tools_scrlllview;

	public static final String TAG = "FarmTechnologyDiseaseFragment";

	private Context context;

	private ImageLoader imageLoader;

	/**
	 * Index of the highlighted row; clicks on this index are ignored.
	 */
	private int currentItem = 0;
	private LinearLayout tools;
	private TextView[] toolsTextViews;
	private View[] views;
	private ImageLoadingListener animateFirstListener;
	private LayoutInflater inflate;
	/**
	 * Cached measurements used to center rows. A value of 0 means not yet measured, so a zero
	 * measurement is taken again on the next call.
	 */
	private int scrllViewWidth = 0, scrollViewMiddle = 0;
	/**
	 * Inflated once and reused by getPersistentView across onCreateView calls.
	 */
	private View rootView;

	private ArrayList<FarmTechGetLeftMenuDisease> get_left_menu_diseases;

	private ArrayList<DiseaseList> disease_list;

	/**
	 * The fields are assigned directly rather than stored in arguments, so a fragment the system
	 * recreates starts with them null. In that case onCreate falls back to getActivity() for
	 * context.
	 */
	public static FarmTechnologyDiseaseFragment getInstance(Context context,
			ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		FarmTechnologyDiseaseFragment fragment = new FarmTechnologyDiseaseFragment();
		fragment.context = context;
		fragment.imageLoader = imageLoader;
		fragment.animateFirstListener = animateFirstListener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		// The menu request is sent from onCreate, before any view exists. showToolsView needs
		// tools and inflate, and it runs only when the reply arrives.
		onRequest();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = getPersistentView(inflater, container,
				savedInstanceState, R.layout.farm_technology_fragment_disease);
		return contentView;
	}

	private View getPersistentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutResource) {
		// A view can have only one parent, so the kept rootView is detached from its old container
		// before it is returned again. initView then rebinds the fields to the same views.
		if (rootView == null) {
			rootView = inflater.inflate(layoutResource, container, false);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		initView(rootView);

		return rootView;

	}

	private void initView(View view) {
		ll_technology_disease = (LinearLayout) view.findViewById(R.id.ll_technology_disease);
		ll_technology_disease.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		tools_scrlllview = (ScrollView) view.findViewById(R.id.tools_scrlllview);
		tools_scrlllview.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		inflate = LayoutInflater.from(context);
		tools = (LinearLayout) view.findViewById(R.id.tools);
	}

	private void onRequest() {
		JSONObject postJson = new JSONObject();
		postJson.put("verify", SharedPreferenceUtil.getVerify());
		String content = JSON.toJSONString(postJson, SerializerFeature.WriteMapNullValue);
		((BaseActivity) context).executeRequest("app.get.left.menu.disease", content, false,
				TAG, -1);
	}

	private void onRequest(int classifyId) {

		JSONObject postJson = new JSONObject();
		postJson.put("verify", SharedPreferenceUtil.getVerify());
		postJson.put("classify_id", classifyId);

		String content = JSON.toJSONString(postJson, SerializerFeature.WriteMapNullValue);
		((BaseActivity) context).executeRequest("app.get.classify.list", content, false, TAG, -1);

	}

	int count = 1;

	private void showToolsView() {

		// 重建时恢复的Fragment发出的请求也应答到这里，先清掉已有的行
		tools.removeAllViews();
		toolsTextViews = new TextView[get_left_menu_diseases.size()];

		views = new View[get_left_menu_diseases.size()];
		for (int i = 0; i < get_left_menu_diseases.size(); i++) {

			final View view = inflate.inflate(R.layout.farm_technology_left, null);
			// The id equals the list index, which the click listener uses to look up floristics_id
			// and the row views.
			view.setId(i);

			view.setOnClickListener(toolsItemListener);

			final TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(get_left_menu_diseases.get(i).name);
			tools.addView(view);
			toolsTextViews[i] = tv;
			views[i] = view;
		}

		// After a rebuild, the first row is highlighted and its list is requested.
		changeTextColor(0);

		onRequest(get_left_menu_diseases.get(0).floristics_id);

	}

	private View.OnClickListener toolsItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Highlighting, scrolling and the request happen only when the clicked row differs
			// from currentItem, so repeated taps on one row send no request.
			if (currentItem != v.getId()) {
				changeTextColor(v.getId());
				changeTextLocation(v.getId());
				onRequest(get_left_menu_diseases.get(v.getId()).floristics_id);
				currentItem = v.getId();

			}

		}
	};

	@Override
	public void onClick(View v) {
	}

	public void onHandleResponse(String method, String json, String response) {
		FarmTechnologyBean get_left_menu_disease_bean = null;
		FarmTechClassifyBean get_classify_list_bean = null;
		try {
			if ("app.get.left.menu.disease".equals(method)) {
				get_left_menu_disease_bean = JSON.parseObject(json, FarmTechnologyBean.class);
				if (get_left_menu_disease_bean != null) {
					if ("INVOKE_SUCCESS".equals(get_left_menu_disease_bean.invoke_result)) {
						get_left_menu_diseases = get_left_menu_disease_bean.get_left_menu_disease;
						// A missing or empty menu shows a toast and does not call showToolsView,
						// so any existing rows stay.
						if (get_left_menu_diseases != null && !get_left_menu_diseases.isEmpty()) {
							showToolsView();
						} else {
							T.showShort(context, "没有数据");
						}
					} else {
						((BaseActivity)context).closeDialog();
						((BaseActivity)context).onRequestUnSuccess(get_left_menu_disease_bean.invoke_result, get_left_menu_disease_bean.invoke_message,
								"获取数据失败");
					}
				} else {
					((BaseActivity)context).closeDialog();
					T.showShort(context, "获取数据失败");
				}

			} else if ("app.get.classify.list".equals(method)) {
				get_classify_list_bean = JSON.parseObject(json, FarmTechClassifyBean.class);
				if (get_classify_list_bean != null) {
					if ("INVOKE_SUCCESS".equals(get_classify_list_bean.invoke_result)) {
						// If get_classify_list is null, this line throws, and the catch block
						// reports the failure through onRequestUnSuccess using the parsed bean's
						// result and message.
						disease_list = get_classify_list_bean.get_classify_list.disease_list;
						if (disease_list != null && !disease_list.isEmpty()) {
							setFragment();
						} else {
							T.showShort(context, "没有数据");
						}
					}
				} else {
					T.showShort(context, "没有数据");
				}
			}
		} catch (Exception e) {
			// Only the classify bean is checked here, so a failure while handling the menu reply
			// is only printed.
			if (get_classify_list_bean != null) {
				((BaseActivity) context).onRequestUnSuccess(get_classify_list_bean.invoke_result,
						get_classify_list_bean.invoke_message, "获取数据失败");
			}
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new GoodsDetailFragment from the current disease_list and replaces
	 * whatever occupies fl_base in the child fragment manager.
	 */
	private void setFragment() {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_base,
				GoodsDetailFragment.getInstance(imageLoader, animateFirstListener, disease_list));

		transaction.commit();
	}

	/**
	 * Resets every other row to a transparent background, #333333 text and size 18, then gives the
	 * selected row the type_name_bg background and #1f92c8 text. position must be a valid index
	 * into toolsTextViews.
	 */
	private void changeTextColor(final int position) {

		for (int i = 0; i < toolsTextViews.length; i++) {
			if (i != position) {
				toolsTextViews[i].setBackgroundResource(android.R.color.transparent);
				toolsTextViews[i].setTextColor(Color.parseColor("#333333"));
				toolsTextViews[i].setTextSize(18);
			}
		}
		toolsTextViews[position].setBackgroundResource(R.drawable.type_name_bg);
		toolsTextViews[position].setTextColor(Color.parseColor("#1f92c8"));
		toolsTextViews[position].setTextSize(18);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Field childFragmentManager;
		try {
			// After detaching, sets the support Fragment's private mChildFragmentManager to null
			// by reflection. If the support library in use lacks a field by that name, this throws
			// a RuntimeException that wraps the NoSuchFieldException.
			childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}

	private void changeTextLocation(int textIndex) {
		// Scrolls so the row's center sits at the middle of the ScrollView: y = row top - half the
		// ScrollView height + half the row height. For example, a top of 400, a ScrollView height
		// of 600 and a row height of 80 give 400 - 300 + 40 = 140.
		int y = views[textIndex].getTop() - getScrollViewMiddle() + getViewheight(views[textIndex])
				/ 2;
		tools_scrlllview.smoothScrollTo(0, y);
	}

	private int getScrollViewMiddle() {
		if (scrollViewMiddle == 0) {
			scrollViewMiddle = getScrollViewheight() / 2;
		}
		return scrollViewMiddle;
	}

	private int getScrollViewheight() {
		if (scrllViewWidth == 0) {
			// Measures the ScrollView's height from its layout bounds (bottom minus top) and
			// caches it in scrllViewWidth.
			scrllViewWidth = tools_scrlllview.getBottom() - tools_scrlllview.getTop();
		}
		return scrllViewWidth;
	}

	private int getViewheight(View view) {
		return view.getBottom() - view.getTop();
	}

}
