/*
 * Shows a flat list of daily output records, each row with an image, a name, a weight and a
 * separate unit. Rows are recycled through a holder kept in the view's tag. Images go through the
 * ImageLoader and listener passed in by the caller, with options built once per adapter. The list
 * is kept by reference, not copied.
 */
package com.evdeto.farming.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.OutputDetailsInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class OutputDayAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<OutputDetailsInfo> outputInfos;
	private ImageLoadingListener animateFirstListener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public OutputDayAdapter(Context context,ArrayList<OutputDetailsInfo> outputInfos,ImageLoadingListener animateFirstListener,ImageLoader imageLoader) {
		super();
		this.context = context;
		this.outputInfos = outputInfos;
		this.animateFirstListener=animateFirstListener;
		this.imageLoader=imageLoader;
		
		// The logo stands in during loading, for an empty URI and on failure. Images are cached in
		// memory and on disk, drawn with corners rounded by a radius of 10, and stretched with
		// EXACTLY_STRETCHED to fill the view.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.farming_logo) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.farming_logo)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.farming_logo) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
		.displayer(new RoundedBitmapDisplayer(10))//是否设置为圆角，弧度为多少
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}

	@Override
	public int getCount() {
		return outputInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return outputInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ShowToast", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		ViewHolder viewHolder = null;

		if (convertView == null) {
			//创建新的view
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_output_day, null);
			viewHolder.iv_output_day = (ImageView) convertView.findViewById(R.id.iv_output_day);
			viewHolder.tv_output_plant = (TextView)convertView.findViewById(R.id.tv_output_plant);
			viewHolder.tv_output_weight = (TextView) convertView.findViewById(R.id.tv_output_weight);
			viewHolder.tv_output_unit = (TextView) convertView.findViewById(R.id.tv_output_unit);

			convertView.setTag(viewHolder);
		} else {
			//直接从标签中取值
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// An output_check of 1 means the record is shown by its goods name and goods image, and
		// any other value shows the plant name and plant image. Name and image are set on every
		// bind, so a recycled row always switches to the current record.
		if(outputInfos.get(position).output_check==1) {

			viewHolder.tv_output_plant.setText(outputInfos.get(position).goods_info_name);
			//加载网络图片
			imageLoader.displayImage(outputInfos.get(position).goods_images_url, viewHolder.iv_output_day, options, animateFirstListener);
		}else {

			viewHolder.tv_output_plant.setText(outputInfos.get(position).plant_name);
			//加载网络图片
			imageLoader.displayImage(outputInfos.get(position).image_url, viewHolder.iv_output_day, options, animateFirstListener);
		}


		// Appending an empty string turns the weight into its default text form, with no rounding
		// applied here; the unit goes in its own view.
		viewHolder.tv_output_weight.setText(outputInfos.get(position).weight+"");
		viewHolder.tv_output_unit.setText(outputInfos.get(position).unit_name);




		return convertView;
	}

	class ViewHolder {
		ImageView iv_output_day;
		TextView tv_output_plant;
		TextView tv_output_weight;
		TextView tv_output_unit;
	}


}
