/*
 * Fills the chart's floating marker for a touched point: candle entries show their high value with
 * no decimals, line entries carrying a ProductTimeAndWeight payload show its day and the harvested
 * weight, and other entries show the value with no decimals plus "kg". The two offsets place the
 * marker centred above the point.
 */
package com.evdeto.farming.ui;

import android.content.Context;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

/**
 * 统计图中每个圆点所显示的内容
 */
public class OutputMarkerView extends MarkerView {

	private TextView tvContent;

	public OutputMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		// The layout passed in must contain a TextView with id tvContent, or every later setText
		// call fails.
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	// 每次更新点数据时会自动调用的方法
	@Override
	public void refreshContent(Entry e, Highlight highlight) {
			if(e instanceof CandleEntry) {

				CandleEntry ce = (CandleEntry) e;
				tvContent.setText("" + Utils.formatNumber(ce.getHigh(), 0, true));

			} else {
				if(e.getData()!=null){
					// The cast is unchecked, so any non-null data attached to a line entry must be
					// a ProductTimeAndWeight.
					ProductTimeAndWeight data = (ProductTimeAndWeight) e.getData();
					tvContent.setText(data.day+"日"+"\n每日采收："+e.getVal()+"kg");
				}else{
					tvContent.setText(Utils.formatNumber(e.getVal(), 0, true)+"kg");
				}
			}
	}

	@Override
	public int getXOffset(float xpos) {
		// The negative half width centres the marker on the point, e.g. a 200px-wide marker moves
		// 100px left.
		return -( getWidth()/2);
	}

	@Override
	public int getYOffset(float ypos) {
		// The negative full height lifts the marker so its bottom edge sits on the point.
		return -getHeight();
	}
}
