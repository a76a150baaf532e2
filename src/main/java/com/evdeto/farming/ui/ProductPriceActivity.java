/*
 * Shows one product's price at one market for a chosen day, with a line chart of its price history
 * and an expandable two-column list of other markets. On start, initView binds the views, initData
 * reads the Intent extras, and onRequest sends the detail request. onHandleResponse fills the
 * shared lists, and refreshUI draws the main chart (first load only) and builds or refreshes
 * ExpandAdapter. Tapping a market cell calls myOnClickListener, which requests that market's data
 * and posts messages to the adapter's handler. The handler resets the previous cell's highlight,
 * highlights the new cell and expands its group, whose child view draws the chart from
 * arrayLists_thrityPrice.
 */
package com.evdeto.farming.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.MarketPriceDetailedBean;
import com.evdeto.farming.bean.OtherMarketInfo;
import com.evdeto.farming.bean.Product;
import com.evdeto.farming.bean.ThirtyPrice;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.widget.MyPriceMarketView;
import com.evdeto.farming.widget.roundedimageview.RoundedImageView;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 产品价格
 * 
 */
public class ProductPriceActivity extends BaseActivity implements View.OnClickListener, OnChartValueSelectedListener {
	private ImageView iv_actionbar_back;
	private LinearLayout ll_plant_infor;
	private LinearLayout ll_product_price;
	private RoundedImageView riv_plant_picture;
	private TextView tv_plant_name;
	private TextView tv_plant_price;
	private ImageView iv_price_trend;
	private TextView tv_price_trend;
	private LineChart linechart;
	private ExpandableListView elv_other_market;
	private View v_bottom;
	private ExpandAdapter expandAdapter;
	private TextView tv_calendar;
	private TextView tv_market_place;
	/**
	 * View ids of the left and right market cells, set in onCreate; updatePreItem and
	 * updateNowItem compare the stored click id against them to pick which half of a row to
	 * restyle.
	 */
	private static int EXTRA_ITEM_LEFT;
	private static int EXTRA_ITEM_RIGHT;

	/**
	 * Outer list that always holds at most one element, the current thirtyPrices list; the adapter
	 * keeps this same reference and its child chart reads element 0.
	 */
	private ArrayList<ArrayList<ThirtyPrice>> arrayLists_thrityPrice = new ArrayList<>();

	private Product product;
	/**
	 * Price history of the most recently loaded market, sorted by date and padded with three blank
	 * entries; cleared and refilled on each successful response.
	 */
	private ArrayList<ThirtyPrice> thirtyPrices;
	/**
	 * Other-market list from the latest response, replaced on every success; the group click
	 * listener uses its size.
	 */
	private ArrayList<OtherMarketInfo> otherMarketInfos;
	private int plant_id;
	/**
	 * Starts as the market from the Intent; onRequest(OtherMarketInfo) overwrites it, so later
	 * requests use the market chosen last.
	 */
	private String market_info_id;
	private String effect_date;
	private String market_place;
	private DisplayImageOptions options;

