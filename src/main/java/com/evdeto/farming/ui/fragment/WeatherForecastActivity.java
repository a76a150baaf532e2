/*
 * Shows the weather forecast for one farming base. It sends a forecast request keyed by a base id
 * and receives the reply in onHandleResponse, matched by the same method name string that was
 * sent. It then sorts the temperature and rainfall series by date and fills the text views. It
 * draws average, maximum and minimum temperature lines plus a rainfall bar chart, and loads three
 * day icons. Tapping the location row, when the reply says bases exist, sends a second request
 * whose reply opens a wheel popup listing the bases. base_id is shared state: it starts at -1, is
 * filled from SharedPreferenceUtil, replaced by the server's value and reset to -1 when a reply
 * has no day record.
 */
package com.evdeto.farming.ui.fragment;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.RainfallData;
import com.evdeto.farming.bean.RainfallInfo;
import com.evdeto.farming.bean.TempeatureInfo;
import com.evdeto.farming.bean.WeatherBaseBean;
import com.evdeto.farming.bean.WeatherBaseInfo;
import com.evdeto.farming.bean.WeatherForecastBean;
import com.evdeto.farming.bean.WeatherForecastInfo;
import com.evdeto.farming.bean.WeatherLineData;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.MyBarMarkerView;
import com.evdeto.farming.ui.MyMarkerView;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.MarqueeTextView;
import com.evdeto.farming.widget.WeatherWheelSelectBasePopup;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registered both as the chart selection listener for both charts and as the click listener for
 * the back button and location row; the chart callbacks at the end are empty, so selecting a point
 * only shows the marker view.
 */
public class WeatherForecastActivity extends BaseActivity implements OnChartValueSelectedListener, View.OnClickListener {

    /**
     * Day record from the last successful forecast reply; null before any reply or when the reply
     * omitted it, and onClick reads its base_exist flag.
     */
    private WeatherForecastInfo mWeatherInfo;

    private TextView tv_air_quality_num, tv_air_quality, tv_weather_date,
            tv_weather_week, tv_weather_temp_num, tv_weather_max_temp,
            tv_weather_min_temp, tv_weather_relative_humidity,
            tv_weather_wind, tv_weather_rainfall,
            tv_weather_tomorrow_details, tv_weather_tomorrow_temps,
            tv_weather_tomorrow_wind, tv_weather_after_details,
            tv_weather_after_temps, tv_weather_after_wind, tv_weather_location,
            tv_weather_pest_if, tv_weather_cut_if, tv_weather_planting_if,
            tv_weather_transport_if, tv_weather_harvest_if,
            tv_weather_leaf_spraying_if;

    private RelativeLayout rl_title_container;

    private ImageView iv_weather_back, iv_weather_day_state,
            iv_weather_tomorrow_state, iv_weather_after_state;

    private LinearLayout ll_weather_location_container, ll_pm_container;

    private LineChart mLineChart;
    private BarChart mBarChart;
    private MarqueeTextView tv_weather_detial;

    /**
     * Both series are sorted in place by date before charting, because chart x indices follow list
     * order.
     */
    private ArrayList<TempeatureInfo> mTempeatureInfos;
    private ArrayList<RainfallInfo> mRainfallInfos;

    /**
     * Shared by all three icon loads: the same empty-weather drawable is shown while loading, for
     * an empty URI and on failure, with memory and disk caching and RGB_565 bitmaps.
     */
    private DisplayImageOptions options;

    /**
     * Kept so a second tap while the popup is showing returns early instead of stacking another
     * popup.
     */
    private WeatherWheelSelectBasePopup wwsbp;
    private ArrayList<WeatherBaseInfo> baseInfoArr;

