/*
 * Feeds an expandable list of farmers grouped by role. header holds one role per group, and
 * content holds, at the same index, the farmers shown as that group's children. Group rows show
 * the role name, a head count and an arrow rotated by expansion state. Child rows show the
 * farmer's name and a rounded avatar loaded by Universal Image Loader. Both kinds of row recycle
 * their views through their own holder class stored in the view tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmerManagerInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FarmerManagerAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<FarmerManagerInfo.FarmerTypesArrBean> header;
	private ArrayList<ArrayList<FarmerManagerInfo.FarmerTypesArrBean.FarmerInfoArrBean>> content;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public FarmerManagerAdapter(Context context,
			ArrayList<FarmerManagerInfo.FarmerTypesArrBean> header,
			ArrayList<ArrayList<FarmerManagerInfo.FarmerTypesArrBean.FarmerInfoArrBean>> content,
			ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.header = header;
		this.content = content;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// While loading, for an empty URL or on failure, avatars fall back to person_manager_head.
		// They are cached in memory and on disk, scaled exactly to the view, and drawn with
		// corners rounded at a radius of 10 pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(
						R.drawable.person_manager_head)
				.showImageForEmptyUri(
						R.drawable.person_manager_head)
				.showImageOnFail(
						R.drawable.person_manager_head)
				.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(10))
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return header.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count comes from content, not from the role's farmer_info_arr. content
		// therefore needs an entry at every group index; a shorter content list throws
		// IndexOutOfBoundsException here.
		return content.get(groupPosition).size();
	}

	@Override
	public FarmerManagerInfo.FarmerTypesArrBean getGroup(int groupPosition) {
		// Returns null for an empty header list or a negative position. A position past the end
		// still throws from ArrayList.get.
		if (header.size() != 0 && groupPosition >= 0) {
			return header.get(groupPosition);
		} else {
			return null;
		}
	}

	@Override
	public FarmerManagerInfo.FarmerTypesArrBean.FarmerInfoArrBean getChild(
			int groupPosition, int childPosition) {
		return content.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are unique only within one group, since each group starts again at
		// childPosition 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		HeaderViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new HeaderViewHolder();
			convertView = View.inflate(context,
					R.layout.item_farmer_manager_group, null);
			viewHolder.tv_farmer_manager_header_rolename = (TextView) convertView
					.findViewById(R.id.tv_farmer_manager_header_rolename);
			viewHolder.tv_farmer_manager_header_person_num = (TextView) convertView
					.findViewById(R.id.tv_farmer_manager_header_person_num);
			viewHolder.iv_farmer_manager_header_expand = (ImageView) convertView
					.findViewById(R.id.iv_farmer_manager_header_expand);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}
		FarmerManagerInfo.FarmerTypesArrBean farmerType = getGroup(groupPosition);
		viewHolder.tv_farmer_manager_header_rolename
				.setText(farmerType.type_name != null ? farmerType.type_name : "");
		// The head count reads the role's own farmer_info_arr, not the content list used for the
		// child rows. The number is followed by a one-character suffix.
		viewHolder.tv_farmer_manager_header_person_num
				.setText(farmerType.farmer_info_arr.size() + "人");
		// Flip the arrow when the group is expanded
		if (isExpanded) {
			viewHolder.iv_farmer_manager_header_expand.setRotation(180);
		} else {
			viewHolder.iv_farmer_manager_header_expand.setRotation(0);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_farmer_manager_child, null);
			viewHolder.tv_farmer_name = (TextView) convertView
					.findViewById(R.id.tv_farmer_name);
			viewHolder.iv_farmer_head = (ImageView) convertView
					.findViewById(R.id.iv_farmer_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		FarmerManagerInfo.FarmerTypesArrBean.FarmerInfoArrBean f = getChild(
				groupPosition, childPosition);
		viewHolder.tv_farmer_name
				.setText(f.farmer_name != null ? f.farmer_name : "");

		// The image request is made on every bind, so a recycled row's ImageView is pointed at
		// this farmer's picture. animateFirstListener receives the load callbacks.
		imageLoader.displayImage(f.farmer_picture, viewHolder.iv_farmer_head,
				options, animateFirstListener);
		return convertView;
	}

	/**
	 * Children report as selectable, so child taps reach any OnChildClickListener set on the list.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the group row's role name, head count and arrow views for reuse when the row is
	 * recycled.
	 */
	private static class HeaderViewHolder {
		TextView tv_farmer_manager_header_rolename;
		TextView tv_farmer_manager_header_person_num;
		ImageView iv_farmer_manager_header_expand;
	}

	private static class ViewHolder {
		ImageView iv_farmer_head;
		TextView tv_farmer_name;
	}
}
