/*
 * Shows a read-only grid of AddedInputInfo entries, each with a picture, a name and an amount
 * line. The constructor builds its own DisplayImageOptions, using one placeholder drawable for
 * loading, empty URI and failure. getView reuses cells through the ViewHolder tag and sizes the
 * picture to a square from a dimension resource. It then fills the texts and picks the URI form
 * passed to the ImageLoader from the stored image_url.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ShowPlanToRecordInputsAdapter extends BaseAdapter {
	private ImageLoader imageLoader;// 图片加载类
	private ImageLoadingListener animateFirstListener;// 图片加载监听
	private ArrayList<AddedInputInfo> list;
	private Context context;
	private DisplayImageOptions options;

	public ShowPlanToRecordInputsAdapter(Context context,
			ArrayList<AddedInputInfo> list, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		super();
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// RGB_565 stores two bytes per pixel, and EXACTLY has the loader scale the bitmap to the
		// target view size. Results are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.farm_input_normal_bg)
				.showImageForEmptyUri(R.drawable.farm_input_normal_bg)
				.showImageOnFail(R.drawable.farm_input_normal_bg)
				.cacheInMemory(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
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
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.grid_item_inputs_show, null);
			holder.iv_grid_item_input = (ImageView) convertView
					.findViewById(R.id.iv_grid_item_input);
			holder.tv_grid_item_input_name = (TextView) convertView
					.findViewById(R.id.tv_grid_item_input_name);
			holder.tv_grid_item_input_amount = (TextView) convertView
					.findViewById(R.id.tv_grid_item_input_amount);
			holder.bv_grid_item_input_del = (ImageView) convertView
					.findViewById(R.id.bv_grid_item_input_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AddedInputInfo addedInputInfo = getItem(position);

		if (addedInputInfo != null) {

			String url = addedInputInfo.image_url == null ? ""
					: addedInputInfo.image_url;
			// 通过尺寸资源，设置图片大小
			Resources resources = MyApp.getInstance().getResources();
			// Width and height both come from the column_width dimension, so every picture is
			// square in pixels for the current screen density.
			int width = resources.getDimensionPixelSize(R.dimen.column_width);
			int height = width;

			// 设置ImageView的图片大小,以适应不同手机
			android.view.ViewGroup.LayoutParams lp = holder.iv_grid_item_input
					.getLayoutParams();
			lp.width = width;
			lp.height = height;
			holder.iv_grid_item_input.setLayoutParams(lp);
			// Entries whose picture is a bundled drawable show neither name nor amount text.
			if (url.startsWith("drawable://")) {
				holder.tv_grid_item_input_name.setVisibility(View.GONE);
				holder.tv_grid_item_input_amount.setVisibility(View.GONE);
			} else {
				holder.tv_grid_item_input_name.setVisibility(View.VISIBLE);
				holder.tv_grid_item_input_amount.setVisibility(View.VISIBLE);
			}
			// The delete button is hidden in every row, although a click listener is still
			// attached below.
			holder.bv_grid_item_input_del.setVisibility(View.GONE);
			String input_name = TextUtils.isEmpty(addedInputInfo.input_name) ? ""
					: addedInputInfo.input_name;
			holder.tv_grid_item_input_name.setText(input_name);
			// Amount and spec are joined with no separator, so amount 5 and spec "kg" give "5kg".
			// An empty or null spec adds nothing.
			String amount = addedInputInfo.amount
					+ (TextUtils.isEmpty(addedInputInfo.input_spec) ? ""
							: addedInputInfo.input_spec);
			holder.tv_grid_item_input_amount.setText(amount);
			holder.bv_grid_item_input_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The size check skips a position that no longer exists, since position was
					// captured when the row was bound. The position is broadcast before the entry
					// is removed, and then the grid is refreshed.
					if (list != null && list.size() > position) {
						Intent intent = new Intent();
						intent.setAction("action_remove_plan_to_record_input");
						intent.putExtra("extra_remove_plan_to_record_input",
								position);
						context.sendBroadcast(intent);
						list.remove(position);
						ShowPlanToRecordInputsAdapter.this.notifyDataSetChanged();
					}
				}
			});

			if (url.startsWith("drawable://")) {
				this.imageLoader.displayImage(url, holder.iv_grid_item_input,
						options, animateFirstListener);
			} else if (url.startsWith("http://") || url.startsWith("https://")) {
				this.imageLoader.displayImage(url, holder.iv_grid_item_input,
						options, animateFirstListener);
			} else {
				this.imageLoader.displayImage("file:///" + url,
						holder.iv_grid_item_input, options,
						animateFirstListener);
			}

		}
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_grid_item_input;// 上传图片
		TextView tv_grid_item_input_name;
		TextView tv_grid_item_input_amount;
		ImageView bv_grid_item_input_del;
	}
}
