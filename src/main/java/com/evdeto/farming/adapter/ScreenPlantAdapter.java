/*
 * Lists ProductTimeAndWeight items as rows with a round image, a name and a check box whose state
 * comes from the parallel booList. Items whose output_check is 1 show their goods name and goods
 * image, and all others show their plant name and plant picture. A tap on the check box is handed
 * to the hosting ScreenPlantActivity with the row position; the adapter only reads booList and
 * never writes to it.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ProductTimeAndWeight;
import com.evdeto.farming.ui.ScreenPlantActivity;
import com.evdeto.farming.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/** 
 * describe：选择植物的 adapter
 */
public class ScreenPlantAdapter extends BaseAdapter {

	public Context context;
	private ArrayList<ProductTimeAndWeight> list;
	/**
	 * Checked flags indexed like list; it needs at least as many entries as list, or getView
	 * throws for the positions it lacks.
	 */
	private ArrayList<Boolean> booList;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private  ImageLoadingListener animateFirstListener;
	public ScreenPlantAdapter(Context context,ImageLoader imageLoader, ImageLoadingListener animateFirstListener,ArrayList<ProductTimeAndWeight> list,ArrayList<Boolean> booList) {
		super();
		this.context = context;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener ;
		this.list = list;
		this.booList = booList;
        // Loading, empty-URI and failure states all show farming_logo, and loaded images are
        // cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.farming_logo)
        .showImageForEmptyUri(R.drawable.farming_logo)
        .showImageOnFail(R.drawable.farming_logo)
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
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.item_screenplant, null);
			
			holder.ll_screenplant= (LinearLayout) convertView.findViewById(R.id.ll_screenplant);
			holder.iv_screen_plant= (RoundImageView) convertView.findViewById(R.id.iv_screen_plant);
			holder.tv_screenplant_name= (TextView) convertView.findViewById(R.id.tv_screenplant_name);
			holder.cb_screenplant= (CheckBox) convertView.findViewById(R.id.cb_screenplant);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any output_check other than 1, including 0, takes the plant fields instead of the goods
		// fields.
		if(list.get(position).output_check == 1){
			holder.tv_screenplant_name.setText(list.get(position).goods_info_name);
			imageLoader.displayImage(list.get(position).goods_image_url, holder.iv_screen_plant, options,
	                 animateFirstListener);
		}else{
			holder.tv_screenplant_name.setText(list.get(position).plant_name);
			imageLoader.displayImage(list.get(position).plant_pic, holder.iv_screen_plant, options,
	                 animateFirstListener);
		}
		
		// The checked state is reapplied on every bind, since a recycled row would otherwise show
		// the previous item's check.
		holder.cb_screenplant.setChecked(booList.get(position));
		
		// A new listener is set on each bind so it carries the current position. The cast means
		// context must be a ScreenPlantActivity, or the click throws ClassCastException.
		holder.cb_screenplant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((ScreenPlantActivity)context).adapterNotify(position);
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		
		LinearLayout ll_screenplant;
		RoundImageView iv_screen_plant;
		TextView tv_screenplant_name;
		CheckBox cb_screenplant;
		
	}
	

}
