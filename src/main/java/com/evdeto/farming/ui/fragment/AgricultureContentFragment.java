/*
 * Shows a paged, pull-to-refresh list of agrotechnique entries that are fetched through the
 * hosting search activity for the search text in strType. A pull or auto refresh resets page to 0
 * and sends a request, while an idle scroll to the bottom asks for the next page. The activity
 * passes the reply to onHandleResponse, or reports a failure through onRequestFailure. Replies
 * append entries to list and per-entry image URL lists to allImage in parallel, and page 0 empties
 * both first. strType is set from the arguments, a handler message or a pop callback, each
 * followed by a delayed auto refresh. A tap opens the details screen.
 */
package com.evdeto.farming.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.AgriculturalAdapter;
import com.evdeto.farming.bean.AgriculturalBean;
import com.evdeto.farming.bean.AgriculturalInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.AgriculturallSearchActivity;
import com.evdeto.farming.ui.AgricultureDetailsActivity;
import com.evdeto.farming.util.AgrotechCallBack;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class AgricultureContentFragment extends BaseFragment implements AdapterView.OnItemClickListener, AgriculturallSearchActivity.AgrotechSearch,AgrotechCallBack {
	public static final String AGRICULTURE_SEARCH = "AgricultureContent";
	/**
	 * Static, so every instance of this fragment shares one refresh frame and the latest initView
	 * replaces it. firstRefresh and refreshUI both act on that shared frame.
	 */
	public static PtrFrameLayout ptrFrame;

	private AgriculturalAdapter adapter;
	/** 根视图 */
	private View rootView;
	private View footView;

	private ListView lv_content_fragment;
	/** 是否正在加载 */
	private boolean isFilling = false;
	/** 联网请求的page */
	private int page;

	/** 联网请求的type */
	private String strType;
	private String strSearch;
	/** 一个对象集合 */
	private ArrayList<AgriculturalInfo> list = new ArrayList<AgriculturalInfo>();
	/** agrotichnique_list接口的三个数据的图片集合 */
	private ArrayList<ArrayList<String>> allImage;

	AgrotechCallBack agrotechCallBack=null;

	@Override
	public void onAttach(Activity activity) {
		// The fragment requires an AgriculturallSearchActivity host, because the activity is cast
		// without a check. The handler is registered so the activity can push a new search type.
		super.onAttach(activity);
		getParentActivity();

		AgriculturallSearchActivity context = (AgriculturallSearchActivity) activity;
		context.setHandler(handler);
		//隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getParentActivity().et_agricul_search.getWindowToken(), 0);

	}

	/**
	 * 接收从其他地方传过来的数据
	 */
	public Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 is handled: its obj becomes the new search type and a refresh is
			// scheduled. Other messages are ignored.
			if (msg.what==1) {
				strType=msg.obj.toString();
				firstRefresh();
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_agriculture_content);
		return view;
	}

	/**
	 * Reuses the existing root view, detaching it from its old parent
	 */
	public View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutResId) {
		// The layout is inflated only once. Later calls detach the kept view from its previous
		// parent so it can be returned again.
		if (rootView == null) {
			rootView = inflater.inflate(layoutResId, container, false);
		} else {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		footView = inflater.inflate(R.layout.main_listview_loadmore_footer, null);

		// initView runs on every creation, so a reattach rebuilds the header and listeners and
		// schedules another auto refresh.
		initView(rootView);

		return rootView;
	}

	/**
	 * 初始化实例变量
	 *
	 * @param view the parent view
	 */
	private void initView(View view) {
		// allImage is recreated on each view creation, while list keeps its entries.
		allImage = new ArrayList<ArrayList<String>>();
		Bundle bundle = getArguments(); // 从activity传过来的Bundle

		if (bundle != null) {
			// The value key of the arguments sets the initial search type.
			strType = bundle.getString("value");
		}
		ptrFrame = (PtrFrameLayout) view.findViewById(R.id.ptr_header_list_view_frame);

		// Pull resistance is 1.7, and a release triggers a refresh once the pull passes 1.2 times
		// the header height. After release the frame returns to the refresh position in 200 ms,
		// and the header closes over 1000 ms after refreshComplete.
		ptrFrame.setResistance(1.7f);
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrame.setDurationToClose(200);
		ptrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh starts on release rather than when the threshold
		// is crossed, and the header stays visible while it runs.
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);

		// header
		final StoreHouseHeader header = new StoreHouseHeader(getParentActivity());
		// The header animates the text Farming, with 15 dp of top padding.
		header.setPadding(0, DisplayUtils.dp2px(getParentActivity(), 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");

		ptrFrame.addPtrUIHandler(header);
		ptrFrame.setHeaderView(header);

		lv_content_fragment = (ListView) view.findViewById(R.id.lv_content_fragment);

		lv_content_fragment.setOnItemClickListener(this);

		ptrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Every refresh, manual or from autoRefresh, restarts at page 0, so
				// onHandleResponse replaces the list instead of appending to it.
				page = 0;
				onRequest();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
				// A refresh is allowed only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, content, header);
			}
		});

		lv_content_fragment.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滚动到最后一个条目时加载新的数据
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
					L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition() + ",view.getCount() - 1:" + (view.getCount() - 1));
					// The isFilling check inside loadMoreListItem stops repeated idle events from
					// sending a second request while one is pending.
					loadMoreListItem();
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When every row fits on screen, any footer is removed.
				if (visibleItemCount >= totalItemCount) {
					if (lv_content_fragment.getFooterViewsCount() > 0) {
						lv_content_fragment.removeFooterView(footView);

					}
				}
			}
		});
		// The first load goes through the refresh frame instead of calling onRequest, so the
		// header shows while it loads.
		firstRefresh();
	}

	/**
	 * 在一秒钟之后， 自动刷新
	 */
	private void firstRefresh() {
		// autoRefresh is delayed by 1000 ms and calls onRefreshBegin, which resets page and sends
		// the request. Each call within that second posts its own refresh.
		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.autoRefresh();
			}
		}, 1000);
	}

	/**
	 * 发送请求
	 */
	private void onRequest() {
		// Nothing is sent while detached. strType goes under search, and page under pages as a
		// zero-based page index.
		AgriculturallSearchActivity activity = getParentActivity();
		if (activity != null) {
			JSONObject paramJson = new JSONObject();
			paramJson.put("verify", SharedPreferenceUtil.getVerify());
			paramJson.put("pages", page);
			paramJson.put("search", strType);
			activity.executeRequest("app.get.agrotechnique.list", paramJson.toJSONString(), false, AGRICULTURE_SEARCH, -1);
		}
	}

	public void onHandleResponse(String action, String result, String errorInfo) {
		// Cleared at once, so any reply lets the next scroll load again.
		isFilling = false;
		AgriculturallSearchActivity activity = getParentActivity();
		if (activity != null) {
			AgriculturalBean bean = JSON.parseObject(result, AgriculturalBean.class);
			if (bean != null) {
				if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {
					ArrayList<AgriculturalInfo> agro = bean.agrotechnique_list;
					// For a first page both lists start empty, which keeps allImage.get(i) aligned
					// with list.get(i).
					if (page == 0) {
						allImage.clear();
					}
					for (int i = 0; agro != null && i < agro.size(); i++) {
						// One entry's URLs are gathered in this order: aptitude images, then
						// product images, then each case's images in turn. For example, 1 aptitude
						// image, 2 products and two cases of 3 images give 9 URLs.
						ArrayList<String> image = new ArrayList<String>();
						// 取得证书所有图片
						image.addAll(agro.get(i).aptitude_images_array);
						// 取得农资所有图片
						for (int j = 0; j < agro.get(i).product_images_array.size(); j++) {
							image.add(agro.get(i).product_images_array.get(j).image_url);
						}
						// 取得案例所有图片
						for (int m = 0; m < agro.get(i).case_images_array.size(); m++) {
							for (int n = 0; n < agro.get(i).case_images_array.get(m).size(); n++) {
								image.add(agro.get(i).case_images_array.get(m).get(n).image_url);
							}
						}
						allImage.add(image);
					}

					if (page == 0) {
						// Clearing and redrawing before the new items are added empties the screen
						// when a new first page arrives.
						if (list != null && !list.isEmpty()) {
							list.clear();
							refreshUI();
						}
					}

					if (agro != null) {
						// An empty page ends paging: the footer is removed, a message says whether
						// there is no more data or no match at all, and page steps back.
						if (agro.isEmpty()) {
							if (this.adapter != null) {
								if (lv_content_fragment.getFooterViewsCount() != 0) {
									lv_content_fragment.removeFooterView(footView);
								}
							}
							if (page != 0) {
								T.showShort(activity, "没有数据了");
							} else {
								T.showShort(activity, "没有查询到相应的数据");
							}
							// The next scroll then asks for the same page again. For example, an
							// empty page 3 leaves page at 2, and an empty first page leaves -1, so
							// the next scroll asks for page 0.
							page--;
						} else
							list.addAll(agro);
						// Runs for empty and non-empty pages alike, so the refresh header is
						// completed either way.
						refreshUI();
					}
				} else {
					// Non-success results go to the activity with the server's code and message;
					// refreshUI is not called on this path.
					activity.onRequestUnSuccess(bean.invoke_result, bean.invoke_message, "");
				}
				isFilling = false;
			}
		}
	}

	/** 下一页 */
	protected void loadMoreListItem() {
		// Returns at once while a request is pending, so page cannot advance twice for one reply.
		if (isFilling) {
			return;
		}
		// Advanced before the request; an empty response or a network failure rolls it back.
		isFilling = true;
		page++;
		onRequest();
	}

	/** 请求失败（网络错误）：页码退回，结束刷新 */
	public void onRequestFailure() {
		isFilling = false;
		// Only steps back a page that loadMoreListItem advanced. For example, a failure on page 2
		// leaves page 1, while a failed refresh at page 0 stays at 0.
		if (page > 0) {
			page--;
		}
		ptrFrame.refreshComplete();
	}

	/** 用于刷新数据 */
	public void refreshUI() {
		final AgriculturallSearchActivity context = getParentActivity();
		if (context != null) {
			// The adapter is built once with the list and allImage objects. Later replies change
			// those same lists and only notify the adapter, which is why page 0 clears them
			// instead of replacing them.
			if (this.adapter == null) {
				AnimateFirstDisplayListener animated = new AnimateFirstDisplayListener();
				adapter = new AgriculturalAdapter(context, context.imageLoader, animated, list, allImage);
				lv_content_fragment.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Ends the refresh animation and closes the activity's dialog after each display
			// update.
			ptrFrame.refreshComplete();
			context.closeDialog();
		}
	}

	/**
	 * 返回当前的Activity
	 *
	 * @return
	 */
	private AgriculturallSearchActivity getParentActivity() {
		// Returns null when detached or hosted by another activity type.
		if (getActivity() == null) {
			return null;
		} else if (getActivity() instanceof AgriculturallSearchActivity) {
			return (AgriculturallSearchActivity) getActivity();
		} else {
			return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final AgriculturallSearchActivity context = getParentActivity();
		// position indexes list directly, and the selected entry is passed whole as a Serializable
		// extra under agrotechnichl.
		Intent intent = new Intent(context, AgricultureDetailsActivity.class);
		AgriculturalInfo info = new AgriculturalInfo();
		info = list.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("agrotechnichl", info);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	/** 点击搜索结果的内容布局 */
	@Override
	public void selfContent(String name) {
		// Reloads with the current strType; the name argument is not used.
		firstRefresh();
	}

	@Override
	public void onClick(View v) {

	}

	/** 用于点击pop返回时的方法回调 */
	@Override
	public void callbackFun(String result) {
		L.d("volley", result);
		// The pop result becomes the new search type and triggers the delayed refresh from page 0.
		strType=result;
		firstRefresh();

	}

}
