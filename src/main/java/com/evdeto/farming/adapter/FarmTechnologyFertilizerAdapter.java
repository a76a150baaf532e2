/*
 * Lists soil fertilizer standards, each with a name, a feature text, a rounded picture and a line
 * of stage names. The stage names are gathered from every inner list of system_scheme, skipping
 * null names. They are then deduplicated in first-seen order and joined with commas. Pictures load
 * through the ImageLoader passed to the constructor, using options built there.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SoilFertilizer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/***
 * 类说明： 施肥技术
 */
public class FarmTechnologyFertilizerAdapter extends BaseAdapter {

	private ArrayList<SoilFertilizer> fertilizers;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public FarmTechnologyFertilizerAdapter(Context context, ArrayList<SoilFertilizer> fertilizers, ImageLoader loader,
			ImageLoadingListener animateFirstListener) {
		this.context = context;
		imageLoader = loader;
		this.animateFirstListener = animateFirstListener;
		this.fertilizers = fertilizers;
		inflater = LayoutInflater.from(context);
		// The placeholder covers loading, empty URLs and failures. Corners are rounded with a 30
		// px radius, RGB_565 halves bitmap memory, and EXACTLY_STRETCHED fills the view's exact
		// size.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ask_answer_default) //
				.showImageForEmptyUri(R.drawable.ask_answer_default) //
				.showImageOnFail(R.drawable.ask_answer_default) //
				.cacheInMemory(true) //
				.cacheOnDisk(true) //
				.considerExifParams(true) //
				.bitmapConfig(Bitmap.Config.RGB_565) //
				.displayer(new RoundedBitmapDisplayer(30)) //
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) //
				.build(); //
	}

	@Override
	public int getCount() {
		return fertilizers.size();
	}

	@Override
	public SoilFertilizer getItem(int position) {
		return fertilizers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row's views are looked up only on first inflation; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_farm_technology_fertilizer, null);
			holder.tv_fertilizer_plant_name = (TextView) convertView.findViewById(R.id.tv_fertilizer_plant_name);
			holder.tv_fertilizer_feature = (TextView) convertView.findViewById(R.id.tv_fertilizer_feature);
			holder.tv_fertilizer_method = (TextView) convertView.findViewById(R.id.tv_fertilizer_method);
			holder.fiv_fertilizer_plant = (ImageView) convertView.findViewById(R.id.fiv_fertilizer_plant);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SoilFertilizer soilFertilizer = getItem(position);
		holder.tv_fertilizer_plant_name.setText(soilFertilizer.soil_fertilize_standard_name);
		holder.tv_fertilizer_feature.setText(soilFertilizer.feature);
		// starts as null, so the concatenation begins with "null", cut off below
		String stageNames = null;
		// system_scheme is a list of lists and must be non-null. Every non-null stage_name from
		// every inner list is appended with a trailing comma.
		for (int i = 0; i < soilFertilizer.system_scheme.size(); i++) {
			for (int j = 0; j < soilFertilizer.system_scheme.get(i).size(); j++) {
				if (soilFertilizer.system_scheme.get(i).get(j).stage_name != null) {
					stageNames += soilFertilizer.system_scheme.get(i).get(j).stage_name + ",";
				}
			}
		}
		String stageNamesTime = "";
		// If no stage name was found, stageNames stays null and the method text is set to an empty
		// string.
		if (stageNames != null) {
			// Removes the four characters of the leading null text and the final comma. For
			// example, stage names A, B, A build nullA,B,A, and this step turns that into A,B,A.
			stageNames = stageNames.substring(4, stageNames.length() - 1);
			ArrayList<String> dategetList = new ArrayList<String>();
			// Keeps each name once, in the order first seen, so A,B,A yields the list [A, B].
			for (int i = 0; i < stageNames.split(",").length; i++) {
				if (!dategetList.contains(stageNames.split(",")[i])) {
					dategetList.add(stageNames.split(",")[i]);
				}
			}
			for (String dategetString : dategetList) {
				stageNamesTime = stageNamesTime + dategetString + ",";
			}
			// Drops the trailing comma from the joined names, so [A, B] becomes A,B.
			stageNamesTime = stageNamesTime.substring(0, stageNamesTime.length() - 1);
		}

		holder.tv_fertilizer_method.setText(stageNamesTime);

		// The picture URL goes through the rounded-corner options; the stored animateFirstListener
		// is not passed here.
		imageLoader.displayImage(soilFertilizer.picture, holder.fiv_fertilizer_plant, options);
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_fertilizer_plant_name;
		TextView tv_fertilizer_feature;
		TextView tv_fertilizer_method;
		ImageView fiv_fertilizer_plant;

	}

}
