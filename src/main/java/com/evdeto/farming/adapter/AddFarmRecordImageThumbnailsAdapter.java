/*
 * Grid adapter over album folders. A folder row shows its name, its item count and its top media
 * file, loaded from local storage through the shared Universal Image Loader. Any row with an empty
 * folder name becomes the take-photo tile with a fixed icon. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ThumbnailsBean;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 本地相册文件夹列表：封面、文件夹名和张数。没有文件夹名的项（第一项）为拍照入口
 */
public class AddFarmRecordImageThumbnailsAdapter extends BaseAdapter {

	private Context context;
	private List<ThumbnailsBean> list;
	private ImageLoader imageLoader;
	private AnimateFirstDisplayListener animateFirstListener;
	private DisplayImageOptions options;

	public AddFarmRecordImageThumbnailsAdapter(Context context, List<ThumbnailsBean> list, GridView mGridView,
			ImageLoader imageLoader, AnimateFirstDisplayListener animateFirstListener) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// One drawable covers loading, empty URI and failure. RGB_565 halves bitmap memory
		// compared with ARGB_8888, and EXACTLY scales the decoded image to the target size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.friends_sends_pictures_no)
				.showImageForEmptyUri(R.drawable.friends_sends_pictures_no)
				.showImageOnFail(R.drawable.friends_sends_pictures_no)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ThumbnailsBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
			holder.tv = (TextView) convertView.findViewById(R.id.tv_grid_item_add_farming);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ThumbnailsBean bean = getItem(position);
		if (TextUtils.isEmpty(bean.getFolderName())) {
			// 拍照入口
			imageLoader.cancelDisplayTask(holder.iv);
			holder.iv.setImageResource(R.drawable.add_photo);
			holder.tv.setText("拍照");
		} else {
			// For example, folder "Camera" with 12 items shows "Camera(12)".
			holder.tv.setText(bean.getFolderName() + "(" + bean.getMediaCounts() + ")");
			// The prefix selects the loader's local-file scheme for the folder's top media path.
			imageLoader.displayImage("file:///" + bean.getTopMediaPath(), holder.iv, options, animateFirstListener);
		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv;
		TextView tv;
	}
}
