/*
 * Feeds an ExpandableListView with groups from SelectInputTypeInfo headers and child rows from
 * ThirdArrayInfo lists. contents is a parallel list in which contents.get(i) holds the children of
 * headers.get(i), so the two must stay aligned by index. Group rows show second_name and an arrow
 * whose rotation follows the expanded state. Child rows show third_name. Group and child ids are
 * their plain positions.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SelectInputTypeInfo;
import com.evdeto.farming.bean.ThirdArrayInfo;

import java.util.ArrayList;

public class ShowSpaceHomeExpandableAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<SelectInputTypeInfo> headers;
	/**
	 * One inner list per group, in the same order as headers.
	 */
	private ArrayList<ArrayList<ThirdArrayInfo>> contents;

	public ShowSpaceHomeExpandableAdapter(Context mContext,
			ArrayList<SelectInputTypeInfo> headers,
			ArrayList<ArrayList<ThirdArrayInfo>> contents) {
		super();
		this.mContext = mContext;
		this.headers = headers;
		this.contents = contents;
	}

	@Override
	public int getGroupCount() {
		return headers.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// An empty contents list gives zero children for every group. Otherwise contents must have
		// an entry at groupPosition.
		if (contents.size()!= 0) {
			return contents.get(groupPosition).size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null when there are no headers or the index is negative.
		if (headers.size() == 0 || groupPosition < 0) {

			return null;

		} else {

			return headers.get(groupPosition);
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No bounds check here, so both indices must be valid in contents.
		return contents.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = View.inflate(mContext,
					R.layout.pinnedlist_header_item_plant_space, null);
			holder.tv_pinned_list_header = (TextView) convertView
					.findViewById(R.id.tv_pinned_list_header);
			holder.im_pinned_list_header_expand = (ImageView) convertView
					.findViewById(R.id.im_pinned_list_header_expand);
			// View.inflate with a null parent leaves the header without layout params, so they are
			// set here: full width, with height wrapped to content.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
			holder.tv_pinned_list_header
			.setText(headers.get(groupPosition).second_name);
			// The arrow sits at 0 degrees when the group is open and is turned 270 degrees when it
			// is closed.
			if (isExpanded) {
				holder.im_pinned_list_header_expand.setRotation(0);
			} else {
				holder.im_pinned_list_header_expand.setRotation(270);
			}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.pinnedlist_item_input_type_space, null);
			viewHolder.tv_third_type_name = (TextView) convertView
					.findViewById(R.id.tv_third_type_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ThirdArrayInfo thirdArrayInfo = (ThirdArrayInfo) getChild(
				groupPosition, childPosition);
		if (thirdArrayInfo != null) {
			viewHolder.tv_third_type_name.setText(thirdArrayInfo.third_name);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child rows take clicks from the ExpandableListView.
		return true;
	}

	private static class HeaderViewHolder {
		TextView tv_pinned_list_header;
		ImageView im_pinned_list_header_expand;
	}

	private static class ViewHolder {
		TextView tv_third_type_name;
	}

}
