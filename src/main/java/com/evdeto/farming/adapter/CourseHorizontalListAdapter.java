/*
 * Feeds a horizontal list of a course's videos, one row per video with its name and a play-count
 * label, and marks one row as selected. The host sets the selected index and then refreshes the
 * list; getView applies the selection to each row it binds.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CourseVideoInfo;

import java.util.ArrayList;

public class CourseHorizontalListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CourseVideoInfo> mList;
	/**
	 * -1 means no row is selected, because no position equals it.
	 */
	private int selectIndex = -1;

	public CourseHorizontalListAdapter(Context context, ArrayList<CourseVideoInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public CourseVideoInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_course_detail_play, null);
			holder.tv_course_detail_item_content = (TextView) convertView.findViewById(R.id.tv_course_detail_item_content);
			holder.tv_course_detail_item_play_count = (TextView) convertView.findViewById(R.id.tv_course_detail_item_play_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Selection is set or cleared on every bind, so a recycled view does not keep the selected
		// state of the row it showed before.
		if(position == selectIndex){
			convertView.setSelected(true);
		}else{
			convertView.setSelected(false);
		}

		CourseVideoInfo info = getItem(position);
		if(info != null){
			// A null name shows empty text and a null play count shows 0; for example, play_num 12
			// puts 12 in the label.
			holder.tv_course_detail_item_content.setText(info.video_name == null?"":info.video_name);
			holder.tv_course_detail_item_play_count.setText("已播放"+(info.play_num == null?0:info.play_num.intValue())+"次");
		}
		return convertView;
	}

	/**
	 * Only stores the index. Rows change when the list is next redrawn, such as after
	 * notifyDataSetChanged.
	 */
	public void setSelectIndex(int index){
		selectIndex = index;
	}

	private static class ViewHolder {
		TextView tv_course_detail_item_content;
		TextView tv_course_detail_item_play_count;
	}
}
