/*
 * Lists MachineInfo entries with their instrumentInfoName and an image loaded from
 * instrumentInfoImg through the ImageLoader passed in. It reuses the plant-breed question row
 * layout, keeps its views in a holder, and uses positions as ids.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.MachineInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 农机选择列表：图片和名称
 */
public class SelectFarmMachineLvAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MachineInfo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SelectFarmMachineLvAdapter(Context context, ArrayList<MachineInfo> list, ImageLoader imageLoader) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		// The logo stands in while loading, for an empty URI and on failure; images are cached in
		// memory and on disk and scaled to the exact view size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MachineInfo getItem(int position) {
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
			// The layout belongs to the breed picker; only its image and name views are filled
			// here.
			convertView = View.inflate(context, R.layout.item_question_select_breed, null);
			holder.iv_select_plant_breed = (ImageView) convertView.findViewById(R.id.iv_select_plant_breed);
			holder.tv_select_plant_breed_name = (TextView) convertView.findViewById(R.id.tv_select_plant_breed_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and image come from the same item, so a recycled row changes both together.
		MachineInfo machineInfo = getItem(position);
		holder.tv_select_plant_breed_name.setText(machineInfo.instrumentInfoName);
		imageLoader.displayImage(machineInfo.instrumentInfoImg, holder.iv_select_plant_breed, options,
				new AnimateFirstDisplayListener());
		return convertView;
	}

	/**
	 * Holds the row's views so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		ImageView iv_select_plant_breed;
		TextView tv_select_plant_breed_name;
	}
}
