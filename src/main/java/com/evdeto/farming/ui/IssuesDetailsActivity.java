/*
 * Shows one question and its replies in a pull-to-refresh list. The question comes from the
 * launching intent, replies cached in the local database are shown first, and then an automatic
 * refresh loads them from the server one page at a time. Responses for the list, praise, accept
 * and delete calls all arrive in onHandleResponse. A first-page response rebuilds replyList with
 * the question as row 0, and later pages append to it. isFilling stops list requests from
 * overlapping, and page is rolled back when a page comes back empty or fails.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ReplyAdapter;
import com.evdeto.farming.bean.QuestionAndAnwserInfo;
import com.evdeto.farming.bean.ReplyInfo;
import com.evdeto.farming.bean.ReplyInfoBean;
import com.evdeto.farming.db.dao.ReplyDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.viewimage.ImagePagerHelpActivity;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MyAlertDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

/**
 * 问题详情界面
 */
public class IssuesDetailsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemLongClickListener{
	public static final String TAG = "IssuesDetailsActivity";
	
	/**
	 * Holds this activity; the delete dialog and the image viewer intent are built with it.
	 */
	private Context context;
	/**
	 * Set by a long press just before the delete dialog opens, and read by onRequestDelReply when
	 * the user confirms.
	 */
	private int replyId; // 删除的回答id
	/**
	 * Zero-based page index sent as "pages". Each pull refresh resets it to 0, loadMoreListItem
	 * adds 1, and an empty or failed page subtracts 1. For example, if page 3 comes back empty,
	 * page drops to 2, so the next scroll to the bottom asks for page 3 again.
	 */
	private int page; // 回答列表分页
	private Intent intent;
	
	/**
	 * True from onRequest until the list response or failure arrives; while it is set, both
	 * load-more and pull refresh are refused.
	 */
	private boolean isFilling = false; // 是否在加载回答
	/**
	 * Set for 5000 ms after each refresh begins; while page is 0, long presses are ignored during
	 * that time.
	 */
	private boolean isFirstView = false;
	
	private ListView lv;
	private View footView;
	private ReplyAdapter adapter;
	private QuestionAndAnwserInfo helpInfo;
	/**
	 * Row 0 is the question built by addQuestionFirst and the replies follow it. The adapter gets
	 * this same list, so it is changed in place and then notified.
	 */
	private ArrayList<ReplyInfo> replyList;
	private PtrFrameLayout refreshRespond; // 刷新上拉和下拉
	
	/**
	 * Page number passed in by the caller and handed back unchanged on back; it is -1 when the
	 * extra is missing.
	 */
	private int question_page = -1;
	public static final int EXTRA_TO_ISSUE_RESPOND_RESULT = 5411; // 我来回答的请求码
	/**
	 * 我要提问传值到我要回复
	 */
	public static final String EXTRA_TO_ISSUE_HELP_ID = "extra_to_issue_help_id";

