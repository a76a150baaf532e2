/*
 * Chart marker whose single TextView is refilled from each highlighted entry before it is drawn.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ThirtyPrice;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

public class MyPriceMarketView extends MarkerView {

    private TextView tvContent;

    public MyPriceMarketView(Context context, int layoutResource) {
        super(context, layoutResource);
          tvContent = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Candle entries show their high value with no decimal places and with thousands
        // separators. Other entries show the attached ThirtyPrice's date and middle price on
        // separate lines, or the raw y value when no data is attached.
        if (e instanceof CandleEntry) {

            CandleEntry ce = (CandleEntry) e;

            tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));

        } else {

            if (e.getData() != null){
                // Any non-null data attached to a non-candle entry must be a ThirtyPrice, or this
                // cast throws ClassCastException.
                ThirtyPrice price = (ThirtyPrice) e.getData();
                tvContent.setText(price.effect_date+"日"+"\n"+"产品价格："+price.middle_price+"元"+"\n");

            }else {
                tvContent.setText("" + e.getVal());
            }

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
