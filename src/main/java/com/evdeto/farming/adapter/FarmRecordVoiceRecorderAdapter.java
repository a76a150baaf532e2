/*
 * Shows each recorded voice remark as a seconds label and a bar sized by the recording's length.
 * The bar is kept between 15% and 60% of the screen width measured in the constructor. Rows come
 * from item_record_voice_remark.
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
 * 类说明：  录音备注的用
 */
public class FarmRecordVoiceRecorderAdapter extends ArrayAdapter<VoiceRecorder> {

	private LayoutInflater inflater;
	private int mMinItemWith;// 设置对话框的最大宽度和最小宽度
	private int mMaxItemWith;



	public FarmRecordVoiceRecorderAdapter(Context context, List<VoiceRecorder> datas) {
		// The -1 resource id is never used to inflate anything, because getView inflates the row
		// layout directly.
		super(context, -1, datas);
		inflater = LayoutInflater.from(context);

		WindowManager wManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wManager.getDefaultDisplay().getMetrics(outMetrics);

		// Both bounds are computed once, from the screen width at construction time.
		mMaxItemWith = (int) (outMetrics.widthPixels * 0.6f);
		mMinItemWith = (int) (outMetrics.widthPixels * 0.15f);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the layout params from the row
			// XML. getView later changes the bar's width through those params.
			convertView = inflater.inflate(R.layout.item_record_voice_remark,parent,false);
			holder = new ViewHolder();
			holder.seconds = (TextView) convertView
					.findViewById(R.id.recorder_time);
			holder.length = convertView.findViewById(R.id.recorder_length);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The duration is cut to whole seconds and shown with a trailing double-quote mark.
		holder.seconds.setText((int) getItem(position).sounds_time + "\"");
		
		ViewGroup.LayoutParams lParams = holder.length.getLayoutParams();
		// On a 720 px screen, max is 432 and min is 108, so each second adds 7.2 px. A 20 s clip
		// gets 108 + 144 = 252, and anything from 45 s upward is capped at 432.
		lParams.width = (int) (mMinItemWith + (mMaxItemWith / 60f) // mMinItemWith是基数，意思是x秒的语音最短也有这么长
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
