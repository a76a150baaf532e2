/*
 * Marker popup for a temperature line chart that shows text for the highlighted entry, placed
 * centered above the point. Candle entries show their high, and entries carrying WeatherLineData
 * show the day plus a label chosen by type. Any other entry shows its value with 0 decimals and ℃.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.WeatherLineData;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public class MyMarkerView extends MarkerView {

    private TextView tvContent;



    public MyMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tvContent);
        // this markerview only displays a textview

    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;

            // Candle entries show the high value with 0 decimals.
            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else if (e.getData()!=null){
            // Any non-null entry data is cast to WeatherLineData.
            WeatherLineData est = (WeatherLineData) e.getData();
            // Type 1 is the average with a min~max range, 2 is the maximum, and 3 is the minimum;
            // any other type leaves the previous text in place.
            switch (est.type){
                case 1:
                    tvContent.setText(est.date+"日\n"+"平均温度："+Utils.formatNumber(e.getVal(), 0, true)+"℃\n"+"范围："+est.min_temp+"℃~"+est.max_temp+"℃");
                    break;
                case 2:
                    tvContent.setText(est.date+"日\n"+"最高温度："+Utils.formatNumber(e.getVal(), 0, true)+"℃");
                    break;
                case 3:
                    tvContent.setText(est.date+"日\n"+"最低温度："+Utils.formatNumber(e.getVal(), 0, true)+"℃");
                    break;
            }
        } else {
            // Entries without data show only the value, for example 23 followed by ℃.
            tvContent.setText(Utils.formatNumber(e.getVal(), 0, true)+"℃");
        }
    }

    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
