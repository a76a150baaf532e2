/*
 * Shows the harvest yield of one tunnel planting: the name, harvest count, total weight, an image,
 * a list of harvest records, and a pager that shows level weights three to a page with dot
 * indicators. onCreate reads the tunnel and plant ids from the intent, finds the views and sends
 * "app.tunnel.plant.yield.list". On success, onHandleResponse fills the texts, binds the record
 * list through refreshListView, groups level_weight into level_weights, and then builds the pager
 * through initPagerViews and refreshViewPager. The canRequest flag allows one automatic resend,
 * whether triggered by onFailure or by onRepeatRequest.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.adapter.ProductionTheLastAdapter;
import com.evdeto.farming.adapter.TunnelProductionDetailsAdapter;
import com.evdeto.farming.bean.TunnelDetails;
import com.evdeto.farming.bean.TunnelDetailsBean;
import com.evdeto.farming.bean.TunnelDetailsHarvestRecord;
import com.evdeto.farming.bean.TunnelDetailsLevelWeight;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 
 * 大棚采收详情
 */
public class TunnelProductionDetailsActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "TunnelProductionDetailsActivity";

	private TextView tv_plant;// 植物名称
	private TextView tv_pick_count;// 总采摘数
	private TextView tv_pick_total;// 总采摘重
	private TextView tv_tunnel_details_harvest_num;// 采摘历史记录
	private ImageView iv_picture;// 植物图片
	private DisplayImageOptions options;
	/**
	 * Shared by onFailure and onRepeatRequest, so only one automatic resend can happen in total
	 * for this screen.
	 */
	private boolean canRequest = true;
	private ListView lv;

	/**
	 * Zero means the extra was absent; it is then sent as null.
	 */
	private int tunnel_id;// 大棚id
	private int real_plant_id;// 种植id

	private ProductionTheLastAdapter pAdapter;// 采收轮播适配器
	private TunnelProductionDetailsAdapter adapter;

	private LinearLayout ll_pager_dot_container;// 轮播导航条
	private ViewPager pager;// ViewPager

	private ArrayList<View> listViews;// 轮播图
	private ArrayList<ImageView> dots;// 轮播小点
	/**
	 * Index of the dot shown as selected; it starts at the first page.
	 */
	private int lastDotPosition;

	/**
	 * level_weight split into groups of three; each inner list fills one pager page.
	 */
	private ArrayList<ArrayList<TunnelDetailsLevelWeight>> level_weights;
	private ArrayList<TunnelDetailsLevelWeight> level_weight;
	private ArrayList<TunnelDetailsHarvestRecord> harvest_records;
	/**
	 * Created only when the reply carries an image URL; it is null in the record adapter when the
	 * URL is empty.
	 */
	private ImageLoadingListener animateFirstListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setCanGesture(false);
		super.onCreate(savedInstanceState);
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		setCustomTitle("详情");
		setCustomButtonText("返回", null);
		// The title set here is replaced by "看产量" in initViews.
		setContentView(R.layout.activity_tunnel_production);
		initData();
		initViews();
		onRequest();

	}

	private void initData() {
		Intent intent = getIntent();
		tunnel_id = intent.getIntExtra("extra_to_check_tunnel_id", 0);
		real_plant_id = intent.getIntExtra("extra_to_check_plant_id", 0);
	}

	/**
	 * 初始化view
	 */
	private void initViews() {
		pager = (ViewPager) findViewById(R.id.main_viewpager);
		ll_pager_dot_container = (LinearLayout) findViewById(R.id.ll_pager_dot_container);
		// The logo is shown while an image loads, for an empty URI and on failure. Images are
		// cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo) // resource
														// or
														// drawable
				.showImageForEmptyUri(R.drawable.logo) // resource or
														// drawable
				.showImageOnFail(R.drawable.logo) // resource or
													// drawable
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();

		iv_picture = (ImageView) findViewById(R.id.iv_picture);
		tv_tunnel_details_harvest_num = (TextView) findViewById(R.id.tv_tunnel_details_harvest_num);
		tv_pick_count = (TextView) findViewById(R.id.tv_tunnel_details_count);
		tv_pick_total = (TextView) findViewById(R.id.tv_tunnel_details_weight);
		tv_plant = (TextView) findViewById(R.id.tv_plant);

		lv = (ListView) findViewById(R.id.lv);
		setCustomTitle("看产量");
		setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
		btn_actionbar_back.setOnClickListener(this);
	}

	/**
	 * * 初始化ViewPager视图
	 */
	private void initPagerViews() {
		listViews = new ArrayList<View>();
		dots = new ArrayList<ImageView>();
		int size = level_weight.size();
		// Page count is ceil(size / 3); for example, 7 weights give 3 pages. Dots are added only
		// for more than one page, so with 3 or fewer weights the dots list stays empty.
		for (int i = 0; i < Math.ceil((double) size / 3); i++) {
			View view = View.inflate(this, R.layout.viewpageritem, null);
			listViews.add(view);
			if (Math.ceil((double) size / 3) > 1) {
				ImageView iv = new ImageView(getApplicationContext());
				if (i == 0) {
					iv.setImageResource(R.drawable.slide_adv_selected);
				} else {
					iv.setImageResource(R.drawable.slide_adv_normal);
				}
				dots.add(iv);
				ll_pager_dot_container.addView(iv);
			}

		}
		// listViews and level_weights both hold one entry per group of three, so the adapter gets
		// one view for each page.
		refreshViewPager();

	}

	/**
	 * 刷新ui
	 */
	private void refreshViewPager() {

		// A new adapter and a new page listener are set each time this runs.
		pAdapter = new ProductionTheLastAdapter(listViews, level_weights);

		pager.setAdapter(pAdapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With no dots, paging changes no indicator. For example, moving from page 0 to
				// page 2 resets dot 0 and highlights dot 2.
				if (dots != null && !dots.isEmpty()) {
					dots.get(lastDotPosition).setImageResource(
							R.drawable.slide_adv_normal);
					dots.get(position).setImageResource(
							R.drawable.slide_adv_selected);
					lastDotPosition = position;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * 请求
	 */
	private void onRequest() {
		try {
			JSONObject params = new JSONObject();
			params.put("verify", SharedPreferenceUtil.getVerify());
			// fastjson leaves null map values out of toJSONString by default, so an id of zero is
			// not sent.
			params.put("tunnel_id",
					tunnel_id == 0 ? null : tunnel_id);
			params.put("real_plant_id",
					real_plant_id == 0 ? null : real_plant_id);
			try {
				// Sends the installed versionName; if the package lookup fails, the request still
				// goes out without it.
				params.put("version", getPackageManager()
						.getPackageInfo(getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			executeRequest("app.tunnel.plant.yield.list",
					params.toJSONString());
		} catch (Exception e) {
			L.e(TAG, e);
		}
	}

	@Override
	public void onHandleResponse(String method, String result) {
		super.onHandleResponse(method, result);
		try {
			if ("app.tunnel.plant.yield.list".equals(method)) {
				TunnelDetailsBean bean = JSON.parseObject(result,
						TunnelDetailsBean.class);
				if (null != bean) {
					String result_code = bean.invoke_result;
					if ("INVOKE_SUCCESS".equals(result_code)) {// 成功
						TunnelDetails tunnel_details = bean.harvest_record;
						if (null != tunnel_details) {
							/** 植物名称 */
							tv_plant.setText(tunnel_details.tunnel_name
									+ tunnel_details.plant_name);
							// Prefixing "" turns the count into text, so setText does not treat
							// the int as a resource id.
							tv_pick_count.setText(""
									+ tunnel_details.harvest_count);
							tv_pick_total
									.setText(""
											+ NumberHelper
													.doubleFormatOneNoZero(tunnel_details.total_weight));
							// 图片
							String image_url = tunnel_details.image_url;
							if (!TextUtils.isEmpty(image_url)) {
								animateFirstListener = new AnimateFirstDisplayListener();
								imageLoader.displayImage(image_url, iv_picture,
										options, animateFirstListener);
							}

							harvest_records = tunnel_details.harvest_records;
							level_weight = tunnel_details.level_weight;

							// For example, 5 records show as "采摘历史记录(5)".
							tv_tunnel_details_harvest_num.setText("采摘历史记录("
									+ harvest_records.size() + ")");
							// The record list is bound before the pager is built, whether or not
							// there are level weights.
							refreshListView();
							if (null != level_weight && !level_weight.isEmpty()) {

								level_weights = new ArrayList<ArrayList<TunnelDetailsLevelWeight>>();
								for (int i = 0; i < level_weight.size(); i++) {

									TunnelDetailsLevelWeight detailsLevelWeight = level_weight
											.get(i);

									// Each index that is a multiple of 3 starts a new group, and
									// the others join group i / 3. For example, 5 weights give
									// groups [0,1,2] and [3,4].
									if (i % 3 == 0) {
										ArrayList<TunnelDetailsLevelWeight> list = new ArrayList<TunnelDetailsLevelWeight>();
										list.add(detailsLevelWeight);
										level_weights.add(list);
									} else {
										level_weights.get(i / 3).add(
												detailsLevelWeight);
									}
								}

								// The pager is built only when at least one level weight exists;
								// otherwise it stays without an adapter.
								initPagerViews();
							}

						}
					} else {
						onRequestUnSuccess(bean.invoke_result,
								bean.invoke_message, "没有数据");
					}
				}

			}

		} catch (Exception e) {
			// Any parse or binding exception ends in one generic toast.
			T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
		}
	}

	@Override
	public void onFailure(String method, String message) {
		super.onFailure(method, message);
		// Resends once; a second failure only gets the superclass handling.
		if (canRequest) {
			canRequest = false;
			onRequest();
		}
	}

	@Override
	public void onInvokeFailure(String method, String message, String ext,
			String ext2) {
		// Only delegates to the superclass.
		super.onInvokeFailure(method, message, ext, ext2);
	}

	@Override
	public void onRepeatRequest(String method, String message) {
		super.onRepeatRequest(method, message);
		// Uses the same flag as onFailure, so the two callbacks share a single resend.
		if (canRequest) {
			canRequest = false;
			onRequest();
		}
	}

	private void refreshListView() {
		// The adapter is built with the first harvest_records list; later calls only notify it, so
		// it keeps showing the list it was built with.
		if (adapter == null) {
			adapter = new TunnelProductionDetailsAdapter(this, harvest_records,
					imageLoader, options, animateFirstListener);
			lv.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back:
			finish();
			break;

		default:
			break;
		}

	}

}
