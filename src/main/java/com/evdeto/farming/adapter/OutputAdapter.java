/*
 * Feeds a pinned-header sectioned list in which each section is a header from headers and its rows
 * are the inner list in contents at the same index. The section count comes from headers while row
 * counts come from contents, so contents needs at least as many inner lists as there are headers.
 * Rows show a name, a remote image loaded by the shared ImageLoader and a weight with its unit;
 * headers show the header's product_date. Views are recycled through holders stored in each view's
 * tag.
 */
package com.evdeto.farming.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.OutputInfo;
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.RoundImageView;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class OutputAdapter extends SectionedBaseAdapter {

	private Context context;
	private ArrayList<ProductTimeAndWeight> headers;
	private ArrayList<ArrayList<OutputInfo>> contents;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public OutputAdapter(Context context, ArrayList<ProductTimeAndWeight> headers, ArrayList<ArrayList<OutputInfo>> contents, ImageLoader imageLoader,ImageLoadingListener animateFirstListener) {
		super();
		this.context = context;
		this.headers = headers;
		this.contents = contents;
		this.imageLoader=imageLoader;
		this.animateFirstListener=animateFirstListener;

		// Every row uses the same logo while an image loads, when its URI is empty and when
		// loading fails, so a recycled row never keeps the previous row's picture. Images are
		// cached in memory and on disk and scaled with EXACTLY.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.farming_logo) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.farming_logo)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.farming_logo) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}

	@SuppressLint("UseValueOf")
	@Override
	public OutputInfo getItem(int section, int position) {

		// Indexes first by section, then by row within that section's inner list.
		return contents.get(section).get(position);
	}


	@Override
	public long getItemId(int section, int position) {
		return 0;
	}


	@Override
	public int getSectionCount() {
		return headers.size();
	}


	@Override
	public int getCountForSection(int section) {

		return contents.get(section).size();
	}


	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			//创建新的view
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_week_production, null);
			viewHolder.iv_list_item_week_production = (RoundImageView)convertView.findViewById(R.id.iv_list_item_week_production);
			viewHolder.tv_list_item_week_production_date = (TextView)convertView.findViewById(R.id.tv_list_item_week_production_date);
			viewHolder.tv_list_item_week_production_weight = (TextView)convertView.findViewById(R.id.tv_list_item_week_production_weight);

			convertView.setTag(viewHolder);
		} else {
			//直接从标签中取值
			viewHolder = (ViewHolder) convertView.getTag();
		}


		try {
			OutputInfo viewData = getItem(section, position);
			String level_name = "";
			// A level name is appended in parentheses only when it is non-empty and not the
			// literal text "null". For example, plant "Tomato" with level "A" shows "Tomato(A)",
			// while a missing level shows just "Tomato".
			if(!TextUtils.isEmpty(viewData.level_name) && !"null".equals(viewData.level_name)) {
				level_name ="("+viewData.level_name+")";
			}else {
				level_name = "";
			}
			// An output_check of 1 selects the goods name and goods image, and any other value
			// uses the plant name and plant image.
			if(viewData.output_check==1) {

				viewHolder.tv_list_item_week_production_date.setText(viewData.goods_info_name+level_name);
				//加载网络图片
				imageLoader.displayImage(viewData.goods_images_url, viewHolder.iv_list_item_week_production, options, animateFirstListener);
			}else {

				viewHolder.tv_list_item_week_production_date.setText(viewData.plant_name+level_name);
				imageLoader.displayImage(viewData.image_url, viewHolder.iv_list_item_week_production, options, animateFirstListener);
			}
			// The formatted weight is followed directly by the unit name, with no space between
			// them.
			viewHolder.tv_list_item_week_production_weight.setText(NumberHelper.doubleFormatTwoNoZero(viewData.weight)+viewData.unit_name);
		}catch (Exception e) {

			// If any step of binding throws, the view is returned with whatever fields were set
			// before the throw.
			return convertView;
		}




		return convertView;
	}


	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		HeaderViewHolder viewHolder ;
		if (convertView == null) {
			//创建新的view
			viewHolder = new HeaderViewHolder();
			convertView = View.inflate(context, R.layout.pinnedlist_header_item_history, null);
			viewHolder.tv_history_pinned_list_header = (TextView)convertView.findViewById(R.id.tv_history_pinned_list_header);

			// The header is inflated without a parent, so list layout params are set here to make
			// it span the list's width and wrap its content height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			convertView.setTag(viewHolder);
		} else {
			//直接从标签中取值
			viewHolder = (HeaderViewHolder) convertView.getTag();
		}

		ProductTimeAndWeight header = headers.get(section);
		viewHolder.tv_history_pinned_list_header.setText(header.product_date);

		return convertView;
	}

	private static class ViewHolder {
		RoundImageView iv_list_item_week_production;
		TextView tv_list_item_week_production_date;
		TextView tv_list_item_week_production_weight;
	}
	
	private static class HeaderViewHolder {
		TextView tv_history_pinned_list_header;
	}



}
