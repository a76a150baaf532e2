package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AddFarmRecordImageGridAdapterTwo extends BaseAdapter {

	/**
	 * Kept by reference from the constructor; the grid shows one cell per string.
	 */
	private ArrayList<String> list;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private Context context;

	public AddFarmRecordImageGridAdapterTwo(Context context, ArrayList<String> list, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		super();
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The logo drawable covers loading, empty-URI and failure states; RGB_565 halves the bytes per
	 * pixel compared with ARGB_8888, and results are cached in memory and on disk with EXIF
	 * orientation applied.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.logo) // resource or drawable
			.showImageForEmptyUri(R.drawable.logo) // resource or drawable
			.showImageOnFail(R.drawable.logo) // resource or drawable
			.cacheInMemory(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A cell is inflated only when no recycled view is offered; its image and text views are
		// then cached in the tag for later binds.
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.grid_item_add_farming,null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_grid_item_add_farming);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = getItem(position);
		// When the entry is null nothing is rebound, so a reused cell keeps its old image and
		// hint.
		if(url!=null){

			if (getCount() == 1 && url.startsWith("drawable://")) {
				int dimension = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
				ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
				params.width = dimension;
				holder.iv.setLayoutParams(params);

				holder.tv.setVisibility(View.VISIBLE);
			} else {
				ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
				params.width = -1;
				holder.iv.setLayoutParams(params);

				holder.tv.setVisibility(View.GONE);
			}


			if (url==null) {
				return convertView;
			}
			// http, https and drawable entries are handed to the loader exactly as stored.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				imageLoader.displayImage(url, holder.iv, options, animateFirstListener);
			}else if(url.startsWith("drawable://")){
				imageLoader.displayImage(url, holder.iv, options, animateFirstListener);
			}else if(url.equals("logo.jpg")){
				imageLoader.displayImage("", holder.iv, options, animateFirstListener);
			}else {
				imageLoader.displayImage("file:///"+url, holder.iv, options, animateFirstListener);
			}
		}


		return convertView;
	}

	private static class ViewHolder {
		public ImageView iv;
		public TextView tv;
	}

}
