/*
 * Fills a grid with images given as path or url strings. Every item except the last has a delete
 * icon. getView reuses cells through a holder, sizes the image, and uses the string's prefix to
 * decide how it is passed to the ImageLoader. A delete click removes the string from the shared
 * list and redraws; the label text in each cell is always hidden.
 */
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

public class RegistImageGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> list;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	public RegistImageGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.list = list;
		this.imageLoader=imageLoader;
		this.animateFirstListener=animateFirstListener;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo).showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo).cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.grid_item_regist, null);
			holder.iv = (ImageView) view.findViewById(R.id.iv_grid_item_regist);
			holder.tv = (TextView) view.findViewById(R.id.tv_grid_item_regist);
			holder.bv_grid_item_regist = (ImageView) view.findViewById(R.id.bv_grid_item_regist);
			view.setTag(holder);
		} else
			{
				view = convertView;
				holder = (ViewHolder) convertView.getTag();
			}
		final String url = getItem(position);
		if (url != null) {
			if (getCount() == 1 && url.startsWith("drawable://")) {//不显示删除图标的
				int width = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
				ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
				lp.width = width;
				holder.iv.setLayoutParams(lp);
				holder.tv.setVisibility(View.GONE);
			}else{
				ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
				holder.iv.setLayoutParams(lp);
				holder.tv.setVisibility(View.GONE);
			}

			// With one item nothing can be deleted, and the last position never shows the icon;
			// with four items, positions 0 to 2 show it.
			if (getCount() == 1||(getCount()-1==position)){
				holder.bv_grid_item_regist.setVisibility(View.GONE);
			}else{
				holder.bv_grid_item_regist.setVisibility(View.VISIBLE);
			}
			holder.bv_grid_item_regist.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removal touches only this list, and the captured position is first checked
					// against the current size.
					if (null != list && list.size() > position) {
						list.remove(position);
						notifyDataSetChanged();
					}
				}
			});
			if (url.startsWith("drawable://")) {
				imageLoader.displayImage(url, holder.iv, options, animateFirstListener);
			} else if (url.equals("logo.jpg")) {
				// logo.jpg is swapped for an empty uri so the options show the logo placeholder.
				imageLoader.displayImage("", holder.iv, options, animateFirstListener);
			}else if (url.startsWith("http://") || url.startsWith("https://")) {
				imageLoader.displayImage(url, holder.iv, options, animateFirstListener);
			} else {
				imageLoader.displayImage("file:///"+url, holder.iv, options, animateFirstListener);
			}

		}
		return view;
	}

	private static class ViewHolder {
		ImageView iv;
		ImageView bv_grid_item_regist;
		TextView tv;
	}

}
