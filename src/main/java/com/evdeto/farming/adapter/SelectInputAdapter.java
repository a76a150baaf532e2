/*
 * Lists stock InputsBatchInfo items with name, a type label from InputTypeUtils, pack spec and
 * packaging image. A tap anywhere on a row reports that row's position to the OnAddClickListener
 * set through setOnAddClickListener. When no listener is set, taps do nothing. Images load through
 * the ImageLoader singleton with logo placeholders.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.InputsBatchInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.InputTypeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 库存投入品列表，点击一行即添加该投入品
 */
public class SelectInputAdapter extends BaseAdapter {

	private ArrayList<InputsBatchInfo> list;
	private Context context;
	/**
	 * May be null until setOnAddClickListener is called.
	 */
	private OnAddClickListener onAddClickListener;
	private DisplayImageOptions options;

	public SelectInputAdapter(Context context, ArrayList<InputsBatchInfo> list) {
		this.context = context;
		this.list = list;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo)
				.showImageOnFail(R.drawable.logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * Can be called before or after the list is shown, because each click reads this field at
	 * click time.
	 */
	public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
		this.onAddClickListener = onAddClickListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public InputsBatchInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_input_info, null);
			holder.iv_list_item_input_info = (ImageView) convertView.findViewById(R.id.iv_list_item_input_info);
			holder.tv_list_item_input_info_name = (TextView) convertView.findViewById(R.id.tv_list_item_input_info_name);
			holder.tv_list_item_input_info_type = (TextView) convertView.findViewById(R.id.tv_list_item_input_info_type);
			holder.tv_list_item_input_info_amount = (TextView) convertView.findViewById(R.id.tv_list_item_input_info_amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		InputsBatchInfo info = getItem(position);
		holder.tv_list_item_input_info_name.setText(info.goods_info_name);
		// inputs_type is a code; InputTypeUtils turns it into the label shown.
		holder.tv_list_item_input_info_type.setText(InputTypeUtils.getType(info.inputs_type));
		// The amount column shows pack_spec.
		holder.tv_list_item_input_info_amount.setText(info.pack_spec);
		ImageLoader.getInstance().displayImage(info.packing_images_url, holder.iv_list_item_input_info, options,
				new AnimateFirstDisplayListener());
		// The listener is rebuilt on every bind, so a recycled row reports its current position
		// rather than the position it showed earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the tap is ignored.
				if (onAddClickListener != null) {
					onAddClickListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView iv_list_item_input_info;
		TextView tv_list_item_input_info_name;
		TextView tv_list_item_input_info_type;
		TextView tv_list_item_input_info_amount;
	}

	/**
	 * 添加投入品
	 */
	public interface OnAddClickListener {
		/**
		 * Receives the list position of the tapped row; the caller can pass it to getItem to get
		 * the InputsBatchInfo.
		 */
		void onItemClick(int position);
	}
}
