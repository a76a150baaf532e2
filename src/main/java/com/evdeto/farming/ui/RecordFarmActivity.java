/*
 * Shows a paged list of farm records and plans, optionally narrowed to one tunnel or to a search
 * state passed in the intent. At start it shows records saved on the device, then pulls page 0
 * from the server by starting the pull-to-refresh. It loads further pages when the list is
 * scrolled to the bottom. Each page is stored locally, with video details placed first among its
 * images. A startup chain fetches plant, farmer and operation-type data in turn and stores each
 * set in local tables. Tapping an item opens an edit, assessment or completion screen chosen by
 * the record's status fields.
 */
package com.evdeto.farming.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.adapter.RecordAdapter;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.FarmerInfo;
import com.evdeto.farming.bean.FarmerListInfo;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.OperationType;
import com.evdeto.farming.bean.OperationTypeBean;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.bean.PlantInfoBean;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.bean.RecordBean;
import com.evdeto.farming.db.dao.FarmerCacheDao;
import com.evdeto.farming.db.dao.OperationTypeDao;
import com.evdeto.farming.db.dao.PlantInfoDao;
import com.evdeto.farming.db.dao.RecordCacheDao;
import com.evdeto.farming.db.dao.RecordDao;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.DisplayUtils;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.StringUtils;
import com.evdeto.farming.util.http.NetUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 记农事列表界面
 */
public class RecordFarmActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {

	/**
	 * Request codes for the screens opened from list items. onActivityResult reloads the list when
	 * one of these returns.
	 */
	protected static final int REQUESTCODE_ADD_PLAN_ADDING = 4900;
	protected static final int REQUESTCODE_ADD_PLAN_EDITING = 4901;
	protected static final int REQUESTCODE_ADD_RECORD_EDITING = 4902;
	protected static final int REQUESTCODE_ADD_PLAN_EDITING_UNCOMPLETED = 4903;
	/**
	 * Set while a record-list request is in flight, so that reaching the bottom again does not
	 * request the next page twice.
	 */
	private boolean isFilling = false;
	private ListView lv;
	private View footView;
	/**
	 * Zero-based page index sent as "pages". A pull-to-refresh resets it to 0, and each load-more
	 * step adds one.
	 */
	private int page = 0;
	private Context context = this;
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged shows its changes.
	 */
	private ArrayList<Record> list;
	private RecordAdapter adapter;
	/**
	 * Records of the latest server page, kept so setVideoInfo can edit them before they are added
	 * to list.
	 */
	private ArrayList<Record> farm_records;
	/**
	 * Tunnel filter from the intent; -1 means no tunnel was given.
	 */
	private Integer tunnel_info_id = -1;
	/**
	 * Record last tapped in the list, read by the screen routing and by the threads that update
	 * the saved plan ids.
	 */
	private Record record;

	public final static String EXTRA_TO_EDIT_FARMING = "extra_to_edit_farming";

	public final static String EXTRA_TO_RECORD_FROM_PLANT_ACTIVITY = "extra_to_record_fram_plant_activity";
	private static List<Map<String, Object>> downMap;
	private View include_record;
	public static PtrFrameLayout refreshFrame;
	/**
	 * Saved plan ids, read from preferences at start and given to the adapter; tapping a plan
	 * removes its id.
	 */
	private String[] arryPlanId = null;

	// 搜索农事记录 未完结
	private int searchState = -1;
	/**
	 * Plant ids that go with searchState, sent to the server as a JSON array.
	 */
	private ArrayList<Integer> realPlantIds;

	@Override
	protected void onCreate(Bundle abandoned) {
		super.onCreate(abandoned);

		// The views must exist before the receiver, footer and pull-to-refresh setup below reach
		// for them.
		setContentView(R.layout.fragment_farming);
		resgistCustomReceiver();
		arryPlanId = SharedPreferenceUtil.getArrayPlanId();
		LayoutInflater mInflater = getLayoutInflater();
		// Intent extras that decide the tunnel filter and the optional unfinished-work search for
		// every record request.
		tunnel_info_id = getIntent().getIntExtra("extra_to_farm_record", -1);
		searchState = getIntent().getIntExtra("extra_to_farm_record_list_unfinish_state", -1);
		realPlantIds = getIntent().getIntegerArrayListExtra(
				"extra_to_farm_record_list_unfinish_state_real_plant_ids");
		// The footer is inflated here, before initView, because initView adds it to the list at
		// once.
		footView = mInflater.inflate(R.layout.main_listview_loadmore_footer, null);
		refreshFrame = (PtrFrameLayout) findViewById(R.id.rotate_header_list_view_frame);

		// initView shows local data and schedules the first server refresh. The chained
		// plant/farmer/type requests start only when the network is up.
		initView();
        if (NetUtil.checkNet(this))
            onRequestRealPlant();

	}

