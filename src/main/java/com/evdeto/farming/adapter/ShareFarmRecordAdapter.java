/*
 * Pages a record's media in a ViewPager, one page per ImageInfo loaded with Glide. Page 0 may be a
 * video cover with a play icon and a duration badge. The constructor copies every entry without a
 * videoUrl into mPics, which is the list handed to ImagePagerActivity, so the browser sees images
 * only. instantiateItem inflates each page and keeps its views in shared fields. It then either
 * wires the video click, which reads the AgriculturalOperate given to setVideoInfo, or calls
 * setImageClickListener. hasVideo is set only while page 0 is built, so the index shift on later
 * pages relies on page 0 being instantiated first.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgriculturalOperate;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.ui.PlanVideoPlayerActivity;
import com.evdeto.farming.ui.viewimage.ImagePagerActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ShareFarmRecordAdapter extends PagerAdapter {

	private ArrayList<ImageInfo> datas;
	/**
	 * Image-only subset of datas, in the same order, used as the data set for the image browser.
	 */
	private ArrayList<ImageInfo> mPics = new ArrayList<ImageInfo>();
	private Context context;
	/**
	 * Point at the views of the page most recently built by instantiateItem; setImageClickListener
	 * works on these fields, so it must run within that same instantiateItem call.
	 */
	private ImageView mImage;
	private ImageView mImagePlay;
	private RelativeLayout mShowVideoTime;
	private TextView mViewTime;
	/**
	 * Becomes true once page 0 turns out to be a video and is never reset, so later pages subtract
	 * one from their position.
	 */
	private boolean hasVideo;
	/**
	 * Must be set through setVideoInfo before the video page is tapped, because the click handler
	 * reads its videoDuration.
	 */
	private AgriculturalOperate oprate;

	public ShareFarmRecordAdapter(ArrayList<ImageInfo> datas, Context context) {
		this.datas = datas;
		this.context = context;
		if (datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				// Entries with a videoUrl are left out, so mPics has one fewer element than datas
				// when page 0 is a video.
				if (datas.get(i).videoUrl == null) {
					mPics.add(datas.get(i));
				}
			}
		}

	}

	public void setVideoInfo(AgriculturalOperate oprate) {
		this.oprate = oprate;
	}

	@Override
	public int getCount() {
		// Counts the video entry as well, so the pager shows one page per element of datas.
		return datas.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The object is the view added in instantiateItem, so removing it undoes that add.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_share_farmrecord, container, false);
		mImage = (ImageView) view.findViewById(R.id.iv_image);

		mImagePlay = (ImageView) view.findViewById(R.id.iv_video_play);
		mViewTime = (TextView) view.findViewById(R.id.tv_video_time);
		mShowVideoTime = (RelativeLayout) view.findViewById(R.id.rl_radio);

		Glide.with(context).load(datas.get(position).image_url).into(mImage);

		if (datas.size() > 0 && position == 0) {
			// The video layout is only used on page 0; any other page goes through the image path
			// even if it has a videoUrl.
			if (datas.get(position).videoUrl != null && position == 0) {
				mImagePlay.setVisibility(View.VISIBLE);
				mShowVideoTime.setVisibility(View.VISIBLE);
				// Shows the duration text stored on the first entry.
				mViewTime.setText(datas.get(0).videoTime);
				hasVideo = true;

				mImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								PlanVideoPlayerActivity.class);
						intent.putExtra("video_play", oprate);
						// A zero duration shows a short message instead of starting the player.
						if (oprate.videoDuration.equals("00:00:00")) {
							Toast.makeText(context, "视频有问题，请重新编辑处理，谢谢。",
									Toast.LENGTH_SHORT).show();
						} else {
							context.startActivity(intent);
						}
					}
				});
			} else {
				setImageClickListener(position);
			}
		} else {
			// the video page comes first, so image indices are shifted by one
			if (hasVideo) {
				// With a video at page 0, page 3 maps to mPics index 2, which is the third image.
				setImageClickListener(position - 1);
			} else {
				setImageClickListener(position);
			}
		}

		// The same view goes into the container and is returned as the key, which is the pairing
		// isViewFromObject and destroyItem rely on.
		container.addView(view);

		return view;
	}

	private void setImageClickListener(final int position) {
		// Image pages hide the play icon and the duration badge that the layout provides.
		mImagePlay.setVisibility(View.GONE);
		mShowVideoTime.setVisibility(View.GONE);
		mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageBrower(position);
			}
		});
	}

	private void imageBrower(int position) {
		Intent intent = new Intent(context, ImagePagerActivity.class);
		// The index is a position in mPics, not in datas.
		intent.putExtra("image_index", position);
		intent.putExtra("extra_image_all_data_message", mPics);
		context.startActivity(intent);
	}
}
