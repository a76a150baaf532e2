/*
 * Shows a flat list of technology categories as list rows that each hold up to three cells, each
 * cell with an image loaded through Universal Image Loader and a name. getCount turns the item
 * count into a row count. getView maps row r to list indices 3r, 3r+1 and 3r+2, hides the cells
 * past the end of the list, and gives each cell a click listener holding its flat index. Tapping a
 * cell opens FarmTechnologyDetailActivity with that item's harmful_model_id and model_name. Rows
 * themselves report as disabled, so only the cells react to taps.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmTechClassify;
import com.evdeto.farming.ui.FarmTechnologyDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class FarmTechnologyMoreAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FarmTechClassify> classify_list;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;

	public FarmTechnologyMoreAdapter(Context context, ArrayList<FarmTechClassify> classify_list, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.classify_list = classify_list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// While loading, for an empty URI or on failure, every image falls back to the app logo.
		// Images are cached in memory and on disk, decoded as RGB_565 (two bytes per pixel) and
		// stretched to fill the view.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.farming_logo)
				.showImageForEmptyUri(R.drawable.farming_logo).showImageOnFail(R.drawable.farming_logo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	// Each row shows up to three items
	@Override
	public int getCount() {
		// Rounds the item count up to whole rows. For 7 items, 7 % 3 = 1, so the result is 7 / 3 +
		// 1 = 3 rows. For 6 items it is exactly 2, and an empty list gives 0 rows.
		return classify_list.size() % 3 == 0 ? classify_list.size() / 3 : classify_list.size() / 3 + 1;
	}

	@Override
	public FarmTechClassify getItem(int position) {
		// Takes a flat index into classify_list, not a row position; getView passes position * 3
		// plus the cell offset.
		return classify_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_farm_technology_more, null);
			holder.ll_more_1 = (RelativeLayout) convertView.findViewById(R.id.ll_more_1);
			holder.ll_more_2 = (RelativeLayout) convertView.findViewById(R.id.ll_more_2);
			holder.ll_more_3 = (RelativeLayout) convertView.findViewById(R.id.ll_more_3);
			holder.iv_plant_icon_1 = (ImageView) convertView.findViewById(R.id.iv_plant_icon_1);
			holder.iv_plant_icon_2 = (ImageView) convertView.findViewById(R.id.iv_plant_icon_2);
			holder.iv_plant_icon_3 = (ImageView) convertView.findViewById(R.id.iv_plant_icon_3);
			holder.tv_plant_name_1 = (TextView) convertView.findViewById(R.id.tv_plant_name_1);
			holder.tv_plant_name_2 = (TextView) convertView.findViewById(R.id.tv_plant_name_2);
			holder.tv_plant_name_3 = (TextView) convertView.findViewById(R.id.tv_plant_name_3);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first cell of a row always has an item, because getCount only counts a row when
		// index 3r exists. Its visibility is reset to VISIBLE because a recycled row may have
		// hidden it before.
		FarmTechClassify classify = getItem(position * 3);
		imageLoader.displayImage(classify.image_url, holder.iv_plant_icon_1, options);
		holder.tv_plant_name_1.setText(classify.model_name);
		holder.ll_more_1.setVisibility(View.VISIBLE);
		// In row 2 of a 7-item list, index 7 is not below 7 and index 8 is not below 7, so both
		// the second and third cells become INVISIBLE. INVISIBLE keeps their space, so the first
		// cell stays in its column.
		if ((position * 3 + 1) < classify_list.size()) {
			classify = getItem(position * 3 + 1);
			imageLoader.displayImage(classify.image_url, holder.iv_plant_icon_2, options);
			holder.tv_plant_name_2.setText(classify.model_name);
			holder.ll_more_2.setVisibility(View.VISIBLE);
		} else {
			holder.ll_more_2.setVisibility(View.INVISIBLE);
			holder.ll_more_2.setClickable(false);
		}
		if ((position * 3 + 2) < classify_list.size()) {
			classify = getItem(position * 3 + 2);
			imageLoader.displayImage(classify.image_url, holder.iv_plant_icon_3, options);
			holder.tv_plant_name_3.setText(classify.model_name);
			holder.ll_more_3.setVisibility(View.VISIBLE);
		} else {
			holder.ll_more_3.setVisibility(View.INVISIBLE);
			holder.ll_more_3.setClickable(false);
		}

		// Listeners are replaced on every bind, because a recycled row would otherwise keep the
		// indices of the row it showed last.
		holder.ll_more_1.setOnClickListener(new myOnClickListener(position * 3));
		holder.ll_more_2.setOnClickListener(new myOnClickListener(position * 3 + 1));
		holder.ll_more_3.setOnClickListener(new myOnClickListener(position * 3 + 2));
		return convertView;
	}

	/**
	 * Holds the flat list index of one cell. onClick checks which of the three cell ids was
	 * tapped, and every branch sends the same two extras for that index.
	 */
	private class myOnClickListener implements View.OnClickListener {

		private Intent intent;
		private int position;

		public myOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_more_1:
				intent = new Intent(context, FarmTechnologyDetailActivity.class);
				intent.putExtra("harmful_model_id", classify_list.get(position).harmful_model_id);
				intent.putExtra("model_name",classify_list.get(position).model_name);
				context.startActivity(intent);
				break;
			case R.id.ll_more_2:
				intent = new Intent(context, FarmTechnologyDetailActivity.class);
				intent.putExtra("harmful_model_id", classify_list.get(position).harmful_model_id);
				intent.putExtra("model_name",classify_list.get(position).model_name);
				context.startActivity(intent);
				break;
			case R.id.ll_more_3:
				intent = new Intent(context, FarmTechnologyDetailActivity.class);
				intent.putExtra("harmful_model_id", classify_list.get(position).harmful_model_id);
				intent.putExtra("model_name",classify_list.get(position).model_name);
				context.startActivity(intent);
				break;
			default:
				break;

			}
		}

	}

	/**
	 * Returning false for every row keeps the list from treating the whole row as one tap target,
	 * so taps reach only the per-cell listeners.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/**
	 * Caches each cell's container, icon and name views, so a recycled row skips findViewById.
	 */
	private static class ViewHolder {
		RelativeLayout ll_more_1;
		RelativeLayout ll_more_2;
		RelativeLayout ll_more_3;
		ImageView iv_plant_icon_1;
		ImageView iv_plant_icon_2;
		ImageView iv_plant_icon_3;
		TextView tv_plant_name_1;
		TextView tv_plant_name_2;
		TextView tv_plant_name_3;
	}

}