	/**
	 * Sets up the action bar, the pull-to-refresh header and the scroll-based paging, then fills
	 * the list from local data.
	 */
	private void initView() {
		include_record = findViewById(R.id.include_record);

		// The record-entry panel in the layout stays hidden on this screen.
		include_record.setVisibility(View.GONE);

		list = new ArrayList<Record>();
		lv = (ListView) findViewById(R.id.lvMainListView);// 设置分割线为空；
		lv.setDivider(null);

		// The footer is added only when none is present, so the list never holds it twice.
		if (lv.getFooterViewsCount() == 0) {
			lv.addFooterView(footView, null, false);
		}

		if (context != null) {

			setCustomActionBarButtonVisible(View.GONE, View.GONE);
			setCustomActionBarImageViewVisible(View.VISIBLE, View.VISIBLE);
			iv_actionbar_back.setImageResource(R.drawable.supply_demand_back);
            // The add button is kept only for users in community "1599" or with the record or
            // plant manager role; other users lose the right action image.
            if ("1599".equals(SharedPreferenceUtil.getUserInfo().fk_community_id + "")
                    || SharedPreferenceUtil.getRoleKey()
                    .contains("App_ns_manager_agricultural_record")
                    || SharedPreferenceUtil.getRoleKey()
                    .contains("App_ns_manager_agricultural_plant")) {
                iv_actionbar_back.setVisibility(View.VISIBLE);
                iv_actionbar_right.setImageResource(R.drawable.add_land_pic);
            } else {
                iv_actionbar_right.setVisibility(View.GONE);
            }
			setCustomTitle("记农事");
			iv_actionbar_back.setOnClickListener(this);
			iv_actionbar_right.setOnClickListener(this);

			StoreHouseHeader header = new StoreHouseHeader(context);
			header.setPadding(0, DisplayUtils.dp2px(context, 15), 0, 0);
			header.setTextColor(Color.BLACK);
			header.initWithString("Farming");

			refreshFrame.addPtrUIHandler(header);
			refreshFrame.setHeaderView(header);
			refreshFrame.addPtrUIHandler(header);

			// Fills the list from local tables right away, before any server data comes in.
			fillData(this);

		}

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 当不滚动时
				if (scrollState == SCROLL_STATE_IDLE) {
					// 判断是否滚动到底部
					if (view.getLastVisiblePosition() == view.getCount() - 1) {

						L.i("log", "view.getLastVisiblePosition():" + view.getLastVisiblePosition()
								+ ",view.getCount() - 1:" + (view.getCount() - 1));

						loadMoreListItem();

					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

				// 所有条目都可见时移除页脚
				if (visibleItemCount >= totalItemCount) {
					if (lv.getFooterViewsCount() > 0) {
						lv.removeFooterView(footView);
					}

				}

				if (totalItemCount <= visibleItemCount) {
					return;
				}
				if (totalItemCount > visibleItemCount && lv.getFooterViewsCount() == 0) {
					lv.addFooterView(footView, null, false);
				}
			}
		});

