/*
 * Shows each voice recording as a seconds label next to a bar whose width grows with the
 * recording's length. The bar is bounded between 15% and 60% of the screen width, which is read
 * once in the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.VoiceRecorder;

import java.util.List;

/***
 * 类说明：   农事计划录音适配器
 */
public class FarmPlanVoiceRecordAdapter extends ArrayAdapter<VoiceRecorder> {

	private LayoutInflater inflater;
	private int mMinItemWith;// 设置对话框的最大宽度和最小宽度
	private int mMaxItemWith;

	public FarmPlanVoiceRecordAdapter(Context context, List<VoiceRecorder> datas) {
		// The -1 resource id is never inflated, because getView builds every row from
		// item_plan_voice_remark itself.
		super(context, -1, datas);
		inflater = LayoutInflater.from(context);

		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(outMetrics);

		// For example, a 1080 px wide screen gives a maximum bar width of 648 and a minimum of
		// 162.
		mMaxItemWith = (int) (outMetrics.widthPixels * 0.6f);
		mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_plan_voice_remark, parent, false);
			holder = new ViewHolder();
			holder.seconds = (TextView) convertView.findViewById(R.id.recorder_time);
			holder.length = convertView.findViewById(R.id.recorder_length);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The seconds are cut to a whole number and followed by a double-quote mark, so 12.8 shows
		// as 12".
		holder.seconds.setText((int) getItem(position).sounds_time + "\"");
		ViewGroup.LayoutParams lParams = holder.length.getLayoutParams();
		// The width is min plus (max / 60) per second, capped at max. On a 1080 px screen, 10 s
		// gives 162 + 10.8 × 10 = 270. From 45 s upward the bar stays at the 648 cap.
		lParams.width = (int) (mMinItemWith + (mMaxItemWith / 60f)
				* getItem(position).sounds_time) > mMaxItemWith ? mMaxItemWith
				: (int) (mMinItemWith + (mMaxItemWith / 60f)
						* getItem(position).sounds_time);

		holder.length.setLayoutParams(lParams);
		return convertView;
	}

	class ViewHolder {
		TextView seconds;
		View length;
	}
}
