/*
 * Lists course search results, each with a cover image, a title and a play-count label. The cover
 * comes from the first video's capture image, loaded through the caller's ImageLoader and listener
 * with options built once in the constructor. A course without videos gets the placeholder
 * drawable set directly. A null play count shows as 0 and a null name as empty text.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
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

public class CourseSearchAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CourseInfo> mList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener ;

	public CourseSearchAdapter(Context context, ArrayList<CourseInfo> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		this.mContext = context;
		this.mList = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// Same settings as the course list: one placeholder for loading, empty URI and failure,
		// caching in memory and on disk, corners rounded with radius 10, and the image stretched
		// to the view size.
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
	 * Inflates a row only when no recycled view is given; otherwise it reads the holder from the
	 * tag. A null course leaves the reused row unchanged.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_course_search_result, null);
			holder.iv_course_search_result = (ImageView) convertView.findViewById(R.id.iv_course_search_result);
			holder.tv_course_search_play = (TextView) convertView.findViewById(R.id.tv_course_search_play);
			holder.tv_course_search_title = (TextView) convertView.findViewById(R.id.tv_course_search_title);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		CourseInfo info = getItem(position);
		if(info != null){
			// Example: play_num 25 prints 25 inside the label; null prints 0.
			holder.tv_course_search_play.setText("已播放"+(info.play_num == null?"0":info.play_num.toString())+"次");
			holder.tv_course_search_title.setText(info.name == null?"":info.name);
			// Only the first video's capture image is used as the cover.
			if(info != null && info.videos != null && !info.videos.isEmpty()){
				imageLoader.displayImage(info.videos.get(0).capture_images, holder.iv_course_search_result, options, animateFirstListener);
			}else{
				// Cancelling first stops any request started while this reused view showed another
				// course. That request could otherwise finish later and replace the placeholder
				// set on the next line.
				imageLoader.cancelDisplayTask(holder.iv_course_search_result);
				holder.iv_course_search_result.setImageResource(R.drawable.farm_tech_detail_is_null);
			}
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_course_search_result;
		TextView tv_course_search_play;
		TextView tv_course_search_title;
	}
}
