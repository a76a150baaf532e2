/*
 * Shows each recommended expert as a round avatar with a delete icon. Each avatar is loaded from
 * the item's image_url through the shared ImageLoader singleton, using display options built once
 * in the constructor. A tap on the delete icon goes to the listener registered with
 * setOnAddClickListener, along with that expert's id; with no listener set, the tap does nothing.
 * The adapter keeps a reference to the caller's list, so a caller that changes that list must call
 * notifyDataSetChanged for the rows to follow.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.GroupRecommendExpertListInfo;
import com.evdeto.farming.widget.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ExpertHorizontalListAdapter extends BaseAdapter {

	private ArrayList<GroupRecommendExpertListInfo> mList;
	private Context mContext;
	private DisplayImageOptions options;
	private OnAddClickListener onItemAddClick;

	public ExpertHorizontalListAdapter(Context context, ArrayList<GroupRecommendExpertListInfo> list) {
		mContext = context;
		mList = list;
		// The default avatar stands in while loading, for an empty URL and when loading fails.
		// RGB_565 stores two bytes per pixel instead of four, and decoded images are cached both
		// in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ease_default_avatar) //
				.showImageForEmptyUri(R.drawable.ease_default_avatar) //
				.showImageOnFail(R.drawable.ease_default_avatar) //
				.cacheInMemory(true) //
				.considerExifParams(true) //
				.bitmapConfig(Bitmap.Config.RGB_565) //
				.cacheOnDisk(true) //
				.imageScaleType(ImageScaleType.EXACTLY) //
				.build(); //
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GroupRecommendExpertListInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its views looked up only once; a recycled row gets its holder back
		// from the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_expert, null);
			holder.iv_expert_avatar = (CircleImageView) convertView.findViewById(R.id.iv_expert_avatar);
			holder.iv_expert_delete = (ImageView) convertView.findViewById(R.id.iv_expert_delete);
			holder.rl_expert_avatar_container = (RelativeLayout) convertView
					.findViewById(R.id.rl_expert_avatar_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GroupRecommendExpertListInfo info = getItem(position);

		ImageLoader.getInstance().displayImage(info.image_url, holder.iv_expert_avatar, options);
		// A new listener is set on every bind, and it captures the item for this position. A
		// recycled row therefore reports the expert it now shows, not the one it first held.
		holder.iv_expert_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemAddClick != null)
					onItemAddClick.onItemClick(info.expert_id);
			}
		});

		return convertView;
	}

	/**
	 * Receives the expert_id of the row whose delete icon was tapped.
	 */
	public interface OnAddClickListener {
		void onItemClick(int expertID);
	}

	public void setOnAddClickListener(OnAddClickListener listener) {
		onItemAddClick = listener;
	}

	private static class ViewHolder {
		CircleImageView iv_expert_avatar;
		ImageView iv_expert_delete;
		RelativeLayout rl_expert_avatar_container;
	}

}
