/*
 * Shows planting partitions as expandable groups, each holding its tunnel plots as children, for
 * an ExpandableListView. headers and contents are parallel lists: contents.get(i) holds the plots
 * of headers.get(i), so both must have the same length and matching indexes. getGroupView fills a
 * header with the partition name, a plot count and an arrow turned by expansion state.
 * getChildView picks a thumbnail from how many plants a plot holds, shows an unfinished-plan badge
 * and colours a farm-photo counter by its count. Row views are recycled through holders kept in
 * each view's tag, so each bind resets every field it may change.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantPartitionInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PlantationExpandableListAdapter extends
		BaseExpandableListAdapter {
	private String TAG = "PlantAreaAdapter";
	private ArrayList<PlantPartitionInfo> headers;
	private ArrayList<ArrayList<TunnelInfo>> contents;
	private ImageLoader imageLoader;
	private Context mContext;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	private LayoutInflater inflater;

	public PlantationExpandableListAdapter(Context context,
			ArrayList<PlantPartitionInfo> headers,
			ArrayList<ArrayList<TunnelInfo>> contents, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		mContext = context;
		this.headers = headers;
		this.contents = contents;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// Child thumbnails share one set of display settings: the same placeholder drawable is
		// shown while loading, for an empty URI and on failure, and loaded images are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.pic_plant_no)
				.showImageForEmptyUri(R.drawable.pic_plant_no)
				.showImageOnFail(R.drawable.pic_plant_no).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getGroupCount() {
		return headers.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Relies on contents having an inner list at every group index that headers has.
		return contents.get(groupPosition).size();
	}

	@Override
	public PlantPartitionInfo getGroup(int groupPosition) {
		// Returns null only when headers is empty or the position is negative; a position at or
		// past the end still reaches get.
		if (headers.size() != 0 && groupPosition >= 0)
			return headers.get(groupPosition);
		else
			return null;
	}

	@Override
	public TunnelInfo getChild(int groupPosition, int childPosition) {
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
		HeaderViewHolder headerHolder;

		// On first use, the header view is inflated and its three child views are cached in a
		// holder stored as the view's tag, so later binds skip findViewById.
		if (convertView == null) {
			headerHolder = new HeaderViewHolder();
			convertView = View.inflate(mContext,
					R.layout.pinnedlist_header_item_plant_space, null);
			headerHolder.tv_pinned_list_header = (TextView) convertView
					.findViewById(R.id.tv_pinned_list_header);
			headerHolder.tv_pinned_list_header_total_num = (TextView) convertView
					.findViewById(R.id.tv_pinned_list_header_total_num);
			headerHolder.im_pinned_list_header_expand = (ImageView) convertView
					.findViewById(R.id.im_pinned_list_header_expand);
			// Inflating with a null parent drops the layout params of the XML root, so explicit
			// AbsListView params make the header span the list width and wrap its height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));// 用于listView 设置layoutParam的方法
			convertView.setTag(headerHolder);
		} else {
			headerHolder = (HeaderViewHolder) convertView.getTag();
		}

		PlantPartitionInfo info = headers
				.get(groupPosition);
		headerHolder.tv_pinned_list_header.setText(info.p_name);

		headerHolder.tv_pinned_list_header_total_num.setVisibility(View.VISIBLE);
		// The count comes from the partition's own tunnel_num, not from the size of its child
		// list, so the two can differ.
		headerHolder.tv_pinned_list_header_total_num.setText(NumberHelper
				.doubleFormatOneNoZero(info.tunnel_num) + "个地块");
		// The arrow image is left unrotated when the group is expanded and turned 270 degrees when
		// it is collapsed.
		if (isExpanded) {// 展开
			headerHolder.im_pinned_list_header_expand.setRotation(0);
		} else {
			headerHolder.im_pinned_list_header_expand.setRotation(270);
		}

		return convertView;
	}

	private static class HeaderViewHolder {
		TextView tv_pinned_list_header;
		TextView tv_pinned_list_header_total_num;
		ImageView im_pinned_list_header_expand;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext,
					R.layout.pinnedlist_item_palnt_space, null);
			holder.riv_list_item_plant = (RoundImageView) convertView
					.findViewById(R.id.riv_list_item_plant);
			holder.tv_unread_palnt_planning = (TextView) convertView
					.findViewById(R.id.tv_unread_palnt_planning);
			holder.tv_list_item_tunnel_name = (TextView) convertView
					.findViewById(R.id.tv_list_item_tunnel_name);
			holder.tv_list_item_plants = (TextView) convertView
					.findViewById(R.id.tv_list_item_plants);
			holder.ll_list_item_farm_container = (LinearLayout) convertView
					.findViewById(R.id.ll_list_item_farm_container);
			holder.iv_list_item_farm_icon = (ImageView) convertView
					.findViewById(R.id.iv_list_item_farm_icon);
			holder.tv_list_item_farm = (TextView) convertView
					.findViewById(R.id.tv_list_item_farm);
			holder.tv_list_item_farm_num = (TextView) convertView
					.findViewById(R.id.tv_list_item_farm_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception while binding is logged and swallowed, so a bad plot leaves the row partly
		// bound instead of breaking the list.
		try {
			TunnelInfo info = getChild(groupPosition, childPosition);
			if (info != null) {
				if (info.plants != null && info.plants.size() == 1) {
					imageLoader.displayImage(info.plants.get(0).plant_image
							+ "@80w_80h_1e_1c_100q_1sh_90-1ci.png", holder.riv_list_item_plant,
							options, animateFirstListener);
				} else if (info.plants != null && info.plants.size() > 1) {
					imageLoader.displayImage("drawable://"
							+ R.drawable.pic_moreplants, holder.riv_list_item_plant,
							options, animateFirstListener);
				} else {
					imageLoader.displayImage("drawable://"
							+ R.drawable.pic_unused_ground,
							holder.riv_list_item_plant, options, animateFirstListener);
				}
				// The badge shows the unfinished plan count only when it is non-null, above zero,
				// and the plot has plant names; e.g. 3 shows "3", while 0, null or empty names
				// hide it. INVISIBLE keeps the badge's space so the row does not shift.
				if (info.unfinished_plan_num != null
						&& info.unfinished_plan_num > 0
						&& !TextUtils.isEmpty(info.total_plants_name)) {
					holder.tv_unread_palnt_planning.setVisibility(View.VISIBLE);
					holder.tv_unread_palnt_planning.setText(String.valueOf(info.unfinished_plan_num));
				} else {
					holder.tv_unread_palnt_planning.setVisibility(View.INVISIBLE);
				}
				holder.tv_list_item_tunnel_name.setText(info.tunnel_name);
				// Only a null name hides the plant text with GONE; an empty string still leaves an
				// empty, visible view.
				if (info.total_plants_name != null) {
					holder.tv_list_item_plants.setVisibility(View.VISIBLE);
					holder.tv_list_item_plants.setText(info.total_plants_name);
				} else {
					holder.tv_list_item_plants.setVisibility(View.GONE);
				}
				// Alpha and both visibilities are reset before branching, because a recycled row
				// may have had its farm section hidden by an earlier plot without plant names.
				holder.iv_list_item_farm_icon.setAlpha(255);// 透明度设为不透明
				holder.ll_list_item_farm_container.setVisibility(View.VISIBLE);
				holder.iv_list_item_farm_icon.setVisibility(View.VISIBLE);
				// The farm photo counter follows agricultural_exist_picture_num. With no plant
				// names, the whole section is hidden. A count of 10 or more gets green styling, 1
				// to 9 gets blue, and 0 or below gets red.
				if (TextUtils.isEmpty(info.total_plants_name)) { // 没有安排种植植物时，取消农事的显示
					holder.ll_list_item_farm_container.setVisibility(View.GONE);
					holder.iv_list_item_farm_icon.setVisibility(View.GONE);
				} else if (info.agricultural_exist_picture_num >= 10) {// 大于等于10张
					holder.ll_list_item_farm_container
							.setBackgroundResource(R.drawable.plant_area_green_bg);
					holder.iv_list_item_farm_icon
							.setImageResource(R.drawable.plant_area_green_icon);
					holder.tv_list_item_farm.setTextColor(mContext.getResources()
							.getColor(R.color.area_farm_pic_green));
					holder.tv_list_item_farm_num.setTextColor(mContext
							.getResources().getColor(R.color.area_farm_pic_green));

					// The displayed count is capped: 42 shows "42", while 150 shows "99"; the two
					// empty strings only turn the int into text.
					holder.tv_list_item_farm_num
							.setText((info.agricultural_exist_picture_num < 99 ? info.agricultural_exist_picture_num
									: 99)
									+ "" + "");
				} else if (info.agricultural_exist_picture_num >= 1
						&& info.agricultural_exist_picture_num < 10) {// 1~9张

					holder.ll_list_item_farm_container
							.setBackgroundResource(R.drawable.plant_area_blue);
					holder.iv_list_item_farm_icon
							.setImageResource(R.drawable.plant_area_blue_icon);
					holder.tv_list_item_farm.setTextColor(mContext.getResources()
							.getColor(R.color.area_farm_pic_blue));
					holder.tv_list_item_farm_num.setTextColor(mContext
							.getResources().getColor(R.color.area_farm_pic_blue));
					holder.tv_list_item_farm_num.setText(info.agricultural_exist_picture_num
							+ "");

				} else {
					// This branch is reached for a count of zero or less; e.g. 0 shows "0" with
					// red styling.
					holder.ll_list_item_farm_container
							.setBackgroundResource(R.drawable.plant_area_red_bg);
					holder.iv_list_item_farm_icon
							.setImageResource(R.drawable.plant_area_red_icon);
					holder.tv_list_item_farm.setTextColor(mContext.getResources()
							.getColor(R.color.area_farm_pic_red));
					holder.tv_list_item_farm_num.setTextColor(mContext
							.getResources().getColor(R.color.area_farm_pic_red));
					holder.tv_list_item_farm_num.setText(info.agricultural_exist_picture_num
							+ "");
				}
			}
		} catch (Exception e) {
			L.e(TAG + "- unknown error", e);
		}
		return convertView;
	}

	private static class ViewHolder {
		RoundImageView riv_list_item_plant;
		TextView tv_unread_palnt_planning;
		TextView tv_list_item_tunnel_name;
		TextView tv_list_item_plants;
		LinearLayout ll_list_item_farm_container;
		ImageView iv_list_item_farm_icon;
		TextView tv_list_item_farm;
		TextView tv_list_item_farm_num;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
