/*
 * Shows courses as rows with a title and a cover image taken from the capture image of the
 * course's first video. Images load through the ImageLoader and listener passed in by the caller.
 * The display options are built once in the constructor: one placeholder for loading, empty URL
 * and failure, memory and disk caching, rounded corners, and exact stretching to the view size.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CourseInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class CourseListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<CourseInfo> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener ;
	private LayoutInflater inflater;

	public CourseListAdapter(Context context, ArrayList<CourseInfo> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		this.mContext = context;
		this.mList = list;
		this.inflater = LayoutInflater.from(mContext);
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// RoundedBitmapDisplayer(10) rounds the corners with a 10-pixel radius. EXACTLY_STRETCHED
		// scales the decoded image to the target view size exactly, scaling up when needed.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.farm_tech_detail_is_null) // resource or drawable
				.showImageForEmptyUri(R.drawable.farm_tech_detail_is_null) // resource or drawable
				.showImageOnFail(R.drawable.farm_tech_detail_is_null) // resource or drawable
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public CourseInfo getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are inflated once and reused through the tagged holder; a null course leaves the reused
	 * row as it was.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_course_show, null);
			holder.iv_course = (ImageView) convertView.findViewById(R.id.iv_course);
			holder.tv_course_title = (TextView) convertView.findViewById(R.id.tv_course_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		CourseInfo info = getItem(position);
		if(info != null){
			holder.tv_course_title.setText(info.name);
			// Stays null when the course has no videos or an empty video list; the loader then
			// shows the empty-URI placeholder instead of an earlier row's image.
			String url = null;
			if(info.videos != null && !info.videos.isEmpty()){
				url = info.videos.get(0).capture_images;
			}
			// The caller's listener receives the loading events for every image.
			imageLoader.displayImage(url, holder.iv_course, options, animateFirstListener);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_course;
		TextView tv_course_title;
	}
}
