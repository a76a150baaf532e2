/*
 * Lists patrollers by farmerInfoName, with a letter header and divider shown only on the first row
 * of each run of equal firstLetter. Groups therefore appear correctly only when the list is
 * ordered by letter. updateListView swaps the list reference and refreshes. The contact-row layout
 * is reused with its number and checkbox hidden.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SelectPatrollerInfo;

import java.util.ArrayList;

/**
 * 观察员列表，按拼音首字母分组，每组第一行显示字母
 */
public class SelectPatrollerLvAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SelectPatrollerInfo> list;

	public SelectPatrollerLvAdapter(Context context, ArrayList<SelectPatrollerInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 换成过滤后的列表并刷新
	 */
	public void updateListView(ArrayList<SelectPatrollerInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SelectPatrollerInfo getItem(int position) {
		return list.get(position);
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
			convertView = View.inflate(context, R.layout.item_invitation_contact, null);
			holder.tv_catagory = (TextView) convertView.findViewById(R.id.tv_catagory);
			holder.v_1 = convertView.findViewById(R.id.v_1);
			holder.tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
			// The number and checkbox are hidden only at inflation; recycled rows came from this
			// branch, so they stay hidden.
			convertView.findViewById(R.id.tv_contact_number).setVisibility(View.GONE);
			convertView.findViewById(R.id.cb_selected).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelectPatrollerInfo info = getItem(position);
		// A null letter is treated as empty, so it shows no header text.
		String letter = info.firstLetter == null ? "" : info.firstLetter;
		// 与上一行首字母不同时显示字母分组
		if (position == 0 || !letter.equals(getItem(position - 1).firstLetter)) {
			// Example: letters A, A, B give a header on rows 0 and 2 only. An empty letter still
			// shows the divider but hides the letter, and two null letters in a row both count as
			// group starts because "" never equals null.
			holder.tv_catagory.setVisibility(TextUtils.isEmpty(letter) ? View.GONE : View.VISIBLE);
			holder.v_1.setVisibility(View.VISIBLE);
			holder.tv_catagory.setText(letter);
		} else {
			// Both must be hidden explicitly, because a recycled row may have been a group start
			// before.
			holder.tv_catagory.setVisibility(View.GONE);
			holder.v_1.setVisibility(View.GONE);
		}
		holder.tv_contact_name.setText(info.farmerInfoName);
		return convertView;
	}

	class ViewHolder {
		TextView tv_catagory;
		View v_1;
		TextView tv_contact_name;
	}
}
