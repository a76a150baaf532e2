/*
 * Binds a list of AllPurchase entries to item_allpuchase rows, one row per entry in the order of
 * the list. Each row shows the plant image, which is loaded through the shared ImageLoader with
 * rounded, cached display options built once in the constructor. The row also shows the name,
 * publish time, standard, quantity and unit, the purchase time, a price text and the enterprise
 * name. The price text is either a range or the fixed text "面议", chosen from min_price and
 * max_price.
 */
package com.evdeto.farming.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AllPurchase;
import com.evdeto.farming.ui.fragment.SupplyAndDemandActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AllPurchaseAdapter extends BaseAdapter {
	private ArrayList<AllPurchase> list;
	private SupplyAndDemandActivity activity;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public AllPurchaseAdapter(SupplyAndDemandActivity activity, ArrayList<AllPurchase> list, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		this.activity = activity;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// The same farming_logo drawable covers loading, an empty URI and a failed load, so a row
		// never shows an empty image area. Images are cached in memory and on disk, drawn with a
		// corner radius of 10 and stretched to fill the view exactly.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.farming_logo) // 设置图片加载期间显示的图片
				.showImageForEmptyUri(R.drawable.farming_logo) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.farming_logo) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10))// 设置成圆角图片
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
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
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The views are inflated and looked up only when no recycled row is given; the holder
			// is stored in the tag so that later calls reuse these lookups.
			convertView = View.inflate(this.activity, R.layout.item_allpuchase, null);
			holder.iv_item_allpurchase = (ImageView) convertView.findViewById(R.id.iv_item_allpurchase);
			holder.tv_item_purchase_typename = (TextView) convertView.findViewById(R.id.tv_item_purchase_typename);
			holder.tv_item_public_time = (TextView) convertView.findViewById(R.id.tv_item_public_time);
			holder.tv_item_purchase_quality = (TextView) convertView.findViewById(R.id.tv_item_purchase_quality);
			holder.tv_item_purchase_weight = (TextView) convertView.findViewById(R.id.tv_item_purchase_weight);
			holder.tv_itempurchase_unit_name = (TextView) convertView.findViewById(R.id.tv_itempurchase_unit_name);
			holder.tv_item_purchase_time = (TextView) convertView.findViewById(R.id.tv_item_purchase_time);
			holder.tv_item_purchase_price = (TextView) convertView.findViewById(R.id.tv_item_purchase_price);
			holder.tv_item_purchase_company = (TextView) convertView.findViewById(R.id.tv_item_purchase_company);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AllPurchase item = (AllPurchase) getItem(position);

		if (item.plant_image != null && item.plant_image.contains("http://")) {

			imageLoader.displayImage(item.plant_image + "@80w_80h_1e_1c_100q_1sh_90-1ci.png", holder.iv_item_allpurchase, options, animateFirstListener);

		} else {

			imageLoader.displayImage(item.plant_image, holder.iv_item_allpurchase, options, animateFirstListener);
		}
		holder.tv_item_purchase_typename.setText(item.plant_name);
		holder.tv_item_public_time.setText(item.publish_time);
		holder.tv_item_purchase_quality.setText(item.standard_name);
		holder.tv_item_purchase_weight.setText(item.purchase_num);
		holder.tv_itempurchase_unit_name.setText(item.unit_name);

		holder.tv_item_purchase_time.setText(item.purchase_time);

		// The price text is "面议" when min_price is null or when both prices are the string "0".
		// Otherwise it reads min~max元/unit; for example, min "3", max "5" and price_unit_name "斤"
		// give "3~5元/斤".
		if (item.min_price != null) {
			// "0".equals is called on max_price so that a null max_price does not throw here;
			// min_price is already known to be non-null.
			if ("0".equals(item.max_price) && item.min_price.equals("0")) {//面议
				holder.tv_item_purchase_price.setText("面议");
			} else {

				holder.tv_item_purchase_price
						.setText(item.min_price + "~" + item.max_price + "元/" + item.price_unit_name);
			}
		} else {
			holder.tv_item_purchase_price.setText("面议");

		}
		// Every text field is set on each bind, so a recycled row never keeps values from the
		// entry it showed before.
		holder.tv_item_purchase_company.setText(item.enterprise_name);

		return convertView;
	}

	class ViewHolder {
		ImageView iv_item_allpurchase;
		TextView tv_item_purchase_typename;
		TextView tv_item_public_time;
		TextView tv_item_purchase_quality;
		TextView tv_item_purchase_weight;
		TextView tv_itempurchase_unit_name;

		TextView tv_item_purchase_time;
		TextView tv_item_purchase_price;
		TextView tv_item_purchase_company;

	}
}
