/*
 * Shows a bottom popup with two wheels, hours from 0 to 99 and minutes from
 * JLPercentFiveNumberWheelAdapter over 0 to 55, and writes the chosen duration back into an
 * EditText as hours and minutes. The constructor parses the EditText's current text into
 * oldPreTime and oldPostTime, attaches scroll listeners, then fills both wheels and preselects the
 * parsed values. Those two fields are shared by the parser, the fill methods and both listeners,
 * and -1 means the value is not yet known.
 */
package com.evdeto.farming.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.evdeto.farming.R;
import com.evdeto.farming.util.L;
import com.evdeto.farming.widget.wheel.OnWheelScrollListener;
import com.evdeto.farming.widget.wheel.WheelView;
import com.evdeto.farming.widget.wheel.adapter.JLPercentFiveNumberWheelAdapter;
import com.evdeto.farming.widget.wheel.adapter.NumericWheelAdapter;

import java.util.regex.PatternSyntaxException;

public class SelectWorkTime extends PopupWindow {
	private static final String TAG = "SelectWorkTime";
	private WheelView wheel_pre_point, wheel_back_point;
	private LinearLayout pop_layout;
	private View view;
	private Context context;
	/**
	 * Last known hour and minute values; for minutes this is the value, not the wheel index.
	 */
	private int oldPreTime = -1, oldPostTime = -1;
	private EditText et;

	public SelectWorkTime(Context context, EditText et) {
		this.context = context;
		this.et = et;
		view = LayoutInflater.from(context).inflate(R.layout.popup_select_worktime, null);
		pop_layout = (LinearLayout) view.findViewById(R.id.pop_layout);
		wheel_pre_point = (WheelView) view.findViewById(R.id.wheel_pre_point);
		wheel_back_point = (WheelView) view.findViewById(R.id.wheel_back_point);
	
		//get the last value
		try {
			String workTimeText = et.getText().toString().trim();
			// A text with only hours gets a zero minute part so both halves parse the same way:
			// 3小时 becomes 3小时0分钟, which splits into 3 and 0分钟, giving hours 3 and minutes 0.
			if(workTimeText.endsWith("小时")) {
				workTimeText = workTimeText +"0分钟";
			}
			// Empty text or 0 leaves both values at -1, and so does text without the hour unit.
			// Example: 2小时30分钟 yields hours 2 and minutes 30.
			if(!TextUtils.isEmpty(workTimeText) && !"0".equals(workTimeText)) {
				if(workTimeText.contains("小时")) {
					String[] parts = workTimeText.split("小时");
					if(parts.length > 0) {
						oldPreTime = Integer.parseInt(parts[0]);
						if(!TextUtils.isEmpty(parts[1]) && parts[1].contains("分钟")) {
							// Drops the two-character minute unit before parsing the number.
							oldPostTime = Integer.parseInt(parts[1].substring(0, parts[1].length() - 2));
						}
					}
				}
			}
		}catch (NumberFormatException e) {
			// Every parse failure is only logged; a value parsed before the failure is kept and
			// the other stays -1.
			L.e("SelectWorkTime-number format error", e);
		}catch (NullPointerException e) {
			L.e("SelectWorkTime-null pointer error", e);
		}catch (PatternSyntaxException e) {
			L.e("SelectWorkTime-the syntax of the supplied regular expression is not valid.", e);
		}catch (Exception e) {
			L.e("SelectWorkTime-unknown error", e);
		}
		
		
		//init wheelview
		initWheelView(wheel_pre_point);
		initWheelView(wheel_back_point);
		
		//setlistener
		setListener();
		
		//fill data
		fillPrePointData(); //init all the point
		fillPostPointData();

		
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// Fully transparent background, so the screen behind the popup is not dimmed.
		setBackgroundDrawable(new ColorDrawable(0x00000000));

		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	/** 为滑动控件设置监听 */
	private void setListener() {
		wheel_pre_point.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				// The hour adapter starts at 0, so the wheel index equals the hour value. Minutes
				// are appended only once a minute value is known.
				oldPreTime = wheel.getCurrentItem();
				if(oldPreTime != -1 && oldPostTime != -1) {
					et.setText(wheel.getCurrentItem() + "小时" + oldPostTime + "分钟");
				}else {
					et.setText(wheel.getCurrentItem() + "小时");
				}
			}
		});
		wheel_back_point.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				JLPercentFiveNumberWheelAdapter minuteAdapter = (JLPercentFiveNumberWheelAdapter) wheel.getViewAdapter();
				// Minute wheel indices are not minute values, so the value is read from the
				// adapter's number list at the current index. Without a known hour the text starts
				// with 0 hours.
				oldPostTime = minuteAdapter.getFormatNumbers().get(wheel.getCurrentItem());
				if(oldPreTime != -1) {
					et.setText(oldPreTime + "小时" + oldPostTime + "分钟");
				}else {
					et.setText("0小时" + oldPostTime + "分钟");
				}
			}
		});
	}

	/**
	 * drawable
	 * @param mWheelView
	 */
	private void initWheelView(WheelView mWheelView) {
        mWheelView.setVisibleItems(5);
		mWheelView.setWheelBackground(R.drawable.wheel_popup_operating_bg);
		mWheelView.setWheelForeground(R.drawable.wheel_popup_operating_val);
	}
	
	
	/**
	 * fill all the data to wheelview 
	 */
	private void fillPrePointData(){
		NumericWheelAdapter adapter = new NumericWheelAdapter(context, 0, 99);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheel_pre_point.setViewAdapter(adapter);
		// Preselects the parsed hour by index, which works because the index equals the hour.
		if(oldPreTime != -1) {
			wheel_pre_point.setCurrentItem(oldPreTime);
		}
	}
	/**
	 * fill all the data to wheelview 
	 */
	private void fillPostPointData(){
		JLPercentFiveNumberWheelAdapter adapter = new JLPercentFiveNumberWheelAdapter(context, 0, 55);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		wheel_back_point.setViewAdapter(adapter);
		if(oldPostTime != -1) {
			// Maps the parsed minute value back to a row. A value not in the adapter's list starts
			// the wheel at the first row, while oldPostTime keeps the parsed value.
			int minuteIndex = adapter.getFormatNumbers().indexOf(oldPostTime);
			if(minuteIndex == -1) {
				minuteIndex  = 0;
			}
			wheel_back_point.setCurrentItem(minuteIndex);
		}
	}

	
}
