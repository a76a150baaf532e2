/*
 * Lists farms with a name, an area, a picture and an edit button, and marks the farm whose base_id
 * matches the id stored in SharedPreferenceUtil. The width and height passed to the constructor
 * are applied to every row's picture by setImageHeigh. After that, the caller-supplied ImageLoader
 * and loading listener fetch static_picture. Tapping the edit button opens AddFarmerActivity with
 * the tapped FarmInformation in a bundle and the isAdd flag. Users without the base-editing role
 * see a view icon on that button instead, but it opens the same screen.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmInformation;
import com.evdeto.farming.ui.AddFarmerActivity;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;

public class FarmInfoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<FarmInformation> list;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;
	float ivHeight;
	int ivwidth;
	private boolean isAdd;
	/**
	 * -1 stands for no selected row; setSelectItem overwrites it.
	 */
	int selectItem = -1;

	public FarmInfoAdapter(Context context, ArrayList<FarmInformation> list, ImageLoader loader,
			ImageLoadingListener animateFirstListener, float ivHeight, int width, boolean isAdd) {
		this.context = context;
		this.list = list;
		imageLoader = loader;
		this.animateFirstListener = animateFirstListener;
		this.ivHeight = ivHeight;
		this.ivwidth = width;
		this.isAdd = isAdd;
		// The no-picture drawable covers loading, empty URLs and failures. EXACTLY_STRETCHED
		// scales the bitmap to the view's exact size, enlarging small images as well.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.iv_farm_info_nopaint) //
				.showImageForEmptyUri(R.drawable.iv_farm_info_nopaint) //
				.showImageOnFail(R.drawable.iv_farm_info_nopaint) //
				.cacheInMemory(true) //
				.cacheOnDisk(true) //
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) //
				.build(); //
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public FarmInformation getItem(int position) {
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
			convertView = View.inflate(context, R.layout.item_farm_information, null);
			holder.ll_item_farm_out = (LinearLayout) convertView.findViewById(R.id.ll_item_farm_out);
			holder.iv_farm_info_paint = (ImageView) convertView.findViewById(R.id.iv_farm_info_paint);
			holder.tv_farm_info_name = (TextView) convertView.findViewById(R.id.tv_farm_info_name);
			holder.tv_farm_info_mu = (TextView) convertView.findViewById(R.id.tv_farm_info_mu);
			holder.tv_farm_unit_area = (TextView) convertView.findViewById(R.id.tv_farm_unit_area);
			holder.iv_farm_info_edit = (ImageView) convertView.findViewById(R.id.iv_farm_info_edit);
			holder.iv_farm_choice_statu = (ImageView) convertView.findViewById(R.id.iv_farm_choice_statu);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FarmInformation entity = getItem(position);
		// The name, area and picture are filled only when the list holds a non-null item at this
		// position.
		if (entity != null) {
			holder.tv_farm_info_name.setText(entity.base_name);
			// When mu_number is absent, the area text is cleared and the unit label is hidden.
			// Without this, a recycled row would keep the previous farm's area.
			if (entity.mu_number != null) {
				holder.tv_farm_info_mu.setText(entity.mu_number.toString());
				holder.tv_farm_unit_area.setVisibility(View.VISIBLE);
			} else {
				holder.tv_farm_info_mu.setText("");
				holder.tv_farm_unit_area.setVisibility(View.GONE);
			}
			// The constructor's fixed size is applied on every bind, so every row's picture has
			// the same dimensions whatever the layout declares.
			setImageHeigh(holder.iv_farm_info_paint);
			imageLoader.displayImage(entity.static_picture, holder.iv_farm_info_paint, options, animateFirstListener);
		}
		// The check mark appears only on the row whose base_id equals the stored base id. Both
		// branches set visibility, so a recycled row never carries a stale mark.
		if (SharedPreferenceUtil.getBaseID() == list.get(position).base_id) {
			holder.iv_farm_choice_statu.setVisibility(View.VISIBLE);
		} else {
			holder.iv_farm_choice_statu.setVisibility(View.GONE);
		}

		// If the role key lacks role_add_or_update_base, the edit icon is swapped for the view
		// icon. The click handler below is attached either way.
		if (!SharedPreferenceUtil.getRoleKey().contains("role_add_or_update_base")) {
			holder.iv_farm_info_edit.setImageResource(R.drawable.look_farm);
		}
		holder.iv_farm_info_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, AddFarmerActivity.class);
				// The intent carries a fixed code under back_farm_item, and the isAdd flag from
				// the constructor under add_farm_information.
				intent.putExtra("back_farm_item", 13089);
				intent.putExtra("add_farm_information", isAdd);
				Bundle bundle = new Bundle();
				// The item is looked up by the position captured at bind time. The cast requires
				// FarmInformation to be Serializable; otherwise the tap throws ClassCastException.
				bundle.putSerializable("back_farm_item_bundle", (Serializable) list.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Overwrites the view's existing layout params with ivwidth by ivHeight, cutting the float
	 * height to whole pixels; for example, 180.7f gives 180. The view must already have layout
	 * params, which it gets from the inflated row layout.
	 */
	public void setImageHeigh(ImageView look_farm_item_image) {
		ViewGroup.LayoutParams params = look_farm_item_image.getLayoutParams();
		params.width = ivwidth;
		params.height = (int) ivHeight;
		look_farm_item_image.setLayoutParams(params);
	}

	class ViewHolder {
		LinearLayout ll_item_farm_out;
		ImageView iv_farm_info_paint;
		TextView tv_farm_info_name;
		TextView tv_farm_info_mu;
		TextView tv_farm_unit_area;
		ImageView iv_farm_info_edit;
		ImageView iv_farm_choice_statu;
	}

	public void setSelectItem(int position) {
		this.selectItem = position;
	}

}
