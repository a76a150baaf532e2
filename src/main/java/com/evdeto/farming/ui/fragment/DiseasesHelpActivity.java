/*
 * Shows help questions on two pages of a ViewPager: index 0 lists all questions and index 1 lists
 * the user's own, each in a pull-to-refresh ListView, with a radio group and a search box kept in
 * step with the pager. On start both lists are filled from the HelpDao and MyHelpDao queries, and
 * both frames then auto-refresh after a delay. Each refresh handler resets its page counter and
 * sends a list request through BaseActivity.executeRequest. The answer comes back in
 * onHandleResponse, which replaces the list for page 0 or appends for later pages, then updates
 * the adapter. Scrolling to the bottom requests the next page, isFilling stops overlapping loads,
 * and onFailure rolls the page counter back.
 */
package com.evdeto.farming.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.MutualHelpAdapter;
import com.evdeto.farming.adapter.MutualHelpPagerAdapter;
import com.evdeto.farming.bean.HelpInfo;
import com.evdeto.farming.bean.HelpInfoBean;
import com.evdeto.farming.db.dao.HelpDao;
import com.evdeto.farming.db.dao.MyHelpDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.IssuesAnswerActivity;
import com.evdeto.farming.ui.IssuesDetailsActivity;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.InputMethodUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 互助问答模块<br>
 * 分全部问答和我的问答
 */
