/*
 * Shows a full-width bottom popup with one wheel of weather base names, preselecting the entry
 * that matches the TextView's current text. The constructor checks its inputs, inflates the
 * layout, then calls initWheelView, fillData and setListener in that order, because the listeners
 * read nameLists and selectName that fillData sets up. Scrolling the wheel only updates
 * selectName. The confirm button looks up the base with that name, writes the name into the
 * TextView and asks the activity to request the forecast for that base's id. Cancel only
 * dismisses.
 */
package com.evdeto.farming.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.WeatherBaseInfo;
import com.evdeto.farming.ui.fragment.WeatherForecastActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.wheel.OnWheelChangedListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.ArrayWheelAdapter;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * 天气基地选择
 */
public class WeatherWheelSelectBasePopup extends PopupWindow {

    private static final String TAG = "WeatherWheelSelectBasePopup";
    private View view;
    private WheelView wheel_name;
    private String[] nameLists;
    private ArrayList<WeatherBaseInfo> nameInfosArr;
    private TextView tv_weather_base_wheel_cancel;
    private TextView tv_weather_base_wheel_sure;
    private TextView tv;
    private String selectName;
    /**
     * Stays -1 until a confirmed base is found; -1 also stands for a base whose base_id is null.
     */
    private int selectBaseId = -1;
    private String oldText;
    private WeatherForecastActivity mActivity;

    public WeatherWheelSelectBasePopup(WeatherForecastActivity activity, Context context, TextView textView, ArrayList<WeatherBaseInfo> nameInfosArray) {
        super(context);
        // Any null argument returns before the layout is inflated, so the popup is left with no
        // content view.
        if (textView == null) return;
        if (nameInfosArray == null) return;
        if (activity == null) return;
        mActivity = activity;
        nameInfosArr = nameInfosArray;
        tv = textView;
        oldText = tv.getText().toString().trim();
        // An empty TextView or an empty list shows a toast and returns before inflating, so
        // nothing usable is built.
        if (TextUtils.isEmpty(oldText) || nameInfosArray.isEmpty()) {
            if (isShowing())
                dismiss();
            T.showShort(context, "没有可供选择的项");
            return;
        }
        view = LayoutInflater.from(context).inflate(R.layout.wheel_weather_base, null);
        wheel_name = (WheelView) view.findViewById(R.id.wheel_weather_base_name);
        tv_weather_base_wheel_cancel = (TextView) view.findViewById(R.id.tv_weather_base_wheel_cancel);
        tv_weather_base_wheel_sure = (TextView) view.findViewById(R.id.tv_weather_base_wheel_sure);
        initWheelView(wheel_name);
        fillData(context, nameInfosArr);
        setListener();

        setContentView(view);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.AnimBottom);
        // Alpha 0xb0 gives a translucent black backdrop, and setting a background drawable lets
        // the focusable popup receive outside touches.
        setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 消费所有触摸事件，点击外部不关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void setListener() {
        wheel_name.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // newValue indexes nameLists, which fillData built in the same order as
                // nameInfosArr.
                String weatherBaseInfo = nameLists[newValue];
                selectName = weatherBaseInfo;
            }
        });
        tv_weather_base_wheel_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are matched by exact equality. If several entries share the name, each one
                // sets the text and sends a request, and the id of the last one stays in
                // selectBaseId.
                for (WeatherBaseInfo weatherBaseInfo : nameInfosArr) {
                    if (TextUtils.equals(selectName,weatherBaseInfo.base_name)){
                        tv.setText(selectName);
                        selectBaseId = weatherBaseInfo.base_id==null ? -1:weatherBaseInfo.base_id;
                        if (mActivity!=null){
                            JSONObject requestParams = new JSONObject();
                            // A missing id is sent as a JSON null rather than -1.
                            requestParams.put("base_id",selectBaseId==-1?null:selectBaseId);
                            requestParams.put("verify" , SharedPreferenceUtil.getVerify());
                            mActivity.executeRequest("app.the.weather.forecast",requestParams.toJSONString(),false);
                        }
                    }
                }
                if (isShowing())
                    dismiss();
            }
        });
        tv_weather_base_wheel_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isShowing())
                    dismiss();
            }
        });

    }

    /**
     * Builds the wheel's labels from base_name in list order and picks the starting row.
     */
    private void fillData(Context context, ArrayList<WeatherBaseInfo> nameInfosArray) {
        if (nameInfosArray == null || nameInfosArray.isEmpty()) return;
        nameLists = new String[nameInfosArray.size()];
        int index = 0;
        for (int i = 0; i < nameInfosArray.size(); i++) {
            nameLists[i] = nameInfosArray.get(i).base_name;
            // Later matches overwrite earlier ones, so the last name containing the old text wins.
            // For example, with names "A1", "A2" and old text "A", index becomes 1. With no match,
            // the index stays 0.
            if (nameInfosArray.get(i).base_name.contains(oldText)) {
                index = i;
            }
        }
        ArrayWheelAdapter<String> nameAdapter = new ArrayWheelAdapter<String>(context, nameLists);
        nameAdapter.setItemResource(R.layout.wheel_weather_text_item);
        nameAdapter.setItemTextResource(R.id.tv_weather_text);
        wheel_name.setViewAdapter(nameAdapter);
        wheel_name.setCurrentItem(index);
        // Seeds selectName so that confirming without scrolling keeps the preselected base.
        selectName = nameLists[index];
    }

    /**
     * Shows five rows and applies the weather-specific background and selection overlay.
     */
    private void initWheelView(WheelView wheelView) {
        wheelView.setVisibleItems(5);
        wheelView.setWheelBackground(R.drawable.wheel_popup_weather_bg);
        wheelView.setWheelForeground(R.drawable.wheel_popup_weather_val);

        ViewGroup.LayoutParams params = wheelView.getLayoutParams();
        wheelView.setLayoutParams(params);
    }


}
