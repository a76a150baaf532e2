/*
 * Feeds a sectioned list with pinned headers. headers gives one title per section, and items gives
 * the strings for that section's rows at the same index. getSectionCount and getCountForSection
 * size the list from these two lists. getSectionHeaderView fills a header row, and getItemView
 * fills an item row with its string. Header and item rows use separate layouts and separate tag
 * classes.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class CameraListAdapter extends SectionedBaseAdapter {
	private Context context;
	private List<String> headers;
	/**
	 * Must have at least as many entries as headers, because every section index counted from
	 * headers is used to read this list; a shorter list throws IndexOutOfBoundsException.
	 */
	private List<List<String>> items;

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public CameraListAdapter(Context context, List<String> headers, List<List<String>> items, ImageLoader imageLoader
	, ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.headers = headers;
		this.items = items;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.ic_stub)//设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.ic_stub) //设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true)//设置下载的图片是否缓存在内存中
		.imageScaleType(ImageScaleType.EXACTLY)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(20)).build();
	}


	@Override
	public int getSectionCount() {
		return headers.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Example: headers ["A","B"] with items [["x","y"],["z"]] gives section 0 two rows and
		// section 1 one row.
		return items.get(section).size();
	}


	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.camera_list_item, null);
			holder = new ViewHolder();
			holder.iv_camera_list_item = (ImageView) convertView.findViewById(R.id.iv_camera_list_item);
			holder.tv_camera_list_item = (TextView) convertView.findViewById(R.id.tv_camera_list_item);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.tv_camera_list_item.setText(items.get(section).get(position));

		return convertView;
	}


	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		ViewCache cache;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.pinnedheaderlistview_header_item, null);
			cache = new ViewCache();
			cache.tvHeader = (TextView)convertView.findViewById(R.id.tv_phlv_header);

			convertView.setTag(cache);
		}else{
			cache = (ViewCache)convertView.getTag();
		}

		cache.tvHeader.setText((headers.get(section)));

		return convertView;
	}

	/**
	 * Returns null here, and getItemId returns 0, for every row, so row data and ids cannot be
	 * looked up through these methods.
	 */
	@Override
	public Object getItem(int section, int position) {
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * Header rows cache their title view in this class and item rows use ViewHolder, which keeps
	 * the tags of the two row kinds as distinct types.
	 */
	static class ViewCache {
		TextView tvHeader;
	}

	static class ViewHolder {
		ImageView iv_camera_list_item;
		TextView tv_camera_list_item;
	}

}