    /**
     * -1 marks "no base known"; onRequest sends it as a JSON null rather than -1.
     */
    private int base_id = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_forecast);

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.weather_empty)
                .showImageForEmptyUri(R.drawable.weather_empty).showImageOnFail(R.drawable.weather_empty)
                .cacheInMemory(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

        // Views must be bound and listeners set before onRequest, since the reply handlers write
        // straight into these fields.
        initViews();

        onRequest();

    }

    /**
     * Fills the date and weekday from the device clock, not from the reply; the pattern turns the
     * fifth day of March into 03月05日.
     */
    private void initViews() {
        findViews();
        //获取当前时间
        String notStringDate = DateManager.getCurrentTime("MM月dd日");
        //获取当前星期
        String nowDataWeek = DateManager.getWeek(this, System.currentTimeMillis());
        setNotNullText(notStringDate, tv_weather_date);
        setNotNullText(nowDataWeek, tv_weather_week);
        setListener();
    }

    /**
     * Null or empty strings both become the placeholder "--", so a view never keeps stale text
     * when this helper is called with no value.
     */
    private void setNotNullText(String notNullResult, TextView textView) {
        if (!TextUtils.isEmpty(notNullResult)) {
            textView.setText(notNullResult);
        } else {
            textView.setText("--");
        }
    }

    /**
     * Only null counts as missing here; zero is shown as "0".
     */
    private void setNotNullNumText(Integer notNullNum, TextView textView) {
        if (notNullNum != null) {
            textView.setText(String.valueOf(notNullNum));
        } else {
            textView.setText("--");
        }
    }

    /**
     * Both parts are required: a value with a null or empty unit still shows "--". For wind,
     * direction "NE" and speed "3" would show "NE3".
     */
    private void setNotNullTextAddUnit(String notNullResult, String unit, TextView textView) {
        if (!TextUtils.isEmpty(notNullResult) && !TextUtils.isEmpty(unit))
            textView.setText(notNullResult + unit);
        else {
            textView.setText("--");
        }
    }

    /**
     * The Integer is concatenated through its toString, so 23 with "℃" shows "23℃"; a null value
     * shows "--" whatever the unit.
     */
    private void setNotNullIntegerTextAddUnit(Integer notNullResult, String unit, TextView textView) {
        if (notNullResult != null && !TextUtils.isEmpty(unit))
            textView.setText(notNullResult + unit);
        else {
            textView.setText("--");
        }
    }

    /**
     * Binds every view by id; each later method assumes these fields are non-null, so an id
     * missing from the layout surfaces as a NullPointerException on first use.
     */
    public void findViews() {
        mLineChart = (LineChart) findViewById(R.id.linechart);

        mBarChart = (BarChart) findViewById(R.id.barchart);

        tv_air_quality_num = (TextView) findViewById(R.id.tv_air_quality_num);

        tv_air_quality = (TextView) findViewById(R.id.tv_air_quality);

        tv_weather_date = (TextView) findViewById(R.id.tv_weather_date);

        tv_weather_week = (TextView) findViewById(R.id.tv_weather_week);

        tv_weather_temp_num = (TextView) findViewById(R.id.tv_weather_temp_num);

        tv_weather_detial = (MarqueeTextView) findViewById(R.id.tv_weather_detial);

        tv_weather_max_temp = (TextView) findViewById(R.id.tv_weather_max_temp);

        tv_weather_min_temp = (TextView) findViewById(R.id.tv_weather_min_temp);

        tv_weather_relative_humidity = (TextView) findViewById(R.id.tv_weather_relative_humidity);

        tv_weather_wind = (TextView) findViewById(R.id.tv_weather_wind);

        tv_weather_rainfall = (TextView) findViewById(R.id.tv_weather_rainfall);

        tv_weather_tomorrow_details = (TextView) findViewById(R.id.tv_weather_tomorrow_details);

        tv_weather_tomorrow_temps = (TextView) findViewById(R.id.tv_weather_tomorrow_temps);

        tv_weather_tomorrow_wind = (TextView) findViewById(R.id.tv_weather_tomorrow_wind);

        tv_weather_after_details = (TextView) findViewById(R.id.tv_weather_after_details);

        tv_weather_after_temps = (TextView) findViewById(R.id.tv_weather_after_temps);

        tv_weather_after_wind = (TextView) findViewById(R.id.tv_weather_after_wind);

        tv_weather_location = (TextView) findViewById(R.id.tv_weather_location);

        tv_weather_pest_if = (TextView) findViewById(R.id.tv_weather_pest_if);

        tv_weather_cut_if = (TextView) findViewById(R.id.tv_weather_cut_if);

        tv_weather_planting_if = (TextView) findViewById(R.id.tv_weather_planting_if);

        tv_weather_transport_if = (TextView) findViewById(R.id.tv_weather_transport_if);

        tv_weather_harvest_if = (TextView) findViewById(R.id.tv_weather_harvest_if);

        tv_weather_leaf_spraying_if = (TextView) findViewById(R.id.tv_weather_leaf_spraying_if);

        rl_title_container = (RelativeLayout) findViewById(R.id.rl_title_container);
        // The title bar colour comes from the system resources rather than the app's, and is set
        // once here.
        rl_title_container.setBackgroundColor(Resources.getSystem()
                .getColor(android.R.color.white));

        iv_weather_back = (ImageView) findViewById(R.id.iv_weather_back);

        ll_weather_location_container = (LinearLayout) findViewById(R.id.ll_weather_location_container);

        ll_pm_container = (LinearLayout) findViewById(R.id.ll_pm_container);

        iv_weather_day_state = (ImageView) findViewById(R.id.iv_weather_day_state);

        iv_weather_tomorrow_state = (ImageView) findViewById(R.id.iv_weather_tomorrow_state);

        iv_weather_after_state = (ImageView) findViewById(R.id.iv_weather_after_state);

    }

    /**
     * The line chart gets the same listener again in setLineChart; setting it twice just replaces
     * it with the same object.
     */
    private void setListener() {
        mLineChart.setOnChartValueSelectedListener(this);
        mBarChart.setOnChartValueSelectedListener(this);
        iv_weather_back.setOnClickListener(this);
        ll_weather_location_container.setOnClickListener(this);

    }

    /**
     * Sends only the verify token; the reply comes back through onHandleResponse under the same
     * method name and opens the base popup.
     */
    private void onRequestBaseInfo() {
        JSONObject obj = new JSONObject();
        obj.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.weather.get.enterprise.base", obj.toJSONString(), true);
    }

    /**
     * Sends the forecast request; may be called again after base_id changes, and each reply
     * rebuilds texts, charts and icons.
     */
    public void onRequest() {
        JSONObject obj = new JSONObject();
        // Shared preferences are consulted only while base_id is still unknown, so a
        // server-supplied id wins over the stored one.
        if (base_id == -1) {
            base_id = SharedPreferenceUtil.getBaseID();
        }
        obj.put("base_id", base_id == -1 ? null : base_id);
        obj.put("verify", SharedPreferenceUtil.getVerify());
        executeRequest("app.the.weather.forecast", obj.toJSONString(), false);
    }

    @SuppressWarnings("unused")
    @Override
    public void onHandleResponse(String response_code, String result) {
        // The base class handles the reply first; the branches below match on the method name
        // passed to executeRequest.
        super.onHandleResponse(response_code, result);
        // Any exception from parsing or from filling views lands in the single catch, so a failure
        // midway leaves earlier views updated and later ones untouched.
        try {
            if ("app.the.weather.forecast".equals(response_code)) {
                WeatherForecastBean responseObj = JSON.parseObject(result, WeatherForecastBean.class);

                // A null parse result returns without any message.
                if (responseObj == null) return;

                if ("INVOKE_SUCCESS".equals(responseObj.invoke_result)) {
                    if (responseObj.weather_forecast != null) {

                        // The three parts come from one reply; any of them may be null and each
                        // consumer checks its own.
                        mWeatherInfo = responseObj.weather_forecast.the_weather_day;
                        mTempeatureInfos = responseObj.weather_forecast.thirty_temperature;
                        mRainfallInfos = responseObj.weather_forecast.rainfall;
                        // Sorting must precede setLineChart and setBarChart, which take x
                        // positions from list order.
                        if (mTempeatureInfos != null) {
                            sortingTempList(mTempeatureInfos);
                        }
                        if (mRainfallInfos != null) {
                            sortingRainfallList(mRainfallInfos);
                        }
                        // setAllWeatherTexts runs first because it may reset base_id to -1; the
                        // charts and icons then read the fields set just above.
                        setAllWeatherTexts();
                        setLineChart();
                        setBarChart();
                        setWeatherImages();

                    } else {
                        T.showShort(this, "获取天气数据失败");
                    }

                } else {
                    // Non-success results go to the base class helper with the server's result
                    // code, its message and a fallback text.
                    onRequestUnSuccess(responseObj.invoke_result,
                            responseObj.invoke_message, "获取天气数据失败");
                }
            } else if ("app.weather.get.enterprise.base".equals(response_code)) {
                WeatherBaseBean responseObj = JSONObject.parseObject(result,
                        WeatherBaseBean.class);

                if (responseObj == null) return;

                if ("INVOKE_SUCCESS".equals(responseObj.invoke_result)) {
                    // A null base list ends here with no popup and no message.
                    if (responseObj.base_array != null) {
                        baseInfoArr = responseObj.base_array;
                        showBaseNameWheel(baseInfoArr);
                    }
                } else {
                    onRequestUnSuccess(responseObj.invoke_result,
                            responseObj.invoke_message, "获取基地数据失败");
                }

            }
        } catch (Exception e) {
            T.showShort(getApplicationContext(), "获取数据失败，请稍后重试！");
        }
    }

    /**
     * 选择基地专享品弹框
     */
    private void showBaseNameWheel(ArrayList<WeatherBaseInfo> baseArrs) {
        // A popup already on screen blocks opening a new one; a dismissed popup is replaced on the
        // next reply.
        if (wwsbp != null && wwsbp.isShowing()) return;
        // The popup receives the location text view and the base list from the reply.
        wwsbp = new WeatherWheelSelectBasePopup(this, getApplicationContext(), tv_weather_location, baseArrs);
        wwsbp.setOutsideTouchable(false);
        // Anchored to the title container at bottom centre with no offset;
        // setOutsideTouchable(false) above stops outside taps from dismissing it.
        wwsbp.showAtLocation(rl_title_container, Gravity.BOTTOM | Gravity.CENTER, 0, 0);
    }

    /**
     * Loads the today, second-day and third-day icon URLs; with no day record the image views keep
     * whatever they showed before.
     */
    private void setWeatherImages() {
        AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
        if (mWeatherInfo != null) {
            imageLoader.displayImage(mWeatherInfo.day_p_during, iv_weather_day_state, options, animateFirstListener);
            imageLoader.displayImage(mWeatherInfo.day2_p_during, iv_weather_tomorrow_state, options, animateFirstListener);
            imageLoader.displayImage(mWeatherInfo.day3_p_during, iv_weather_after_state, options, animateFirstListener);
        }
    }

    @SuppressWarnings("unused")
    private void setAllWeatherTexts() {

        // A missing day record routes to the placeholder path, which also clears base_id.
        if (mWeatherInfo != null) {
            refreshWeatherInfo(mWeatherInfo);
        } else {//默认
            refreshWeatherNULL();
        }
    }

    /**
     * Resetting base_id to -1 makes the next onRequest fall back to the stored base id. The
     * location text and the air-quality container's visibility are not touched here.
     */
    private void refreshWeatherNULL() {
        base_id = -1;
        setNotNullNumText(null, tv_air_quality_num);
        setNotNullText(null, tv_air_quality);
        setNotNullIntegerTextAddUnit(null, "°", tv_weather_temp_num);
        setNotNullText(null, tv_weather_detial);
        setNotNullIntegerTextAddUnit(null, "℃", tv_weather_max_temp);
        setNotNullIntegerTextAddUnit(null, "℃", tv_weather_min_temp);
        // Colours go back to white because refreshWeatherInfo may have tinted these views with the
        // server's air-quality colour.
        tv_air_quality.setTextColor(Color.WHITE);
        tv_air_quality_num.setTextColor(Color.WHITE);
        // A null unit forces "--" for wind regardless of the value.
        setNotNullTextAddUnit(null, null, tv_weather_wind);
        setNotNullIntegerTextAddUnit(null, "%", tv_weather_relative_humidity);
        setNotNullIntegerTextAddUnit(null, "mm", tv_weather_rainfall);
        setNotNullText(null, tv_weather_tomorrow_details);
        setNotNullText(null, tv_weather_tomorrow_temps);
        setNotNullText(null, tv_weather_tomorrow_wind);
        setNotNullText(null, tv_weather_after_details);
        setNotNullText(null, tv_weather_after_temps);
        setNotNullText(null, tv_weather_after_wind);
        setNotNullText(null, tv_weather_pest_if);
        setNotNullText(null, tv_weather_cut_if);
        setNotNullText(null, tv_weather_planting_if);
        setNotNullText(null, tv_weather_transport_if);
        setNotNullText(null, tv_weather_harvest_if);
        setNotNullText(null, tv_weather_leaf_spraying_if);
    }

    /**
     * Adopts the reply's base id, so later requests target the base the server answered for.
     */
    public void refreshWeatherInfo(WeatherForecastInfo info) {
        base_id = info.base_id;

        setNotNullText(info.base_name, tv_weather_location);

        setNotNullIntegerTextAddUnit(info.air_temp, "°", tv_weather_temp_num);

        setNotNullText(info.the_weather, tv_weather_detial);

        setNotNullIntegerTextAddUnit(info.day_high, "℃", tv_weather_max_temp);

        setNotNullIntegerTextAddUnit(info.day_low, "℃", tv_weather_min_temp);

        // Both null and -1 mean no air-quality reading; the whole container is then hidden instead
        // of showing "--".
        if (info.pm != null && info.pm != -1) {
            ll_pm_container.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(info.pm_color)) {
                // Color.parseColor throws on a string it cannot parse; that exception ends this
                // method early and reaches the catch in onHandleResponse.
                tv_air_quality.setTextColor(Color.parseColor(info.pm_color));
                tv_air_quality_num.setTextColor(Color.parseColor(info.pm_color));
            }
            setNotNullNumText((info.pm == null || info.pm == -1) ? null : info.pm, tv_air_quality_num);
            setNotNullText((info.pm == null || info.pm == -1) ? null : info.pm_level, tv_air_quality);
        } else {
            ll_pm_container.setVisibility(View.GONE);
        }

        // Wind direction and speed are concatenated directly, so both must be present or "--" is
        // shown.
        setNotNullTextAddUnit(info.windd, info.winds, tv_weather_wind);

        setNotNullIntegerTextAddUnit(info.air_humidity, "%", tv_weather_relative_humidity);

        setNotNullIntegerTextAddUnit(info.rainfall, "mm", tv_weather_rainfall);

        setNotNullText(info.day2d_the_weather, tv_weather_tomorrow_details);

        // High 25 and low 18 show "25/18℃"; if either is null this view is not updated and keeps
        // its earlier text.
        if (info.day2_low != null && info.day2_high != null) {
            setNotNullText(info.day2_high + "/" + info.day2_low + "℃", tv_weather_tomorrow_temps);
        }

        setNotNullText(info.day2n_windd, tv_weather_tomorrow_wind);

        setNotNullText(info.day3d_the_weather, tv_weather_after_details);
        // Same rule for the third day: both bounds are needed or the previous text stays.
        if (info.day3_low != null && info.day3_high != null) {
            setNotNullText(info.day3_high + "/" + info.day3_low + "℃", tv_weather_after_temps);
        }

        setNotNullText(info.day3n_windd, tv_weather_after_wind);

        setNotNullText(info.plant_diseases_pests, tv_weather_pest_if);

        setNotNullText(info.training, tv_weather_cut_if);

        setNotNullText(info.planting, tv_weather_planting_if);
        // The fertilizing-and-watering advice is shown in the view bound to
        // tv_weather_transport_if.
        setNotNullText(info.fertilizing_watering, tv_weather_transport_if);
        setNotNullText(info.harvest, tv_weather_harvest_if);

        setNotNullText(info.leaf_spraying, tv_weather_leaf_spraying_if);

    }

    /**
     * Configures the rainfall bar chart: no description, no pinch zoom, white axis text, and value
     * labels drawn above the bars.
     */
    @SuppressWarnings("deprecation")
    private void setBarChart() {

        mBarChart.setDescription("");
        mBarChart.setNoDataTextDescription("历史降水量获取失败");
        mBarChart.setPinchZoom(false);
        mBarChart.setDrawGridBackground(false);
        mBarChart.setDrawingCacheBackgroundColor(0);
        mBarChart.setTouchEnabled(true);
        mBarChart.setScaleEnabled(true);
        mBarChart.setDrawBarShadow(false);

        mBarChart.setDrawValueAboveBar(true);

        mBarChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mBarChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setAvoidFirstLastClipping(false);

        YAxis leftAxis = mBarChart.getAxisLeft();
        leftAxis.setTextColor(Color.WHITE);
        // Asks for about five y labels without forcing exactly five.
        leftAxis.setLabelCount(5, false);
        leftAxis.setDrawGridLines(false);
        // Each y label is formatted through NumberHelper and suffixed with "mm".
        leftAxis.setValueFormatter(new YAxisValueFormatter() {// 设置y轴数值得单位
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return NumberHelper.doubleFormatOneNoZero(value) + "mm";
            }
        });
        // This is the same axis object as leftAxis, so this later call leaves horizontal grid
        // lines on, overriding the false set above.
        mBarChart.getAxisLeft().setDrawGridLines(true);

        /** 绑定一个点的时，自动的跟随移动到点的位置 */
        MyBarMarkerView mv = new MyBarMarkerView(this, R.layout.custom_marker_view);
        // The marker view follows the touched bar and uses the shared custom marker layout.
        mBarChart.setMarkerView(mv);

        // Data must be set before the legend is styled, because the legend is built from the data
        // sets.
        setBarData(); // 图表显示数据

        Legend l = mBarChart.getLegend();
        // 设置显示的样式
        l.setTextColor(Color.WHITE);
        l.setForm(Legend.LegendForm.SQUARE);

    }

    /**
     * With a null rainfall list no data is set, so the chart keeps any earlier data or shows its
     * no-data text.
     */
    private void setBarData() {

        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

        ArrayList<String> xVals = new ArrayList<String>();

        if (mRainfallInfos != null) {

            for (int i = 0; i < mRainfallInfos.size(); i++) {
                // The raw date_time string is the label, and every row adds one, including rows
                // with no rainfall value.
                String the_date = mRainfallInfos.get(i).date_time;
                xVals.add(the_date);

                if (mRainfallInfos.get(i).rainfall != null) {
                    float rainfall = mRainfallInfos.get(i).rainfall;
                    // Each bar carries its date in a RainfallData payload attached to the entry.
                    RainfallData ydata = new RainfallData();
                    ydata.date = the_date;

                    // The rainfall value is plotted as given, fraction included. The x index stays
                    // i even when a row has no rainfall, so bars stay under their own date label.
                    BarEntry yVal = new BarEntry(rainfall, i, ydata);
                    entries.add(yVal);
                }
            }

            // A single cyan data set holds all bars; its label becomes the legend entry.
            BarDataSet set1 = new BarDataSet(entries, "历史降水量 (mm)");

            set1.setColor(Color.CYAN);
            // 35 percent of each x slot is left as space between bars.
            set1.setBarSpacePercent(35f);

            BarData data = new BarData(xVals, set1);

            data.setValueTextSize(11f);
            data.setValueTextColor(Color.WHITE);
            mBarChart.setData(data);
            mBarChart.invalidate();
            // The y animation runs for 2500 ms.
            mBarChart.animateY(500 * 5);
        }

    }

    /**
     * Configures the temperature line chart, then fills it and animates it; the call order matters
     * because the legend is read only after data is set.
     */
    @SuppressWarnings("deprecation")
    public void setLineChart() {
        mLineChart.setDrawGridBackground(false);
        mLineChart.setDrawingCacheBackgroundColor(0);
        mLineChart.setDescription("");
        mLineChart.setNoDataTextDescription("历史气温获取失败");
        mLineChart.setTouchEnabled(true);
        mLineChart.setScaleEnabled(true);
        mLineChart.getAxisRight().setEnabled(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis leftAxis = mLineChart.getAxisLeft();
        // Up to ten y labels; with startAtZero false the axis fits the data range, so it can go
        // negative instead of being pinned at zero.
        leftAxis.setLabelCount(10, false);
        leftAxis.setStartAtZero(false);
        leftAxis.setTextColor(Color.WHITE);
        leftAxis.setValueFormatter(new YAxisValueFormatter() {// 设置y轴数值得单位
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                return NumberHelper.doubleFormatOneNoZero(value) + "℃";
            }
        });
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);

        // A background colour of 0 is fully transparent, so the layout behind the chart shows
        // through.
        mLineChart.setBackgroundColor(0);

        /** 绑定一个点的时，自动的跟随移动到点的位置 */
        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mLineChart.setMarkerView(mv);

        mLineChart.setOnChartValueSelectedListener(this);

        // Data is set before animating, because the animation plays over the current data.
        setLineData();

        // Animates along x for 2500 ms with ease-in-out quartic easing.
        mLineChart.animateX(2500, Easing.EasingOption.EaseInOutQuart);

        // get the legend (only possible after setting data)
        Legend l = mLineChart.getLegend();
        l.setTextColor(Color.WHITE);
        l.setForm(Legend.LegendForm.LINE);

    }

    /**
     * Turns each sorted temperature row into up to three entries sharing one x index. If the list
     * is null or empty, nothing is set and the chart keeps any earlier data or shows its no-data
     * text.
     */
    @SuppressLint("ResourceAsColor")
    private void setLineData() {

        ArrayList<ArrayList<Entry>> dataSets = new ArrayList<ArrayList<Entry>>();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> avgVal = new ArrayList<Entry>();
        ArrayList<Entry> maxVal = new ArrayList<Entry>();
        ArrayList<Entry> minVal = new ArrayList<Entry>();

        if (mTempeatureInfos == null || mTempeatureInfos.isEmpty()) {
            return;
        }

        for (int i = 0; i < mTempeatureInfos.size(); i++) {

            String the_date = mTempeatureInfos.get(i).day;
            // Drops the first five characters, so a value shaped like yyyy-MM-dd becomes MM-dd; a
            // non-null string shorter than five characters throws, and the catch in
            // onHandleResponse reports it.
            if (the_date != null) {
                the_date = the_date.substring(5, the_date.length());
            }
            xVals.add(the_date);
            // The average entry's payload also carries that day's max and min, while the max and
            // min entries carry only their own date; type 1, 2 and 3 mark average, maximum and
            // minimum.
            if (mTempeatureInfos.get(i).avgC != null) {
                float avgC = mTempeatureInfos.get(i).avgC;
                WeatherLineData ydata = new WeatherLineData();
                ydata.type = 1;
                ydata.date = the_date;
                ydata.max_temp = mTempeatureInfos.get(i).maxC;
                ydata.min_temp = mTempeatureInfos.get(i).minC;
                // x stays i even when a value is missing, so all three lines stay aligned with the
                // date labels.
                Entry yVal = new Entry(avgC, i, ydata);
                avgVal.add(yVal);
            }
            if (mTempeatureInfos.get(i).maxC != null) {
                float maxC = mTempeatureInfos.get(i).maxC;
                WeatherLineData ydata = new WeatherLineData();
                ydata.type = 2;
                ydata.date = the_date;
                Entry yVal = new Entry(maxC, i, ydata);
                maxVal.add(yVal);
            }
            if (mTempeatureInfos.get(i).minC != null) {
                float minC = mTempeatureInfos.get(i).minC;
                WeatherLineData ydata = new WeatherLineData();
                ydata.type = 3;
                ydata.date = the_date;
                Entry yVal = new Entry(minC, i, ydata);
                minVal.add(yVal);
            }
        }

        // The order average, maximum, minimum is relied on: the three style methods read index 0,
        // 1 and 2 respectively.
        dataSets.add(avgVal);
        dataSets.add(maxVal);
        dataSets.add(minVal);

        LineDataSet set1;
        LineDataSet set2;
        LineDataSet set3;

        set1 = setAvgLineNature(dataSets);
        set2 = setMaxLineNature(dataSets);
        set3 = setMinLineNature(dataSets);

        ArrayList<LineDataSet> linedataSets = new ArrayList<LineDataSet>();
        linedataSets.add(set1);
        linedataSets.add(set2);
        linedataSets.add(set3);

        // create a data object with the datasets
        LineData data = new LineData(xVals, linedataSets);
        mLineChart.setData(data);

    }

    /**
     * Solid white line with hollow circles; value text size 0 hides the point labels, and fill
     * alpha 0 makes the enabled fill invisible.
     */
    public LineDataSet setAvgLineNature(ArrayList<ArrayList<Entry>> dataSets) {
        LineDataSet set1;
        set1 = new LineDataSet(dataSets.get(0), "历史气温值 （℃）");
        set1.setColor(Color.WHITE);
        set1.setCircleColor(Color.WHITE);
        set1.setLineWidth(2f);
        set1.setCircleSize(2.2f);
        set1.setDrawCircleHole(true);
        set1.setValueTextSize(0f);
        set1.setFillAlpha(0);
        set1.setFillColor(Color.WHITE);
        set1.setDrawFilled(true);
        return set1;

    }

    /**
     * The minimum line is dashed cyan with 10-unit dashes and 5-unit gaps and no circles; its fill
     * is transparent.
     */
    public LineDataSet setMinLineNature(ArrayList<ArrayList<Entry>> dataSets) {
        LineDataSet set3;
        set3 = new LineDataSet(dataSets.get(2), "历史气温下限值 （℃）");
        set3.enableDashedLine(10f, 5f, 0f);
        set3.enableDashedHighlightLine(10f, 5f, 0f);
        set3.setDrawCircles(false);
        set3.setColor(Color.CYAN);
        set3.setLineWidth(1f);
        set3.setValueTextColor(Color.LTGRAY);
        set3.setValueTextSize(0f);
        set3.setFillAlpha(0);
        set3.setFillColor(Color.TRANSPARENT);
        set3.setDrawFilled(true);
        return set3;
    }

    /**
     * The maximum line uses the same dash pattern in red, without circles, and its white fill is
     * hidden by alpha 0.
     */
    public LineDataSet setMaxLineNature(ArrayList<ArrayList<Entry>> dataSets) {
        LineDataSet set2;
        set2 = new LineDataSet(dataSets.get(1), "历史气温上线值 （℃）");
        set2.enableDashedLine(10f, 5f, 0f);
        set2.enableDashedHighlightLine(10f, 5f, 0f);
        set2.setColor(Color.RED);
        set2.setDrawCircles(false);
        set2.setLineWidth(1f);
        set2.setValueTextColor(Color.LTGRAY);
        set2.setValueTextSize(0f);
        set2.setFillAlpha(0);
        set2.setFillColor(Color.WHITE);
        set2.setDrawFilled(true);

        return set2;
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_weather_back:
                finish();
                break;
            case R.id.ll_weather_location_container:
                // A null Boolean is treated as false, and so is a null day record, so before any
                // successful reply the tap does nothing.
                if (mWeatherInfo != null && mWeatherInfo.base_exist != null && mWeatherInfo.base_exist) {
                    onRequestBaseInfo();
                }
                break;
        }

    }

    /**
     * Selection is handled entirely by the marker views, so these callbacks stay empty.
     */
    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * In-place bubble sort by parsed day: adjacent rows swap only when the earlier one is strictly
     * later, so rows with equal dates keep their order. Three rows need at most two passes. An
     * empty or one-row list skips the loops, and the caller ignores the returned list because the
     * argument itself is reordered.
     */
    private List<TempeatureInfo> sortingTempList(List<TempeatureInfo> tempList) {
        for (int i = 0; i < tempList.size() - 1; i++) {
            for (int j = 1; j < tempList.size() - i; j++) {
                TempeatureInfo info1 = tempList.get(j - 1);
                TempeatureInfo info2 = tempList.get(j);
                Date date1 = DateManager.stringToDate(info1.day);
                Date date2 = DateManager.stringToDate(info2.day);
                if (date1.after(date2)) {
                    TempeatureInfo temp = tempList.get(j - 1);
                    tempList.set(j - 1, tempList.get(j));
                    tempList.set(j, temp);
                }
            }
        }
        return tempList;
    }

    //按照时间来排序
    private List<RainfallInfo> sortingRainfallList(List<RainfallInfo> rainfallInfoList) {
        for (int i = 0; i < rainfallInfoList.size() - 1; i++) {
            for (int j = 1; j < rainfallInfoList.size() - i; j++) {
                RainfallInfo info1 = rainfallInfoList.get(j - 1);
                RainfallInfo info2 = rainfallInfoList.get(j);
                Date date1 = DateManager.stringToDateYearAndMonth(info1.date_time);
                Date date2 = DateManager.stringToDateYearAndMonth(info2.date_time);
                if (date1.after(date2)) {
                    RainfallInfo temp = rainfallInfoList.get(j - 1);
                    rainfallInfoList.set(j - 1, rainfallInfoList.get(j));
                    rainfallInfoList.set(j, temp);
                }
            }
        }
        return rainfallInfoList;
    }


}
