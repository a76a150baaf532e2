/*
 * Shows expert avatars in a grid, one circular image for each GroupRecommendExpertListInfo, loaded
 * from its image_url. It loads through the global ImageLoader.getInstance() with options built
 * once in the constructor, and without a loading listener. refreshList replaces the whole list and
 * redraws the grid.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class SelectExpertGridAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<GroupRecommendExpertListInfo> selectList;
	private DisplayImageOptions options;
	
	public SelectExpertGridAdapter(Context context,
			ArrayList<GroupRecommendExpertListInfo> selectList) {
		super();
		this.mContext = context;
		this.selectList = selectList;
		 // Built once and shared by every cell, so all avatars use the same default-avatar
		 // placeholder and caching.
		 options = new DisplayImageOptions.Builder()  
	        .showImageOnLoading(R.drawable.ease_default_avatar) //设置图片在下载期间显示的图片
	        .showImageForEmptyUri(R.drawable.ease_default_avatar)//设置图片Uri为空或是错误的时候显示的图片
	        .showImageOnFail(R.drawable.ease_default_avatar)  //设置图片加载/解码过程中错误时候显示的图片
	        .cacheInMemory(true)//设置下载的图片是否缓存在内存中
	        .considerExifParams(true)  //是否考虑JPEG图像EXIF参数（旋转，翻转）
	        .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
	        .cacheOnDisk(true)//设置下载的图片是否缓存在磁盘中
	        .imageScaleType(ImageScaleType.EXACTLY)
	        .build();//构建完成
	}
	
	/**
	 * Replaces the list reference and notifies the grid. Passing the same list object again after
	 * editing it also redraws.
	 */
	public void refreshList(ArrayList<GroupRecommendExpertListInfo> selectList){
		this.selectList=selectList;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return selectList.size();
	}

	@Override
	public Object getItem(int position) {
		return selectList.get(position);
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
			convertView=LayoutInflater.from(mContext).inflate(R.layout.grid_item_select_expert_icon, null);
			holder.iv_expert_icon=(CircleImageView) convertView.findViewById(R.id.iv_expert_icon);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The image is requested on every bind, recycled cells included. The loading placeholder
		// covers the previous avatar until the new one arrives, and the memory cache serves repeat
		// requests for the same URL.
		ImageLoader.getInstance().displayImage(selectList.get(position).image_url,
				holder.iv_expert_icon, options);
		return convertView;
	}
	
	/**
	 * Static, so it holds no reference to the adapter instance.
	 */
	private static class ViewHolder {
		private CircleImageView iv_expert_icon;
	}

}
