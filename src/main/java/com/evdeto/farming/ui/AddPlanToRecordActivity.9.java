package com.evdeto.farming.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.bean.Record;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class AddPlanToRecordActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	//图片地址
	private ArrayList<String> imagePaths;
	//图片内容
	private ArrayList<String> imagePathContents;

	//待删除的图片id集合
	ArrayList<Integer> intListDelte;

	//标识修改还是新增，true新增，false修改
	private boolean isAdding;

	private Record record;

	//编辑前已有的图片地址
	private ArrayList<String> imageEditPaths;

	//显示ImageInfo图片的自定义适配器
	public class ShowCustomImageGridAdapter extends BaseAdapter {
		private Context context;
		// 保存的是服务器端图片数据，和本地照片
		private ArrayList<ImageInfo> list;
		private ImageLoader imageLoader;
		private ImageLoadingListener animateFirstListener;
		private DisplayImageOptions options;

		public ShowCustomImageGridAdapter(Context context, ArrayList<ImageInfo> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
			this.context = context;
			this.list = list;
			this.imageLoader = imageLoader;
			this.animateFirstListener = animateFirstListener;

			// The logo stands in while loading, for an empty URI and on failure. RGB_565 uses 2
			// bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo) // resource
					// or
					// drawable
					.showImageForEmptyUri(R.drawable.logo) // resource or
					// drawable
					.showImageOnFail(R.drawable.logo) // resource or
					// drawable
					.cacheInMemory(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
					.imageScaleType(ImageScaleType.EXACTLY).build();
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
			ViewHolder vh = null;
			// Inflate and look up views only for a new cell. A recycled cell reuses the holder
			// stored in its tag.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
				vh.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
				vh.tv = (TextView) convertView.findViewById(R.id.tv_grid_item_add_farming);
				vh.bv = (ImageView) convertView.findViewById(R.id.bv_grid_item_add_farming);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			String image_url = getItem(position).image_url;

			// A null url returns the recycled cell unchanged.
			if (image_url != null) {

				// Items in this adapter always fill the cell width and never show the text or the
				// delete button.
				ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

				vh.iv.setLayoutParams(layoutParams);

				vh.tv.setVisibility(View.GONE);
				vh.bv.setVisibility(View.GONE);

				if (image_url== null){
					return convertView;
				}

				if (image_url.startsWith("http://")) {
					imageLoader.displayImage(image_url, vh.iv,
							options, animateFirstListener);
				} else if (image_url.startsWith("drawable://")) {
					vh.bv.setVisibility(View.GONE);
					imageLoader.displayImage(image_url, vh.iv, options,
							animateFirstListener);
				} else if (image_url.equals("logo.jpg")){
					imageLoader.displayImage("", vh.iv,
							options, animateFirstListener);
				}else {
					imageLoader.displayImage("file:///" + image_url, vh.iv,
							options, animateFirstListener);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView iv,bv;
			TextView tv;
		}

	}


	//显示图片地址的自定义适配器，可删除图片
	public class AddFarmRecordImageGridAdapter extends BaseAdapter {
		private Context context;
		// 保存的是服务器端图片数据，和本地照片
		private ArrayList<String> list;
		private ImageLoader imageLoader;
		private ImageLoadingListener animateFirstListener;
		private DisplayImageOptions options;

		public AddFarmRecordImageGridAdapter(Context context, ArrayList<String> list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
			this.context = context;
			// The caller's list is kept by reference, so its later changes show up in getCount and
			// getItem.
			this.list = list;
			this.imageLoader = imageLoader;
			this.animateFirstListener = animateFirstListener;

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.logo) // resource
					// or
					// drawable
					.showImageForEmptyUri(R.drawable.logo) // resource or
					// drawable
					.showImageOnFail(R.drawable.logo) // resource or
					// drawable
					.cacheInMemory(true).considerExifParams(true)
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

			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(context, R.layout.grid_item_add_farming, null);
				vh.iv = (ImageView) convertView.findViewById(R.id.iv_grid_item_add_farming);
				vh.tv = (TextView) convertView.findViewById(R.id.tv_grid_item_add_farming);
				vh.bv = (ImageView) convertView.findViewById(R.id.bv_grid_item_add_farming);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			// The listener captures this cell's position. The grid is refreshed after each delete
			// so that every cell rebinds with its shifted index.
			vh.bv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 从编辑前的图片地址中移除被删除的图
					if(imageEditPaths.size()>0){
						for (int i = 0; i<imageEditPaths.size(); i++){
							if(imagePaths.get(position).equals(imageEditPaths.get(i))){
								imageEditPaths.remove(i);
							}
						}
					}

					// imagePaths and imagePathContents are parallel lists. Both lose the same
					// index, so captions stay matched to their paths.
					imagePaths.remove(position);
					imagePathContents.remove(position);

					// Only a position inside record.image_infos has a server image. That entry is
					// removed and its image_id appended to intListDelte. A position past the end,
					// such as a local photo, records no id.
					for (int j = 0;j < record.image_infos.size();j ++){
						if (j == position){
							// 记下被删除图片的id
							ArrayList<Integer> intListInt = new ArrayList<Integer>();
							intListInt.add(record.image_infos.remove(position).image_id);
							intListDelte.addAll(intListDelte.size(), intListInt);
						}
					}



					refreshImageGrid();
				}
			});

			String image_url = getItem(position);

			if (image_url != null) {

				if (getCount() == 1 && image_url.startsWith("drawable://")) {
					if (isAdding){
						if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}else if (SharedPreferenceUtil.getLevelId() != 6){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}
					}else {
						if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}else if (SharedPreferenceUtil.getLevelId() != 6){

							ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
							layoutParams.width = MyApp.getInstance().getResources()
									.getDimensionPixelSize(R.dimen.column_width);

							vh.iv.setLayoutParams(layoutParams);

							vh.tv.setVisibility(View.VISIBLE);
							vh.bv.setVisibility(View.GONE);
						}
					}
				} else {
					// A recycled cell may carry the placeholder layout, so width and text
					// visibility are reset here for every other item.
					ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
					layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

					vh.iv.setLayoutParams(layoutParams);

					vh.tv.setVisibility(View.GONE);

				if (image_url.startsWith("drawable://")) {

					vh.bv.setVisibility(View.GONE);
								}else if (SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")){
                        // 有农事记录管理权限时显示删除按钮
                        if (isAdding){

                            if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){
                                vh.bv.setVisibility(View.VISIBLE);
                            }else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){
                                vh.bv.setVisibility(View.VISIBLE);
                            }else if (SharedPreferenceUtil.getLevelId() != 6){
                                vh.bv.setVisibility(View.VISIBLE);
                            }
                        }else {
                            if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id == SharedPreferenceUtil.getUserInfo().id){
                                vh.bv.setVisibility(View.VISIBLE);
                            }else if (SharedPreferenceUtil.getLevelId() == 6 && record.user_id != SharedPreferenceUtil.getUserInfo().id){
                                vh.bv.setVisibility(View.VISIBLE);
                            }else if (SharedPreferenceUtil.getLevelId() != 6){
                                vh.bv.setVisibility(View.VISIBLE);
                            }
                        }

                    }
				}




				if (image_url== null){
					return convertView;
				}

				if (image_url.startsWith("http://")) {
					imageLoader.displayImage(image_url, vh.iv,
							options, animateFirstListener);
				} else if (image_url.startsWith("drawable://")) {
					vh.bv.setVisibility(View.GONE);
					imageLoader.displayImage(image_url, vh.iv, options,
							animateFirstListener);
				} else if (image_url.equals("logo.jpg")){
					imageLoader.displayImage("", vh.iv,
							options, animateFirstListener);
				}else {
					imageLoader.displayImage("file:///" + image_url, vh.iv,
							options, animateFirstListener);
				}
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView iv,bv;
			TextView tv;
		}
	}

	/**
	 * Static with a weak reference so that queued messages do not keep the activity alive. A
	 * message arriving after the activity has been collected is dropped.
	 */
	private static class AddPlanToRecordHandler extends Handler {
		public final WeakReference<AddPlanToRecordActivity> wr;
		public AddPlanToRecordHandler(AddPlanToRecordActivity activity) {
			//用弱引用持有Activity
			wr = new WeakReference<AddPlanToRecordActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AddPlanToRecordActivity activity = wr.get();
			if (activity != null) {
				activity.handleMessage(msg);
			}
		}
	}
}
