/*
 * Shows one weather station reading passed in the launching intent: wind on a dial and as text,
 * air and soil temperature and humidity, light, pressure and rainfall. onCreate sets up the action
 * bar, initView binds the views, and fillData formats each value through DoubleFormat, then styles
 * only the value part of each label through SpanTextUtils. Without the intent extra the screen
 * keeps its layout text.
 */
package com.evdeto.farming.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.WeatherData;
import com.evdeto.farming.bean.WeatherFL;
import com.evdeto.farming.util.DoubleFormat;
import com.evdeto.farming.util.SpanTextUtils;
import com.evdeto.farming.util.WeatherUtil;
import com.evdeto.farming.widget.DialLayout;

/**
 * 信息详情页显示
 */
public class WeatherStationDetailsActivity extends BaseActivity implements View.OnClickListener {
    private DialLayout dl; // 风力风向罗盘
    private TextView tv_wind_power;
    private TextView tvCurrTemperature; // 当前温度
    private TextView tvCurrHumidity; // 当前湿度
    private TextView tv_weather_sun_value; // 光照
    private TextView tv_mainpage_details_earth_1; // 地表温度
    private TextView tv_mainpage_details_earth_2; // 地表湿度
    private TextView tv_weather_pressure_value; // 气压
    private TextView tv_weather_rainfall_value; // 降雨量
    private TextView tvWindDirection; // 风向

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weatherstation);
        setCustomActionBarImageViewVisible(View.VISIBLE, View.GONE);
        setCustomActionBarButtonVisible(View.GONE, View.GONE);
        // iv_actionbar_back and btn_actionbar_back come from BaseActivity, and both close the
        // screen in onClick.
        iv_actionbar_back.setOnClickListener(this);

        initView();

        fillData();
    }

    // 初始化组件
    private void initView() {
        // This call runs after the one in onCreate, so its arguments are the ones left in effect.
        setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
        /** 找到组件对象 */
        dl = findViewById(R.id.dl_weatherstation);
        tv_wind_power = findViewById(R.id.tv_wind_power);
        tvCurrTemperature = findViewById(R.id.tvCurrTemperature);
        tvCurrHumidity = findViewById(R.id.tvCurrHumidity);
        tv_weather_sun_value = findViewById(R.id.tv_weather_sun_value);
        tv_mainpage_details_earth_1 = findViewById(R.id.tv_mainpage_details_earth_1);
        tv_mainpage_details_earth_2 = findViewById(R.id.tv_mainpage_details_earth_2);
        tv_weather_pressure_value = findViewById(R.id.tv_weather_pressure_value);
        tv_weather_rainfall_value = findViewById(R.id.tv_weather_rainfall_value);
        tvWindDirection = findViewById(R.id.tvWindDirection);

        // 绑定点击事件
        btn_actionbar_back.setOnClickListener(this);
    }

    // 填充数据
    private void fillData() {
        // The flag is set before the null check, so it is true even when no reading was passed.
        MyApp.getInstance().canOpenWeather = true; // 可以打开气象站信息
        // The launching screen must put the reading under this key; if it is absent the method
        // stops and the views keep their layout text.
        WeatherData weatherData = (WeatherData) getIntent().getSerializableExtra("extra_weather_list_weather");
        if (weatherData == null) {
            return;
        }

        // Speed and direction are combined into one WeatherFL whose text fills both the power and
        // direction views, while the dial rotates by the raw direction and shows the raw speed.
        WeatherFL weatherFL = WeatherUtil.getWeatherFL(weatherData.wind_velocity, weatherData.wind_direction);
        dl.rotatePointer(weatherData.wind_direction);
        tv_wind_power.setText(weatherFL.toString());
        tvWindDirection.setText(weatherFL.toString());
        dl.setWindSpeed(weatherData.wind_velocity); // 风速

        // 温度
        String temp = DoubleFormat.doubleFormatNotNull(weatherData.air_temp, "℃ ", "--℃");
        // This exact formatted string is swapped for the placeholder.
        if (TextUtils.equals(temp, "99.9℃ ")) {
            temp = "--℃";
        }
        // 湿度
        String humi = DoubleFormat.doubleFormatNotNull(weatherData.air_humi, "%", "--%");
        // 光照度
        String illumination = DoubleFormat.doubleFormatNotNull(weatherData.illumination, "--");
        // 辐射
        DoubleFormat.doubleFormatNotNull(weatherData.radiate, "0");
        // 地表温度
        String soil_temp = DoubleFormat.doubleFormatNotNull(weatherData.soil_temp, " ℃", "--℃ ");
        // Same substitution for soil temperature, matched against its own spacing.
        if (TextUtils.equals(soil_temp, "99.9 ℃")) {
            soil_temp = "-- ℃";
        }
        // 地表湿度
        String soil_humi = DoubleFormat.doubleFormatNotNull(weatherData.soil_humi, " %", "--%");
        // 气压
        String atmos = DoubleFormat.doubleFormatNotNull(weatherData.atmos, "-- ");
        // 降雨量
        String rainfall = DoubleFormat.doubleFormatNotNull(weatherData.rainfall, "", "-- mm");

        // Each span covers only the value prefix: a temp of "25.3℃ " is 6 characters, so
        // characters 0 to 6 are styled and the caption after the line break is not.
        tvCurrTemperature.setText(SpanTextUtils.setTextStyle(temp + "\r\n当前温度", 0, temp.length()));
        tvCurrHumidity.setText(SpanTextUtils.setTextStyle(humi + "\r\n当前湿度", 0, humi.length()));
        tv_weather_sun_value.setText(SpanTextUtils.setForegroundColorStyle(illumination + " lux", 0, illumination.length()));
        // The "温度: " prefix is four characters, hence the offset of 4; a soil_temp of "18.5 ℃" (6
        // characters) is styled from 4 to 10.
        tv_mainpage_details_earth_1.setText(SpanTextUtils.setForegroundColorStyle("温度: " + soil_temp, 4, soil_temp.length() + 4));
        tv_mainpage_details_earth_2.setText(SpanTextUtils.setForegroundColorStyle("湿度: " + soil_humi, 4, soil_humi.length() + 4));
        tv_weather_pressure_value.setText(SpanTextUtils.setForegroundColorStyle(atmos + " hpa", 0, atmos.length()));
        tv_weather_rainfall_value.setText(SpanTextUtils.setForegroundColorStyle(rainfall + " mm", 0, rainfall.length()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_actionbar_back:
            case R.id.btn_actionbar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