	/**
	 * View id of the last clicked market cell (0 means none) and its group position;
	 * myOnClickListener uses the pair to ignore repeat clicks on the same cell.
	 */
	private int preId = 0;
	private int preGroupPosition = 0;
	/**
	 * Raw other-market list of the latest response, kept only until it is copied into the two
	 * lists below.
	 */
	private ArrayList<OtherMarketInfo> orther_market_info;
	/**
	 * Market list filled from the first successful response only, sorted by price and held by
	 * reference as the adapter's data; each group shows entries 2g and 2g+1.
	 */
	private ArrayList<OtherMarketInfo> marketInfos = new ArrayList<>();
	/**
	 * Set when marketInfos is first filled, so refreshUI draws the main chart once and then clears
	 * it.
	 */
	private boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.product_price);

		// Must run before any adapter message is handled, since the update methods compare click
		// ids against these values.
		EXTRA_ITEM_LEFT = com.evdeto.farming.R.id.ll_left;

		EXTRA_ITEM_RIGHT = com.evdeto.farming.R.id.ll_right;

		// Shows the logo drawable while loading, for an empty URI and on failure, caches in memory
		// and on disk, and fades a loaded image in over 1000 ms.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo)
				.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new FadeInBitmapDisplayer(1000)).build();

		initView();
		initData();
	}

	private void initView() {
		iv_actionbar_back = (ImageView) findViewById(R.id.iv_actionbar_back);
		tv_market_place = (TextView) findViewById(R.id.tv_market_place);
		ll_product_price = (LinearLayout) findViewById(R.id.ll_product_price);
		tv_calendar = (TextView) findViewById(R.id.tv_calendar);
		ll_product_price.setBackgroundColor(Resources.getSystem().getColor(android.R.color.white));
		riv_plant_picture = (RoundedImageView) findViewById(R.id.riv_plant_picture);
		tv_plant_name = (TextView) findViewById(R.id.tv_plant_name);
		tv_plant_price = (TextView) findViewById(R.id.tv_plant_price);
		iv_price_trend = (ImageView) findViewById(R.id.iv_price_trend);
		tv_price_trend = (TextView) findViewById(R.id.tv_price_trend);
		ll_plant_infor = (LinearLayout) findViewById(R.id.ll_plant_infor);
		linechart = (LineChart) findViewById(R.id.linechart);
		v_bottom = findViewById(R.id.v_bottom);
		elv_other_market = (ExpandableListView) findViewById(R.id.elv_other_market);

		iv_actionbar_back.setOnClickListener(this);
		ll_plant_infor.setOnClickListener(this);

		linechart.setOnChartValueSelectedListener(this);

		elv_other_market.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returns true, consuming the click, only for the last group when the market count
				// is odd. For example, with 5 markets 5+1 equals 2*(2+1), so group 2 (holding just
				// one left cell) is consumed. With 4 markets 4+1 is odd and never matches, so
				// every group click hides the main chart and lets the list expand or collapse
				// normally.
				if (otherMarketInfos.size() + 1 != 2 * (groupPosition + 1)) {
					linechart.setVisibility(View.GONE);
					v_bottom.setVisibility(View.GONE);
					return false;
				}
				return true;
			}
		});
	}

	private void initData() {
		Intent intent = this.getIntent();
		product = (Product) intent.getSerializableExtra("extra_plant");
		plant_id = intent.getIntExtra("extra_plant_id", 0);
		market_info_id = intent.getStringExtra("extra_market_info_id");
		effect_date = intent.getStringExtra("extra_effect_date");
		market_place = intent.getStringExtra("extra_current_market_place");
		tv_market_place.setText(market_place);

		// Expects a dash-separated yyyy-MM-dd value; parts [1] and [2] become the month and day in
		// the label. A value with fewer than three parts throws ArrayIndexOutOfBoundsException.
		String[] EffectDate = effect_date.split("-");
		tv_calendar.setText(EffectDate[1] + "月" + EffectDate[2] + "日");
		tv_plant_name.setText(product.plant_name);
		tv_plant_price.setText(product.middle_price + "");

		// The ratio is a fraction, multiplied by 100 for display; for example 0.025 is formatted
		// from 2.5 and shown with a percent sign. Only the sign picks the icon.
		if (product.prices_ratio > 0) {
			iv_price_trend.setBackgroundResource(R.drawable.up_trend);
			tv_price_trend.setText(NumberHelper.doubleFormatThreeNoZero(product.prices_ratio * 100) + "%");
		} else if (product.prices_ratio < 0) {
			iv_price_trend.setBackgroundResource(R.drawable.down_trend);
			tv_price_trend.setText(NumberHelper.doubleFormatThreeNoZero(product.prices_ratio * 100) + "%");
		} else { // 为0时不显示图标和提示语
			iv_price_trend.setVisibility(View.GONE);
			tv_price_trend.setVisibility(View.GONE);
		}

		setPictureInfo(product);

		onRequest();
	}

	private void setPictureInfo(Product product) {
		// With an empty or null URL no load is started and the picture view keeps its layout
		// default.
		if (!TextUtils.isEmpty(product.plant_img_url)) {
			AnimateFirstDisplayListener listener = new AnimateFirstDisplayListener();
			imageLoader.displayImage(product.plant_img_url, riv_plant_picture, options, listener);
		}
	}

	private void onRequest() {
		JSONObject jsonObject = new JSONObject();
		// Carries the stored verify value with the plant, market and date; the response comes back
		// through onHandleResponse under the same API name.
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		jsonObject.put("plant_id", plant_id);
		jsonObject.put("market_info_id", market_info_id);
		jsonObject.put("effect_date", effect_date);
		// WriteMapNullValue keeps keys whose value is null in the JSON text instead of dropping
		// them.
		executeRequest("app.market.price.info.detailed", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
	}

	private void onRequest(OtherMarketInfo otherMarketInfo) {
		// Storing the id makes this market the current one for any later request as well.
		market_info_id = otherMarketInfo.market_info_id;
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("verify", SharedPreferenceUtil.getVerify());
		jsonObject.put("plant_id", plant_id);
		jsonObject.put("market_info_id", market_info_id);
		jsonObject.put("effect_date", effect_date);
		executeRequest("app.market.price.info.detailed", JSON.toJSONString(jsonObject, SerializerFeature.WriteMapNullValue));
	}

	@Override
	public void onHandleResponse(String apiName, String json) {
		super.onHandleResponse(apiName, json);
		if ("app.market.price.info.detailed".equals(apiName)) {
			MarketPriceDetailedBean marketPriceDetailedBean = JSON.parseObject(json, MarketPriceDetailedBean.class);
			if (marketPriceDetailedBean != null) {
				// Lists change only on INVOKE_SUCCESS, but refreshUI below still runs for any
				// parsed response, redrawing from the previous data.
				if ("INVOKE_SUCCESS".equals(marketPriceDetailedBean.invoke_result)) {
					orther_market_info = marketPriceDetailedBean.market_price_detailed.orther_market_info;
					// Filled only while empty, so the market list and its order come from the
					// first successful response; later responses for other markets never change
					// the list rows.
					if (marketInfos != null) {
						if (marketInfos.isEmpty()) {
							isFirst = true;
							marketInfos.addAll(orther_market_info);
						}
					}
					ArrayList<ThirtyPrice> thirtyPriceList = marketPriceDetailedBean.market_price_detailed.thirty_price;
					// Unlike marketInfos, this list is replaced on every success, so it always
					// matches the latest response.
					if (otherMarketInfos == null) {
						otherMarketInfos = new ArrayList<>();
					}

					if (!otherMarketInfos.isEmpty()) {
						otherMarketInfos.clear();
					}

					otherMarketInfos.addAll(orther_market_info);

					if (thirtyPrices == null) {
						thirtyPrices = new ArrayList<>();
					}
					
					if (!thirtyPrices.isEmpty()) {
						thirtyPrices.clear();
					}

					// sortingPriceList reorders the response list in place into date order before
					// copying.
					thirtyPrices.addAll(sortingPriceList(thirtyPriceList));

					// 在末尾补上三个空的数据
					for (int i = 0; i < 3; i++) {
						// Each padding entry has an empty date, which setLineData adds as a blank
						// x label without trimming, leaving extra space after the last date.
						ThirtyPrice price = new ThirtyPrice();
						price.effect_date = "";
						thirtyPrices.add(price);
					}

					// Re-adding the same thirtyPrices object keeps the adapter's single-element
					// view of the latest history current.
					arrayLists_thrityPrice.clear();
					arrayLists_thrityPrice.add(thirtyPrices);
				}

				refreshUI();
			}
		}
	}

	private void refreshUI() {
		// The main chart is drawn only on the response that first filled marketInfos; later
		// responses feed only the child charts.
		if (isFirst) {
			setLineChart();
			isFirst = false;
		}

		// Sorts in place and returns the same list, so the adapter, which holds this reference,
		// sees the new order.
		marketInfos = (ArrayList<OtherMarketInfo>) sortingOtherMarketList(marketInfos);
		// A new adapter is built on first load and after the plant row is tapped (which nulls it);
		// otherwise only a refresh is requested.
		if (expandAdapter == null) {
			expandAdapter = new ExpandAdapter(this, marketInfos, arrayLists_thrityPrice);
			// 隐藏ExpandableListView的指示器
			elv_other_market.setGroupIndicator(null);
			elv_other_market.setAdapter(expandAdapter);
			expandAdapter.setExpandableListView(elv_other_market);
		} else {
			expandAdapter.notifyDataSetChanged();
		}

		// 收缩其他正在张开的ExpandableListItem
		elv_other_market.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			public void onGroupExpand(int groupPosition) {
				// Collapses every other group, so at most one market chart is open at a time. The
				// listener is reinstalled on each refreshUI call.
				for (int i = 0; i < elv_other_market.getExpandableListAdapter().getGroupCount(); i++) {
					if (groupPosition != i) {
						elv_other_market.collapseGroup(i);
					}
				}
			}
		});
	}

	public void setLineChart() {

		// Configures the activity's own chart: no grid background, left axis only, x labels below,
		// drag and pinch zoom enabled.
		linechart.setDrawGridBackground(false);
		linechart.setDrawingCacheBackgroundColor(0);
		linechart.setDescription("");
		linechart.setNoDataTextDescription("市场价格获取失败");
		// 允许图表拖拽，缩放操作
		linechart.setTouchEnabled(true);
		linechart.setScaleEnabled(true);

		linechart.getAxisRight().setEnabled(false);

		XAxis xAxis = linechart.getXAxis();
		// 设置在XAxis表格下面显示
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextColor(Color.rgb(102, 102, 102));
		// 设置X坐标网格不显示
		xAxis.setDrawGridLines(false);
		// 显示X轴的刻度竖线
		xAxis.setDrawAxisLine(true);
		// 在两边是否裁掉X坐标轴刻度标签
		xAxis.setAvoidFirstLastClipping(true);

		YAxis axisLeft = linechart.getAxisLeft();
		// Asks for about five y labels without forcing the count, and startAtZero false lets the
		// axis fit the price range instead of starting at 0.
		axisLeft.setLabelCount(5, false);
		axisLeft.setStartAtZero(false);
		// 设置Y轴标签的字体颜色
		axisLeft.setTextColor(Color.rgb(102, 102, 102));

		axisLeft.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {

				return NumberHelper.doubleFormatThreeNoZero(value);
			}
		});
		// 设置Y坐标网格显示
		axisLeft.setDrawGridLines(true);
		// 显示Y轴的刻度竖线
		axisLeft.setDrawAxisLine(true);

		linechart.setBackgroundColor(0);
		// 创建点击对item的监听显示数据的View
		final MyPriceMarketView priceMarketView = new MyPriceMarketView(this, R.layout.custom_price_market_view);
		// The marker view shows the tapped point's data; setLineData stores a ThirtyPrice as each
		// entry's data object for it. Data is set before the 2500 ms x-axis animation starts.
		linechart.setMarkerView(priceMarketView);
		// 为点击点的数值设置监听
		linechart.setOnChartValueSelectedListener(this);
		// 设置图表数据
		setLineData();
		// 设置X轴方向的动画
		linechart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

		// 得到图表的Legend对象
		Legend legend = linechart.getLegend();
		// 将Legend对象中的字体颜色设置为黑色
		legend.setTextColor(Color.BLACK);
		// 设置图表说明的部分（对不同图表进行区分的图标）的显示格式线型
		legend.setForm(Legend.LegendForm.LINE);
	}

	@SuppressLint("ResourceAsColor")
	public void setLineData() {
		// Builds one x label per thirtyPrices element and one point per element that has a price.
		ArrayList<ArrayList<Entry>> arrayLists = new ArrayList<>();
		ArrayList<String> xValues = new ArrayList<>();
		// y轴的数据集合
		ArrayList<Entry> yValues = new ArrayList<>();
		// With no history the chart gets no data and shows its no-data text.
		if (thirtyPrices == null || thirtyPrices.isEmpty()) {
			return;
		}

		for (int i = 0; i < thirtyPrices.size(); i++) {
			String effect_date = thirtyPrices.get(i).effect_date;
			if (effect_date != null && !effect_date.isEmpty()) {
				// Drops the first five characters, turning yyyy-MM-dd into MM-dd; blank padding
				// dates are left empty.
				effect_date = effect_date.substring(5, effect_date.length());

			}
			xValues.add(effect_date);
			// Entries without a price add an x label but no point; the x index i keeps later
			// points aligned with their labels.
			if (thirtyPrices.get(i).middle_price != null) {
				float middlePrice = thirtyPrices.get(i).middle_price;
				ThirtyPrice thirtyPrice = new ThirtyPrice();
				thirtyPrice.effect_date = effect_date;
				thirtyPrice.middle_price = middlePrice;
				yValues.add(new Entry(middlePrice, i, thirtyPrice));
			}
		}

		arrayLists.add(yValues);

		// y轴的数据
		LineDataSet set1 = setAvgLineNature(arrayLists);

		ArrayList<LineDataSet> dataSets = new ArrayList<>();
		dataSets.add(set1);

		// 创建带有x轴，y轴数据的折线图表对象
		LineData data = new LineData(xValues, dataSets);
		// 将数据添加到linechart中
		linechart.setData(data);
	}

	public LineDataSet setAvgLineNature(ArrayList<ArrayList<Entry>> arrayLists) {
		// y轴数据点集合，并设置线的性质
		LineDataSet set;

		// The label text is the legend entry shown under the chart.
		set = new LineDataSet(arrayLists.get(0), "产品价格(元/斤)");
		// 设置线的颜色
		set.setColor(Color.rgb(70, 134, 189));
		// 设置其他点的颜色
		set.setCircleColor(Color.rgb(70, 134, 189));
		// 设置线宽度
		set.setLineWidth(2f);
		// 设置点的大小
		set.setCircleSize(2.2f);
		// 设置点是否有空心圈
		set.setDrawCircleHole(true);

		// Text size 0 hides the value numbers drawn above points.
		set.setValueTextSize(0f);
		// 设置填充
		set.setFillAlpha(0);
		// Fill drawing is enabled, but alpha 0 makes the green fill fully transparent.
		set.setFillColor(Color.GREEN);
		// 设置是否填充
		set.setDrawFilled(true);
		return set;
	}

	/**
	 * @Description: 冒泡排序，按价格从高到低
	 */
	private List<OtherMarketInfo> sortingOtherMarketList(List<OtherMarketInfo> otherMarketInfos) {
		// Bubble sort by price, highest first, done in place. Example: 3.2, 5.0, 4.1 becomes 5.0,
		// 3.2, 4.1 after the first swap and 5.0, 4.1, 3.2 after the second. Equal prices are never
		// swapped, so ties keep their order.
		for (int i = 0; i < otherMarketInfos.size() - 1; i++) {
			for (int j = 1; j < otherMarketInfos.size() - i; j++) {
				OtherMarketInfo p1 = otherMarketInfos.get(j - 1); // 前一个市场
				OtherMarketInfo p2 = otherMarketInfos.get(j); // 后一个市场
				String middlePrice1 = p1.middle_price;
				String middlePrice2 = p2.middle_price;

				// A null price throws NullPointerException and a non-numeric one throws
				// NumberFormatException, stopping the sort.
				float middlePriceValue1 = Float.parseFloat(middlePrice1);
				float middlePriceValue2 = Float.parseFloat(middlePrice2);
				if (middlePriceValue1 < middlePriceValue2) {
					OtherMarketInfo tempOtherMarketInfo = otherMarketInfos.get(j - 1);
					otherMarketInfos.set(j - 1, otherMarketInfos.get(j));
					otherMarketInfos.set(j, tempOtherMarketInfo);
				}
			}
		}

		return otherMarketInfos;

	}

	/**
	 * @Description: 冒泡排序，按日期从早到晚
	 */
	private List<ThirtyPrice> sortingPriceList(List<ThirtyPrice> thirtyPrices) {
		// Bubble sort by date, earliest first, in place on the given list.
		for (int i = 0; i < thirtyPrices.size() - 1; i++) {
			for (int j = 1; j < thirtyPrices.size() - i; j++) {
				ThirtyPrice tp1 = thirtyPrices.get(j - 1); // 前一个日期
				ThirtyPrice tp2 = thirtyPrices.get(j); // 后一个日期
				String effectDateStr1 = tp1.effect_date;
				String effectDateStr2 = tp2.effect_date;

				// Swaps only when the earlier slot is strictly later, so equal dates keep their
				// order.
				if (DateManager.stringToDate(effectDateStr1).after(DateManager.stringToDate(effectDateStr2))) {
					ThirtyPrice tempThirtyPrice = thirtyPrices.get(j - 1);
					thirtyPrices.set(j - 1, thirtyPrices.get(j));
					thirtyPrices.set(j, tempThirtyPrice);
				}
			}
		}
		return thirtyPrices;

	}

	/**
	 * Click handler for one group row's cells; the view id tells the left cell from the right one.
	 */
	private class myOnClickListener implements View.OnClickListener {
		private int groupPosition;

		public myOnClickListener(ViewHolder viewHolder, int groupPosition) {
			this.groupPosition = groupPosition;
		}

		@Override
		public void onClick(View v) {
			// Acts only when this cell differs from the last one clicked, by id or by group.
			if (v.getId() == R.id.ll_left) {
				if (v.getId() != preId || preGroupPosition != this.groupPosition) {

					linechart.setVisibility(View.GONE);
					v_bottom.setVisibility(View.GONE);
					// 收缩上一个的
					elv_other_market.collapseGroup(preGroupPosition);
					// Left cell of group g shows market 2g; for example group 1 maps to index 2.
					int position = 2 * this.groupPosition;
					onRequest(marketInfos.get(position));
					// The two messages are handled in the order sent, so the previous cell is
					// restyled before the new one is highlighted and expanded.
					expandAdapter.updatePreItemMessage(preGroupPosition, preId);
					expandAdapter.updateNowItemMessage(this.groupPosition, v.getId());

					// Recorded after the messages are built, so the message for the previous cell
					// carries the old values.
					preId = v.getId();
					preGroupPosition = this.groupPosition;
				}

			} else if (v.getId() == R.id.ll_right) {
				if (v.getId() != preId || preGroupPosition != this.groupPosition) {

					linechart.setVisibility(View.GONE);
					v_bottom.setVisibility(View.GONE);
					// 收缩上一个的
					elv_other_market.collapseGroup(preGroupPosition);
					// Right cell of group g shows market 2g+1; for example group 1 maps to index
					// 3.
					int position = 2 * this.groupPosition + 1;
					onRequest(marketInfos.get(position));
					expandAdapter.updatePreItemMessage(preGroupPosition, preId);
					expandAdapter.updateNowItemMessage(this.groupPosition, v.getId());

					preId = v.getId();
					preGroupPosition = this.groupPosition;
				}
			}
		}

	}

	/**
	 * 自定义ExpandableListView的适配器
	 */
	class ExpandAdapter extends BaseExpandableListAdapter {
		private Context context;
		private ArrayList<OtherMarketInfo> otherMarketInfos;
		private ArrayList<ArrayList<ThirtyPrice>> thirtyPrices;
		private LineChart linechart;
		private ExpandableListView expandableListView;
		/**
		 * One inflated row view per group position, reused by getGroupView in place of convertView
		 * and searched by updatePreItem when the row is off screen.
		 */
		private HashMap<Integer, View> hm = new HashMap<Integer, View>();

		public ExpandAdapter(Context context, ArrayList<OtherMarketInfo> otherMarketInfos,
				ArrayList<ArrayList<ThirtyPrice>> thirtyPrices) {
			this.context = context;
			this.otherMarketInfos = otherMarketInfos;
			this.thirtyPrices = thirtyPrices;
		}

		public void setExpandableListView(ExpandableListView elv_other_market) {
			this.expandableListView = elv_other_market;
		}

		@Override
		public int getGroupCount() {
			// Two markets per row, rounding up: 4 markets give 2 groups and 5 give 3.
			if (otherMarketInfos.size() % 2 == 0) {
				return otherMarketInfos.size() / 2;
			}
			return otherMarketInfos.size() / 2 + 1;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group has exactly one child, the history chart.
			return 1;
		}

		@Override
		public OtherMarketInfo getGroup(int groupPosition) {
			return otherMarketInfos.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Every group reads element 0 of the shared history list, that is, the history of the
			// market loaded last.
			return thirtyPrices.get(groupPosition).get(0);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			View view;
			// A row is inflated and its view holder filled only the first time a group position is
			// shown; later calls reuse the cached view.
			if (hm.get(groupPosition) == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(context, R.layout.elv_item_group_other_market, null);
				viewHolder.ll_elv_item = (LinearLayout) view.findViewById(R.id.ll_elv_item);
				viewHolder.v_fl_line = view.findViewById(R.id.v_fl_line);
				viewHolder.ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
				viewHolder.tv_market_place_left = (TextView) view.findViewById(R.id.tv_market_place_left);
				viewHolder.tv_market_price_left = (TextView) view.findViewById(R.id.tv_market_price_left);
				viewHolder.iv_trend_left = (ImageView) view.findViewById(R.id.iv_trend_left);
				viewHolder.tv_price_percent_left = (TextView) view.findViewById(R.id.tv_price_percent_left);
				viewHolder.v_left = view.findViewById(R.id.v_left);

				viewHolder.ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
				viewHolder.tv_market_place_right = (TextView) view.findViewById(R.id.tv_market_place_right);
				viewHolder.tv_market_price_right = (TextView) view.findViewById(R.id.tv_market_price_right);
				viewHolder.iv_trend_right = (ImageView) view.findViewById(R.id.iv_trend_right);
				viewHolder.tv_price_percent_right = (TextView) view.findViewById(R.id.tv_price_percent_right);
				viewHolder.v_right = view.findViewById(R.id.v_right);

				hm.put(groupPosition, view);
				view.setTag(viewHolder);
			} else {
				view = hm.get(groupPosition);
				viewHolder = (ViewHolder) view.getTag();
			}

			// Example: group 2 shows markets 4 and 5.
			int leftIndex = 2 * groupPosition;
			int rightIndex = 2 * groupPosition + 1;
			elv_other_market.setFocusable(false);

			if (otherMarketInfos.get(leftIndex) != null) {

				viewHolder.ll_left.setVisibility(View.VISIBLE);
			}
			viewHolder.tv_market_place_left.setText(otherMarketInfos.get(leftIndex).market_name);
			viewHolder.tv_market_price_left.setText(otherMarketInfos.get(leftIndex).middle_price);
			if (otherMarketInfos.get(leftIndex).prices_ratio > 0) {
				viewHolder.iv_trend_left.setBackgroundResource(R.drawable.up_trend);
				viewHolder.tv_price_percent_left.setText(NumberHelper.doubleFormatThreeNoZero(otherMarketInfos.get(leftIndex).prices_ratio * 100)+"%");
			} else if (otherMarketInfos.get(leftIndex).prices_ratio < 0) {
				viewHolder.iv_trend_left.setBackgroundResource(R.drawable.down_trend);
				viewHolder.tv_price_percent_left.setText(NumberHelper.doubleFormatThreeNoZero(otherMarketInfos.get(leftIndex).prices_ratio * 100)+"%");
			} else { // 为0时不显示图标和提示语
				// A zero ratio hides the icon but keeps its space, and shows a dash pair in place
				// of a percentage.
				viewHolder.iv_trend_left.setVisibility(View.INVISIBLE);
				viewHolder.tv_price_percent_left.setText("--");
			}
			viewHolder.ll_left.setOnClickListener(new myOnClickListener(viewHolder, groupPosition));
			// With an odd market count the last row has no right market.
			if (rightIndex < otherMarketInfos.size()) {
				if (otherMarketInfos.get(rightIndex) != null) {
					viewHolder.ll_right.setVisibility(View.VISIBLE);
				}

				viewHolder.tv_market_place_right.setText(otherMarketInfos.get(rightIndex).market_name);
				viewHolder.tv_market_price_right.setText(otherMarketInfos.get(rightIndex).middle_price);
				if (otherMarketInfos.get(rightIndex).prices_ratio > 0) {
					viewHolder.iv_trend_right.setBackgroundResource(R.drawable.up_trend);
					viewHolder.tv_price_percent_right.setText(NumberHelper.doubleFormatThreeNoZero(otherMarketInfos.get(rightIndex).prices_ratio * 100)+"%");
				} else if (otherMarketInfos.get(rightIndex).prices_ratio < 0) {
					viewHolder.iv_trend_right.setBackgroundResource(R.drawable.down_trend);
					viewHolder.tv_price_percent_right.setText(NumberHelper.doubleFormatThreeNoZero(otherMarketInfos.get(rightIndex).prices_ratio * 100)+"%");
				} else { // 为0时不显示图标和提示语
					viewHolder.iv_trend_right.setVisibility(View.INVISIBLE);
					viewHolder.tv_price_percent_right.setText("--");
				}
				viewHolder.ll_right.setOnClickListener(new myOnClickListener(viewHolder, groupPosition));
			} else {
				// INVISIBLE rather than GONE keeps the empty right half taking space, so the left
				// cell keeps its width.
				viewHolder.ll_right.setVisibility(View.INVISIBLE);
			}
			return view;
		}

		public void updatePreItemMessage(int preGroupPosition, int preId) {
			// Message.obtain takes a message from the shared pool; what 0 asks the handler to
			// restore the previous cell.
			Message message = Message.obtain();
			message.arg1 = preGroupPosition;
			message.arg2 = preId;
			message.what = 0;
			handler.sendMessage(message);
		}

		public void updateNowItemMessage(int nowGroupPosition, int nowId) {
			Message message2 = Message.obtain();
			message2.arg1 = nowGroupPosition;
			message2.arg2 = nowId;
			message2.what = 1;
			handler.sendMessage(message2);
		}

		/**
		 * Bound to the looper of the thread that constructs the adapter; routes what 0 to
		 * updatePreItem and what 1 to updateNowItem.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					updatePreItem(msg.arg1, msg.arg2);
					break;
				case 1:
					updateNowItem(msg.arg1, msg.arg2);
					break;
				default:
					break;
				}
			}
		};

		private void updatePreItem(int preGroupPosition, int preId) {
			if (expandableListView == null) {
				return;
			}

			int firstVisiblePosition = expandableListView.getFirstVisiblePosition();
			// getChildAt counts from the first visible row, so the group position is shifted by
			// firstVisiblePosition.
			View preConvertView = expandableListView.getChildAt(preGroupPosition - firstVisiblePosition);
			if (preConvertView == null) {
				// Falls back to the cached row view when the row is not among the visible
				// children.
				preConvertView = hm.get(preGroupPosition);
			}
			if (preConvertView == null) {
				return;
			}
			LinearLayout ll_left = (LinearLayout) preConvertView.findViewById(com.evdeto.farming.R.id.ll_left);
			LinearLayout ll_right = (LinearLayout) preConvertView.findViewById(com.evdeto.farming.R.id.ll_right);
			View v_left = preConvertView.findViewById(com.evdeto.farming.R.id.v_left);
			View v_right = preConvertView.findViewById(com.evdeto.farming.R.id.v_right);
			View v_fl_line = preConvertView.findViewById(com.evdeto.farming.R.id.v_fl_line);

			// A preId of 0 (nothing clicked yet) matches neither id, so the first click restyles
			// nothing here.
			if (preId == EXTRA_ITEM_LEFT) {

				ll_left.setBackgroundResource(R.drawable.product_price_other_market_white_bg);
				ll_left.setVisibility(View.VISIBLE);
				v_left.setVisibility(View.VISIBLE);
				v_right.setVisibility(View.VISIBLE);
				v_fl_line.setVisibility(View.INVISIBLE);

			} else if (preId == EXTRA_ITEM_RIGHT) {
				ll_right.setBackgroundResource(R.drawable.product_price_other_market_white_bg);
				ll_right.setVisibility(View.VISIBLE);
				v_right.setVisibility(View.VISIBLE);
				v_left.setVisibility(View.VISIBLE);
				v_fl_line.setVisibility(View.INVISIBLE);
			}
		}

		private void updateNowItem(int nowGroupPosition, int nowId) {
			if (expandableListView == null) {
				return;
			}

			int firstVisiblePosition = expandableListView.getFirstVisiblePosition();
			// Locates the clicked row the same way as updatePreItem.
			View nowConvertView = expandableListView.getChildAt(nowGroupPosition - firstVisiblePosition);

			LinearLayout ll_left = (LinearLayout) nowConvertView.findViewById(com.evdeto.farming.R.id.ll_left);
			LinearLayout ll_right = (LinearLayout) nowConvertView.findViewById(com.evdeto.farming.R.id.ll_right);
			View v_left = nowConvertView.findViewById(com.evdeto.farming.R.id.v_left);
			View v_right = nowConvertView.findViewById(com.evdeto.farming.R.id.v_right);
			View v_fl_line = nowConvertView.findViewById(com.evdeto.farming.R.id.v_fl_line);

			// The clicked cell gets the highlighted background, both dividers are hidden and
			// v_fl_line is shown.
			if (nowId == EXTRA_ITEM_LEFT) {
				ll_left.setBackgroundResource(R.drawable.product_price_other_market_bg);
				v_left.setVisibility(View.INVISIBLE);
				v_right.setVisibility(View.INVISIBLE);
				v_fl_line.setVisibility(View.VISIBLE);
			} else if (nowId == EXTRA_ITEM_RIGHT) {
				ll_right.setBackgroundResource(R.drawable.product_price_other_market_bg);
				v_right.setVisibility(View.INVISIBLE);
				v_left.setVisibility(View.INVISIBLE);
				v_fl_line.setVisibility(View.VISIBLE);
			}
			// Expanding fires the expand listener set in refreshUI, which collapses the other
			// groups, and makes the list build this group's chart through getChildView.
			elv_other_market.expandGroup(nowGroupPosition);
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			// A fresh layout is inflated on every call and the adapter's linechart field is
			// repointed to it.
			convertView = LinearLayout.inflate(context, R.layout.elv_item_child_thirty_price_zxt, null);
			linechart = (LineChart) convertView.findViewById(R.id.linechart);
			setLineChart(linechart);
			return convertView;
		}

		/**
		 * Same axis and marker setup as the activity's setLineChart, but without the x animation
		 * or the legend changes.
		 */
		public void setLineChart(LineChart linechart) {
			linechart.setDrawGridBackground(false);
			linechart.setDrawingCacheBackgroundColor(0);
			linechart.setDescription("");
			linechart.setNoDataTextDescription("市场价格获取失败");
			linechart.setTouchEnabled(true);
			linechart.setScaleEnabled(true);

			linechart.getAxisRight().setEnabled(false);

			XAxis xAxis = linechart.getXAxis();
			// 设置在XAxis表格下面显示
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setTextColor(Color.rgb(102, 102, 102));
			// 设置X坐标网格不显示
			xAxis.setDrawGridLines(false);
			// 显示X轴的刻度竖线
			xAxis.setDrawAxisLine(true);
			// 在两边是否裁掉X坐标轴刻度标签
			xAxis.setAvoidFirstLastClipping(true);

			YAxis axisLeft = linechart.getAxisLeft();
			axisLeft.setLabelCount(5, false);
			axisLeft.setStartAtZero(false);
			// 设置Y轴标签的字体颜色
			axisLeft.setTextColor(Color.rgb(102, 102, 102));

			axisLeft.setValueFormatter(new YAxisValueFormatter() {
				@Override
				public String getFormattedValue(float value, YAxis yAxis) {

					return NumberHelper.doubleFormatThreeNoZero(value);
				}
			});
			// 设置Y坐标网格显示
			axisLeft.setDrawGridLines(true);
			// 显示Y轴的刻度竖线
			axisLeft.setDrawAxisLine(true);

			linechart.setBackgroundColor(0);
			// 创建点击对item的监听显示数据的View
			MyPriceMarketView priceMarketView = new MyPriceMarketView(context, R.layout.custom_price_market_view);
			linechart.setMarkerView(priceMarketView);
			// 设置图表数据
			setLineData();
		}

		@SuppressLint("ResourceAsColor") public void setLineData() {
			ArrayList<ArrayList<Entry>> arrayLists = new ArrayList<>();
			ArrayList<String> xValues = new ArrayList<>();
			// y轴的数据集合
			ArrayList<Entry> yValues = new ArrayList<>();

			if (thirtyPrices == null || thirtyPrices.isEmpty()) {
				return;

			}

			// Reads element 0 of the shared list, the current market's padded history, and builds
			// labels and points as the activity's setLineData does.
			for (int i = 0; i < thirtyPrices.get(0).size(); i++) {
				String effect_date = thirtyPrices.get(0).get(i).effect_date;
				if (effect_date != null && !effect_date.isEmpty()) {
					effect_date = effect_date.substring(5, effect_date.length());

				}

				xValues.add(effect_date);
				if (thirtyPrices.get(0).get(i).middle_price != null) {
					float middlePrice = thirtyPrices.get(0).get(i).middle_price;
					ThirtyPrice thirtyPrice = new ThirtyPrice();
					thirtyPrice.effect_date = effect_date;
					thirtyPrice.middle_price = middlePrice;
					yValues.add(new Entry(middlePrice, i, thirtyPrice));
				}
			}

			arrayLists.add(yValues);

			// y轴的数据
			LineDataSet set1 = setAvgLineNature(arrayLists);

			ArrayList<LineDataSet> dataSets = new ArrayList<>();
			dataSets.add(set1);

			// 创建带有x轴，y轴数据的折线图表对象
			LineData data = new LineData(xValues, dataSets);
			// 将数据添加到linechart中
			linechart.setData(data);
		}

		public LineDataSet setAvgLineNature(ArrayList<ArrayList<Entry>> arrayLists) {
			// y轴数据点集合，并设置线的性质
			LineDataSet set;

			// Uses the same line style as the main chart.
			set = new LineDataSet(arrayLists.get(0), "产品价格(元/斤)");
			// 设置线的颜色
			set.setColor(Color.rgb(70, 134, 189));
			// 设置其他点的颜色
			set.setCircleColor(Color.rgb(70, 134, 189));
			// 设置线宽度
			set.setLineWidth(2f);
			// 设置点的大小
			set.setCircleSize(2.2f);
			// 设置点是否有空心圈
			set.setDrawCircleHole(true);

			set.setValueTextSize(0f);
			// 设置填充
			set.setFillAlpha(0);
			set.setFillColor(Color.GREEN);
			// 设置是否填充
			set.setDrawFilled(true);
			return set;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.iv_actionbar_back:
			finish();
			break;
		case R.id.ll_plant_infor:
			// Shows the main chart again; because isFirst is false, refreshUI does not redraw it,
			// so it keeps the data set on first load.
			linechart.setVisibility(View.VISIBLE);
			preId = 0;
			preGroupPosition = 0;
			// Nulling the adapter makes refreshUI build a new one with an empty row cache,
			// dropping every cell highlight.
			expandAdapter = null;
			refreshUI();
			// preGroupPosition was just reset to 0, so this collapses group 0.
			elv_other_market.collapseGroup(preGroupPosition);

			break;

		default:
			break;
		}
	}

	/**
	 * Point details come from the marker view set on each chart; these callbacks leave selection
	 * unhandled.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

	}

	@Override
	public void onNothingSelected() {

	}

	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so URIs are remembered across every listener instance for the
		 * life of the process.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first load of a URI fades in over 500 ms; later loads of the same URI
				// show without this fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Holds the views of one group row, stored as the row view's tag so a cached row needs no
	 * second lookup.
	 */
	public static class ViewHolder {
		LinearLayout ll_elv_item;
		LinearLayout ll_left;
		LinearLayout ll_right;
		ImageView iv_trend_right;
		ImageView iv_trend_left;
		TextView tv_market_price_left;
		TextView tv_market_place_right;
		TextView tv_market_price_right;
		TextView tv_market_place_left;
		TextView tv_price_percent_left;
		TextView tv_price_percent_right;
		View v_fl_line;
		View v_left;
		View v_right;
	}
}
