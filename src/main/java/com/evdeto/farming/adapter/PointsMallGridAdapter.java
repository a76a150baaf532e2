/*
 * Feeds a grid with one cell per points-mall entry, binding a square product image, a name built
 * from two fields, a points price and a whole-number market price. The constructor builds one set
 * of image options, and getView reuses it for every cell together with the caller's loader and
 * listener. Cells are recycled through a holder kept in the view's tag, so each call rebinds every
 * field of the cell.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PointsMallInfo;
import com.evdeto.farming.widget.SquareImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PointsMallGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so getCount and getView always read the caller's current list contents.
	 */
	private ArrayList <PointsMallInfo> list;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	public PointsMallGridAdapter(Context context ,ArrayList <PointsMallInfo> list,ImageLoader imageLoader,ImageLoadingListener animateFirstListener){
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// The same placeholder covers loading, an empty URI and a failed load; results are cached
		// in memory and on disk, decoded as RGB_565 to use two bytes per pixel instead of four,
		// and scaled exactly to the view.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.points_mall_default)
		.showImageForEmptyUri(R.drawable.points_mall_default)
		.showImageOnFail(R.drawable.points_mall_default)
		.cacheInMemory(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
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
	/**
	 * Caches the four child views found once at inflation so that recycled cells skip
	 * findViewById.
	 */
	static private class ViewHolder{
		SquareImageView iv;
		TextView tv_name,tv_price,tv_market_price;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.grid_item_integramall, null);
			holder.iv = (SquareImageView) convertView.findViewById(R.id.iv_grid_item_commodity);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_grid_item_name);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_grid_item_price);
			holder.tv_market_price = (TextView) convertView.findViewById(R.id.tv_grid_item_market_price);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).name+list.get(position).product_params);
		holder.tv_price.setText(String.valueOf(list.get(position).product_points));
		// Pattern "0" prints no decimals and no grouping, rounding half-even: 13.7 becomes "14"
		// and 12.5 becomes "12", before the fixed suffix is appended.
		DecimalFormat df=new DecimalFormat("0");
		holder.tv_market_price.setText(df.format(list.get(position).market_price)+"元");
		// remote images get a resized thumbnail suffix
		if(list.get(position).product_images!=null&&list.get(position).product_images.contains("http://")){
			imageLoader.displayImage(list.get(position).product_images+"@328w_328h_2e_90q_18-2ci.jpg", holder.iv, options, animateFirstListener);
		}else{
			imageLoader.displayImage(list.get(position).product_images, holder.iv, options, animateFirstListener);
		}
		return convertView;
	}

}