	// -------------------------------------图片缓存部分---------------------------------------------
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	private ImageLoader imageLoader;
	// -------------------------------------图片缓存部分---------------------------------------------
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		super.setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		super.setCustomTitle("问答详情");
		super.setCustomButtonText("返回", "我来回答");
		// -----------------------图片部分------------------------
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo) // 设置图片在加载时显示的默认图片
				.showImageForEmptyUri(R.drawable.logo) // 设置图片Uri为空或是错误的时候显示的默认图片
				.showImageOnFail(R.drawable.logo) // 设置图片加载或解码过程中发生错误显示的默认图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(10)) // 设置图片圆角，单位像素
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
				.build();
		// The shared loader instance is handed to ReplyAdapter in refreshUI.
		imageLoader = ImageLoader.getInstance();
		// --------------------------------图片部分-------------------------------------------
		setContentView(R.layout.activity_issues_details);
		// Without the question extra the activity finishes and returns before any view or refresh
		// setup, because initViews never ran and refreshRespond would be null.
		if (initData()) {
			initViews();
		} else {
			finish();
			return;
		}
		// The header is installed before fillData because fillData may call refreshComplete and
		// schedule autoRefresh.
		firstShowRefresh(); // 第一次刷新动画
		fillData(context);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("问答详情>IssuesDetailsActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("问答详情>IssuesDetailsActivity"); // 统计页面
		MobclickAgent.onPause(this);
	}

	/**
	 * 先显示本地数据库中的回答，再从服务端刷新
	 */
	private void fillData(Context context) {
		ReplyDao dao = new ReplyDao(context);
		ArrayList<ReplyInfo> replyList = dao.queryReplyInfos();
		dao.close();
		// A null query result shows nothing and only schedules the refresh. A non-null result,
		// even an empty one, first rebuilds the list as the question row plus the cached rows.
		if (replyList != null) {
			if (this.replyList != null) {
				if (!this.replyList.isEmpty()) {
					this.replyList.clear();
				}
				addQuestionFirst();
				this.replyList.addAll(replyList);
				refreshUI();		
				firstRefresh();
			}
		} else {
			firstRefresh();
		}
	}
	
	/**
	 * The adapter is created on the first call and bound to replyList; later calls only notify it,
	 * since the same list object is changed. refreshComplete closes the header whether or not a
	 * refresh was running.
	 */
	private void refreshUI() {
		if (adapter == null) {
			AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
			adapter = new ReplyAdapter(this, replyList, imageLoader,listener,helpInfo);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		refreshRespond.refreshComplete();
	}

	private void firstShowRefresh() {
		// StoreHouseHeader draws the given string as the pull header. It is registered both as the
		// header view and as a UI handler, so it animates with the pull.
		final StoreHouseHeader header = new StoreHouseHeader(this);
		header.setPadding(0, DisplayUtils.dp2px(this, 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");
		refreshRespond.addPtrUIHandler(header);
		refreshRespond.setHeaderView(header);
		refreshRespond.addPtrUIHandler(header);
	}
	/**
	 * One second later, autoRefresh fires the PtrHandler's onRefreshBegin, which requests page 0.
	 */
	private void firstRefresh() {
		refreshRespond.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshRespond.autoRefresh();
			}
		}, 1000);
	}

	private boolean initData() {
		this.intent = getIntent();
		helpInfo = (QuestionAndAnwserInfo) this.intent.getSerializableExtra("extra_to_issue_details");
		question_page = this.intent.getIntExtra("extra_to_issue_pages",-1);
		// Returns false only when the question extra is missing; question_page falls back to -1.
		return helpInfo!=null;
	}

	private void initViews() {
		replyList = new ArrayList<ReplyInfo>();
		// ------------------下拉刷新------------------
		refreshRespond = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);
		// The pull has a resistance of 1.7, and the header must be dragged to 1.2 times its
		// height. Because pullToRefresh is false, the refresh starts on release, and the header
		// stays shown while refreshing.
		refreshRespond.setResistance(1.7f);
		refreshRespond.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshRespond.setDurationToClose(200);
		refreshRespond.setDurationToCloseHeader(1000);
		refreshRespond.setPullToRefresh(false);
		refreshRespond.setKeepHeaderWhenRefresh(true);
		refreshRespond.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				/**
				 * 刷新开始后的5秒内不响应长按
				 */
				isFirstView = true;
				// Page 0 makes the response replace the list instead of appending to it.
				page = 0;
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
				// Pulling down starts a refresh only when the content is already scrolled to its
				// top and no reply page is being loaded.
				return !isFilling && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});
		lv = (ListView) findViewById(R.id.lvMainListView);
		lv.setDivider(null);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The next page loads only when scrolling stops, the last item is visible, and the
				// last child's bottom matches the list's bottom.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {// 当不滚动时                     
					if (view.getLastVisiblePosition() == view.getCount() - 1) {// 判断是否滚到最底部                         
						L.i("log","view.getLastVisiblePosition():" + view.getLastVisiblePosition()+",view.getCount() - 1:" + (view.getCount() - 1));
						View childView = view.getChildAt(view.getChildCount() - 1);
						if (view.getBottom() == childView.getBottom()) {
							loadMoreListItem();
						}
					}                 
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {				
				// When every item fits on screen there is nothing to load, so the footer is
				// removed.
				if ((visibleItemCount) >= totalItemCount) {
					if (lv.getFooterViewsCount()>0) {
						lv.removeFooterView(footView);
					}
				}
			}
		});
		lv.setOnItemLongClickListener(this);
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
	}
	
	/**
	 * 上拉加载更多回答列表
	 */
	protected void loadMoreListItem() {
		// Returning here during a request keeps page from being bumped twice for the same request.
		if(isFilling){
			return;
		}
		page += 1;
		onRequest();		
	}
	/**
	 * 获取回答列表信息
	 */
	protected void onRequest() {
		// Cleared again in onHandleResponse or onFailure for this method.
		isFilling = true;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		jsonObject.put("help_id", helpInfo.help_id);
		jsonObject.put("pages", page);
		executeRequest("app.reply.info.list", jsonObject.toJSONString(), false);
	}

	@Override
	public void onHandleResponse(String methodName, String response) {
		super.onHandleResponse(methodName, response);
		try {
			if ("app.reply.info.list".equals(methodName)) {
				// If parsing gives null, only the loading flag and the header are reset, and the
				// list is left as it was.
				ReplyInfoBean replyInfo = JSON.parseObject(response, ReplyInfoBean.class);
				if (replyInfo != null) {
					if ("INVOKE_SUCCESS".equals(replyInfo.invoke_result)) {
						ArrayList<ReplyInfo> reply_infos = replyInfo.help_infos;
						// A first-page response clears the list, puts the question row back, and
						// saves the new replies to the local database for the next launch.
						if (page == 0) {
							if (replyList != null && !replyList.isEmpty()) {
								replyList.clear();
							}
							addQuestionFirst();
							// 数据刷新成功，把服务器端的数据存放在本地数据库
							ReplyDao dao = new ReplyDao(this);
							dao.insertReplyInfos(reply_infos);
							dao.close();
						}
						if (reply_infos != null) {
							// A refresh that comes back empty leaves page at -1, so the next
							// load-more asks for page 0 again.
							if (reply_infos.isEmpty()) {
								page -= 1;
								if (adapter != null) {
									if (lv.getFooterViewsCount() != 0) {
										lv.removeFooterView(footView);
									}
								}
								T.showShort(this, "没有相关的问题或回答");
							} else {
								replyList.addAll(reply_infos);
							}
							refreshUI();
						}
					} else {
						// A non-success code closes any dialog and falls back to the generic error
						// handling with a default message.
						closeDialog();
						onRequestUnSuccess(replyInfo.invoke_result,replyInfo.invoke_message, "获取数据失败");
					}
					// The flag is cleared for success and non-success codes alike, so later list
					// requests are not blocked.
					isFilling = false;
				} else {
					isFilling = false;
					refreshRespond.refreshComplete();
				}
			} else if ("app.praise.by.reply".equals(methodName)) {
				// 点赞
				JSONObject jsonObject = JSON.parseObject(response);
				String invoke_result = jsonObject.getString("invoke_result");
				String invoke_message = jsonObject.getString("invoke_message");
				if ("INVOKE_SUCCESS".equals(invoke_result)) {
					// The list is emptied and the question row re-added here, and page is reset
					// so the first page is requested again and its response rebuilds the list.
					replyList.clear();
					addQuestionFirst();
					page = 0;
					onRequest();
				} else {
					onRequestUnSuccess(invoke_result, invoke_message, "操作失败，请重新操作");
				}
			} else if ("app.accept.by.reply".equals(methodName)) {
				// 采纳
				JSONObject jsonObject = JSON.parseObject(response);
				String invoke_result = jsonObject.getString("invoke_result");
				String invoke_message = jsonObject.getString("invoke_message");
				if ("INVOKE_SUCCESS".equals(invoke_result)) {
					// autoRefresh goes through onRefreshBegin, so the list reloads from page 0 and
					// shows the accepted state.
					refreshRespond.autoRefresh();
				} else {
					onRequestUnSuccess(invoke_result, invoke_message, "操作失败，请重新操作");
				}
			} else if ("app.reply.info.del".equals(methodName)) {
				// 删除回复
				JSONObject jsonObject = JSON.parseObject(response);
				String invoke_result = jsonObject.getString("invoke_result");
				String invoke_message = jsonObject.getString("invoke_message");
				if ("INVOKE_SUCCESS".equals(invoke_result)) {
					// 删除成功，刷新
					refreshRespond.autoRefresh();
				} else {
					// No fallback message is given here, unlike the praise and accept failures.
					onRequestUnSuccess(invoke_result, invoke_message, null);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A parse error clears the loading state only for the list call; the other calls hold
			// no such state.
			if ("app.reply.info.list".equals(methodName)) {
				isFilling = false;
				refreshRespond.refreshComplete();
			}
		}
	}

	/**
	 * 插入问题至list最前面
	 */
	private void addQuestionFirst() {
		// Builds a ReplyInfo from the question's own fields with is_reply false, so the question
		// can sit in the same list as its replies.
		ReplyInfo questionFirst = new ReplyInfo();
		questionFirst.is_reply=false;
		questionFirst.description=helpInfo.description;
		questionFirst.image_urls=helpInfo.image_urls;
		questionFirst.nickname=helpInfo.nickname;
		questionFirst.reply_time=helpInfo.help_time;
		questionFirst.prov_cn=helpInfo.prov_cn;
		questionFirst.district_cn=helpInfo.district_cn;
		questionFirst.name_cn=helpInfo.name_cn;
		questionFirst.p_name=helpInfo.p_name;
		questionFirst.harmful_help_info_type=helpInfo.harmful_help_info_type;
		questionFirst.point_status=helpInfo.point_status;
		replyList.add(questionFirst);	
	}

	@Override
	public void onFailure(String methodName,String response) {
		super.onFailure( methodName,response);
		if ("app.reply.info.list".equals(methodName)) {
			isFilling = false;
			// Page is rolled back only above 0, so a failed first page stays at 0.
			if (page > 0) {
				page -= 1;
			}
		}
		// Runs for a failure of any method, so a refresh header never stays open.
		refreshRespond.refreshComplete();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the answer screen returns OK, the list reloads from page 0.
		if (requestCode == EXTRA_TO_ISSUE_RESPOND_RESULT && resultCode == RESULT_OK) {
			// 回复成功，刷新
			refreshRespond.autoRefresh();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			// 返回
			this.setResult(RESULT_OK, new Intent().putExtra("extra_to_issue_pages",question_page));
			this.finish();
			break;
		case R.id.btn_actionbar_right:
			// 我来回复
			Intent intent = new Intent(this, IssuesAnswerActivity.class);
			// The question id goes with TAG, which marks the answer screen as opened from here.
			intent.putExtra(EXTRA_TO_ISSUE_HELP_ID, helpInfo.help_id);
			intent.putExtra("extra_to_issue_ask_or_respond",TAG);
			startActivityForResult(intent, EXTRA_TO_ISSUE_RESPOND_RESULT);
			break;
		}
	}

	/**
	 * 长按删除回复
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent,View view , final int position, long id) {
		// 刷新开始后的短时间内不响应长按
		if (page==0&&isFirstView) {
			// Returning false leaves the long press unconsumed.
			return false;
		}
		// Only the current user's own unaccepted reply offers deletion. For their accepted reply a
		// toast is shown, and other users' rows get no response.
		if (!replyList.get(position).accept) {
			if (replyList.get(position).user_id == SharedPreferenceUtil.getUserInfo().id) {				
				if (replyList!=null) {
					replyId = replyList.get(position).reply_id;
				}
				// The dialog is created without a cancel option, and only the confirm button sends
				// the delete request for the replyId stored above.
				final MyAlertDialog dialog = new MyAlertDialog(context,false);					
				dialog.setTitle("删除该回答？");
				dialog.setTitleColor("#686868");
				dialog.setTitleViewSize(22);
				dialog.setTitleViewPadding(40, 35, 40, 0);
				dialog.setMessage("删除后回答不可恢复，请谨慎操作。");
				dialog.setMessageViewColor("#686868");
				dialog.setMessageViewSize(18);
				dialog.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						onRequestDelReply();
					}
				});
				dialog.setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				// True consumes the long press so no click follows.
				return true;
			}else {
				return false;
			}
		}else if (replyList.get(position).user_id== SharedPreferenceUtil.getUserInfo().id) {
			// 已被采纳回答
			T.showShort(this, "很抱歉，您的回答已被采纳，暂无法删除。");
		}
		return false;
	}
	
	/**
	 * 删除回复
	 */
	protected void onRequestDelReply() {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		jsonObject.put("help_id", helpInfo.help_id);
		// Uses the replyId stored by the last long press that opened the dialog.
		jsonObject.put("reply_id", replyId);
		executeRequest("app.reply.info.del",jsonObject.toJSONString(), false);		
	}
	
	/**
	 * ReplyAdapter图片浏览
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		// The URLs are copied into a new list, which is passed with the tapped index as the
		// starting image.
		ArrayList<String> imgUrls = new ArrayList<String>();
		for (int i = 0; i < urls.size(); i++) {
			String imgUrl = urls.get(i);
			imgUrls.add(imgUrl);
		}
		Intent intent = new Intent(context, ImagePagerHelpActivity.class);
		// ImagePagerHelpActivity是一个用来查看大图的activity
		intent.putExtra("image_index", position);
		intent.putExtra("image_urls", imgUrls);
		context.startActivity(intent);
	}
		
	
}
