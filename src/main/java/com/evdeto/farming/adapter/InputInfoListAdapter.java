/*
 * Shows a read-only list of added inputs. Each row has an image loaded through the shared
 * ImageLoader, a type label from InputTypeUtils, the input name, and the amount formatted by
 * NumberHelper.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddedInputInfo;
import com.evdeto.farming.util.InputTypeUtils;
import com.evdeto.farming.util.NumberHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class InputInfoListAdapter extends BaseAdapter {
	
	private ArrayList<AddedInputInfo> list;
	private Context context;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public InputInfoListAdapter(Context context,
			ArrayList<AddedInputInfo> list, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		
		// The logo drawable stands in while loading, for an empty URI and on failure. Loaded
		// images are cached in memory and on disk and scaled to the view's exact size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.logo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.logo) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			
			// Rows are inflated with no parent and bound to a ViewHolder stored in the tag, so
			// recycled rows skip the findViewById lookups.
			view = View.inflate(context, R.layout.list_item_input_info, null);
			
			holder.iv_list_item_input_info = (ImageView) view.findViewById(R.id.iv_list_item_input_info);
			holder.tv_list_item_input_info_name = (TextView) view.findViewById(R.id.tv_list_item_input_info_name);
			holder.tv_list_item_input_info_type = (TextView) view.findViewById(R.id.tv_list_item_input_info_type);
			holder.tv_list_item_input_info_amount = (TextView) view.findViewById(R.id.tv_list_item_input_info_amount);
			
			view.setTag(holder);
		}else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		
		AddedInputInfo addedInputInfo = getItem(position);
		// A null entry returns the row unchanged, so a recycled row keeps the previous item's
		// contents.
		if (addedInputInfo == null) {
			return view;
		}
		
		imageLoader.displayImage(addedInputInfo.image_url, holder.iv_list_item_input_info, options, animateFirstListener);
		// input_type is a code that InputTypeUtils turns into display text.
		holder.tv_list_item_input_info_type.setText(InputTypeUtils.getType(addedInputInfo.input_type));
		holder.tv_list_item_input_info_name.setText(addedInputInfo.input_name);
		// The amount is passed through NumberHelper.doubleFormatThreeNoZero before display.
		holder.tv_list_item_input_info_amount.setText(NumberHelper.doubleFormatThreeNoZero(addedInputInfo.amount));
		
		return view;
	}
	
	private static class ViewHolder{
		ImageView iv_list_item_input_info;
		TextView tv_list_item_input_info_name;
		TextView tv_list_item_input_info_type;
		TextView tv_list_item_input_info_amount;
	}

}
