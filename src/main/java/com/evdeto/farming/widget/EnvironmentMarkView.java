/*
 * Chart marker for the environment line charts. refreshContent formats the highlighted entry with
 * the name and unit at index type, and adds the date in front when the entry carries
 * WeatherLineData. The offsets place the box centred above the point.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.WeatherLineData;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * 环境折线图的标记：显示所选点的时间和该环境数据（名称、数值和单位）。
 * type 为环境序号：0 空气温度、1 空气湿度、2 空气露点、3 二氧化碳、4 光照强度、5 土壤温度、6 土壤湿度
 */
public class EnvironmentMarkView extends MarkerView {

    private static final String[] NAMES = {"空气温度", "空气湿度", "空气露点", "二氧化碳", "光照强度", "土壤温度", "土壤湿度"};
    private static final String[] UNITS = {"℃", "%", "℃", "ppm", "lux", "℃", "%"};

    private final TextView tvContent;
    private final int type;

    public EnvironmentMarkView(Context context, int layoutResource, int type) {
        super(context, layoutResource);
        this.type = type;
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String value = Utils.formatNumber(e.getVal(), 1, true);
        // An out-of-range type still shows the bare value, without name or unit.
        boolean known = type >= 0 && type < NAMES.length;
        // For example, type 0 with value 23.46 gives 空气温度：23.5℃ after rounding to one decimal.
        String text = (known ? NAMES[type] + "：" : "") + value + (known ? UNITS[type] : "");
        if (e.getData() instanceof WeatherLineData) {
            // The date goes on its own first line, above the value.
            text = ((WeatherLineData) e.getData()).date + "\n" + text;
        }
        tvContent.setText(text);
    }

    @Override
    public int getXOffset(float xpos) {
        // 水平居中于所选点
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // 显示在所选点上方
        return -getHeight();
    }
}
