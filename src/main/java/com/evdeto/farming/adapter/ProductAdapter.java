/*
 * Drives a pinned-header sectioned list of harvested produce, where each section header shows a
 * date and a total weight and section i's rows come from the i-th inner list of contents. The base
 * adapter sizes the list with getSectionCount and getCountForSection, then asks getItemView and
 * getSectionHeaderView for views, so contents needs at least as many inner lists as headers has
 * entries. Row and header views are recycled through holders stored in their tags.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.evdeto.farming.bean.Production;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.RoundImageView;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ProductAdapter extends SectionedBaseAdapter {
	private static final String TAG = "HistoryAdapter";
	/**
	 * One entry per section; its size alone decides how many sections the list has.
	 */
	private ArrayList<ProductTimeAndWeight> headers;
	private Context context;
	/**
	 * The inner list at index i holds the rows of section i.
	 */
	private ArrayList<ArrayList<Production>> contents;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	public ProductAdapter(Context context,
			ArrayList<ProductTimeAndWeight> headers,
			ArrayList<ArrayList<Production>> contents, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.headers = headers;
		this.contents = contents;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// One placeholder image serves loading, an empty URI and a failure; images are cached in
		// memory and on disk and scaled exactly to the view.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.farming_logo)
				.showImageForEmptyUri(R.drawable.farming_logo)
				.showImageOnFail(R.drawable.farming_logo).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public Production getItem(int section, int position) {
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

	static private class ViewHolder {
		RoundImageView iv_list_item_week_production;
		TextView tv_list_item_week_production_date;
		TextView tv_list_item_week_production_weight;

	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.list_item_week_production, null);
			holder.iv_list_item_week_production = (RoundImageView) convertView
					.findViewById(R.id.iv_list_item_week_production);
			holder.tv_list_item_week_production_date = (TextView) convertView
					.findViewById(R.id.tv_list_item_week_production_date);
			holder.tv_list_item_week_production_weight = (TextView) convertView
					.findViewById(R.id.tv_list_item_week_production_weight);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An exception while binding is only logged; nothing resets the row, so a recycled view
		// then keeps the image and texts it held before.
		try {
			Production bean = getItem(section, position);
			String down_url = bean.image_url;
			// An empty or null URL starts no load and shows the empty-URI placeholder instead.
			if (!TextUtils.isEmpty(down_url)) {
				imageLoader.displayImage(down_url,
						holder.iv_list_item_week_production, options,
						animateFirstListener);
			} else {
				// This branch passes no listener, so the caller's listener gets no callbacks for
				// rows without an image.
				imageLoader.displayImage(down_url,
						holder.iv_list_item_week_production, options);
			}

			// The level is shown in parentheses only when it is neither empty nor the literal text
			// "null": plant "Tomato" with level "A" gives "Tomato(A)", while level "null" gives
			// just "Tomato".
			String level = !TextUtils.isEmpty(bean.level_name)
					&& !"null".equals(bean.level_name) ? "(" + bean.level_name
					+ ")" : "";
			holder.tv_list_item_week_production_date.setText(bean.plant_name
					+ level);
			// Rows format the weight with a different NumberHelper method than the section total
			// in the header.
			holder.tv_list_item_week_production_weight
					.setText(NumberHelper.doubleFormatTwoNoZero(bean.weight)
							+ "kg");
		} catch (Exception e) {
			L.e("HistoryAdapter- unknown error", e);
		}
		return convertView;
	}

	static private class HeaderViewHolder {
		TextView tv_history_pinned_list_header;
		TextView tv_product_list_header_total_weight;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = View.inflate(context,
					R.layout.pinnedlist_header_item_history, null);
			holder.tv_history_pinned_list_header = (TextView) convertView
					.findViewById(R.id.tv_history_pinned_list_header);
			holder.tv_product_list_header_total_weight = (TextView) convertView
					.findViewById(R.id.tv_pinned_list_header_total_weight);
			// View.inflate with a null parent leaves the header without layout params, so it is
			// given match-parent width and wrap-content height here.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		ProductTimeAndWeight str = headers.get(section);
		holder.tv_history_pinned_list_header.setText(str.product_date);
		// Set visible on every bind, so the total shows whatever visibility the shared header
		// layout starts with.
		holder.tv_product_list_header_total_weight.setVisibility(View.VISIBLE);
		// The total text is a fixed escaped prefix, then the section's weight, then "kg".
		holder.tv_product_list_header_total_weight.setText("\u5171\u8ba1"
				+ NumberHelper.doubleFormatOneNoZero(str.weight) + "kg");
		return convertView;
	}

}
