/*
 * Lists points-mall exchange records, one row per record, showing order code, delivery state,
 * product name, quantity, time, points cost and a product picture. Rows are recycled through a
 * ViewHolder stored in the view's tag. The status code picks both the state label and a coloured
 * marker image. Pictures come from the caller's ImageLoader, using placeholder, caching and
 * RGB_565 decoding options built once in the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PointsExchangeRecordInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PointsExchangeRecordListAdapter extends BaseAdapter {

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private ArrayList<PointsExchangeRecordInfo> list;
	private Context context;
	private DisplayImageOptions options;

	public PointsExchangeRecordListAdapter(Context context,
			ArrayList<PointsExchangeRecordInfo> list, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// One default picture stands in while loading, for an empty URI and on failure. RGB_565
		// uses two bytes per pixel instead of ARGB_8888's four, and EXIF orientation is honoured.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.points_mall_fill_order_default)
				.showImageForEmptyUri(R.drawable.points_mall_fill_order_default)
				.showImageOnFail(R.drawable.points_mall_fill_order_default)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use, the row view is inflated and its nine child views are cached in a holder,
		// so recycled rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_item_exchangerecord, null);
			holder.iv_exchange_record_state = (ImageView) convertView
					.findViewById(R.id.iv_exchange_record_state);
			holder.iv_exchange_record_pic = (ImageView) convertView
					.findViewById(R.id.iv_exchange_record_pic);
			holder.tv_exchange_record_code = (TextView) convertView
					.findViewById(R.id.tv_exchange_record_code);
			holder.tv_exchange_record_state = (TextView) convertView
					.findViewById(R.id.tv_exchange_record_state);
			holder.tv_exchange_record_title = (TextView) convertView
					.findViewById(R.id.tv_exchange_record_title);
			holder.tv_exchange_record_num = (TextView) convertView
					.findViewById(R.id.tv_exchange_record_num);
			holder.tv_exchange_record_time = (TextView) convertView
					.findViewById(R.id.tv_exchange_record_time);
			holder.tv_exchange_record_price = (TextView) convertView
					.findViewById(R.id.tv_exchange_record_price);
			holder.iv_exchange_record_color = (ImageView) convertView
					.findViewById(R.id.iv_exchange_record_color);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_exchange_record_code.setText(list.get(position).order_code);
		// Statuses 1 and 2 each show their own text label with the orange marker and hide the
		// state image. Status 3 shows its label with the red marker. Status 4 clears the label and
		// shows the state image with the green marker instead. Any other value leaves whatever a
		// recycled row last showed.
		if (list.get(position).status == 1) {
			holder.tv_exchange_record_state.setText("未配送");
			holder.iv_exchange_record_state.setVisibility(View.GONE);
			holder.iv_exchange_record_color
					.setImageResource(R.drawable.exchange_record_color_org);
		} else if (list.get(position).status == 2) {
			holder.tv_exchange_record_state.setText("配送中");
			holder.iv_exchange_record_state.setVisibility(View.GONE);
			holder.iv_exchange_record_color
					.setImageResource(R.drawable.exchange_record_color_org);
		}else if(list.get(position).status == 3){	
			holder.tv_exchange_record_state.setText("已取消");
			holder.iv_exchange_record_state.setVisibility(View.GONE);
			holder.iv_exchange_record_color
					.setImageResource(R.drawable.exchange_record_color_red);
		}else if (list.get(position).status == 4) {
			holder.tv_exchange_record_state.setText("");
			holder.iv_exchange_record_color
					.setImageResource(R.drawable.exchange_record_color_green);
			holder.iv_exchange_record_state.setVisibility(View.VISIBLE);
		}
		holder.tv_exchange_record_title.setText(list.get(position).name);
		// The quantity is framed by fixed words before and after; e.g. a convert_num of 2 puts the
		// number 2 between them.
		holder.tv_exchange_record_num.setText("共"
				+ list.get(position).convert_num + "件");
		@SuppressWarnings("deprecation")
		String time = new SimpleDateFormat("MM/dd HH:mm:ss").format(new Date(
				list.get(position).convert_time));
		holder.tv_exchange_record_time.setText(time);
		holder.tv_exchange_record_price.setText(String
				.valueOf(list.get(position).points_num));
		
		// The image URL is the product_images value with a fixed suffix appended; the caller's
		// listener receives the load events.
		imageLoader.displayImage(list.get(position).product_images + "@140w_140h_2e_90q.jpg",
				holder.iv_exchange_record_pic, options, animateFirstListener);
		return convertView;
	}

	private static class ViewHolder {
		ImageView iv_exchange_record_pic;
		ImageView iv_exchange_record_color;
		ImageView iv_exchange_record_state;
		TextView tv_exchange_record_code;
		TextView tv_exchange_record_state;
		TextView tv_exchange_record_title;
		TextView tv_exchange_record_num;
		TextView tv_exchange_record_time;
		TextView tv_exchange_record_price;
	}
}
