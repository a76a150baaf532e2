/*
 * Binds news items to list rows that show a title, a visit count and an image with rounded
 * corners. updateItemData is the only path that changes data: it finds the entry with the same
 * getPosition() value, increments its visit count and stores the passed object there. It then
 * posts the list index to a Handler, which rewrites only that row's count text if the row is
 * visible. The Handler reaches the row through the ListView given to setListView, so setListView
 * must be called before any update is handled.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.InformationInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class InformationNewsAdapter extends BaseAdapter
{

	private Context mContext;
	private ArrayList<InformationInfo> mList;
	private LayoutInflater inflater;
	private static final String TAG = "InformationNewsAdapter";
	private ListView mListView;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener;

	public InformationNewsAdapter(Context context,
			ArrayList<InformationInfo> list, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener)
	{
		this.mContext = context;
		this.mList = list;
		inflater = LayoutInflater.from(mContext);

		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;

		// Images with an empty URI or a failed load show the same fallback drawable. They are
		// drawn with 10-pixel rounded corners and stretched to fill the view.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.farm_tech_detail_is_null) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.farm_tech_detail_is_null) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.displayer(new RoundedBitmapDisplayer(10)).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	@Override
	public int getCount()
	{
		return mList.size();
	}

	@Override
	public InformationInfo getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		View view = null;
		ViewHolder holder = null;

		if (convertView == null)
		{

			holder = new ViewHolder();

			view = inflater.inflate(R.layout.item_information, null);

			holder.ll_information_item_container = (LinearLayout) view
					.findViewById(R.id.ll_information_item_container);
			// The light grey background is set only when a row is inflated; recycled rows keep it.
			holder.ll_information_item_container.setBackgroundColor(Color
					.parseColor("#f2f2f2"));

			holder.iv_information_item_img = (ImageView) view
					.findViewById(R.id.iv_information_item_img);
			holder.tv_information_item_title = (TextView) view
					.findViewById(R.id.tv_information_item_title);
			holder.tv_information_item_watch_num = (TextView) view
					.findViewById(R.id.tv_information_item_watch_num);

			view.setTag(holder);
		} else
		{
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}

		InformationInfo informationInfo = getItem(position);
		if (informationInfo != null)
		{

			holder.tv_information_item_title
					.setText(TextUtils.isEmpty(informationInfo.title) ? ""
							: informationInfo.title);
			// A null visit_num is shown as "0" rather than "null".
			holder.tv_information_item_watch_num
					.setText(informationInfo.visit_num == null ? "0"
							: informationInfo.visit_num + "");

			// Empty strings become null, so the loader shows the empty-URI drawable for both
			// cases.
			String imgUrl = informationInfo.information_img != null
					&& !informationInfo.information_img.isEmpty() ? informationInfo.information_img
					: null;
			imageLoader.displayImage(imgUrl, holder.iv_information_item_img,
					options, animateFirstListener);
		}

		return view;
	}

	public void setListView(ListView listView)
	{
		this.mListView = listView;
	}

	public void updateItemData(InformationInfo informationInfo)
	{
		Message message = Message.obtain();
		int item = -1;
		// Matches items by their getPosition() value, not by list index; if several items match,
		// the last one wins.
		for (int i = 0; i < mList.size(); i++)
		{
			if (mList.get(i).getPosition() == informationInfo.getPosition())
			{
				item = i;
			}
		}
		message.arg1 = item;
		// A null count becomes 1, and otherwise the count goes up by one, e.g. 7 becomes 8.
		informationInfo.setVisitNum(informationInfo.visit_num == null ? 1
				: informationInfo.visit_num + 1);
		mList.set(item, informationInfo);
		// The message carries only the index; the row is updated when the handler runs, not during
		// this call.
		handler.sendMessage(message);
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the adapter.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			updateitem(msg.arg1);
		}
	};

	private void updateitem(int index)
	{
		// Converts a list index to a child index among the visible rows. With the first visible
		// position at 10, index 12 maps to child 2. A row that is off screen yields null and is
		// skipped; getView shows the new count when it scrolls back in.
		int visibleFirstPosi = mListView.getFirstVisiblePosition();
		View view = mListView.getChildAt(index - visibleFirstPosi);
		if (view == null)
		{
			return;
		}
		TextView mTvNum = (TextView) view
				.findViewById(R.id.tv_information_item_watch_num);
		mTvNum.setText(String.valueOf(getItem(index).getVisitNum()));
	}

	private static class ViewHolder
	{

		LinearLayout ll_information_item_container;

		ImageView iv_information_item_img;

		TextView tv_information_item_title;

		TextView tv_information_item_watch_num;

	}

}