public class DiseasesHelpActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra key; onClick puts TAG under it when opening IssuesAnswerActivity to ask a question.
	 */
	public static final String EXTRA_TO_ISSUE_ASK_OR_RESPOND = "extra_to_issue_ask_or_respond";

	public static final String EXTRA_TO_ISSUE_BY_WHERE = "extra_to_issue_by_where";
	/**
	 * Extra key under which the tapped HelpInfo is handed to IssuesDetailsActivity.
	 */
	public static final String EXTRA_TO_ISSUE_DETAILS = "extra_to_issue_details";
	public static final String TAG = "DiseasesHelpFragment";

	/**
	 * Request code for IssuesAnswerActivity; a RESULT_OK answer in onActivityResult reloads both
	 * lists through firstRequest.
	 */
	private static final int REQUESTCODE_ADD_HELP_INFO = 5410;

	// 全部问答
	private MutualHelpAdapter allAdapter;
	// 我的问答
	private MutualHelpAdapter myAdapter;

	private RadioButton radio_all_issue;
	private RadioButton radio_myself_issue;

	/**
	 * Search box; its trimmed text is read again on every list request, so later pages keep the
	 * same filter unless the text changes.
	 */
	private EditText etSearch;
	/**
	 * Last search text sent; refreshMyUI uses it to pick between the empty placeholder and an
	 * empty question list.
	 */
	private String search;
	/** 所有问题数据 */
	private ArrayList<HelpInfo> issuesList;

	/**
	 * One load-more footer per list, inflated in onCreate so that initPagerViews can attach them.
	 * Nothing in this class adds a footer back once it has been removed.
	 */
	private View footView;
	private View myselfFootView;

	/** 我的问题数据 */
	private ArrayList<HelpInfo> myIssList;

	/**
	 * Holds the two pager pages in a fixed order, so listViews.get(0) and get(1) elsewhere always
	 * mean "all" and "mine".
	 */
	private List<View> listViews;

	private ViewPager pager;

	/** 是否正在填充 */
	private boolean isFilling = false;
	/** 是否是第一次 */
	private boolean isFirstView = false;

	// 上下文
	private Context context = this;

	/** 当前所有问题页数 */
	private int allPage;

	/** 当前我的问题页数 */
	private int myselfPage;

	/** 能否可以加载多项 */
	private boolean canLoadMore;

	// ListView显示的item数量
	private int visibleItemCount;

	// ListView的item的总数
	protected int totalItemCount;

	/**
	 * Id of the question picked by the last allowed long press; onRequestDelHelp sends it once the
	 * dialog is confirmed.
	 */
	private int help_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_help);

		// Both footers must exist before initActionbar runs, because it calls initPagerViews,
		// which adds them to the lists.
		LayoutInflater inflater = getLayoutInflater();
		footView = inflater.inflate(R.layout.main_listview_loadmore_footer,
				null);
		myselfFootView = inflater.inflate(
				R.layout.main_listview_loadmore_footer, null);

		// initView has to come first: initActionbar builds the pages and the pager adapter, which
		// use pager, etSearch and the radio buttons set here.
		initView();
		initActionbar();

	}

	private void initActionbar() {
		if (context == null) {
			return;
		}
		((BaseActivity) context).setCustomTitle("互助问答");
		((BaseActivity) context).setCustomActionBarButtonVisible(
				View.VISIBLE, View.VISIBLE);

		// Right button opens the ask screen and the left one closes the activity; both go through
		// onClick.
		btn_actionbar_right.setText("我要提问");
		btn_actionbar_back.setText("返回");

		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);

		initPagerViews();

		// Loads the cached lists so the pages show data before the network answers.
		ArrayList<HelpInfo> helpInfosAll = new HelpDao(context)
				.queryHelpInfos();
		ArrayList<HelpInfo> helpInfosMy = new MyHelpDao(context)
				.queryMyHelpInfos();

		// With no cached "all" list, only the delayed auto refresh runs, and the cached "mine"
		// list is not shown.
		if (helpInfosAll == null) {
			if (listViews != null && !listViews.isEmpty()) {
				firstRequest();
			}

		} else {

			if (listViews != null && !listViews.isEmpty()) {

				// Removes both footers before the cached rows are shown; they are not re-added
				// later.
				removeFooterView(0, footView);
				removeFooterView(1, myselfFootView);

				// Either argument may be null; both helpers skip null input.
				getAllIssues(helpInfosAll);
				getMyIssues(helpInfosMy);

				firstRequest();
			}
		}

	}

	private void initView() {
		issuesList = new ArrayList<HelpInfo>();
		myIssList = new ArrayList<HelpInfo>();

		// 找布局
		RadioGroup rg_stock = (RadioGroup) findViewById(R.id.rg_help_stock);
		radio_all_issue = (RadioButton) findViewById(R.id.radio_all_issue);
		radio_myself_issue = (RadioButton) findViewById(R.id.radio_myself_issue);

		pager = (ViewPager) findViewById(R.id.mutual_help_pager);

		etSearch = (EditText) findViewById(R.id.et_help_search);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action runs a search. Returning false lets the editor
				// carry on with its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					onSearch();
					InputMethodUtils.closeInputMethod((Activity) context, null);
				}
				return false;
			}
		});

		// 监听单选框
		rg_stock.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (pager == null) {
					return;
				}

				// Moving the pager here triggers onPageSelected, which checks the same radio
				// button again; that call just selects the page already shown.
				switch (checkedId) {
				case R.id.radio_all_issue:
					pager.setCurrentItem(0);
					break;

				case R.id.radio_myself_issue:
					pager.setCurrentItem(1);
					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * Resetting the current tab's page to 0 makes the response replace its list instead of
	 * appending to it.
	 */
	protected void onSearch() {
		if (pager.getCurrentItem() == 0) {
			allPage = 0;
			onRequest();
		} else {
			myselfPage = 0;
			onRequestMyself();
		}
	}

	/**
	 * The negative button, labelled confirm, sends the delete; the positive button, labelled
	 * cancel, only closes the dialog. Because setCancelable(false) is set, a button must be
	 * chosen.
	 */
	private void newDelDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("删除该问题？").setMessage("这将同时删除该问题下的所有回答，请谨慎操作。")
				.setCancelable(false)
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						onRequestDelHelp();
					}
				})
				.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).show();
		builder.create();
	}

	private void initPagerViews() {
		listViews = new ArrayList<View>();

		if (context == null) {
			return;
		}

		// Builds page 0 (all questions) first and page 1 (my questions) second; the handlers below
		// branch on i.
		for (int i = 0; i < 2; i++) {
			View pagerView = View.inflate(context,
					R.layout.pager_item_mutualhelp, null);

			final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) pagerView
					.findViewById(R.id.ptr_header_list_view_frame);

			final ListView lv = (ListView) pagerView
					.findViewById(R.id.lvMainListView);
			// Pull tuning: refresh starts on release after pulling 1.2 times the header height,
			// and the header stays visible while the request runs.
			ptrFrame.setResistance(1.7f);
			ptrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
			ptrFrame.setDurationToClose(200);
			ptrFrame.setDurationToCloseHeader(1000);
			ptrFrame.setPullToRefresh(false);
			ptrFrame.setKeepHeaderWhenRefresh(true);

			final StoreHouseHeader header = new StoreHouseHeader(context);
			header.setPadding(0,
					DisplayUtils.dp2px(context, 15), 0, 0);

			header.setTextColor(Color.BLACK);
			header.initWithString("Farming");

			ptrFrame.addPtrUIHandler(header);
			ptrFrame.setHeaderView(header);
			ptrFrame.addPtrUIHandler(header);

			if (i == 0) {

				// 全部问答
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// position maps straight into issuesList. The footer was added as not
						// selectable, so it should not produce item clicks.
						if (issuesList == null) {
							return;
						}

						HelpInfo info = issuesList.get(position);
						if (info == null) {
							return;
						}

						// Reports the visit before opening the details screen; onHandleResponse
						// has no branch for that api, so its reply is ignored there.
						onRequestVisit(info);

						Intent intent = new Intent(DiseasesHelpActivity.this,
								IssuesDetailsActivity.class);
						intent.putExtra(EXTRA_TO_ISSUE_DETAILS, info);
						startActivity(intent);
					}

				});

				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// 非本人创建的不允许删除
						if (issuesList.get(position).user_id != SharedPreferenceUtil
								.getUserInfo().id) {
							return false;
						}

						// For five seconds after a pull refresh begins (isFirstView), long presses
						// on page 0 are ignored, because the list may be cleared and reloaded
						// under the pressed position.
						if (allPage == 0 && isFirstView == true) {
							return false;
						}

						if (issuesList != null) {
							help_id = issuesList.get(position).help_id;
						}

						newDelDialog();
						return true;
					}
				});

				// Adds the footer only once, as non-selectable.
				if (lv.getFooterViewsCount() == 0) {
					lv.addFooterView(footView, null, false);
				}

				setScrollListener(lv, footView, 0);

			} else {

				// 我的问答
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 空view不能点击
						if (myIssList == null) {
							return;
						}

						// 空view不能点击
						if (myIssList.size() == 0) {
							return;
						}

						HelpInfo info = myIssList.get(position);
						if (info == null) {
							return;
						}

						onRequestVisit(info);

						Intent intent = new Intent(DiseasesHelpActivity.this,
								IssuesDetailsActivity.class);
						intent.putExtra(EXTRA_TO_ISSUE_DETAILS, info);
						startActivity(intent);

					}
				});

				lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {

						// 空view不能点击
						if (myIssList == null) {
							return false;
						}

						// 空view不能点击
						if (myIssList.size() > 0) {
							// 非本人创建的不允许删除
							if (myIssList.get(position).user_id != SharedPreferenceUtil
									.getUserInfo().id) {
								return false;
							}
						} else {
							return false;
						}

						if (myselfPage == 0 && isFirstView == true) {
							return false;
						}

						if (myIssList != null) {
							help_id = myIssList.get(position).help_id;
						}

						newDelDialog();
						return true;
					}
				});

				if (lv.getFooterViewsCount() == 0) {
					lv.addFooterView(myselfFootView, null, false);
				}

				setScrollListener(lv, myselfFootView, 1);

			}

			if (i == 0) {
				ptrFrame.setPtrHandler(new PtrHandler() {

					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						// isFirstView is one flag shared by both tabs; it is set here and cleared
						// after 5000 ms, which blocks deletes during that time.
						isFirstView = true;
						allPage = 0;
						onRequest();

						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								isFirstView = false;
							}
						}, 5000);

					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame,
							View content, View header) {
						// Allows a pull only when the list is scrolled to its top.
						return PtrDefaultHandler.checkContentCanBePulledDown(
								frame, content, header);
					}
				});
			} else if (i == 1) {
				ptrFrame.setPtrHandler(new PtrHandler() {

					@Override
					public void onRefreshBegin(PtrFrameLayout frame) {
						isFirstView = true;
						myselfPage = 0;
						onRequestMyself();
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								isFirstView = false;
							}
						}, 5000);
					}

					@Override
					public boolean checkCanDoRefresh(PtrFrameLayout frame,
							View content, View header) {
						return PtrDefaultHandler.checkContentCanBePulledDown(
								frame, content, header);
					}
				});
			}

			listViews.add(pagerView);
		}
		// Runs only after both pages exist, since the pager adapter takes the whole listViews
		// list.
		refreshViewPager();
	}

	/**
	 * Sends the question's help_id, along with the stored verify value, to the visit api.
	 */
	protected void onRequestVisit(HelpInfo helpInfo) {
		if (context == null) {
			return;
		}

		JSONObject paramsJson = new JSONObject();
		paramsJson.put("verify", SharedPreferenceUtil.getVerify());
		paramsJson.put("help_id", helpInfo.help_id);
		((BaseActivity) context).executeRequest("app.help.by.visit",
				paramsJson.toJSONString());
	}

	/**
	 * Sets isFilling until a parsed response or onFailure clears it, so loadMoreListItem cannot
	 * stack up page requests.
	 */
	protected void onRequest() {
		if (context == null) {
			return;
		}

		isFilling = true;

		search = etSearch.getText().toString().trim();

		JSONObject paramsJson = new JSONObject();
		paramsJson.put("verify", SharedPreferenceUtil.getVerify());
		// Zero-based page; 0 makes the response replace the list, and anything higher appends.
		paramsJson.put("pages", this.allPage);
		// An empty search is sent as null rather than as an empty string.
		paramsJson.put("search", TextUtils.isEmpty(search) ? null : search);

		((BaseActivity) context).executeRequest("app.all.help.info.list",
				paramsJson.toJSONString(), false);
	}

	protected void onRequestMyself() {
		if (context == null) {
			return;
		}

		isFilling = true;

		// Same flow as onRequest, but for the "mine" list and myselfPage.
		search = etSearch.getText().toString().trim();

		JSONObject paramsJson = new JSONObject();
		paramsJson.put("verify", SharedPreferenceUtil.getVerify());
		paramsJson.put("pages", this.myselfPage);
		paramsJson.put("search", TextUtils.isEmpty(search) ? null : search);

		((BaseActivity) context).executeRequest(
				"app.my.help.reply.info.list", paramsJson.toJSONString(), false);

	}

	/**
	 * Deletes the question whose id was stored by the last long press; a successful reply reloads
	 * both tabs.
	 */
	private void onRequestDelHelp() {
		if (context == null) {
			return;
		}
		JSONObject paramsJson = new JSONObject();
		paramsJson.put("verify", SharedPreferenceUtil.getVerify());
		paramsJson.put("help_id", help_id);
		((BaseActivity) context).executeRequest("app.help.info.del",
				paramsJson.toJSONString(), false);

	}

	/**
	 * Routes each reply by api name; any exception while parsing ends in a generic failure toast.
	 */
	@Override
	public void onHandleResponse(String api, String invokeResultStr) {

		if (context == null) {
			return;
		}
		// 解析服务器传送过来的json数据
		try {
			if ("app.all.help.info.list".equals(api)) {

				HelpInfoBean bean = JSON.parseObject(invokeResultStr,
						HelpInfoBean.class);
				if (bean == null) {
					return;
				}

				if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {

					ArrayList<HelpInfo> helpInfos = bean.help_infos;

					// An empty page shows a toast and drops the footer. Unlike the "mine" branch,
					// this happens on page 0 as well.
					if (helpInfos != null && helpInfos.isEmpty() == true) {
						com.evdeto.farming.util.T.showShort(
								context, "没有相关问题和回答");
						removeFooterView(0, footView);
					}

					// Page 0 means a refresh or a search. For example, with 10 cached rows and a
					// 10-row reply, the list is cleared, refreshed empty, and then refilled with
					// the 10 new rows.
					if (allPage == 0) {
						if (issuesList != null) {
							if (issuesList.isEmpty() == false) {
								issuesList.clear();
								refreshAllUI();
							}
						}

						// Only page 0 is passed to HelpDao, so later pages are never stored
						// through this call.
						HelpDao dao = new HelpDao(context);
						dao.insertHelpInfos(helpInfos);
						dao.close();
					}

					if (issuesList != null && helpInfos != null) {
						issuesList.addAll(helpInfos);
						refreshAllUI();
					}

				} else {
					((BaseActivity) context).closeDialog();
					((BaseActivity) context).onRequestUnSuccess(
							bean.invoke_result, bean.invoke_message,
							"获取数据失败");
				}

				// Cleared after any parsed list reply, success or not, so scroll loading can go
				// on.
				isFilling = false;

			} else if ("app.my.help.reply.info.list".equals(api)) {

				HelpInfoBean bean = JSON.parseObject(invokeResultStr,
						HelpInfoBean.class);
				if (bean == null) {
					return;
				}

				if ("INVOKE_SUCCESS".equals(bean.invoke_result)) {

					ArrayList<HelpInfo> helpInfos = bean.help_infos;

					if (helpInfos != null && helpInfos.isEmpty() == true) {
						// The "no results" toast here appears only for later pages. An empty first
						// page instead shows the placeholder built by refreshMyUI.
						if (myselfPage != 0) {
							com.evdeto.farming.util.T.showShort(context,
									"没有相关的问题和回答");
						}
						removeFooterView(1, myselfFootView);

					}

					if (myselfPage == 0) {
						if (myIssList != null) {
							if (myIssList.isEmpty() == false) {
								myIssList.clear();
								refreshMyUI();
							}
						}

						MyHelpDao dao = new MyHelpDao(context);
						dao.insertMyHelpInfos(helpInfos);
						dao.close();
					}

					if (myIssList != null && helpInfos != null) {
						myIssList.addAll(helpInfos);
						refreshMyUI();
					}

				} else {
					((BaseActivity) context).closeDialog();
					((BaseActivity) context).onRequestUnSuccess(
							bean.invoke_result, bean.invoke_message,
							"获取数据失败");
				}

				isFilling = false;

			} else if ("app.help.info.del".equals(api)) {
				// 解析json字符串
				JSONObject result = JSON.parseObject(invokeResultStr);

				// Delete replies are read as a plain JSON object, not as a HelpInfoBean.
				String invoke_result = result.getString("invoke_result");
				String invoke_message = result.getString("invoke_message");

				if ("INVOKE_SUCCESS".equals(invoke_result)) {
					// After a delete, both tabs auto-refresh after the 2 s delay in firstRequest.
					firstRequest();
				} else {
					((BaseActivity) context).closeDialog();
					((BaseActivity) context).onRequestUnSuccess(invoke_result,
							invoke_message, null);
				}

			}
		} catch (Exception e) {
			com.evdeto.farming.util.T.showShort(getApplicationContext(),
					"获取数据失败，请稍后重试！");
		}

	}

	/***
	 * 获取数据库中所有问题数据
	 * 
	 * @param lists
	 */
	private void getAllIssues(ArrayList<HelpInfo> lists) {

		// Appends cached rows to whatever issuesList holds and updates the "all" page.
		if (lists != null) {
			issuesList.addAll(lists);
			refreshAllUI();
		}
	}

	/***
	 * 获取数据库中我的问题数据
	 * 
	 * @param lists
	 */
	private void getMyIssues(ArrayList<HelpInfo> lists) {

		// Appends cached rows to myIssList and updates the "mine" page, which may show the
		// placeholder if no rows were cached.
		if (lists != null) {
			myIssList.addAll(lists);
			refreshMyUI();
		}
	}

	/***
	 * 刷新ViewPager
	 */
	private void refreshViewPager() {
		// Sets a new pager adapter over the two page views and starts on page 0.
		MutualHelpPagerAdapter mhpAdapter = new MutualHelpPagerAdapter(
				listViews);
		pager.setAdapter(mhpAdapter);

		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				switch (position) {
				case 0:
					L.i("log", "pager is zero page");
					// 点击ViewPager滑动到全部问答
					radio_all_issue.setChecked(true);
					// Switching tabs clears the search box, so the next request on the new tab is
					// unfiltered.
					etSearch.setText("");
					break;

				case 1:
					L.i("log", "pager is first page");
					// 点击ViewPager滑动到我的问答
					radio_myself_issue.setChecked(true);
					etSearch.setText("");
					break;

				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/***
	 * 刷新我的问答页面
	 */
	private void refreshMyUI() {
		if (context == null)
			return;

		// When the list is empty and there is no search, a placeholder is shown. When a search
		// returned nothing, the empty question list is shown instead.
		if (myIssList.size() == 0) {

			if (TextUtils.isEmpty(search)) {
				if (myAdapter != null) {
					// Dropping the adapter forces a fresh MutualHelpAdapter to be built and set on
					// the ListView once rows arrive, replacing the placeholder.
					myAdapter = null;
				}

				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("iv_empty_icon", R.drawable.myhelp_empty_icon);
				map.put("tv_empty_title", "您还没有发布过问题或回答");
				map.put("tv_empty_content",
						"快点点击右上角的“我要提问”，让大家来为您答疑解惑吧！您可以到全部问答去看看别人都在问什么，帮他们出谋划策！");
				list.add(map);

				SimpleAdapter adapter = new SimpleAdapter(
						context,
						list,
						R.layout.myhelp_empty,
						new String[] { "iv_empty_icon", "tv_empty_title",
								"tv_empty_content" },
						new int[] { R.id.iv_myhelp_empty_icon,
								R.id.tv_myhelp_empty_title,
								R.id.tv_myhelp_empty_content });

				ListView lv_content = (ListView) listViews.get(1)
						.findViewById(R.id.lvMainListView);
				lv_content.setAdapter(adapter);

			} else {

				// Here the list is empty because a search matched nothing, so the real adapter is
				// kept and just goes blank.
				if (myAdapter == null) {
					AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

					myAdapter = new MutualHelpAdapter(context, myIssList,
							imageLoader, animateFirstDisplayListener);

					ListView lv_content = (ListView) listViews.get(1)
							.findViewById(R.id.lvMainListView);
					lv_content.setAdapter(myAdapter);

				} else {
					myAdapter.notifyDataSetChanged();
				}

			}

		} else {

			// The adapter wraps myIssList itself, so after it is created, notifyDataSetChanged is
			// enough to show additions and clears.
			if (myAdapter == null) {
				AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

				myAdapter = new MutualHelpAdapter(context, myIssList,
						imageLoader, animateFirstDisplayListener);

				ListView lv_content = (ListView) listViews.get(1)
						.findViewById(R.id.lvMainListView);
				lv_content.setAdapter(myAdapter);

			} else {
				myAdapter.notifyDataSetChanged();
			}
		}

		// Ends the pull header animation on the "mine" page whether or not new data arrived.
		PtrClassicFrameLayout view = (PtrClassicFrameLayout) listViews.get(1)
				.findViewById(R.id.ptr_header_list_view_frame);

		view.refreshComplete();
	}

	/***
	 * 刷新所有问答页面
	 */
	private void refreshAllUI() {
		if (context == null)
			return;

		// Same pattern for page 0: the adapter is created once over issuesList and then only
		// notified.
		if (allAdapter == null) {

			AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

			allAdapter = new MutualHelpAdapter(context, issuesList, imageLoader,
					animateFirstDisplayListener);

			ListView lv_content = (ListView) listViews.get(0).findViewById(
					R.id.lvMainListView);
			lv_content.setAdapter(allAdapter);
		} else {
			allAdapter.notifyDataSetChanged();
		}

		// Ends the refresh animation on the "all" page.
		PtrClassicFrameLayout view = (PtrClassicFrameLayout) listViews.get(0)
				.findViewById(R.id.ptr_header_list_view_frame);

		view.refreshComplete();
	}

	/***
	 * 首次进入下拉刷新问题数据
	 */
	private void firstRequest() {
		// Auto-refreshes both frames after 2000 ms. Each frame's onRefreshBegin then resets its
		// page, sets isFirstView and sends its request.
		final PtrClassicFrameLayout ptrFrame = (PtrClassicFrameLayout) listViews
				.get(0).findViewById(R.id.ptr_header_list_view_frame);

		final PtrClassicFrameLayout ptrFrameMyself = (PtrClassicFrameLayout) listViews
				.get(1).findViewById(R.id.ptr_header_list_view_frame);

		ptrFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				ptrFrame.autoRefresh();
			}
		}, 2000);

		ptrFrameMyself.postDelayed(new Runnable() {

			@Override
			public void run() {
				ptrFrameMyself.autoRefresh();
			}
		}, 2000);
	}

	/**
	 * 设置滚动监听器,flagNum为0表示全部问题数据，为1表示我的问题数据
	 */
	protected void setScrollListener(final ListView lv, final View footView,
			final int flagNum // 当前加载哪一组数据 ,0为全部，1为我的
	) {

		// One listener per list, but canLoadMore is a shared field, written by whichever list last
		// reported onScroll.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 当不滚动时
				if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						if (canLoadMore == true) {

							L.i("log",
									"view.getLastVisiblePosition():"
											+ view.getLastVisiblePosition()
											+ ",view.getCount() - 1:"
											+ (view.getCount() - 1));

							// 自动加载下一页数据
							loadMoreListItem(flagNum);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				DiseasesHelpActivity.this.visibleItemCount = visibleItemCount;
				DiseasesHelpActivity.this.totalItemCount = totalItemCount;

				L.i("log", "firstVisibleItem:" + firstVisibleItem
						+ ",visibleItemCount:" + visibleItemCount
						+ ",totalItemCount:" + totalItemCount);

				// ListView的总数小于或者等于可见的item总数时，此控件不可见
				if (visibleItemCount >= totalItemCount) {
					canLoadMore = false;
					if (lv.getFooterViewsCount() > 0) { // 如果不需要加载更多即移除底部的footView
						lv.removeFooterView(footView);
					}
				} else {
					canLoadMore = true;
				}
			}

		});
	}

	/**
	 * 滑动加载更多listview数据
	 * 
	 * @param listNum
	 *            当前加载哪一组listview数据 ,0为全部，1为我的
	 */
	protected void loadMoreListItem(int listNum) {

		// Skips the request while one is pending, so the page counter goes up once per request.
		if (isFilling) {
			return;
		}

		// For example, allPage 0 becomes 1 and pages=1 is requested. If that request fails,
		// onFailure sets it back to 0.
		if (listNum == 0) {
			allPage++;
			onRequest();
		} else {

			myselfPage++;
			onRequestMyself();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {

		case REQUESTCODE_ADD_HELP_INFO:
			// Only a successful return from the ask screen reloads; any other result changes
			// nothing.
			if (resultCode == Activity.RESULT_OK) {
				firstRequest();
			}
			break;

		}

	}

	/**
	 * Refreshing both pages here mainly stops their pull header animations.
	 */
	public void onInvokeFailure(String api, String invokeResultStr,
			String errorRes) {

		refreshAllUI();
		refreshMyUI();

	}

	/***
	 * 删除不用的footView，防止重复
	 * 
	 * @param lstNum
	 *            当前的listview是哪一页，
	 * @param foot
	 *            当前的footView
	 */
	private void removeFooterView(int lstNum, View foot) {
		// Removes the given footer from the ListView on the chosen page, but only if that ListView
		// has any footer.
		ListView lv = (ListView) listViews.get(lstNum).findViewById(
				R.id.lvMainListView);
		if (lv != null && lv.getFooterViewsCount() != 0)
			lv.removeFooterView(foot);
	}

	@Override
	public void onRepeatRequest(String api, String invokeResultStr) {
		// Sends the "all" list request again with the current allPage, whatever api is passed in.
		onRequest();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_actionbar_right:
			Intent intent = new Intent(context, IssuesAnswerActivity.class);
			intent.putExtra(EXTRA_TO_ISSUE_ASK_OR_RESPOND, TAG);
			// The result comes back in onActivityResult under REQUESTCODE_ADD_HELP_INFO.
			startActivityForResult(intent, REQUESTCODE_ADD_HELP_INFO);
			break;

		case R.id.btn_actionbar_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String api, String invokeResultStr) {
		L.i("log", "onFailure->" + invokeResultStr);
		isFilling = false;
		// Rolls back the page that loadMoreListItem advanced, so the next scroll asks for the same
		// page again; page 0 is never decremented.
		if ("app.all.help.info.list".equals(api) && allPage > 0) {
			allPage--;
		} else if ("app.my.help.reply.info.list".equals(api) && myselfPage > 0) {
			myselfPage--;
		}

		// Stops both refresh headers and re-binds the current data.
		refreshAllUI();
		refreshMyUI();

		if (context != null) {
			((BaseActivity) context).closeDialog();
		}

	}

	@Override
	public void onDestroy() {

		// Clears the static displayedImages collection of AnimateFirstDisplayListener, then clears
		// and drops both lists and adapters before super.onDestroy.
		AnimateFirstDisplayListener.displayedImages.clear();

		if (issuesList != null) {
			issuesList.clear();
			issuesList = null;
		}
		if (allAdapter != null) {
			allAdapter = null;
		}

		if (myIssList != null) {
			myIssList.clear();
			myIssList = null;
		}
		if (myAdapter != null) {
			myAdapter = null;
		}

		super.onDestroy();
	}
}
