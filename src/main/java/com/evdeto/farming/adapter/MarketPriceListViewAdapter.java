/*
 * Shows products as rows with an image, a name, a price split into whole and fractional parts, and
 * a trend arrow with the percentage change. Images load through Universal Image Loader with the
 * logo as the loading, empty and failure placeholder, cached in memory and on disk. getView
 * recycles rows through a ViewHolder, reads the Product for the position via getItem, and rebinds
 * every field, including hiding the arrow when there is no change.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.Product;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MarketPriceListViewAdapter extends BaseAdapter {
	
	private ArrayList<Product> products=null;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	/**
	 * Holds the latest split of a price string; it is reassigned only when the price text contains
	 * a decimal point, otherwise the value from an earlier call stays in place.
	 */
	private String[] splits;
	
	public MarketPriceListViewAdapter(Context context, ArrayList<Product> products,
			ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
		super();
		this.context = context;
		this.products = products;
		this.imageLoader=imageLoader;
		this.animateFirstListener=animateFirstListener;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.farming_logo)
			.showImageForEmptyUri(R.drawable.farming_logo)
			.showImageOnFail(R.drawable.farming_logo)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Product getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_product_price, null);

			holder.iv_product_image = (RoundedImageView) convertView.findViewById(R.id.iv_product_image);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_price_forward = (TextView) convertView.findViewById(R.id.tv_price_forward);
			holder.tv_price_back = (TextView) convertView.findViewById(R.id.tv_price_back);
			holder.tv_price_trend = (TextView) convertView.findViewById(R.id.tv_price_trend);
			holder.iv_price_trend = (ImageView) convertView.findViewById(R.id.iv_price_trend);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Product product = getItem(position);
		if (product.plant_img_url != null
				&& product.plant_img_url.contains("http://")) {
			imageLoader.displayImage(product.plant_img_url
					+ "@80w_80h_1e_1c_100q_1l_1sh_100-1ci.png", holder.iv_product_image,
					options, animateFirstListener);
		} else {
			imageLoader.displayImage(product.plant_img_url,
					holder.iv_product_image, options, animateFirstListener);
		}
		
		holder.tv_product_name.setText(product.plant_name);
		String middle_price=product.middle_price.toString();
		if(middle_price.contains(".")){
			// split takes a regex, so the dot is escaped; e.g. "3.5" gives ["3","5"], shown as
			// "¥3" and ".5元/斤".
			splits = middle_price.split("\\.");
		}
		holder.tv_price_forward.setText("\u00a5"+splits[0]);
		holder.tv_price_back.setText("."+splits[1]+"元/斤");	
		
		// prices_ratio is a fraction scaled by 100 before formatting, so 0.125 becomes 12.5 and
		// then gets "%"; a negative ratio keeps its sign and uses the down arrow.
		if(product.prices_ratio>0){
			holder.iv_price_trend.setBackgroundResource(R.drawable.up_trend);
			holder.iv_price_trend.setVisibility(View.VISIBLE);
			holder.tv_price_trend.setText(NumberHelper.doubleFormatTwoNoZero(product.prices_ratio*100)+"%");
		}else if(product.prices_ratio<0){
			holder.iv_price_trend.setBackgroundResource(R.drawable.down_trend);
			holder.iv_price_trend.setVisibility(View.VISIBLE);
			holder.tv_price_trend.setText(NumberHelper.doubleFormatTwoNoZero(product.prices_ratio*100)+"%");
		}else {
			// A zero ratio hides the arrow and shows "--"; setting GONE also undoes VISIBLE left
			// on a recycled row.
			holder.iv_price_trend.setVisibility(View.GONE);
			holder.tv_price_trend.setText("--");
		}
		
		
		return convertView;
	}
	
	private static class ViewHolder { 
		private RoundedImageView iv_product_image;
		private TextView tv_product_name;
		private TextView tv_price_forward;
		private TextView tv_price_back;
		private TextView tv_price_trend;
		private ImageView iv_price_trend;
	}

	


}
