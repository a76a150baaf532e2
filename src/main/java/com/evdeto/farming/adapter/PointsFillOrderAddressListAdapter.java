/*
 * Lists saved delivery addresses for the points-mall order form and routes row taps back to the
 * caller. Each row shows recipient, phone, region and street address. The address with
 * default_address == 1 gets a checked radio button, a marker icon and black text; the others hide
 * both and use grey text. The adapter is itself the click listener for each row's delete button,
 * edit button and radio button. It tags each of them with the row position and forwards the tapped
 * view to the matching callback, so the caller can read the position back from getTag().
 */
package com.evdeto.farming.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PointsReceivingAddressInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PointsFillOrderAddressListAdapter extends BaseAdapter implements OnClickListener {

	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private ArrayList<PointsReceivingAddressInfo> list;
	private Context context;
	private DisplayImageOptions options;
	private DeleteCallback deleteCallback;
	private EditCallback editCallback;
	private RbCallback rbCallback;

	/**
	 * Builds the adapter without callbacks; deleteCallback, editCallback and rbCallback stay null
	 * with this constructor.
	 */
	public PointsFillOrderAddressListAdapter(Context context,
			ArrayList<PointsReceivingAddressInfo> list,
			ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// One placeholder is used for loading, empty URI and failure; images are drawn with
		// corners rounded by a 10-pixel radius and stretched to the target size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.farm_tech_detail_is_null)
				.showImageForEmptyUri(R.drawable.farm_tech_detail_is_null)
				.showImageOnFail(R.drawable.farm_tech_detail_is_null)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10)).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	
	/**
	 * This form supplies the three callbacks used by onClick. Each callback receives the tapped
	 * view, whose tag holds the row's position as an Integer.
	 */
	public PointsFillOrderAddressListAdapter(Context context,
			ArrayList<PointsReceivingAddressInfo> list,
			ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener,
			DeleteCallback deleteCallback,
			EditCallback editCallback, 
			RbCallback rbCallback) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.deleteCallback = deleteCallback;
		this.editCallback = editCallback;
		this.rbCallback = rbCallback;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.farm_tech_detail_is_null)
				.showImageForEmptyUri(R.drawable.farm_tech_detail_is_null)
				.showImageOnFail(R.drawable.farm_tech_detail_is_null)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10)).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	
	public interface DeleteCallback{
        public void  click(View view);
    }

	public interface EditCallback{
        public void  click(View view);
    }
	public interface RbCallback{
        public void  click(View view);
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

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// On first use, the row is inflated and its eight child views are cached in a holder
		// stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View
					.inflate(context, R.layout.list_item_orderaddress, null);
			holder.rb_fill_order_default = (RadioButton) convertView
					.findViewById(R.id.rb_fill_order_default);
			holder.iv_fill_order_default = (ImageView) convertView
					.findViewById(R.id.iv_fill_order_default);
			holder.tv_fill_order_name = (TextView) convertView
					.findViewById(R.id.tv_fill_order_name);
			
			holder.tv_fill_order_area = (TextView) convertView
					.findViewById(R.id.tv_fill_order_area);
			holder.tv_fill_order_address = (TextView) convertView
					.findViewById(R.id.tv_fill_order_address);
			holder.tv_fill_order_phone = (TextView) convertView
					.findViewById(R.id.tv_fill_order_phone);
			holder.btn_fill_order_address_edit = (Button) convertView
					.findViewById(R.id.btn_fill_order_address_edit);
			holder.btn_fill_order_address_delete = (Button) convertView
					.findViewById(R.id.btn_fill_order_address_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_fill_order_name.setText(list.get(position).receive_name);
		// phone must be non-null here, since toString is called on it directly.
		holder.tv_fill_order_phone.setText(list.get(position).phone.toString());
		// The region line joins province, district and name with single spaces; e.g. "A", "B" and
		// "C" give "A B C".
		holder.tv_fill_order_area.setText(list.get(position).prov_cn + " "
				+ list.get(position).district_cn + " "
				+ list.get(position).name_cn);
		holder.tv_fill_order_address
				.setText(list.get(position).deliver_address);
		// Both branches set every view that the other branch touches, because a recycled row may
		// come from an address with the opposite default flag.
		holder.rb_fill_order_default.setChecked(list.get(position).default_address == 1);
		if(list.get(position).default_address == 1){
			holder.rb_fill_order_default.setVisibility(View.VISIBLE);
			holder.iv_fill_order_default.setVisibility(View.VISIBLE);
			holder.rb_fill_order_default.setChecked(true);
			holder.tv_fill_order_address.setTextColor(Color.BLACK);
			holder.tv_fill_order_name.setTextColor(Color.BLACK);
			holder.tv_fill_order_phone.setTextColor(Color.BLACK);
			holder.tv_fill_order_area.setTextColor(Color.BLACK);
		}else{
			holder.rb_fill_order_default.setVisibility(View.GONE);
			holder.iv_fill_order_default.setVisibility(View.GONE);
			holder.tv_fill_order_address.setTextColor(Color.GRAY);
			holder.tv_fill_order_area.setTextColor(Color.GRAY);
			holder.tv_fill_order_name.setTextColor(Color.GRAY);
			holder.tv_fill_order_phone.setTextColor(Color.GRAY);
		}
		// Listeners and position tags are reapplied on every bind, so a recycled row reports its
		// current position and not the one it was first built for.
		holder.btn_fill_order_address_delete.setOnClickListener(this);
		holder.btn_fill_order_address_edit.setOnClickListener(this);
		holder.rb_fill_order_default.setOnClickListener(this);
		holder.btn_fill_order_address_delete.setTag(position);
		holder.btn_fill_order_address_edit.setTag(position);
		holder.rb_fill_order_default.setTag(position);
		return convertView;
	}

	@Override
	public void onClick(View view) {
		// Dispatch is by view id: the delete button, edit button and radio button each go to their
		// own callback, and any other id is ignored.
		switch (view.getId()) {
		case R.id.btn_fill_order_address_delete:
			deleteCallback.click(view);
			break;
		case R.id.btn_fill_order_address_edit:
			editCallback.click(view);
			break;
		case R.id.rb_fill_order_default:
			rbCallback.click(view);
			break;
		default:
			break;
		}
	}

	private static class ViewHolder {
		TextView tv_fill_order_name;
		TextView tv_fill_order_phone;
		TextView tv_fill_order_area;
		TextView tv_fill_order_address;
		RadioButton rb_fill_order_default;
		ImageView iv_fill_order_default;
		Button btn_fill_order_address_delete;
		Button btn_fill_order_address_edit;
	}

}
