/*
 * Shows a farm's plantation screen: a header with the current base's picture, name and area, and a
 * pinned-header expandable list whose groups are planting partitions and whose children are
 * tunnels. It also offers pull-to-refresh, a keyword search and a sort popup. Requests go out
 * through the host MainActivity's executeRequest, and replies come back into onHandleResponse,
 * onInvokeFailure or onFailure, keyed by api name. A list reply is cached in PlantAreaDao and
 * merged into the parallel headers/contents lists by processData, and refreshProduction then binds
 * those lists to the adapter. The shared request state (page, isFilling, mSearch, orderType) must
 * be set before onRequest runs, and onAttach must run before onCreateView because the view code
 * uses context.
 */
package com.evdeto.farming.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.PlantationExpandableListAdapter;
import com.evdeto.farming.adapter.PlantationOrderAdapter;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.bean.FarmListInfoBean;
import com.evdeto.farming.bean.PlantAreaBean;
import com.evdeto.farming.bean.PlantPartitionInfo;
import com.evdeto.farming.bean.PlantationOrder;
import com.evdeto.farming.bean.PlantingCropInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.bean.UserInfo;
import com.evdeto.farming.db.dao.PlantAreaDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.AddFarmerActivity;
import com.evdeto.farming.ui.AddLandParcelActivity;
import com.evdeto.farming.ui.PlantAreaDetailActivity;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.pinnedheaderlistview.PinnedHeaderExpandableListView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 
 * 类描述：农场种植模块
 */
