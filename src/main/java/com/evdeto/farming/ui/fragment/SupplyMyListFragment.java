/*
 * Shows the user's own supply listings in a pull-to-refresh list, paging through replies to the
 * app.my.sale.list request sent through the host SupplyAndDemandActivity. A pull-down refresh
 * usually resets page to 0. Scrolling to the last row increments page and asks for more. The
 * activity passes replies to onHandleResponse or onFailure, which append rows to supplyArr, roll
 * page back on empty or failed loads, and clear isFilling so the next request may start. This
 * fragment also wires the activity's add icon to open the issue screen, and tapping a row opens
 * the detail screen, whose result can set last_page.
 */
package com.evdeto.farming.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.SupplyMyListAdapter;
import com.evdeto.farming.bean.MySupplyBean;
import com.evdeto.farming.bean.MySupplyInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.SupplyIssueActivity;
import com.evdeto.farming.ui.SupplyMyDetailActivity;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 我的供应
 */
public class SupplyMyListFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Sent as the request indicator in onRequest; the activity matches it to route replies back
	 * here.
	 */
	public static final String TAG = "SupplyMyListFragment";

	/**
	 * Kept across view recreation so getPersistentView can reuse the inflated layout.
	 */
	private View rootView;
	private LinearLayout ll_farming, ll_supply_empty;

	private View include_record;
	/**
	 * Load-more footer, removed from the list when all rows fit on screen or a page comes back
	 * empty.
	 */
	private View footView;

	private ListView lv;// 供应列表
	private SupplyMyListAdapter adapter;

	/**
	 * Static, so it refers to the frame found by the most recent initView call.
	 */
	public static PtrFrameLayout refreshFrame;// 下拉刷新控件

	/** 第一页开始 */
	private int page;
	/** 上一次加载的页数 */
	private int last_page = -1;

	/** 是否正在加载更多 */
	private boolean isFilling = false;
	/** 当前请求是否由加载更多发起 */
	private boolean isLoadingMore = false;
	/**
	 * Rows loaded so far. They are handed to the adapter when it is created, and later loads
	 * change this list and then call notifyDataSetChanged.
	 */
	private ArrayList<MySupplyInfo> supplyArr;
	/** 放回桌面 */
	private Boolean back_desk = false;
	public static final String EXTRA_MY_SUPPLY_ID = "extra_my_supply_id";// 我的供应详情
	public static final String EXTRA_LAST_PAGE_FROM_LIST = "extra_last_page_from_list";// 上次访问哪一页

	/**
	 * The two request codes let onActivityResult tell the detail screen apart from the add screen.
	 */
	private static final int REQUEST_ITEM_SELECT_PAGE = 21888 + 1;// 跳转到供应详情页面
	private static final int REQUEST_ADD_SUPPLY = 21888 + 2;// 跳转到添加供应页面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_farming);
	}

	/**
	 * Reuses rootView when the view is recreated, detaching it from its old parent first. initView
	 * runs every time, so the listeners, the header and the delayed first refresh are set up
	 * again, and supplyArr is replaced by a new empty list.
	 */
	public View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
			int layoutResource) {

		if (rootView == null) {
			// 不存在，初始化View
			rootView = inflater.inflate(layoutResource, container, false);
		} else {

			// 已经存在，删除该View
			ViewGroup parent = (ViewGroup) rootView.getParent();
			// A view can have only one parent, so it is removed before being returned for the new
			// container.
			parent.removeView(rootView);
		}
		// 处理View
		initView(rootView);
		footView = inflater.inflate(R.layout.main_listview_loadmore_footer, null);
		return rootView;

	}

	/**
	 * Creates the adapter on the first call and afterwards only notifies it; either way it ends
	 * the refresh animation. Returns without doing anything once detached.
	 */
	private void refreshUI() {
		SupplyAndDemandActivity activity = getParentActivity();
		if (activity == null) {
			return;
		}
		if (adapter == null) {
			AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
			adapter = new SupplyMyListAdapter(activity, supplyArr, activity.imageLoader, animateFirstListener);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		refreshFrame.refreshComplete();
	}

	private void initView(View view) {

		ll_farming = (LinearLayout) view.findViewById(R.id.ll_farming);
		ll_farming.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		include_record = view.findViewById(R.id.include_record);
		include_record.setVisibility(View.GONE);
		initData();

		refreshFrame = (PtrFrameLayout) view.findViewById(R.id.rotate_header_list_view_frame);
		lv = (ListView) view.findViewById(R.id.lvMainListView);
		ll_supply_empty = (LinearLayout) view.findViewById(R.id.ll_supply_empty);
		// 去掉ListView的分割线
		lv.setDivider(null);

		// The header draws the given text while pulling; the 15 dp top padding is converted to
		// pixels for the device.
		View header = new StoreHouseHeader(getParentActivity());
		header.setPadding(0, DisplayUtils.dp2px(getParentActivity(), 15), 0, 0);
		((StoreHouseHeader) header).setTextColor(0xff000000);
		((StoreHouseHeader) header).initWithString("Farming");

		refreshFrame.addPtrUIHandler(((StoreHouseHeader) header));
		refreshFrame.setHeaderView(header);
		refreshFrame.addPtrUIHandler((StoreHouseHeader) header);

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Loads more only when scrolling stops with the last item visible. For example,
				// with 20 items getCount() - 1 is 19, so position 19 must be on screen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1) {
					L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition()
							+ ",view.getCount() - 1:" + (view.getCount() - 1));
					loadMoreListItem();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// When every row already fits on screen there is nothing further to scroll to, so
				// the footer is dropped.
				if (visibleItemCount >= totalItemCount) {
					if (lv.getFooterViewsCount() > 0) {
						lv.removeFooterView(footView);
					}
				}
			}

		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), SupplyMyDetailActivity.class);
				// Passes the row id and the current page, so the detail screen can send a page
				// back in its result.
				intent.putExtra(EXTRA_MY_SUPPLY_ID, supplyArr.get(position).sale_product_info_id);
				intent.putExtra(EXTRA_LAST_PAGE_FROM_LIST, page);
				startActivityForResult(intent, REQUEST_ITEM_SELECT_PAGE);
			}
		});

		refreshFrame.setResistance(1.7f);
		// A pull must reach 1.2 times the header height. With pull-to-refresh off, the refresh
		// starts on release rather than during the pull, and the header stays visible while it
		// runs.
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshFrame.setDurationToClose(200);
		refreshFrame.setDurationToCloseHeader(1000);
		refreshFrame.setPullToRefresh(false);
		refreshFrame.setKeepHeaderWhenRefresh(true);
		refreshFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// 下拉刷新
				if (lv.getFirstVisiblePosition() == 0 || last_page == -1) {
					page = 0;
					last_page = -1;
				}
				// Marks this as a refresh, so a failure will not roll page back.
				isLoadingMore = false;
				onRequest();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

				// Allows a refresh only when the content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		setListener();
		firstRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();

		// 供应需求-_-我的供应
		MobclickAgent.onPageStart("我的供应>" + TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的供应>" + TAG);
	}

	private void initData() {
		supplyArr = new ArrayList<MySupplyInfo>();
	}

	private void setListener() {
		SupplyAndDemandActivity activity = getParentActivity();
		if (activity != null) {
			// The add icon belongs to the activity, so its click handler is set there and points
			// back to this fragment.
			activity.iv_supply_add.setOnClickListener(this);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (back_desk) {
			refreshFrame.autoRefresh();
			back_desk = false;
		}
	}

	private void firstRefresh() {
		// Delayed by 1000 ms; every call posts its own runnable, so repeated calls each trigger an
		// auto refresh.
		refreshFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFrame.autoRefresh();
			}
		}, 1000);
	}

	/**
	 * 加载更多
	 */
	protected void loadMoreListItem() {
		// Blocks a second request while one is in flight; otherwise repeated idle events at the
		// bottom would increment page more than once.
		if (isFilling) {// 正在加载
			return;
		}
		// Incremented before the request is sent; onFailure or an empty reply rolls it back.
		page++;
		isLoadingMore = true;
		onRequest();
	}

	/**
	 * 加载数据
	 */
	private void onRequest() {
		SupplyAndDemandActivity activity = getParentActivity();
		if (activity == null) {
			return;
		}
		// Cleared once the reply is handled, on success, failure or a parse error.
		isFilling = true;
		JSONObject requestJSON = new JSONObject();
		requestJSON.put("verify", SharedPreferenceUtil.getVerify());
		requestJSON.put("pages", page);
		// Sending TAG as the indicator makes the activity route the reply back to this fragment.
		activity.executeRequest("app.my.sale.list", requestJSON.toJSONString(), false, TAG, -1);
	}

	/**
	 * Parses the reply as MySupplyBean. On success with page 0 it first empties supplyArr, then
	 * appends the new rows unless last_page equals a nonzero page. An empty page moves page back
	 * by one and shows a toast while page stays above 0: page 3 becomes 2 with a toast, and page 1
	 * becomes 0 with neither a toast nor the empty view. Only an empty reply for page 0 shows the
	 * empty view. Any other result code ends the refresh and hands the code and message to the
	 * activity.
	 */
	public void onHandleResponse(String requestKey, String result, String indicator) {
		final SupplyAndDemandActivity activity = getParentActivity();
		if (activity == null) {// 页面detached
			return;
		}
		if ("app.my.sale.list".equals(requestKey)) {
			try {
				MySupplyBean mysupplyBean = JSON.parseObject(result, MySupplyBean.class);
				if (mysupplyBean != null) {
					if ("INVOKE_SUCCESS".equals(mysupplyBean.invoke_result)) {
						ll_supply_empty.setVisibility(View.GONE);
						final ArrayList<MySupplyInfo> list = mysupplyBean.my_sale_list;
						if (page == 0) {
							if (supplyArr != null && !supplyArr.isEmpty()) {
								supplyArr.clear();
								// Redraws the emptied list before the new rows are added.
								refreshUI();
							}
						}
						if (list != null) {
							if (!list.isEmpty()) {
								// Skips rows of a page that is already loaded, which happens when
								// a refresh repeats the remembered page.
								if (page == 0 || last_page != page) {
									supplyArr.addAll(list);
								}
							} else {
								// 数据为空
								if (adapter != null) {
									if (lv.getFooterViewsCount() != 0) {
										lv.removeFooterView(footView);
									}
								}
								// page>=1 时回退页数，否则显示空数据提示
								if (page >= 1) {
									page--;
								} else {
									ll_supply_empty.setVisibility(View.VISIBLE);
								}
								if (page > 0) {
									T.showShort(activity, "没有数据了");
								}
							}
							refreshUI();
						}
					} else {
						refreshFrame.refreshComplete();
						activity.onRequestUnSuccess(mysupplyBean.invoke_result, mysupplyBean.invoke_message, null);
					}
					isFilling = false;
				} else {
					refreshFrame.refreshComplete();
					isFilling = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				refreshFrame.refreshComplete();
				isFilling = false;
			}
		}
	}

	/**
	 * Rolls back the increment only for a failed load-more; a failed refresh leaves page as it is.
	 */
	public void onFailure(String requestKey, String result, String indicator) {
		refreshFrame.refreshComplete();
		if (isLoadingMore && page > 0) {
			page--;
			isLoadingMore = false;
		}
		isFilling = false;
	}

	public void onInvokeFailure(String requestKey, String result, String indicator) {
		refreshFrame.refreshComplete();
		SupplyAndDemandActivity activity = getParentActivity();
		if (activity != null) {
			activity.closeDialog();
		}
		isFilling = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_supply_add:
			SupplyAndDemandActivity activity = getParentActivity();
			if (activity != null) {
				// Only an enterprise auth value of 1 allows adding supply; any other value gets
				// the dialog instead.
				if (SharedPreferenceUtil.getEnterpriseInfoAuth() == 1) {
					// Clearing last_page makes the refresh after a successful add start again from
					// page 0.
					last_page = -1;
					Intent intent = new Intent(activity.getApplicationContext(), SupplyIssueActivity.class);
					startActivityForResult(intent, REQUEST_ADD_SUPPLY);
				} else {
					MyAlertDialog ad = new MyAlertDialog(activity, false);
					ad.setTitleView();
					ad.setMessage("请先登录农场云平台（platform.example）完成初始化信息。如有问题，请咨询全国服务热线：400－000－0000！");
					ad.setPositiveButton("确定", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ad.dismiss();
						}
					});
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Returns null when detached or when hosted by another activity, so callers skip their work
	 * instead of casting.
	 */
	private SupplyAndDemandActivity getParentActivity() {

		if (getActivity() == null) {
			return null;
		} else {
			if (getActivity() instanceof SupplyAndDemandActivity) {
				return (SupplyAndDemandActivity) getActivity();
			} else {
				return null;
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SupplyAndDemandActivity activity = getParentActivity();
		if (activity != null) {
			// The detail screen returns the page it was opened from. Storing it in last_page keeps
			// the next refresh on that page and stops that page's rows from being added twice.
			if (requestCode == REQUEST_ITEM_SELECT_PAGE && resultCode == activity.RESULT_OK) {
				last_page = data.getIntExtra(EXTRA_LAST_PAGE_FROM_LIST, -1);
			} else if (requestCode == REQUEST_ADD_SUPPLY && resultCode == activity.RESULT_OK) {
				firstRefresh();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// 不隐藏
			firstRefresh();
		}
	}
}
