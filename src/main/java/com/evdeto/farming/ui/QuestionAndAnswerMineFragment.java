package com.evdeto.farming.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.QuestionAndAnswerMineAdapter;
import com.evdeto.farming.bean.QuestionAndAnswerBean;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.db.dao.AskAnswerDao;
import com.evdeto.farming.ui.fragment.BaseFragment;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.util.VolleyManager;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 我的提问
 */
public class QuestionAndAnswerMineFragment extends BaseFragment {
	/**
	 * 直达回复的Action
	 */
	public static final String ACTION_FOR_DIRECT_ANSWER_MINE = "action_for_direct_answer_mine";
	public static final String TAG = "AskAndAnswerMineFragment";
	private int page;
	private QuestionAndAnswerMineAdapter adapter;
	private ListView lv_ask_answer;
	private ImageView iv_want_ask;
	private PtrFrameLayout refreshFrame;
	private RelativeLayout rl_empty;
	private View footView;
	private View rootView;
	private boolean isFilling = false;
	private boolean isRefresh = false;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private static final int REQUESTCODE_ANSWER_HELP_INFO = 0x1525;
	// 展示数据的集合
	private ArrayList<QuestionAndAnwserInfo> list;
	private Context context;
	/**
	 * 用来做缓存的dao
	 */
	private AskAnswerDao askAnswerDao;
	private int help_id;// 显示帮助id，删除时使用
	private QuestionMineReceiver mineReceiver = new QuestionMineReceiver();

	/**
	 * @param context
	 *            上下文
	 * @param imageLoader
	 *            显示图片需要的loader
	 * @param animateFirstListener
	 *            图片加载监听
	 * @return 该fragment实例
	 */
	public static QuestionAndAnswerMineFragment getInstance(Context context,
			ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		// The fields set here are not kept in arguments, so the fragment only works when built
		// through this method. Context must be a BaseActivity, since every request casts it to
		// one.
		QuestionAndAnswerMineFragment questionAndAnswerMineFragment = new QuestionAndAnswerMineFragment();
		questionAndAnswerMineFragment.context = context;
		questionAndAnswerMineFragment.imageLoader = imageLoader;
		questionAndAnswerMineFragment.animateFirstListener = animateFirstListener;
		return questionAndAnswerMineFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getPersistentView(inflater, container, savedInstanceState,
				R.layout.fragment_my_ask_answer);
		return view;
	}