public class PlantationFragment extends Fragment implements OnClickListener,
		OnChildClickListener, OnGroupClickListener {
	private static int contentHeight;
	/**
	 * Intent extra keys read by the detail screen; onChildClick fills them with the tapped tunnel
	 * and its partition's id and name.
	 */
	public static final String EXTRA_TUNNELINFO_TO_DETAIL = "extra_tunnelinfo_to_detail";
	public static final String EXTRA_PARTITION_ID = "extra_partition_id";
	public static final String EXTRA_PARTITION_NAME = "extra_partition_name";
	private String TAG = "PlantationFragment";
	private ImageView iv_custom_title_left, iv_custom_title_right,
			iv_plantation_edit, iv_no_tunnel, iv_new_guys_create_land;
	private PinnedHeaderExpandableListView plv;
	private View headView, rootView;
	/**
	 * True while a list request is in flight; loadMoreListItem refuses to start another. It is
	 * cleared on success, on failure and when parsing throws.
	 */
	private boolean isFilling = false;
	/**
	 * Zero-based page index sent as "pages". A refresh, a search or a new sort order resets it to
	 * 0, loading more increments it, and onFailure steps it back so the same page is asked for
	 * again.
	 */
	private int page = 0;
	// --------------头部View组件--------------
	private ImageView iv_plantation_fragment_base_pic;
	private TextView tv_plantation_fragment_base_area_number,
			tv_plantation_fragment_base_name;
	private PlantationExpandableListAdapter adapter;
	/**
	 * Set in onAttach from getParentActivity, so it stays null when the host is not a
	 * MainActivity.
	 */
	private MainActivity context;
	/**
	 * Registered on the host activity in onAttach and unregistered in onDetach.
	 */
	private PlantionReceiver mReceiver = new PlantionReceiver();
	private LinearLayout ll_container, ll_data, ll_farm_info;
	/**
	 * Parallel lists: headers.get(i) is group i and contents.get(i) holds its tunnels, so both
	 * must always be changed together and keep the same size.
	 */
	private ArrayList<PlantPartitionInfo> headers;
	private ArrayList<ArrayList<TunnelInfo>> contents;
	private RelativeLayout rl_title_container;

	private EditText et_plantation_search;
	private ImageButton ibtn_search_del;
	/**
	 * Trimmed search text. An empty value is sent as null, so the search key is dropped from the
	 * request.
	 */
	private String mSearch = null;

	private PtrClassicFrameLayout ptrFrame;

	private PopupWindow orderPop;
	private ListView lv_plantation_order;
	private PlantationOrderAdapter popAapter;
	private static final String ORDER_DEFAULT = "默认排序";
	private static final String ORDER_TIME_UP = "添加时间从早到晚";
	private static final String ORDER_TIME_DOWN = "添加时间从晚到早";
	/**
	 * -1 means default order and is sent as null; 1 and 2 come from the popup rows for
	 * earliest-first and latest-first.
	 */
	private int orderType = -1;
	private FarmInformation farmInformation;
	private TextView tv_custom_title;
	/**
	 * Set by the refresh broadcast and cleared after a list reply; while it is true, showing the
	 * fragment again reloads its data.
	 */
	private boolean isChangeBase = false;
	private UserInfo userInfo;
	/**
	 * Static, so it is shared by every instance. It is set in onCreate and cleared in
	 * onActivityCreated once the database cache has been shown.
	 */
	public static boolean booFirstPage;
	public ImageLoader imageLoader;
	private boolean isCanShow;
	protected boolean canLoadMore;
	protected int totalItemCount;
	private int visibleItemCount;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marks a fresh fragment so initView allocates new lists and onActivityCreated loads the
		// cache once.
		booFirstPage = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, Bundle savedInstanceState) {
		userInfo = SharedPreferenceUtil.getUserInfo();
		// Metrics are kept in a static field and read by initView to size the create-land hint.
		metrics = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The head and root views are inflated only once and reused when the view is recreated, so
		// list state and listeners survive.
		if (headView == null) {
			headView = inflater.inflate(R.layout.fragment_plantation_head,
					container, false);
			initHeadView();
		}
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_plant, container,
					false);
			initTitleBar(rootView);
			initView(rootView);
		}

		// A cached rootView may still be attached to its previous container, and a view cannot be
		// added to two parents, so it is detached first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initHeadView() {
		iv_plantation_fragment_base_pic = (ImageView) headView
				.findViewById(R.id.iv_plantation_fragment_base_pic);
		tv_plantation_fragment_base_name = (TextView) headView
				.findViewById(R.id.tv_plantation_fragment_base_name);
		tv_plantation_fragment_base_area_number = (TextView) headView
				.findViewById(R.id.tv_plantation_fragment_base_area_number);
		iv_plantation_edit = (ImageView) headView
				.findViewById(R.id.iv_plantation_edit);
		// The edit icon appears only when the stored role keys contain this permission string.
		if (SharedPreferenceUtil.getRoleKey().contains(
				"role_add_or_update_base")) {
			iv_plantation_edit.setVisibility(View.VISIBLE);
		} else {
			iv_plantation_edit.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar(View view) {
		rl_title_container = (RelativeLayout) view
				.findViewById(R.id.rl_title_container);
		iv_custom_title_left = (ImageView) view
				.findViewById(R.id.iv_custom_title_left);
		iv_custom_title_right = (ImageView) view
				.findViewById(R.id.iv_custom_title_right);

		// The add-land button is shown only with the edit permission and when the user's community
		// id is not the literal "1599"; otherwise it is hidden.
		if (SharedPreferenceUtil.getRoleKey().contains(
				"App_ns_manager_edit_tunnel_info")
				&& !"1599".equals(userInfo.fk_community_id)) {
			iv_custom_title_right.setImageResource(R.drawable.add_land_pic);
		} else {
			iv_custom_title_right.setVisibility(View.GONE);
		}
		tv_custom_title = (TextView) view.findViewById(R.id.tv_custom_title);
		tv_custom_title.setText("农场");
		// The left title icon opens the sort popup (see onClick).
		iv_custom_title_left
				.setImageResource(R.drawable.plantation_navigation_order);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// On first creation the cached database rows are shown at once, and a network refresh is
		// scheduled for one second later.
		if (booFirstPage) {
			fillData();
			firstRequest();
			booFirstPage = false;
		}
		// Runs on every creation so a recreated view gets an adapter again after onDestroyView
		// dropped it.
		refreshProduction();

		// 监听组group打开事件
		plv.setOnGroupClickListener(this);
		plv.setOnChildClickListener(this);
		plv.setOnGroupExpandListener(new OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// The arrow is taken from a group view the adapter builds for this position, and
				// its rotation is set from the group's expanded state.
				ImageView im_arrow_expand = (ImageView) adapter
						.getGroupView(groupPosition, true, null, plv)
						.findViewById(R.id.im_pinned_list_header_expand);
				judgeImageViewRotation(groupPosition, im_arrow_expand);
			}
		});
		if (headView != null) {
			// Removing before adding keeps a single header when this method runs again with the
			// cached headView.
			plv.removeHeaderView(headView);
			plv.addHeaderView(headView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		plv.clearFocus();
		// Posted so the jump to the top happens after the list has laid out.
		plv.post(new Runnable() {
			@Override
			public void run() {
				plv.setSelection(0);
			}
		});
		// 请求第一页数据

		firstRequest();
		onRequestFarmerInfo();

	}

	private void fillData() {
		// Nothing is shown from the cache when there is no host context or the database has no
		// partitions.
		if (context == null)
			return;

		PlantAreaDao plantAreaDao = new PlantAreaDao(context);
		ArrayList<PlantPartitionInfo> plantPartitions = plantAreaDao
				.queryPlantArea();
		if (plantPartitions == null || plantPartitions.isEmpty()) {
			return;
		}
		processData(plantPartitions);
		refreshProduction();
		expandFirstItem();
	}

	private static int sessionHeight;
	private static DisplayMetrics metrics;
	private LinearLayout ll_search_container;

	private void initView(View view) {
		int screenHeight = metrics.heightPixels;
		int screenWidth = metrics.widthPixels;
		// Fresh lists are created only for a new fragment; a recreated view keeps the existing
		// data.
		if (booFirstPage) {
			headers = new ArrayList<>();
			contents = new ArrayList<>();
		}

		ll_farm_info = (LinearLayout) view.findViewById(R.id.ll_farm_info);
		ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
		et_plantation_search = (EditText) view
				.findViewById(R.id.et_plantation_search);
		ibtn_search_del = (ImageButton) view.findViewById(R.id.ibtn_search_del);

		ll_container.setBackgroundColor(Resources.getSystem().getColor(
				android.R.color.white));
		ll_search_container = (LinearLayout) view
				.findViewById(R.id.ll_search_container);
		rl_title_container
				.setBackgroundColor(Resources.getSystem().getColor(
						android.R.color.white));
		ll_data = (LinearLayout) view.findViewById(R.id.ll_data);
		iv_no_tunnel = (ImageView) view.findViewById(R.id.iv_no_tunnel);
		iv_new_guys_create_land = (ImageView) view
				.findViewById(R.id.iv_new_guys_create_land);

		LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Left margin is a sixteenth of the screen width; with integer division, 1080 px gives 67
		// px.
		layoutParams.setMargins(screenWidth / 16, 0, 0, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		iv_new_guys_create_land.setLayoutParams(layoutParams);

		ptrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.ptr_header_list_view_frame);

		plv = (PinnedHeaderExpandableListView) view
				.findViewById(R.id.lvPinnedHeaderExpandableListView);

		// header
		ptrFrame.setResistance(1.7f);
		ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		ptrFrame.setDurationToClose(200);
		ptrFrame.setDurationToCloseHeader(1000);
		// With pull-to-refresh off, the refresh starts on release rather than as soon as the
		// threshold is crossed; the header stays visible until refreshComplete is called.
		ptrFrame.setPullToRefresh(false);
		ptrFrame.setKeepHeaderWhenRefresh(true);

		StoreHouseHeader header = new StoreHouseHeader(context);
		header.setPadding(0, DisplayUtils.dp2px(context, 15f), 0, 0);
		header.setTextColor(0xff000000);
		header.initWithString("Farming");
		ptrFrame.setHeaderView(header);
		ptrFrame.addPtrUIHandler(header);

		ptrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(final PtrFrameLayout frame) {
				// A pull, or autoRefresh from firstRequest, always restarts at page 0, so
				// onHandleResponse clears the old groups.
				page = 0;
				onRequest();
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Pulling is allowed only when the list content is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		setListener();
	}

	private void setListener() {
		iv_custom_title_right.setOnClickListener(this);
		iv_custom_title_left.setOnClickListener(this);
		iv_plantation_edit.setOnClickListener(this);
		iv_no_tunnel.setOnClickListener(this);
		boolean app_help_tips = userInfo.app_help_tips;
		if (app_help_tips) {
			SharedPreferenceUtil.getAddedCrop();
		}

		et_plantation_search.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action triggers a query. Returning false leaves the
				// editor's default handling in place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch();
					InputMethodUtils.closeInputMethod(context, null);
				}
				return false;
			}
		});
		et_plantation_search.addTextChangedListener(new TextWatcher() {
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
				// mSearch follows every edit, so a later pull refresh uses the current text even
				// if search was never pressed.
				mSearch = et_plantation_search.getText().toString().trim();
				if (TextUtils.isEmpty(mSearch)) {
					ibtn_search_del.setVisibility(View.GONE);
				} else {
					ibtn_search_del.setVisibility(View.VISIBLE);
				}
			}
		});
		ibtn_search_del.setOnClickListener(this);
	}

	protected void onSearch() {
		mSearch = et_plantation_search.getText().toString().trim();
		// Empty text starts no request, so clearing the box does not reload by itself; the next
		// refresh sends no search term.
		if (!TextUtils.isEmpty(mSearch)) {
			page = 0;
			onRequest();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// The static set of already-animated image URLs is emptied so images fade in again on the
		// next view.
		AnimateFirstDisplayListener.displayedImages.clear();
		if (adapter != null) {
			// Dropping the adapter makes refreshProduction build and bind a new one on the next
			// view creation.
			adapter = null;
		}
		super.onDestroyView();
	}

	/**
	 * 初始加载第一页数据
	 */
	private void firstRequest() {
		// The one-second delay lets the layout settle; autoRefresh shows the header and calls
		// onRefreshBegin, which requests page 0.
		ptrFrame.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrFrame.autoRefresh();

			}
		}, 1000);

	}

	/**
	 * 设置滚动监听事件
	 */
	protected void setScrollListener(ListView lv, View footerView) {
		lv.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// More items are loaded only when scrolling stops on the last row and the list is
				// longer than what fits on screen.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore) {
					L.i("log",
							"view.getLastVisiblePosition():"
									+ view.getLastVisiblePosition()
									+ ",view.getCount() - 1:"
									+ (view.getCount() - 1));
					loadMoreListItem();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				PlantationFragment.this.visibleItemCount = visibleItemCount;
				PlantationFragment.this.totalItemCount = totalItemCount;
				L.i("log", "firstVisibleItem:" + firstVisibleItem
						+ ",visibleItemCount:" + visibleItemCount
						+ ",totalItemCount:" + totalItemCount);

				// For example, 8 visible rows out of 8 total means everything fits, so loading
				// more is disabled.
				if (visibleItemCount >= totalItemCount) {// 屏幕上显示的部分条目大于或者等于总条目
					canLoadMore = false;
				} else {
					canLoadMore = true;
				}

			}
		});
	}

	/**
	 * 刷新农场信息
	 */
	private void refreshProduction() {
		InputMethodUtils.closeInputMethod(context, null);

		if (headView != null) {
			// Glide loads the stored base picture URL and shows the add-farm drawable if loading
			// fails.
			Glide.with(this)
					.load(SharedPreferenceUtil.getBasePictureURL())
					.error(R.drawable.add_farm_point)
					.into(iv_plantation_fragment_base_pic);
			tv_plantation_fragment_base_name.setText(SharedPreferenceUtil
					.getBaseName());
			// An empty stored area shows "--".
			tv_plantation_fragment_base_area_number
					.setText(TextUtils.isEmpty(SharedPreferenceUtil
							.getBaseAreaNumber()) ? "--" : SharedPreferenceUtil
							.getBaseAreaNumber());
		}

		if (headers != null && contents != null) {
			// The adapter is built once over the same headers and contents lists, so later
			// in-place changes to them only need notifyDataSetChanged.
			if (adapter == null) {
				AnimateFirstDisplayListener firstDisplayListener = new AnimateFirstDisplayListener();
				adapter = new PlantationExpandableListAdapter(context,
						headers, contents, getParentActivity().imageLoader,
						firstDisplayListener);
				plv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

		if (userInfo.app_help_tips) {
			if (contents == null || contents.isEmpty())
				return;
		}
	}

	private void setSessionHeight(int height) {
		sessionHeight = height;
	}

	private void setContentHeight(int height2) {
		contentHeight = height2;
	}

	protected void loadMoreListItem() {
		// Skipping while a request is pending keeps page from being incremented twice for a single
		// reply.
		if (isFilling) {
			return;
		}
		page++;
		onRequest();
	}

	private void onRequest() {
		MainActivity activity = getParentActivity();
		if (activity != null) {

			// -1 marks a missing base id; the toast is shown and the pull animation stops, since
			// no reply will arrive to stop it.
			if (SharedPreferenceUtil.getBaseID() != -1) {
				// Set before sending and cleared by whichever reply callback handles this request.
				isFilling = true;
				JSONObject json = new JSONObject();
				json.put("verify", SharedPreferenceUtil.getVerify());
				json.put("base_id", SharedPreferenceUtil.getBaseID());
				json.put("pages", page);
				// fastjson leaves null values out of toJSONString by default, so search and
				// order_type are omitted when unset.
				json.put("search", TextUtils.isEmpty(mSearch) ? null : mSearch);
				json.put("order_type", orderType != -1 ? orderType : null);
				// The reply is handled by onHandleResponse under this same api name.
				activity.executeRequest("app.get.cultivate.plant.list", json.toJSONString(),false);
			} else {
				T.showShort(activity, "基地id获取失败，请稍后再试！");
				ptrFrame.refreshComplete();
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context is taken here, which happens before onCreateView, where it is first used.
		context = getParentActivity();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_TO_PLANTATION_REFRESH_UI);

		getParentActivity().registerReceiver(mReceiver, mFilter);

		// The sort popup is built here because it needs the context set above.
		initPopUpWindow();

	}

	private void initPopUpWindow() {
		
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.plantation_order_pop, null);
		lv_plantation_order = (ListView) view
				.findViewById(R.id.lv_plantation_order);

		orderPop = new PopupWindow(view);
		orderPop.setFocusable(true);

		// Rows in order: default (position 0), earliest first (1), latest first (2);
		// selectOrderRule maps these positions to orderType.
		final ArrayList<PlantationOrder> orderList = new ArrayList<PlantationOrder>();

		PlantationOrder orderDefault = new PlantationOrder();
		orderDefault.name = ORDER_DEFAULT;
		orderDefault.isCheck = true;
		PlantationOrder orderTimeUp = new PlantationOrder();
		orderTimeUp.name = ORDER_TIME_UP;
		orderTimeUp.isCheck = false;
		PlantationOrder orderTimeDown = new PlantationOrder();
		orderTimeDown.name = ORDER_TIME_DOWN;
		orderTimeDown.isCheck = false;
		orderList.add(orderDefault);
		orderList.add(orderTimeUp);
		orderList.add(orderTimeDown);
		popAapter = new PlantationOrderAdapter(context, orderList);
		lv_plantation_order.setAdapter(popAapter);
		lv_plantation_order.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Exactly one row is checked at a time: the tapped one.
				for (int i = 0; i < orderList.size(); i++) {
					if (position == i) {
						orderList.get(i).isCheck = true;
					} else {
						orderList.get(i).isCheck = false;
					}
				}
				popAapter.notifyDataSetChanged();
				selectOrderRule(position);
				orderPop.dismiss();
			}
		});
		lv_plantation_order.setItemChecked(0, true);
		lv_plantation_order.measure(MeasureSpec.EXACTLY, 0);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Half the screen width, for example 540 px on a 1080 px screen.
		orderPop.setWidth(screenWidth / 2);
		orderPop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		orderPop.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.plantation_order_bg));
		orderPop.setOutsideTouchable(true);
	}

	private void selectOrderRule(int position) {
		// Position 2 sends order_type 2 and position 1 sends 1; any other position returns to the
		// default of -1.
		if (position == 2) {
			orderType = 2;
		} else if (position == 1) {
			orderType = 1;
		} else {
			orderType = -1;
		}
		// Reloads from page 0 with the new order after the usual one-second delay.
		firstRequest();
	}

	public void onHandleResponse(String apiName, String jsonString) {
		try {
			MainActivity activity = getParentActivity();
			// Replies that arrive after the fragment has left its MainActivity are ignored.
			if (activity == null) {
				return;
			}

			if ("app.get.cultivate.plant.list".equals(apiName)) {
				PlantAreaBean plantAreaBean = JSON.parseObject(jsonString,
						PlantAreaBean.class);
				if (plantAreaBean == null)
					return;
				if ("INVOKE_SUCCESS".equals(plantAreaBean.invoke_result)) {
					plv.setVisibility(View.VISIBLE);
					ArrayList<PlantPartitionInfo> plantPartitions = plantAreaBean.cultivate_plant_list;

					// Counts all tunnels across the partitions in this reply; for example,
					// partitions with 2 and 3 tunnels give 5.
					int total = 0;

					for (PlantPartitionInfo p : plantPartitions) {
						total += p.tunnel_info_list.size();
					}

					SharedPreferenceUtil.setCurrentBaseTunnelTotal(total);

					// With help tips on, an empty base hides the list area and shows the no-tunnel
					// image instead.
					if (total == 0
							&& userInfo.app_help_tips) {
						SharedPreferenceUtil.setInTunnelDetail(false);
						ll_data.setVisibility(View.GONE);
						iv_no_tunnel.setVisibility(View.VISIBLE);
					} else {
						ll_data.setVisibility(View.VISIBLE);
						iv_no_tunnel.setVisibility(View.GONE);
					}

					// On page 0 the old groups are cleared so a refresh replaces the list; later
					// pages append to it.
					if (page == 0 && headers != null && !headers.isEmpty()
							&& contents != null && !contents.isEmpty()) {
						headers.clear();
						contents.clear();
					}

					if (plantPartitions != null && plantPartitions.isEmpty()) {
						if (page == 0
								&& userInfo.app_help_tips) {
							plv.setVisibility(View.GONE);
							SharedPreferenceUtil.setAddedPlant(false);
						}
						// Shown for any page that comes back empty, including a later page when
						// scrolling reaches the end.
						T.showShort(getActivity(), "没有种植区域");
					} else {
						PlantAreaDao plantAreaDao = new PlantAreaDao(activity);
						// The reply is cached so fillData can show it at the next first creation.
						plantAreaDao.insertPlantArea(plantPartitions);
						processData(plantPartitions);
						expandFirstItem();
					}
					// Ends the pull animation before rebinding the list to the merged data.
					ptrFrame.refreshComplete();
					refreshProduction();

				} else {
					activity.closeDialog();
					ptrFrame.refreshComplete();
					activity.onRequestUnSuccess(plantAreaBean.invoke_result,
							plantAreaBean.invoke_message, null);
				}
				// Both flags are reset after any list reply that parses, whether or not it
				// succeeded.
				isFilling = false;
				isChangeBase = false;
			} else if ("app.get.base.info.list".equals(apiName)) {
				FarmListInfoBean farmListInfoBean = JSONObject.parseObject(
						jsonString, FarmListInfoBean.class);
				if (farmListInfoBean == null) {
					return;
				}

				if ("INVOKE_SUCCESS".equals(farmListInfoBean.invoke_result)) {
					ArrayList<FarmInformation> base_info_list = farmListInfoBean.base_info_list;
					if (base_info_list == null || base_info_list.size() == 0) {
						return;
					}
					// Only the first base in the list is stored and shown in the header.
					farmInformation = base_info_list.get(0);

					SharedPreferenceUtil.setBaseInfo(farmInformation);
					refreshProduction();
				} else {
					T.showShort(this.getParentActivity(),
							farmListInfoBean.invoke_message);
				}
			}

		} catch (Exception e) {
			L.e(TAG, e.toString());
			// Only a list request leaves the refresh animation and isFilling pending, so only that
			// api is reset here.
			if ("app.get.cultivate.plant.list".equals(apiName)) {
				ptrFrame.refreshComplete();
				isFilling = false;
			}
		}
	}

	private void expandFirstItem() {
		// Only a first-page load expands a group; appended pages keep the user's current
		// expansion.
		if (page != 0) {
			return;
		}
		boolean expanded = false;
		// Expands just the first group that has tunnels; with child counts [0, 3, 2], only group 1
		// opens.
		for (int i = 0; i < contents.size(); i++) {
			if (contents.get(i).size() > 0) {
				plv.expandGroup(i, false);
				expanded = true;
			}
			if (expanded) {
				break;
			}
		}
	}

	private void onRequestFarmerInfo() {
		MainActivity activity = getParentActivity();
		if (activity != null) {
			JSONObject json = new JSONObject();
			json.put("verify", SharedPreferenceUtil.getVerify());
			json.put("baseId", SharedPreferenceUtil.getBaseID());
			// Base info is always requested as page 0.
			json.put("pages", 0);
			activity.executeRequest("app.get.base.info.list",
					json.toJSONString(),false);
		}
	}

	private void processData(ArrayList<PlantPartitionInfo> plantPartitions) {

		for (PlantPartitionInfo partition : plantPartitions) {
			// A partition can be split across pages. If an incoming partition has the same p_id as
			// the last group, it is merged into that group instead of being added as a new one.
			if (headers != null && headers.size() > 0
					&& headers.get(headers.size() - 1).p_id.equals(partition.p_id)) {
				int lastIndex = headers.size() - 1;
				// The tunnel count continues from the previous group; for example, 3 earlier
				// tunnels plus 2 new ones give 5.
				partition.tunnel_num = headers.get(lastIndex).tunnel_num;

				for (TunnelInfo t : partition.tunnel_info_list) {
					partition.tunnel_num++;
					if (t.plants != null && !t.plants.isEmpty()) {
						// Builds a space-separated list of crop names, skipping null names:
						// "rice", null, "corn" gives "rice corn ". Tunnels without plants keep
						// their current value.
						t.total_plants_name = "";
						for (PlantingCropInfo p : t.plants) {
							t.total_plants_name += (p.plant_name == null ? ""
									: p.plant_name + " ");
						}
					}

				}

				// A new list holds the old tunnels followed by the new ones, and the incoming
				// partition object replaces the old header at the same index.
				ArrayList<TunnelInfo> mergedTunnels = new ArrayList<TunnelInfo>();
				mergedTunnels.addAll(contents.get(lastIndex));
				mergedTunnels.addAll(partition.tunnel_info_list);
				headers.remove(lastIndex);
				contents.remove(lastIndex);
				headers.add(partition);
				contents.add(mergedTunnels);
				continue;
			}
			// Only a match with the last group merges, so a repeated p_id that is not adjacent
			// becomes a separate group.
			partition.tunnel_num = 0;
			if (partition.tunnel_info_list != null
					&& !partition.tunnel_info_list.isEmpty()) {

				for (TunnelInfo t : partition.tunnel_info_list) {
					partition.tunnel_num++;
					if (t.plants != null && !t.plants.isEmpty()) {
						t.total_plants_name = "";
						for (PlantingCropInfo p : t.plants) {
							t.total_plants_name += (p.plant_name == null ? ""
									: p.plant_name + " ");
						}
					}
				}

			}

			// Counts and names are still computed, but nothing is added when the lists have not
			// been created.
			if (headers == null || contents == null) {
				continue;
			}
			headers.add(partition);
			contents.add(partition.tunnel_info_list);
		}

	}

	public void onInvokeFailure(String actionName, String invokeResult,
			String invokeMessage) {
		// A server-side failure ends the pull animation and the dialog and allows the next load.
		ptrFrame.refreshComplete();
		MainActivity activity = getParentActivity();
		if (activity != null) {
			activity.closeDialog();
		}
		isFilling = false;
	}

	public void onFailure(String actionName, String jsonString) {
		ptrFrame.refreshComplete();
		MainActivity activity = getParentActivity();
		if (activity != null) {
			activity.closeDialog();
		}
		// 加载失败的页下次滑到底部时重新请求
		if ("app.get.cultivate.plant.list".equals(actionName) && page > 0) {
			page--;
		}
		isFilling = false;
	}

	private void removeFooterView(View footerView) {

		if (plv != null && plv.getFooterViewsCount() != 0) {
			plv.removeFooterView(footerView);
		}

	}

	private MainActivity getParentActivity() {
		// Returns null when the fragment is detached or hosted by any other activity type; callers
		// check for this.
		if (getActivity() == null) {
			return null;
		}
		if (getActivity() instanceof MainActivity) {
			return (MainActivity) getActivity();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_custom_title_right:
			// Adding land needs the network, so the screen is not opened while offline.
			if (!NetUtil.isNetworkConnected(getActivity())) {
				T.showShort(getActivity(), "网络异常，请检查网络！");
				return;
			}
			startActivity(new Intent(context, AddLandParcelActivity.class));
			break;
		case R.id.ibtn_search_del:
			// Clearing the text fires afterTextChanged, which hides this button again.
			et_plantation_search.setText("");
			break;
		case R.id.iv_custom_title_left:
			// The keyboard is closed first so it does not cover the popup, which toggles open or
			// closed on each tap.
			if (InputMethodUtils.isOpen(context)) {
				InputMethodUtils.closeInputMethod(context, null);
			}
			if (orderPop.isShowing()) {
				orderPop.dismiss();
			} else {
				orderPop.showAsDropDown(iv_custom_title_left);
			}
			break;
		case R.id.iv_plantation_edit:
			Intent intent = new Intent(context, AddFarmerActivity.class);
			// Tells the edit screen it was opened from this fragment by passing the TAG value.
			intent.putExtra("comeFrom", TAG);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// 注销广播接受器
		if (mReceiver != null) {
			getParentActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		if (contents == null || contents.isEmpty()) {
			return false;
		}
		MainActivity activity = getParentActivity();
		if (activity != null) {

			Intent intent = new Intent(activity, PlantAreaDetailActivity.class);
			// Passes the tapped tunnel along with its partition's id and name, using the same
			// group and child indexes into the parallel lists.
			intent.putExtra(EXTRA_TUNNELINFO_TO_DETAIL, contents.get(groupPosition).get(childPosition));
			intent.putExtra("plant_area_tunnel_name", contents.get(groupPosition).get(childPosition).tunnel_name);
			intent.putExtra(EXTRA_PARTITION_ID, headers.get(groupPosition).p_id);

			intent.putExtra(EXTRA_PARTITION_NAME, headers.get(groupPosition).p_name);
			activity.startActivity(intent);
			// The list stays unclickable until the refresh broadcast sets it clickable again.
			plv.setClickable(false);
		}

		return false;
	}

	public static final String ACTION_TO_PLANTATION_REFRESH_UI = "action_to_plantation_refresh_ui";

	public class PlantionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() != null
					&& intent.getAction().equals(ACTION_TO_PLANTATION_REFRESH_UI)) {
				// Re-enables list clicks and marks the data as stale, so onHiddenChanged reloads
				// it when the fragment is shown.
				plv.setClickable(true);
				isChangeBase = true;
			}
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Expansion is toggled without animation, and returning true consumes the click so the
		// list's own toggle does not run as well.
		if (parent.isGroupExpanded(groupPosition)) {
			parent.collapseGroup(groupPosition);
		} else {
			parent.expandGroup(groupPosition, false);
		}

		return true;
	}

	private void judgeImageViewRotation(final int groupPosition,
			final ImageView im_arrow_expand) {
		// An expanded group's arrow is unrotated; a collapsed one is turned 270 degrees.
		if (plv.isGroupExpanded(groupPosition)) {
			im_arrow_expand.setRotation(0);
		} else {
			im_arrow_expand.setRotation(270);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The data reloads only when the fragment becomes visible after a base-change broadcast.
		if (!hidden && isChangeBase) {
			firstRequest();
			onRequestFarmerInfo();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops any pull animation left running when the fragment pauses.
		if (ptrFrame != null) {
			ptrFrame.refreshComplete();
		}
	}
}
