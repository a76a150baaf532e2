/*
 * Fills a ListView with the user's supply listings, reusing the purchase-list row layout. The
 * constructor builds one set of image display options that every row shares. getView inflates a
 * row only when no recycled view is given, and keeps its child views in a ViewHolder stored as the
 * view's tag. It then binds the image, name, publish time, standard, quantity, unit, supply date
 * and price from the MySupplyInfo at that position. Images load through the caller's ImageLoader
 * and the caller's first-display listener.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.MySupplyInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.NumberHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 我的供应列表：图片、品名、规格、数量、供应时间、价格
 */
public class SupplyMyListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the count and the rows follow whatever the caller's list holds when
	 * the ListView next asks.
	 */
	private ArrayList<MySupplyInfo> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private AnimateFirstDisplayListener animateFirstListener;

	public SupplyMyListAdapter(Context context, ArrayList<MySupplyInfo> list, ImageLoader imageLoader,
			AnimateFirstDisplayListener animateFirstListener) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// The same logo drawable is used while loading, for an empty URI and on failure, so each
		// of those cases shows the logo. Images are cached in memory and on disk, drawn with a
		// corner radius of 10, and stretched to the view's size.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.farming_logo)
				.showImageForEmptyUri(R.drawable.farming_logo)
				.showImageOnFail(R.drawable.farming_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MySupplyInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow an item if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows get the same holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_allpuchase, null);
			holder.iv_item_allpurchase = (ImageView) convertView.findViewById(R.id.iv_item_allpurchase);
			holder.tv_item_purchase_typename = (TextView) convertView.findViewById(R.id.tv_item_purchase_typename);
			holder.tv_item_public_time = (TextView) convertView.findViewById(R.id.tv_item_public_time);
			holder.tv_item_purchase_quality = (TextView) convertView.findViewById(R.id.tv_item_purchase_quality);
			holder.tv_item_purchase_weight = (TextView) convertView.findViewById(R.id.tv_item_purchase_weight);
			holder.tv_itempurchase_unit_name = (TextView) convertView.findViewById(R.id.tv_itempurchase_unit_name);
			holder.tv_item_purchase_time = (TextView) convertView.findViewById(R.id.tv_item_purchase_time);
			holder.tv_item_purchase_price = (TextView) convertView.findViewById(R.id.tv_item_purchase_price);
			// 供应没有公司一栏
			convertView.findViewById(R.id.tv_item_purchase_company).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MySupplyInfo item = getItem(position);
		// The logo shows in place of this image when product_image is empty or fails to load, per
		// the options above.
		imageLoader.displayImage(item.product_image, holder.iv_item_allpurchase, options, animateFirstListener);
		holder.tv_item_purchase_typename.setText(item.prd_name);
		holder.tv_item_public_time.setText(item.publish_time);
		holder.tv_item_purchase_quality.setText(item.standard_name);
		// A null quantity shows empty text; otherwise the number goes through
		// NumberHelper.doubleFormatTwoNoZero.
		holder.tv_item_purchase_weight.setText(item.supply_num == null ? "" : NumberHelper.doubleFormatTwoNoZero(item.supply_num));
		holder.tv_itempurchase_unit_name.setText(item.unit_name);
		holder.tv_item_purchase_time.setText(item.supply_date);
		// 没有价格或价格都为0时为面议
		if (item.min_price == null || item.max_price == null || (item.min_price == 0 && item.max_price == 0)) {
			holder.tv_item_purchase_price.setText("面议");
		} else {
			// The range is built as formatted min, "~", formatted max, then "元/" and the unit
			// name.
			holder.tv_item_purchase_price.setText(NumberHelper.doubleFormatTwoNoZero(item.min_price) + "~"
					+ NumberHelper.doubleFormatTwoNoZero(item.max_price) + "元/" + item.unit_name);
		}
		return convertView;
	}

	/**
	 * Caches the row's views so getView looks each one up once per inflated row.
	 */
	class ViewHolder {
		ImageView iv_item_allpurchase;
		TextView tv_item_purchase_typename;
		TextView tv_item_public_time;
		TextView tv_item_purchase_quality;
		TextView tv_item_purchase_weight;
		TextView tv_itempurchase_unit_name;
		TextView tv_item_purchase_time;
		TextView tv_item_purchase_price;
	}
}