	/**
	 * @param inflater
	 *            布局填充器
	 * @param container
	 *            容器
	 * @param savedInstanceState
	 *            保存数据
	 * @param layoutResId
	 *            布局id
	 * @return view 控件
	 */
	private View getPersistentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState, int layoutResId) {
		// The root view is inflated once and reused. On later calls it is detached from its old
		// parent first, if it still has one, because a view that already has a parent cannot be
		// added to another.
		if (rootView == null) {
			rootView = inflater.inflate(layoutResId, container, false);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// This runs on every onCreateView, so the list and dao are rebuilt and the cache is reread
		// each time.
		initView(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FOR_DIRECT_ANSWER_MINE);
		// Broadcasts with ACTION_FOR_DIRECT_ANSWER_MINE are received through the host activity
		// from attach onward.
		activity.registerReceiver(mineReceiver, filter);
	}

	@Override
	public void onDetach() {
		getActivity().unregisterReceiver(mineReceiver);
		super.onDetach();
	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		askAnswerDao = new AskAnswerDao(context);
		list = new ArrayList<QuestionAndAnwserInfo>();
		adapter = null;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		lv_ask_answer = (ListView) view.findViewById(R.id.lv_ask_answer);
		iv_want_ask = (ImageView) view.findViewById(R.id.iv_want_ask);
		refreshFrame = (PtrFrameLayout) view
				.findViewById(R.id.rotate_header_list_view_frame);
		rl_empty = (RelativeLayout) view.findViewById(R.id.rl_empty);
		footView = inflater.inflate(R.layout.main_listview_loadmore_footer,
				null);

		StoreHouseHeader header = new StoreHouseHeader(context);
		header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");
		refreshFrame.addPtrUIHandler(header);
		refreshFrame.setHeaderView(header);
		refreshFrame.addPtrUIHandler(header);
		refreshFrame.setResistance(1.7f);
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshFrame.setDurationToClose(200);
		refreshFrame.setDurationToCloseHeader(1000);
		refreshFrame.setPullToRefresh(false);
		refreshFrame.setKeepHeaderWhenRefresh(true);
		// The automatic refresh starts only with a network connection. Offline, only the cached
		// rows loaded by initData are shown.
		if (NetUtil.checkNet(context)) {
			firstRefresh();
		}
		initOnClickListener();

		initData();
	}

	/**
	 * 查询缓存
	 */
	private void initData() {
		// Cache key 1 matches the insertAskAnswer call in onHandleResponse. Both must change
		// together.
		ArrayList<QuestionAndAnwserInfo> lqi = askAnswerDao.queryAskAnswer(1);
		if (lqi != null && !lqi.isEmpty()) {
			list.addAll(lqi);
		} else {
			rl_empty.setVisibility(View.VISIBLE);
		}
		refreshUI(list);
	}

	/**
	 * 初始化点击事件
	 */
	private void initOnClickListener() {
		refreshFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) { // 刷新即加载
				// Page 0 marks a full reload. The old rows stay visible until a non-empty first
				// page arrives and replaces them. A page still on its way is cancelled first, so its
				// reply is not taken for the first page.
				page = 0;
				VolleyManager.cancelAll(context, "app.my.help.replyinfo.list.v.1.9");
				onRequest();
				// Long-press delete is blocked for a fixed 5000 ms, whether or not the response
				// has come back by then.
				isRefresh = true;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// 刷新期间禁止长按删除，5秒后解除
						isRefresh = false;
					}
				}, 5000);
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		// 添加页脚
		if (lv_ask_answer.getFooterViewsCount() == 0) {
			lv_ask_answer.addFooterView(footView, null, false);
		}
		/*
		 * 滚动监听在进行加载更多和当内容超出之后加页脚的操作
		 */
		lv_ask_answer.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						View v = view.getChildAt(view.getChildCount() - 1);
						int distance = v.getBottom();
						if (view.getBottom() == distance) {
							// 加载更多
							loadMoreListItem();
						}

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 决定去除和加入页脚
				if (visibleItemCount >= totalItemCount) {
					if (lv_ask_answer.getFooterViewsCount() > 0) {
						lv_ask_answer.removeFooterView(footView);
					}
				} else {
					if (lv_ask_answer.getFooterViewsCount() == 0) {
						lv_ask_answer.addFooterView(footView, null, false);
					}
				}
			}
		});
		lv_ask_answer.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is used directly as an index into list. The footer was added as not
				// selectable, so it does not deliver clicks here.
				if (list.size() == 0) {
					return;
				}
				QuestionAndAnwserInfo info = list.get(position);
				if (info == null) {
					return;
				}
				onRequestVisit(info);
				Intent intent = new Intent(getActivity(),
						IssuesDetailsActivity.class);
				intent.putExtra("extra_to_issue_details",
						info);
				// The current page goes to the detail screen, which can return it through a result
				// (the list then reloads from page 0) or a broadcast.
				intent.putExtra(
						"extra_to_issue_pages",
						page);
				startActivityForResult(intent, REQUESTCODE_ANSWER_HELP_INFO);
			}
		});
		lv_ask_answer.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the signed-in user's own questions can be deleted. help_id is kept in a
				// field for the confirm dialog to use.
				if (list.get(position).user_id == SharedPreferenceUtil
						.getUserInfo().id) {
					if (isRefresh) {
						return false;
					}
					if (list != null) {
						help_id = list.get(position).help_id;
					}
					newDelDialog();
					return true;
				}
				return false;
			}
		});
		iv_want_ask.setOnClickListener(this);
	}
	/**
	 * 请求数据
	 */
	private void onRequest() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("pages", page);
		String search = null;
		if (TextUtils.isEmpty(search)) {
			search = null;
		}
		// WriteMapNullValue keeps "search":null in the request body instead of dropping the key.
		json.put("search", search);
		// 请求未返回时不再加载更多，以免第一页的应答被当作下一页追加
		isFilling = true;
		((BaseActivity) context).executeRequest(
				"app.my.help.replyinfo.list.v.1.9", JSON
						.toJSONString(json, SerializerFeature.WriteMapNullValue),
				false, TAG, -1);
	}

	/**
	 * @param info
	 *            上报该帮助已被用户访问
	 */
	protected void onRequestVisit(QuestionAndAnwserInfo info) {
		if (context == null) {
			return;
		}
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("help_id", info.help_id);
		((BaseActivity) context).executeRequest(
				"app.help.by.visit", json.toJSONString());
	}

	/**
	 * 请求删除当前选中的帮助
	 */
	private void onRequestDelHelp() {
		if (context == null) {
			return;
		}
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("help_id", help_id);
		((BaseActivity) context).executeRequest(
				"app.help.info.del", json.toJSONString(), false, TAG, -1);

	}
	/**
	 * 请求成功之后的数据
	 */
	public void onHandleResponse(String actionType, String data, String extra) {
		try {
			if (actionType
					.equals("app.my.help.replyinfo.list.v.1.9")) {

				QuestionAndAnswerBean questionAndAnswerBean = JSON
						.parseObject(data, QuestionAndAnswerBean.class);
				if (questionAndAnswerBean != null) {
					rl_empty.setVisibility(View.GONE);
					refreshFrame.setVisibility(View.VISIBLE);
					ArrayList<QuestionAndAnwserInfo> qaalist = questionAndAnswerBean.help_infos;
					if (qaalist != null && !qaalist.isEmpty()) {
						// A first page replaces both the list and the cache under key 1. Later
						// pages are appended.
						if (page == 0) {
							// 第一页请求成功之后再清空旧数据
							if (list != null && !list.isEmpty()) {
								list.clear();
							}
							// 向数据库插入缓存数据
							askAnswerDao.insertAskAnswer(qaalist, 1);
						}
						list.addAll(qaalist);
					} else {
						// An empty page 0 clears the list and shows the empty view. An empty later
						// page means the end was reached, so the footer is removed.
						if (page == 0) {
							list.clear();
							rl_empty.setVisibility(View.VISIBLE);
						} else {
							// 如果已经到底，去除页脚
							if (adapter != null
									&& lv_ask_answer.getFooterViewsCount() != 0) {
								lv_ask_answer.removeFooterView(footView);
								lv_ask_answer.removeHeaderView(refreshFrame);
							}
							T.showShort(context, "没有数据");
						}
					}
					refreshUI(list);
				}
				// 处理完成之后不管结果是否成功，都将其置为false
				isFilling = false;
			} else if ("app.help.info.del".equals(actionType)) {
				JSONObject json = JSON.parseObject(data);
				String invoke_result = json.getString("invoke_result");
				String invoke_message = json.getString("invoke_message");
				if ("INVOKE_SUCCESS".equals(invoke_result)) {
					// After a successful delete, the list reloads from page 0 after a 1 s delay,
					// and the row is removed from the cache.
					firstRefresh();
					askAnswerDao.deleteAskAnswer(help_id);
				} else {
					((BaseActivity) context).closeDialog();
					((BaseActivity) context).onRequestUnSuccess(invoke_result,
							invoke_message, null);
				}

			}
		} catch (Exception e) {
			// Any failure while parsing a response hides the list and shows the empty view.
			rl_empty.setVisibility(View.VISIBLE);
			refreshFrame.setVisibility(View.INVISIBLE);
			refreshFrame.refreshComplete();
			isFilling = false;
			e.printStackTrace();

		}
	}
	/**
	 * 刷新主页面内容
	 * @param list2 要展示的数据
	 */
	private void refreshUI(ArrayList<QuestionAndAnwserInfo> list2) {
		// The adapter keeps the list it was built with, and later calls only notify it. Callers
		// must keep changing that same list rather than pass a new one.
		if (adapter == null) {
			adapter = new QuestionAndAnswerMineAdapter(context, list2,
					imageLoader, animateFirstListener);
			lv_ask_answer.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		// This is always called so the pull header closes, even when nothing changed.
		refreshFrame.refreshComplete();
	}

	/**
	 * 请求失败
	 */
	public void onFailure(String actionType, String data, String extra) {
		refreshFrame.refreshComplete();
		if ("app.my.help.replyinfo.list.v.1.9".equals(actionType) && isFilling
				&& page > 0) {
			page--;
		}
		isFilling = false;

	}
	/**
	 * 删除提示的Dialog
	 */
	private void newDelDialog() {
		final MyAlertDialog dialog = new MyAlertDialog(context, false);
		dialog.setTitle("删除该问题？");
		dialog.setTitleColor("#686868");
		dialog.setTitleViewSize(22);
		dialog.setTitleViewPadding(40, 35, 40, 0);
		dialog.setMessage("这将同时删除该问题下的所有回答，请谨慎操作。");
		dialog.setMessageViewColor("#686868");
		dialog.setMessageViewSize(18);
		dialog.setPositiveButton("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				onRequestDelHelp();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 延迟1秒后自动刷新
	 */
	private void firstRefresh() {
		// A delay of 1000 ms before autoRefresh, which triggers onRefreshBegin and so a page 0
		// request.
		refreshFrame.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshFrame.autoRefresh();
			}
		}, 1000);
	}
	/**
	 * 加载更多，滑到底的适合进行加载
	 */
	protected void loadMoreListItem() {
		if (isFilling) {
			return;
		}
		isFilling = true;
		page++;
		onRequest();
	}
	/**
	 * 点击事件，当想要提问的时候，转入问题分类选择
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_want_ask:
			Intent createHelpInfoIntent = new Intent(context,
					QuestionClassifyActivity.class);
			createHelpInfoIntent.putExtra(
					"extra_to_issue_ask_or_respond",
					TAG);
			startActivity(createHelpInfoIntent);
			break;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Data reloads each time the fragment is shown again.
		if (!hidden) {
			firstRefresh();
		}
	}

	public class QuestionMineReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_FOR_DIRECT_ANSWER_MINE)) {
				int page = intent.getIntExtra(
						"extra_to_issue_pages", -1);
				// -1 means the extra is absent, and any other value reloads the list from page 0
				// with the header animation.
				if (page != -1) {
					firstRefresh();
				}
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_ANSWER_HELP_INFO) {
			if (resultCode == Activity.RESULT_OK) {
				// -1 means absent, and any other value reloads the list from page 0.
				int page = data.getIntExtra(
						"extra_to_issue_pages", -1);
				if (page != -1) {
					firstRefresh();
				}
			}
		}
	}

}
