/*
 * Binds ImageInfo entries to grid cells that show a thumbnail and, for some entries, a video
 * overlay with a duration label. Each getView call reuses a cell through the ViewHolder kept in
 * its tag. It sets the overlay from videoTime, videoUrl, image_url and content, then passes the
 * image path to the caller's ImageLoader with the caller's options and listener.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ImageInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ShowImageGridAdapter extends BaseAdapter {
	/**
	 * Options, loader and listener all come from the constructor, so the caller decides caching
	 * and placeholders for every cell.
	 */
	private DisplayImageOptions options;
	private ImageLoader imageLoader;// 图片加载类
	private LayoutInflater inflater;// 资源ID转换为view
	private ImageLoadingListener animateFirstListener;// 图片加载监听
	private ArrayList<ImageInfo> list;
	private Context context;

	public ShowImageGridAdapter(Context context, ArrayList<ImageInfo> list,
			ImageLoader imageLoader, ImageLoadingListener animateFirstListener,
			DisplayImageOptions options) {
		super();
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.options = options;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ImageInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view;
		if (convertView == null) {
			view = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.grid_item_add_farming, null);
			view.iv = (ImageView) convertView
					.findViewById(R.id.iv_grid_item_add_farming);
			view.video=(RelativeLayout) convertView.findViewById(R.id.rl_radio);
			view.videoTime=(TextView) convertView.findViewById(R.id.tv_video_time);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		ImageInfo imageInfo = getItem(position);
		// With videoTime set, the overlay is hidden only when videoUrl is null and videoTime is
		// not "00:00:00"; otherwise it shows videoTime. For example, "00:01:30" with no videoUrl
		// hides it, and with a videoUrl shows "00:01:30".
		if (imageInfo.videoTime != null) {
			if (imageInfo.videoUrl == null&&!imageInfo.videoTime.equals("00:00:00")) {
				view.video.setVisibility(View.GONE);
			} else {
				view.video.setVisibility(View.VISIBLE);
				view.videoTime.setText(imageInfo.videoTime);

			}
		} else {
			view.video.setVisibility(View.GONE);
		}
		// These checks run after the block above and override it. An entry without image_url shows
		// the overlay with "00:00:00" when it has content or has no videoUrl.
		if(imageInfo.image_url==null&&imageInfo.content!=null){
			view.video.setVisibility(View.VISIBLE);
			view.videoTime.setText("00:00:00");
		}else if(imageInfo.image_url==null&&imageInfo.videoUrl==null){
			view.video.setVisibility(View.VISIBLE);
			view.videoTime.setText("00:00:00");
		}
		 String path = imageInfo.image_url;
		 if(path==null){
			 path="http://videofailed.jpg==00:00:00";
		 }
		if(path.contains("http://")){
			this.imageLoader.displayImage(path+"@80w_80h_1e_1c_100q_1sh.png", view.iv,
					options, animateFirstListener);
		}else{
			String videoImage="file://"+imageInfo.image_url;
			this.imageLoader.displayImage(videoImage, view.iv,
					options, animateFirstListener);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;// 上传图片
		RelativeLayout video;
		TextView videoTime;
	}
}
