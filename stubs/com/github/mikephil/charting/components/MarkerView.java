// Replacement for MPAndroidChart's MarkerView (not served by any registry): a layout the chart refreshes for the selected entry
// and draws next to it.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** 选中值变化时由图表调用，用来刷新显示的内容 */
    public abstract void refreshContent(Entry e, Highlight highlight);

    /** 相对选中点的水平偏移（像素） */
    public abstract int getXOffset(float xpos);

    /** 相对选中点的垂直偏移（像素） */
    public abstract int getYOffset(float ypos);
}
