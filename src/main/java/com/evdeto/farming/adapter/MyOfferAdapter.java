/*
 * Binds the user's offer records to list rows, showing quote time, price with unit, company, crop,
 * purchase date, amount, unit and a product image. Rows are recycled through a tag-held
 * ViewHolder. Images load through the caller's ImageLoader and listener, with shared
 * rounded-corner options built in the constructor.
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
import com.evdeto.farming.bean.MyOffer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * The list passed in is held by reference, so changes the caller makes to it show up after the
 * adapter view refreshes.
 */
public class MyOfferAdapter extends BaseAdapter{
	private ArrayList<MyOffer> myOffersList;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	
	public MyOfferAdapter(Context context,ArrayList<MyOffer> myOffersList,ImageLoader imageLoader,ImageLoadingListener animateFirstListener){
		this.context=context;
		this.myOffersList=myOffersList;
		this.inflater=LayoutInflater.from(context);
		this.imageLoader=imageLoader;
		this.animateFirstListener=animateFirstListener;
		// The logo drawable stands in while loading, for an empty URI and on failure, and images
		// are cached in memory and on disk.
		options=new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.farming_logo)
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
		
		return myOffersList.size();
	}

	@Override
	public Object getItem(int position) {
		
		return myOffersList.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The first bind of a row inflates the layout and stores the looked-up views in the tag;
		// later binds of that row reuse them.
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context, R.layout.activity_myoffers_item, null);
			viewHolder.tv_myoffer_time=(TextView) convertView.findViewById(R.id.tv_myoffer_time);
			viewHolder.tv_myoffer_item_price=(TextView) convertView.findViewById(R.id.tv_myoffer_item_price);
			viewHolder.tv_myoffer_company_name=(TextView) convertView.findViewById(R.id.tv_myoffer_company_name);
			viewHolder.tv_myoffer_purchase_crops=(TextView) convertView.findViewById(R.id.tv_myoffer_purchase_crops);
			viewHolder.tv_myoffer_purchase_date=(TextView) convertView.findViewById(R.id.tv_myoffer_purchase_date);
			viewHolder.tv_myoffer_purchase_amount=(TextView) convertView.findViewById(R.id.tv_myoffer_purchase_amount);
			
			viewHolder.tv_myoffer_purchase_unit=(TextView) convertView.findViewById(R.id.tv_myoffer_purchase_unit);
			viewHolder.iv_myoffer_crops_picture=(ImageView) convertView.findViewById(R.id.iv_myoffer_crops_picture);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
		
		// getItem returns Object, so the cast restores the MyOffer type; the list only holds
		// MyOffer entries, so the cast holds.
		MyOffer myOffer=(MyOffer) getItem(position);
		viewHolder.tv_myoffer_time.setText(myOffer.quote_time);
		// The price is joined with a currency suffix and the unit name, for example price 3.5 and
		// unit "kg" give "3.5元/kg".
		viewHolder.tv_myoffer_item_price.setText(myOffer.price+"元/"+myOffer.price_unit_name);
		viewHolder.tv_myoffer_company_name.setText(myOffer.enterprise_name);
		viewHolder.tv_myoffer_purchase_crops.setText(myOffer.plant_name);
		viewHolder.tv_myoffer_purchase_date.setText(myOffer.purchase_time);
		viewHolder.tv_myoffer_purchase_amount.setText(myOffer.purchase_num);
		viewHolder.tv_myoffer_purchase_unit.setText(myOffer.unit_name);
		// If product_image is empty or the load fails, the logo placeholder from options is shown
		// instead.
		imageLoader.displayImage(myOffer.product_image, viewHolder.iv_myoffer_crops_picture, options, animateFirstListener);
		return convertView;
	}
	/**
	 * Holds one row's child views so recycled rows skip the lookups.
	 */
	class ViewHolder{
		TextView tv_myoffer_time,tv_myoffer_item_price,tv_myoffer_company_name,tv_myoffer_purchase_crops,tv_myoffer_purchase_date,tv_myoffer_purchase_amount,tv_myoffer_purchase_unit;
		ImageView iv_myoffer_crops_picture;
	}

}
