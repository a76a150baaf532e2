/*
 * Marker popup for a bar chart that shows one line of text for the highlighted entry, placed
 * centered above the point. refreshContent picks the text by entry kind: the high of a candle
 * entry, month and rainfall for entries carrying RainfallData, or otherwise the bare value with an
 * mm suffix.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.RainfallData;
import com.evdeto.farming.util.NumberHelper;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public class MyBarMarkerView extends MarkerView {

    private TextView tvContent;



    public MyBarMarkerView (Context context, int layoutResource) {
        super(context, layoutResource);

        tvContent = (TextView) findViewById(R.id.tvContent);
        // this markerview only displays a textview

    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;

            // Candle entries show their high value with 0 decimals.
            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));
        } else if (e.getData()!=null){
            // Any non-null entry data is cast to RainfallData.
            RainfallData est = (RainfallData) e.getData();
            if (est!=null){

                // Shows the month from the data, then the rainfall value formatted by NumberHelper
                // and followed by mm.
                tvContent.setText(est.date+"月\n"+"降水量："+NumberHelper.doubleFormatOneNoZero(e.getVal())+"mm");
            } else {
                tvContent.setText(Utils.formatNumber(e.getVal(), 0, true) +"mm");
            }
        } else {
            tvContent.setText(Utils.formatNumber(e.getVal(), 0, true)+"mm");
        }

    }

    /**
     * For example, a marker 120 px wide gets an x offset of -60.
     */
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
