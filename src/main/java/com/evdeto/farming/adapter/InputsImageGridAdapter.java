package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.http.NetUtil;
import com.evdeto.farming.widget.MyAlertDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class InputsImageGridAdapter extends BaseAdapter {
	private ArrayList<AddedInputInfo> list;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	/**
	 * True hides every delete button. The constructor without this parameter leaves it false.
	 */
	private boolean isLook;

	/**
	 * Same setup as the other constructor, plus the look-only flag.
	 */
	public InputsImageGridAdapter(Context context,
			ArrayList<AddedInputInfo> list, ImageLoader imageLoader,
			AnimateFirstDisplayListener animateFirstListener,boolean isLook) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.isLook = isLook;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.farm_input_normal_bg) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.farm_input_normal_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.farm_input_normal_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * Leaves isLook false, so delete buttons follow only the network, role and position rules.
	 */
	public InputsImageGridAdapter(Context context,
			ArrayList<AddedInputInfo> list, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.farm_input_normal_bg) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.farm_input_normal_bg) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.farm_input_normal_bg) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public AddedInputInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			
			view = View.inflate(context, R.layout.grid_item_inputs_show, null);
			
			holder.iv_grid_item_input = (ImageView) view.findViewById(R.id.iv_grid_item_input);
			holder.tv_grid_item_input_name = (TextView) view.findViewById(R.id.tv_grid_item_input_name);
			holder.tv_grid_item_input_amount = (TextView) view.findViewById(R.id.tv_grid_item_input_amount);
			holder.bv_grid_item_input_del  = (ImageView) view.findViewById(R.id.bv_grid_item_input_del);
			
			view.setTag(holder);
			
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		final AddedInputInfo inputInfo = getItem(position);
		
		if (inputInfo != null) {
			
			// A null image_url becomes a non-null string, so the prefix checks below cannot throw.
			String imgUrl ="";
			if (inputInfo.image_url != null) {
				imgUrl = inputInfo.image_url;
			}
			
			// Every cell's image is forced to a square of the column_width dimension, in pixels.
			int imgWH = MyApp.getInstance().getResources().getDimensionPixelSize(R.dimen.column_width);
			
			LayoutParams lp = holder.iv_grid_item_input.getLayoutParams();
			lp.width = imgWH;
			lp.height = imgWH;
			holder.iv_grid_item_input.setLayoutParams(lp);
			
			if (imgUrl.startsWith("drawable://")) {
				holder.tv_grid_item_input_name.setVisibility(View.GONE);
				holder.tv_grid_item_input_amount.setVisibility(View.GONE);
			}else {
				holder.tv_grid_item_input_name.setVisibility(View.VISIBLE);
				holder.tv_grid_item_input_amount.setVisibility(View.VISIBLE);
			}			
			
			// With 4 items, delete can show on positions 0 to 2 but never on 3. With a single
			// item, it never shows.
			if (isLook) {
				holder.bv_grid_item_input_del.setVisibility(View.GONE);
			}else if (NetUtil.checkNet(context) && SharedPreferenceUtil.getRoleKey().contains("App_ns_manager_agricultural_record")
					&& getCount()!=1 && (getCount()-1)!= position) {
				holder.bv_grid_item_input_del.setVisibility(View.VISIBLE);
			}else {
				holder.bv_grid_item_input_del.setVisibility(View.GONE);
			}			
			holder.tv_grid_item_input_name.setText(TextUtils.isEmpty(inputInfo.input_name) ? "": inputInfo.input_name);
			// The spec is appended directly after the amount, and a missing spec adds nothing.
			holder.tv_grid_item_input_amount.setText(inputInfo.amount+(TextUtils.isEmpty(inputInfo.input_spec) ? "": inputInfo.input_spec));
			// The listener is replaced on every bind, so it captures the current position and item
			// rather than those of a recycled cell.
			holder.bv_grid_item_input_del.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 删除
					if (list != null&& list.size() > position) {
						// Only inputs linked to a storage change form ask whether to return stock;
						// all others are removed without the return flag.
						if (!TextUtils.isEmpty(inputInfo.storage_change_form_id)) {
							final MyAlertDialog dialog = new MyAlertDialog(context,false);
							dialog.setTitle("删除的投入品是否需要返回原仓库？");
							dialog.setTitleColor("#686868");
							dialog.setTitleViewSize(20);
							dialog.setTitleViewPadding(40, 35, 40, 35);
							dialog.setMessageViewVisibility(View.GONE);
							dialog.setCloseDialog(true);
							dialog.setPositiveButton("是", new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									removeInputs(position,true);
								}
							});
							dialog.setNegativeButton("否", new OnClickListener() {

								@Override
								public void onClick(View v) {
									removeInputs(position,false);
									dialog.dismiss();
								}
							});
						}else {
							removeInputs(position,false);
						}
					}
				}
			});
			// Each branch hands the URL unchanged to the loader, which picks the source from the
			// URL scheme.
			if (imgUrl.startsWith("drawable://")) {
				imageLoader.displayImage(imgUrl, holder.iv_grid_item_input,
						options, animateFirstListener);
			} else if (imgUrl.startsWith("http://")) {
				imageLoader.displayImage(imgUrl, holder.iv_grid_item_input,
						options, animateFirstListener);
			} else {
				imageLoader.displayImage(imgUrl ,
						holder.iv_grid_item_input, options, animateFirstListener);
			}
		}
		return view;
	}
	
	/**
	 * 删除投入品
	 * 
	 * @param position
	 */
	private void removeInputs(int position,boolean isReturnStorage) {
		// A receiver registered for "action_remover_input" must remove the item at the given
		// position and refresh the grid; this adapter only announces the request.
		Intent intent = new Intent();
		intent.setAction("action_remover_input");
		intent.putExtra("extra_remove_input_position",
				position);
		intent.putExtra("extra_input_return_storage",isReturnStorage);
		context.sendBroadcast(intent);
	}
	
	private static class ViewHolder {
		ImageView iv_grid_item_input;
		TextView tv_grid_item_input_name;
		TextView tv_grid_item_input_amount;
		ImageView bv_grid_item_input_del;
	}

}
