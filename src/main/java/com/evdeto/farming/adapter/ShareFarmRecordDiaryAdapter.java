/*
 * Lists diary entries for sharing. Each row has a checkbox, a formatted time, a description, an
 * edit button and a grid of media. getView joins the entry's optional video and its pictureUrls
 * into one comma-separated string and parses that string back into ImageInfo objects. It then
 * sizes the nested ShowImageGridView to at most three columns and binds a ShowImageGridAdapter
 * that uses the rounded, cached options built in the constructor. A tap on a grid cell opens the
 * video player for a video at index 0, or imageBrower for an image. The edit button starts
 * EditPlantRecordDiaryActivity for a result through the hosting ShareFarmRecordsActivity.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evdeto.farming.MyApp;
import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgriculturalInfoArrBean;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.ui.EditPlantRecordDiaryActivity;
import com.evdeto.farming.ui.FarmImagePagerActivity;
import com.evdeto.farming.ui.PlanVideoPlayerActivity;
import com.evdeto.farming.ui.ShareFarmRecordsActivity;
import com.evdeto.farming.ui.viewimage.ImagePagerActivity;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.evdeto.farming.widget.ShowImageGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareFarmRecordDiaryAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AgriculturalInfoArrBean> list;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;

	public ShareFarmRecordDiaryAdapter(Context context,
			ArrayList<AgriculturalInfoArrBean> list, ImageLoader imageLoader,
			ImageLoadingListener animateFirstListener) {
		this.context = context;
		this.list = list;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		// Shared by every nested grid: farming_logo is shown while loading and for empty or failed
		// URLs, corners are rounded by 5 px, bitmaps are stretched exactly to the cell, and
		// results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.farming_logo)
		.showImageForEmptyUri(R.drawable.farming_logo)
		.showImageOnFail(R.drawable.farming_logo).cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(5))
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
		// The row position serves as the id, so ids follow list order rather than item identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// Rows are inflated once and reused with their ViewHolder tag, so every field below is
		// rebound on each call.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.select_share_record_diary, null);
			viewHolder.cb_select_diary = (CheckBox) convertView
					.findViewById(R.id.cb_select_diary);
			viewHolder.tv_diary_content = (TextView) convertView
					.findViewById(R.id.tv_diary_content);
			viewHolder.showImageGridViewFarming = (ShowImageGridView) convertView
					.findViewById(R.id.showImageGridViewFarming);
			viewHolder.tv_diary_time = (TextView) convertView
					.findViewById(R.id.tv_diary_time);
			viewHolder.iv_edit_icon = (ImageButton) convertView
					.findViewById(R.id.iv_edit_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final AgriculturalInfoArrBean item = (AgriculturalInfoArrBean) getItem(position);

		// Only shows the stored selection; no change listener is attached here.
		viewHolder.cb_select_diary.setChecked(item.isChecked);

		String time = DateManager.getMonthDay2HourDataFormat(item.operatingTime);
		viewHolder.tv_diary_time.setText(time);
		viewHolder.tv_diary_content.setText(item.description);
		// The listener is replaced on every bind so that it captures this row's item and position
		// and not those of a recycled row.
		viewHolder.iv_edit_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						EditPlantRecordDiaryActivity.class);
				intent.putExtra("title", item.description);
				// The row position travels with request code 1 so the result can be matched back
				// to this entry; the context cast requires the adapter to be hosted by
				// ShareFarmRecordsActivity.
				intent.putExtra("position", position);
				((ShareFarmRecordsActivity) context).startActivityForResult(intent, 1);
			}
		});
		final ShowImageGridView showImageGridViewFarming = viewHolder.showImageGridViewFarming;
		// 图片
		StringBuilder stringBuilder = new StringBuilder();
		// A video is added only when both amAgriculturalVideo and its videoId are non-null, and it
		// is appended before the pictures so that it lands at grid index 0.
		if (item.amAgriculturalVideo != null
				&& item.amAgriculturalVideo.videoId != null) {

			if (item.amAgriculturalVideo.thumbnailImageUrl != null) {
				stringBuilder.append(item.amAgriculturalVideo.thumbnailImageUrl);
				stringBuilder.append("==");
				stringBuilder.append(item.amAgriculturalVideo.videoDuration);
				stringBuilder.append("==");
				stringBuilder.append(item.amAgriculturalVideo.fileFold);
				stringBuilder.append(",");
			} else {
				// Without a thumbnail, fixed literals are used; the "00:00:00" duration makes a
				// tap on this cell show the processing message instead of the player.
				stringBuilder.append("http://imge.jpg");
				stringBuilder.append("==");
				stringBuilder.append("00:00:00");
				stringBuilder.append("==");
				stringBuilder.append("http://imge.jpg");
				stringBuilder.append(",");
			}

		}

		// StringBuilder appends a null String as "null", so with no video and null pictureUrls the
		// whole text is "null" and the grid is hidden below.
		stringBuilder.append(item.pictureUrls);
		if (!stringBuilder.toString().equals("null")) {
			showImageGridViewFarming.setVisibility(View.VISIBLE);

			// For example, thumbnail t, duration 00:01:05, fold f and pictureUrls "a,b" give
			// "t==00:01:05==f,a,b", which splits into one video entry and two image entries.
			String[] split = stringBuilder.toString().split(",");
			List<String> asList = Arrays.asList(split);
			final ArrayList<ImageInfo> imgList = new ArrayList<ImageInfo>();

			if (asList.size() != 0) {
				for (int i = 0; i < asList.size(); i++) {
					ImageInfo info = new ImageInfo();
					String string = asList.get(i);
					// video entries are "thumbnail==duration==videoUrl"
					if (string.contains("==")) {
						String[] split2 = string.split("==");
						info.image_url = split2[0];
						info.videoTime = split2[1];
						info.videoUrl = split2[2];
						imgList.add(info);
					} else {
						// Skips the "null" piece left when a video was appended but pictureUrls
						// was null, as in "t==d==f,null".
						if (!string.equals("null")) {
							info.image_url = asList.get(i);
							imgList.add(info);
						}
					}
				}
			}

			if (imgList.size() != 0) {

				int columnWidth = MyApp
						.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.column_width);
				int padding = MyApp
						.getInstance().getResources()
						.getDimensionPixelSize(R.dimen.margin_five);
				ViewGroup.LayoutParams layoutParams = showImageGridViewFarming
						.getLayoutParams();
				// With a column width of 100 and padding of 5, two items give 210 + 10 = 220 px,
				// and five items are capped at three columns for 315 + 10 = 325 px.
				int w = 0;
				if (imgList.size() < 3) {
					w = (columnWidth + padding) * imgList.size();
				} else {
					w = (columnWidth + padding) * 3;
				}
				w += 10;

				layoutParams.width = w;

				showImageGridViewFarming.setLayoutParams(layoutParams);

				showImageGridViewFarming.setVisibility(View.VISIBLE);
				ShowImageGridAdapter showImageGridAdapter = new ShowImageGridAdapter(
						context, imgList, imageLoader, animateFirstListener,
						options);
				showImageGridViewFarming.setAdapter(showImageGridAdapter);

				showImageGridViewFarming
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								L.i("log", "grid:position" + ":" + position);
								// 图片浏览
								ImageInfo imageInfo = imgList.get(position);
								if (imageInfo == null) {
									T.showShort(context, "该图片不能查看");
								} else {
									// Only index 0 can hold the video entry, so the zero-duration
									// check is limited to that position.
									if (position == 0
											&& imageInfo.videoTime != null
											&& imageInfo.videoTime
													.equals("00:00:00")) {
										T.showShort(context, "视频处理中。");
									} else {
										if (position == 0
												&& imageInfo.videoUrl != null) {
											Intent intent = new Intent(context,
													PlanVideoPlayerActivity.class);
											AgriculturalOperate videoOperate = new AgriculturalOperate();
											// Only fileFold is filled in, taken from the third
											// part of the parsed video entry.
											videoOperate.fileFold = imageInfo.videoUrl;
											intent.putExtra("video_play",
													videoOperate);
											context.startActivity(intent);
										} else {
											Intent intent = new Intent(context,
													FarmImagePagerActivity.class);
											if (SharedPreferenceUtil
													.getLevelId() == 6
													|| SharedPreferenceUtil
															.getLevelId() == 5
													|| SharedPreferenceUtil
															.getLevelId() == 4) {
												intent.putExtra(
														"extra_can_delete", true);
											}
											// The full imgList is passed, video entry included, so
											// the grid position is also the index in the list the
											// browser receives.
											imageBrower(position, imgList);
										}
									}

								}
							}
						});

			}

		} else {
			showImageGridViewFarming.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		CheckBox cb_select_diary;
		TextView tv_diary_content;
		ShowImageGridView showImageGridViewFarming;
		TextView tv_diary_time;
		ImageButton iv_edit_icon;
	}

	protected void imageBrower(int position, ArrayList<ImageInfo> list) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		intent.putExtra("image_index", position);
		// The list travels as an Intent extra, so ImageInfo has to be serializable for putExtra to
		// accept an ArrayList of it.
		intent.putExtra("extra_image_all_data_message", list);
		context.startActivity(intent);
	}

}