		refreshFrame.setResistance(1.7f);
		refreshFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		refreshFrame.setDurationToClose(200);
		refreshFrame.setDurationToCloseHeader(1000);
		refreshFrame.setPullToRefresh(false);
		refreshFrame.setKeepHeaderWhenRefresh(true);
		// Starting a refresh from code or by pulling ends here. With the network up it resets to
		// page 0 and asks the server; without it, it reloads local data.
		refreshFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				if (NetUtil.checkNet(context)) {
					page = 0;
					onRequest();
				} else {
					fillData(context);
				}

			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Allows a pull only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
			}
		});

		firstRefresh();

	}

	/**
	 * Asks for the next page unless one is still loading. onFailure steps the page back when that
	 * request fails.
	 */
	protected void loadMoreListItem() {

		if (isFilling) {
			return;
		}
		page++;
		onRequest();
	}

	/**
	 * Rebuilds list from local storage. Online it uses only stored records. Offline, cached
	 * records come first and stored records follow, for example 2 cached plus 3 stored give 5
	 * rows. Both paths end in firstRefresh.
	 */
	private void fillData(Context context) {

		if (NetUtil.checkNet(context)) {
			RecordDao dao = new RecordDao(context);
			// Queries the local record table, the same table onHandleResponse fills with server
			// pages.
			ArrayList<Record> tmplist = dao.queryRecords();
			dao.close();
			if (tmplist != null) {
				if (list != null) {

					if (!list.isEmpty()) {
						list.clear();
					}
					list.addAll(tmplist);

					refreshUI();
					firstRefresh();

				}
			} else {
				firstRefresh();
			}

		} else {
			// Offline, the record cache is read as well, and its entries are shown ahead of the
			// stored records.
			RecordCacheDao mdao = new RecordCacheDao(context);
			ArrayList<Record> listcache = mdao.queryCache();
			mdao.close();

			RecordDao dao = new RecordDao(context);
			ArrayList<Record> tmplist = dao.queryRecords();
			dao.close();

			// Stored records are empty, so only the cache (if any) is shown.
			if ((tmplist == null || tmplist.isEmpty())) {
				if (listcache != null && !listcache.isEmpty()) {
					if (list != null) {

						if (!list.isEmpty()) {
							list.clear();
						}
						list.addAll(listcache);

						refreshUI();
						firstRefresh();

					}
				} else {
					firstRefresh();
				}
			} else if (tmplist != null || !tmplist.isEmpty()) {
				// Both sources have data here, so the list holds cache entries followed by stored
				// records.
				if (listcache != null && !listcache.isEmpty()) {
					if (list != null) {

						if (!list.isEmpty()) {
							list.clear();
						}
						list.addAll(listcache);
						list.addAll(tmplist);

						refreshUI();
						firstRefresh();

					}
				} else {
					if (list != null) {

						if (!list.isEmpty()) {
							list.clear();
						}
						list.addAll(tmplist);

						refreshUI();
						firstRefresh();

					}
				}
			}

		}
	}

	/**
	 * Waits 1000 ms and then starts the pull-to-refresh animation by code. This calls
	 * onRefreshBegin, so it triggers a server request. Without network access it only completes
	 * the refresh, so the local reload is not repeated.
	 */
	private void firstRefresh() {
		if (!NetUtil.checkNet(context)) {
			refreshFrame.refreshComplete();
			return;
		}
		refreshFrame.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshFrame.autoRefresh();
			}
		}, 1000);
	}

	/**
	 * Builds the record-list request from the current page, tunnel filter, optional search and app
	 * version. The answer comes back in onHandleResponse under the same flag.
	 */
	private void onRequest() {

		if (context != null) {

			// Cleared in onHandleResponse, onFailure or onInvokeFailure, and also on a parse
			// error.
			isFilling = true;
			JSONObject json = new JSONObject();
			json.put("verify", SharedPreferenceUtil.getVerify());

			// 搜索未结束的农事
			if (searchState != -1) {
				JSONObject search_param = new JSONObject();
				search_param.put("state", searchState);
				// ArrayList.toString gives text such as "[3, 7]", which parseArray turns into a
				// JSON array of those two numbers.
				if (realPlantIds != null)
					search_param.put("realPlantIds",
							JSONArray.parseArray(realPlantIds.toString()));
				json.put("search_param", search_param);
			}

			json.put("pages", page);
			// -1 is turned into null, so no made-up tunnel id goes to the server.
			json.put("tunnel_info_id", tunnel_info_id == -1 ? null : tunnel_info_id);

			try {
				// The app's version name goes with every list request; if the package lookup
				// fails, the field is left out and the request is still sent.
				json.put("version", getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			executeRequest("app.farm.record.list", json.toJSONString(), false);
		}
	}

	/**
	 * 获取大棚管理者
	 */
	private void onRequestRealPlant() {
		try {
			JSONObject json = new JSONObject();
			json.put("verify", SharedPreferenceUtil.getVerify());
			// Serialized with WriteMapNullValue, so null fields are written out and not skipped.
			executeRequest("app.real.plant.info", JSON.toJSONString(json,
					SerializerFeature.WriteMapNullValue), false);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取农事操作类型信息
	 */
	private void onRequestRfidType() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		json.put("base_id", SharedPreferenceUtil.getBaseID());
		executeRequest("app.rfid.type.list", json.toJSONString(), false);
	}
	
	
	/**
	 * 获取农户信息列表
	 */
	private void onRequestFarmer() {
		JSONObject json = new JSONObject();
		json.put("verify", SharedPreferenceUtil.getVerify());
		executeRequest("app.farmer.info.list", json.toJSONString(), false);
	}
	
	

	@Override
	public void onHandleResponse(String flag, String result) {
		if (context != null) {
			try {
				if ("app.farm.record.list".equals(flag)) {
					RecordBean recordBean = JSON.parseObject(result, RecordBean.class);
					if (recordBean != null) {
						if ("INVOKE_SUCCESS".equals(recordBean.invoke_result)) {
							farm_records = recordBean.farm_records;
							// Page 0 is a fresh load, so the old rows go before the new ones are
							// added; later pages append.
							if (page == 0) {
								if (list != null && !list.isEmpty()) {
									list.clear();
								}
							}

							// Shows the cleared list and ends the refresh animation before the new
							// page is stored and added.
							refreshUI();

							RecordDao dao = new RecordDao(context);
							// Stores the page locally so fillData can show it later.
							dao.insertRecords(farm_records);
							dao.close();

							if (farm_records != null) {
								if (farm_records.isEmpty()) {
									// An empty page means the server has no more records.
									com.evdeto.farming.util.T.showShort(context, "没有数据了");
								} else {
									// Video info is added to the images before the records go into
									// the list, so the adapter sees the video as the first image.
									setVideoInfo();
									list.addAll(farm_records);
								}
								refreshUI();
							}
						} else {
							onRequestUnSuccess(recordBean.invoke_result, recordBean.invoke_message, "");
						}
						// Cleared only after a bean was parsed; a parse error resets it in the
						// catch blocks below.
						isFilling = false;
					}
				} else if ("app.real.plant.info".equals(flag)) {
					// Starts the next step of the chain at once, whatever this answer holds.
					onRequestFarmer();
					PlantInfoBean plantBean = JSON.parseObject(result, PlantInfoBean.class);
					
					if (plantBean != null) {
						if ("INVOKE_SUCCESS".equals(plantBean.invoke_result)) {
							ArrayList<PlantInfo> plant_infos = plantBean.plant_infos;
							if (plant_infos != null) {
								SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp
										.getInstance());
								SharedPreferences.Editor edit = prefs.edit();
								for (int i = 0; i < plant_infos.size(); i++) {
									// Keeper id is stored per tunnel, for example tunnel 12 goes
									// under key "keeper_id12".
									edit.putInt("keeper_id" + plant_infos.get(i).tunnel_id, plant_infos.get(i).keeper_id);
								}
								edit.commit();
							}

							PlantInfoDao dao = new PlantInfoDao(getApplicationContext());
							dao.insertPlantInfo(plant_infos);
						} else {
							onRequestUnSuccess(plantBean.invoke_result, plantBean.invoke_message, "获取数据失败");
						}
					}
					
				} else if ("app.rfid.type.list".equals(flag)) {
					OperationTypeBean rfid_type_bean = JSON.parseObject(result, OperationTypeBean.class);
					if (rfid_type_bean != null) {
						if ("INVOKE_SUCCESS".equals(rfid_type_bean.invoke_result)) {
							ArrayList<OperationType> rfid_types = rfid_type_bean.rfid_types;
							OperationTypeDao dao = new OperationTypeDao(this);
							dao.insertOperationTypes(rfid_types);
						} else {
							onRequestUnSuccess(rfid_type_bean.invoke_result, rfid_type_bean.invoke_message, "获取操作类型失败");
						}
					}
				}else if("app.farmer.info.list".equals(flag)){
					// Last step of the chain is started before the farmer list is stored.
					onRequestRfidType();
					FarmerListInfo farmerInfoListBean = JSON.parseObject(result, FarmerListInfo.class);
					if(farmerInfoListBean!=null){
						if ("INVOKE_SUCCESS".equals(farmerInfoListBean.invoke_result)) {
							ArrayList<FarmerInfo> farmerInfoList = farmerInfoListBean.farmer_infos;
							FarmerCacheDao farmerCacheDao = new FarmerCacheDao(this);
							farmerCacheDao.insertFarmer(farmerInfoList);
						}else{
							onRequestUnSuccess(farmerInfoListBean.invoke_result, farmerInfoListBean.invoke_message, "获取数据失败");
						}
					}
				}

			} catch (ClassCastException e) {
				L.e(e.toString());
				if ("app.farm.record.list".equals(flag)) {
					isFilling = false;
					refreshFrame.refreshComplete();
				}
			} catch (Exception e) {
				com.evdeto.farming.util.T.showShort(this, "获取数据失败，请稍后重试！");
				if ("app.farm.record.list".equals(flag)) {
					isFilling = false;
					refreshFrame.refreshComplete();
				}
			}
		}
	}

	/**
	 * For each record with a non-zero videoId, puts an image entry built from the video at index 0
	 * of its images, so the video comes first. A missing duration becomes "00:00:00".
	 */
	private void setVideoInfo() {
		for (int i = 0; i < farm_records.size(); i++) {
			AgriculturalOperate agricultural = farm_records.get(i).getAmAgriculturalVideo();
			if (agricultural.videoId != null && agricultural.videoId != 0) {
				ImageInfo imageInfo = new ImageInfo();
				imageInfo.image_url = agricultural.thumbnailImageUrl;
				imageInfo.videoUrl = agricultural.fileFold;
				imageInfo.content = agricultural.videoName;
				imageInfo.videoTime = agricultural.videoDuration == null ? "00:00:00" : agricultural.videoDuration;
				farm_records.get(i).image_infos.add(0, imageInfo);
			}
		}
	}

	/**
	 * The server answered with an error. Ends the refresh and clears the in-flight flag, but keeps
	 * the page index.
	 */
	public void onInvokeFailure(String flag, String errorCode, String errorMessage) {
		refreshFrame.refreshComplete();
		if (context != null) {
			closeDialog();
		}
		isFilling = false;
	}

	@Override
	public void onFailure(String flag, String errorMessage) {
		refreshFrame.refreshComplete();
		if (context != null) {
			closeDialog();
		}
		// 加载失败的页下次滑到底部时重新请求
		if ("app.farm.record.list".equals(flag) && page > 0) {
			page--;
		}
		isFilling = false;
	}

	@Override
	public void onRepeatRequest(String flag, String params) {
		// Repeats the record-list request for the current page, whatever flag is given.
		onRequest();
	}

	/**
	 * Creates the adapter once over the shared list; later calls only tell it the data changed. It
	 * also drops the footer, ends the refresh animation and closes the dialog.
	 */
	private void refreshUI() {
		if (context != null) {
			if (adapter == null) {
				AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();

				adapter = new RecordAdapter(context, list, imageLoader, animateFirstDisplayListener, arryPlanId);
				adapter.setOnAddClickListener(onAddClickListener);

				lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// 移出页脚
			while (lv.getFooterViewsCount() > 0) {
				lv.removeFooterView(footView);
			}
			refreshFrame.refreshComplete();
			closeDialog();
		}
	}

	private long lastOnClickTime;
	/**
	 * Opens a screen for the tapped row, chosen by farm_status, the user's assessment flag and the
	 * record's evaluation and reject fields.
	 */
	RecordAdapter.OnAddClickListener onAddClickListener = new RecordAdapter.OnAddClickListener() {

		@Override
		public void onItemClick(final int position) {
			// Taps within 500 ms of the last accepted tap are ignored, for example a tap at 10300
			// ms after one at 10000 ms does nothing.
			if (lastOnClickTime == 0 || System.currentTimeMillis() - lastOnClickTime > 500) {
				lastOnClickTime = System.currentTimeMillis();
			} else {
				return;
			}

			if (list == null) {
				return;
			}
			record = list.get(position);
			if (record == null) {
				return;
			}
			// Status 1 is a record. Users with agriculturalExamination 0 open it for sharing
			// online or for editing offline; other users see its assessment state.
			if (record.farm_status == 1) {
				if (SharedPreferenceUtil.getUserInfo().agriculturalExamination == 0) {
					// Stores the record's owner id before the share or edit screen opens.
					SharedPreferenceUtil.setRecordAndPlanUserId(record.user_id);
					if (NetUtil.checkNet(RecordFarmActivity.this)) {
						Intent intent = new Intent(RecordFarmActivity.this, ShareFarmRecordActivity.class);
						intent.putExtra(EXTRA_TO_EDIT_FARMING, record);
						L.i("volley", "点击了记录");

						startActivity(intent);
					} else {
						Intent intent = new Intent(RecordFarmActivity.this, CustomAddFarmActivity.class);
						intent.putExtra(EXTRA_TO_EDIT_FARMING, record);
						L.i("volley", "点击了记录");
						startActivityForResult(intent, REQUESTCODE_ADD_RECORD_EDITING);
					}

				} else {
					// The record counts as not assessed when it has no evaluation object or no
					// evaluating user.
					if (record.agriculturalEvaluate == null) {
						// 未考核
						Intent intent = new Intent(RecordFarmActivity.this, PendingExamination.class);
						intent.putExtra(EXTRA_TO_EDIT_FARMING, record);
						L.i("volley", "点击了记录");

						startActivity(intent);
					} else if (record.agriculturalEvaluate.evaluateUserId == null) {
						// 未考核
						Intent intent = new Intent(RecordFarmActivity.this, PendingExamination.class);
						intent.putExtra(EXTRA_TO_EDIT_FARMING, record);
						L.i("volley", "点击了记录");

						startActivity(intent);
					} else {
						// 已考核
						Intent intent = new Intent(RecordFarmActivity.this, AlreadyCompleted.class);
						intent.putExtra(EXTRA_TO_EDIT_FARMING, record);
						L.i("volley", "点击了记录");

						startActivity(intent);
					}
       
				}
			} else if (record.farm_status == 2) {
				// 从保存的计划id中移除当前记录的id
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// Rebuilds the array without this id and saves it, so the plan is no
						// longer shown as saved.
						if (StringUtils.isHave(arryPlanId, record.farm_record_id + "")) {
							ArrayList<String> arrListPlanId = new ArrayList<String>();
							for (String str : arryPlanId)
								arrListPlanId.add(str);
							arrListPlanId.remove(record.farm_record_id + "");
							// 保存删除后的id集合
							arryPlanId = arrListPlanId.toArray(new String[] {});
							SharedPreferenceUtil.setArrayPlanId(arryPlanId);
						}
					}
				};
				new Thread(runnable).start();
				// 去完成记录计划
				Intent intent = new Intent(RecordFarmActivity.this, UnfinishedFarmWorkActivity.class);
				intent.putExtra("farmInfoId", record.farm_record_id);
				intent.putExtra("pushState", record.pushState);
				startActivityForResult(intent, REQUESTCODE_ADD_PLAN_EDITING_UNCOMPLETED);
			} else {
				// 从保存的计划id中移除当前记录的id
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						if (StringUtils.isHave(arryPlanId, record.farm_record_id + "")) {
							ArrayList<String> arrListPlanId = new ArrayList<String>();
							for (String str : arryPlanId)
								arrListPlanId.add(str);
							arrListPlanId.remove(record.farm_record_id + "");
							// 保存删除后的id集合
							arryPlanId = arrListPlanId.toArray(new String[] {});
							SharedPreferenceUtil.setArrayPlanId(arryPlanId);
						}
					}
				};
				new Thread(runnable).start();
				// Any other status: a rejected item goes back to the unfinished screen; otherwise
				// an empty evaluateId opens the awaiting-assessment screen and a set one opens the
				// finished screen.
				if (record.reject_state != 0) {
					Intent intent = new Intent(RecordFarmActivity.this, UnfinishedFarmWorkActivity.class);
					intent.putExtra("farmInfoId", record.farm_record_id);
					startActivityForResult(intent, REQUESTCODE_ADD_PLAN_EDITING);
				} else {
					if (TextUtils.isEmpty(record.evaluateId)) {
						// 未考核
						Intent intent = new Intent(RecordFarmActivity.this, AwaitAssessmentActivity.class);
						intent.putExtra("farmInfoId", record.farm_record_id);
						startActivityForResult(intent, REQUESTCODE_ADD_PLAN_EDITING);
					} else {
						if (!TextUtils.isEmpty(record.evaluateId)) {
							// 已考核
							Intent intent = new Intent(RecordFarmActivity.this, FinishedFarmWorkActivity.class);
							intent.putExtra("farmInfoId", record.farm_record_id);
							startActivityForResult(intent, REQUESTCODE_ADD_PLAN_EDITING);
						}

					}
				}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUESTCODE_ADD_PLAN_ADDING) {
			if (resultCode == RESULT_OK) {
				fillData(this);
				refreshFrame.autoRefresh();
			}
		} else if (requestCode == REQUESTCODE_ADD_RECORD_EDITING) {
			if (resultCode == RESULT_OK) {
				fillData(this);
				refreshFrame.autoRefresh();
			}
		} else if (requestCode == REQUESTCODE_ADD_PLAN_EDITING_UNCOMPLETED) {// 记录未完成计划
			if (resultCode == RESULT_OK) {
				fillData(this);
				refreshFrame.autoRefresh();

			} else {
				refreshFrame.autoRefresh();
			}
		} else if (requestCode == REQUESTCODE_ADD_PLAN_EDITING) {
			if (resultCode == RESULT_OK) {
				fillData(this);
				refreshFrame.autoRefresh();

			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.iv_actionbar_right:// 添加农事
			// Record role only: opens the record form with the tunnel id, which may be -1.
			if ((SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record"))
					&& !(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant"))) {
				intent = new Intent(this, CustomAddFarmActivity.class);
				intent.putExtra("extra_to_farm_record", tunnel_info_id);
				startActivity(intent);
			} else if ((SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant"))
					&& !(SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record"))) {
				if (SharedPreferenceUtil.getUserInfo().farm_plat_checked == 1) {
					intent = new Intent(this, FarmPlanAddActivity.class);
					intent.putExtra("extra_to_farm_record", tunnel_info_id);
					startActivity(intent);
				} else
					com.evdeto.farming.util.T.showShort(this, "您没有相应的权限，请确认权限后，重新登录即可！");
			} else if ((SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_plant"))
					&& (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record"))) {
				if (SharedPreferenceUtil.getUserInfo().farm_plat_checked == 1) {
					intent = new Intent(this, FarmRecordAndPlanActivity.class);
					intent.putExtra("extra_to_farm_record", tunnel_info_id);
					startActivity(intent);
				} else {
					intent = new Intent(this, CustomAddFarmActivity.class);
					intent.putExtra("extra_to_farm_record", tunnel_info_id);
					startActivity(intent);
				}
			} else
				com.evdeto.farming.util.T.showShort(this, "您没有相应的权限，请确认权限后，重新登录即可！");
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_actionbar_right:// 添加农事
			intent = new Intent(this, CustomAddFarmActivity.class);
			intent.putExtra("extra_to_farm_record", tunnel_info_id);
			startActivity(intent);
			break;

		default:
			break;
		}
		return false;
	}

	// 注册自定义广播
	private void resgistCustomReceiver() {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("action_custom_refreshui");
		this.customReceiver = new RefreshUiBroadReceiver();
		registerReceiver(customReceiver, iFilter);
	}

	RefreshUiBroadReceiver customReceiver;

	// 自定义广播接收者
	public class RefreshUiBroadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			fillData(context);
			refreshFrame.autoRefresh();
		}
	}

	/**
	 * activity销毁delegate方法
	 */
	@Override
	protected void onDestroy() {// 注销广播
		// customReceiver is set only after registration, so this check keeps onDestroy from
		// unregistering a receiver that was never registered.
		if (this.customReceiver != null)
			unregisterReceiver(customReceiver);
		super.onDestroy();
	}
}
