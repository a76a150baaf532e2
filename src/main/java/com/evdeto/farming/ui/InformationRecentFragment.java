/*
 * Shows a pull-to-refresh list of information items and opens a detail screen for the one tapped.
 * A refresh, whether pulled or started automatically one second after the view is built, sends a
 * list request through the hosting BaseActivity. onHandleResponse refills informationInfos and
 * creates or updates the adapter, and any failure or result path ends the refresh header. A tap
 * stores the item in informationInfo and sends a visit-count request, and only when that request
 * succeeds is the stored item sent to InformationDetailActivity.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.InformationNewsAdapter;
import com.evdeto.farming.bean.BaseBean;
import com.evdeto.farming.bean.InformationBean;
import com.evdeto.farming.bean.InformationInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.fragment.BaseFragment;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;

public class InformationRecentFragment extends BaseFragment {

	/**
	 * Passed as the tag of every request this fragment sends.
	 */
	public static final String TAG = "InformationRecentFragment";

	/**
	 * Intent extra key under which the tapped InformationInfo reaches the detail activity.
	 */
	public static final String EXTRA_TO_INFORMATION_DETAIL = "extra_to_informtion_detial";
	private InformationNewsAdapter adapter;
	private PtrFrameLayout pcf_information;
	private ListView lv_information;
	/**
	 * Null until the first successful list response, then cleared and refilled in place rather
	 * than replaced, so the adapter keeps working on the object it was built with.
	 */
	private ArrayList<InformationInfo> informationInfos;
	private ImageLoader imageLoader;
	private Context context;
	private ImageLoadingListener animateFirstListener;
	/**
	 * Time in milliseconds of the last tap that was acted on, used to drop taps within 1500 ms of
	 * it.
	 */
	private long lastClickTime;
	private long last_click_time;

	private View rootView;
	/**
	 * Written on each accepted tap and read when the visit-count response arrives, so a second
	 * accepted tap before that response changes which item opens.
	 */
	private InformationInfo informationInfo;
	private int informationId;

	/**
	 * The context, image loader and listener are set here, never through arguments; a fragment
	 * built with its empty constructor takes its activity and the shared image loader in onCreate.
	 * The context must also be a BaseActivity for the requests to run.
	 */
	public static InformationRecentFragment getInstance(Context context, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		// A fragment rebuilt by the system skips this method, so these fields stay null until
		// onCreate fills them.
		InformationRecentFragment fragment = new InformationRecentFragment();
		fragment.context = context;
		fragment.imageLoader = imageLoader;
		fragment.animateFirstListener = animateFirstListener;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Covers fragments not made by getInstance, taking the activity as context and the global
		// loader.
		if (context == null) {
			context = getActivity();
		}
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return getPersistentView(inflater, container, savedInstanceState, R.layout.fragment_information_recent);
	}

	/**
	 * rootView survives view recreation, so initView runs again on the same views each time,
	 * re-binding listeners and scheduling another auto-refresh.
	 */
	private View getPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
		if (rootView == null) {
			rootView = inflater.inflate(layoutId, container, false);
		} else if (rootView.getParent() != null) {
			// Reuse the inflated view; detach it from its previous parent first
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}

		initView();
		return rootView;
	}

	private void initView() {
		pcf_information = (PtrFrameLayout) rootView.findViewById(R.id.pcf_information);
		lv_information = (ListView) rootView.findViewById(R.id.lv_information);

		// The header from an earlier initView pass is removed as a UI handler so it stops
		// receiving refresh events.
		if (pcf_information.getHeaderView() instanceof StoreHouseHeader) {
			pcf_information.removePtrUIHandler((StoreHouseHeader) pcf_information.getHeaderView());
		}
		final StoreHouseHeader header = new StoreHouseHeader(context);
		header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
		header.setTextColor(Color.BLACK);
		header.initWithString("Farming");
		pcf_information.addPtrUIHandler(header);
		pcf_information.setHeaderView(header);
		pcf_information.addPtrUIHandler(header);
		pcf_information.setBackgroundColor(Color.parseColor("#f2f2f2"));

		// With resistance 1.7 the content moves less than the finger; a release after pulling 1.2
		// times the header height starts a refresh, and the header stays open while it runs.
		pcf_information.setResistance(1.7f);
		pcf_information.setRatioOfHeaderHeightToRefresh(1.2f);
		pcf_information.setDurationToClose(200);
		pcf_information.setDurationToCloseHeader(1000);
		pcf_information.setPullToRefresh(false);
		pcf_information.setKeepHeaderWhenRefresh(true);

		setListener();
		firstRefresh();


	}

	private void setListener() {
		pcf_information.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Without a network the refresh ends at once, so the header does not wait for a
				// response that is never requested.
				if(NetUtil.checkNet(context)) {
					onRequest();
				} else {
					frame.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		lv_information.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Ignore clicks that come within 1.5 s of the previous one
				if (System.currentTimeMillis() - lastClickTime < 1500) {
					return;
				} else {
					lastClickTime = System.currentTimeMillis();
				}

				// position indexes informationInfos directly, which holds because the list view
				// has no header rows added here.
				informationInfo = informationInfos.get(position);
				ImageView iv_information_item_img = (ImageView) view.findViewById(R.id.iv_information_item_img);
				iv_information_item_img.getDrawable();
				adapter.updateItemData(informationInfo);

				// The detail screen opens from the response to this request, not from the tap
				// itself.
				onRequestVisit(informationInfos.get(position).app_information_id);
			}
		});
	}

	private void firstRefresh() {
		// autoRefresh after 1000 ms runs the same onRefreshBegin path as a manual pull.
		pcf_information.postDelayed(new Runnable() {
			@Override
			public void run() {
				pcf_information.autoRefresh();
			}
		}, 1000);
	}

	private void onRequest() {
		// The body sent is verify plus information_type 1, serialised as a JSON string.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		jsonObject.put("information_type", 1);
		final BaseActivity activity = (BaseActivity) context;
		activity.executeRequest("app.app.information.info.arr",
				jsonObject.toJSONString(), false, TAG, -1);
	}

	private void onRequestVisit(int app_informtion_id) {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		jsonObject.put("app_information_id", app_informtion_id);
		// Kept as the id of the last item whose visit was reported.
		informationId = app_informtion_id;
		final BaseActivity baseTask = (BaseActivity)context;
		baseTask.executeRequest("app.update.appinformationinfo.visitnum",
				jsonObject.toJSONString(), false, TAG, -1);
	}


	private void refreshUI() {
		// The first successful load builds the adapter around informationInfos; later loads only
		// notify it, since the same list object was refilled.
		if (adapter == null) {
			AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
			adapter = new InformationNewsAdapter(context, informationInfos, imageLoader, animateFirstDisplayListener);
			adapter.setListView(lv_information);
			lv_information.setAdapter(adapter);

		} else {
			adapter.notifyDataSetChanged();
		}

		// Ends the header animation once the rows are in place.
		pcf_information.refreshComplete();
	}

	@Override
	public void onClick(View v) {

	}


	/**
	 * Responses are told apart by the API name given to executeRequest; any exception is printed,
	 * and for a list request the refresh is then ended.
	 */
	public void onHandleResponse(String requestApi, String responseString, String extraString) {
		try {
			if ("app.app.information.info.arr".equals(requestApi)) {
				final InformationBean informationBean = JSON.parseObject(responseString,
						InformationBean.class);
				// A null or non-success result ends the refresh but leaves the current list and
				// its rows untouched.
				if (informationBean == null || !"INVOKE_SUCCESS".equals(informationBean.invoke_result)) {
					pcf_information.refreshComplete();
					return;
				}

				if (informationInfos == null) {
					informationInfos = new ArrayList<>();
				} else {
					informationInfos.clear();
				}

				// Each item learns its own index, so with three items they get 0, 1 and 2.
				for(int i = 0; i < informationBean.app_information_info_arr.size(); i ++) {
					informationBean.app_information_info_arr.get(i).setPosition(i);
				}

				informationInfos.addAll(informationBean.app_information_info_arr);
				if(informationInfos != null) {
					refreshUI();
				}
			} else if("app.update.appinformationinfo.visitnum".equals(requestApi)) {
				BaseBean baseBean = JSON.parseObject(responseString,BaseBean.class);
				// Any other result leaves the tap without visible effect.
				if(baseBean!=null&&"INVOKE_SUCCESS".equals(baseBean.invoke_result)){
					//点击资讯后
					Intent intent = new Intent(context, InformationDetailActivity.class);
					// Sends the item stored by the latest accepted tap.
					intent.putExtra(EXTRA_TO_INFORMATION_DETAIL, informationInfo);
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only a failed list request needs the refresh ended; a failed visit request is only
			// printed.
			if ("app.app.information.info.arr".equals(requestApi)) {
				pcf_information.refreshComplete();
			}
		}
	}

	public void onInvokeFailure(String requestApi, String responseString, String extraString, String errorMessage) {
		// Ends the refresh for any failed request, list or visit alike.
		pcf_information.refreshComplete();
	}
}
