/*
 * A full-screen pager for viewing, and for some users deleting, images whose paths arrive in the
 * "extra_image_path" intent extra. onCreate uses the stored level id and the EXTRA_CAN_DELETE flag
 * to decide whether the right action bar button becomes a delete button, then builds the loader
 * options and the pager. Deleting removes the current path from the images list, which the adapter
 * also reads, records the ids of matching server images and refreshes the pages. Both the "完成"
 * button and the back key return the remaining paths and the removed ids with RESULT_OK.
 */
package com.evdeto.farming.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ImageInfo;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.SharedPreferenceUtil;
import com.evdeto.farming.util.T;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class FarmHelpImagePagerActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "FarmImagePagerActivity";

	public static final String EXTRA_BACK_IMAGEPAGER = "extra_back_imagepager";//返回时得图片数组
	public static final String EXTRA_BACK_IMAGE_IDS = "extra_back_image_ids";
	public static final String EXTRA_CAN_DELETE = "extra_can_delete";
	private static final String STATE_POSITION = "state_position";
	private DisplayImageOptions options;
	private ViewPager viewPager;

	private FarmImagePagerAdapter adapter;

	private ArrayList<ImageInfo> imageInfos;
	
	private String[] imagePaths;
	private ArrayList<String> images;
	private boolean canDelete;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setCanGesture(false);//不需要手势
		super.onCreate(savedInstanceState);
		setCustomActionBarButtonVisible(View.VISIBLE, View.VISIBLE);
		
		Intent intent = getIntent();
		canDelete = intent.getBooleanExtra(EXTRA_CAN_DELETE, false);
		// Levels other than 4, 5 and 6 can only view. Level 6 also needs EXTRA_CAN_DELETE to be
		// true, while levels 4 and 5 get the delete button regardless of it.
		if (SharedPreferenceUtil.getLevelId()!=6
				&&SharedPreferenceUtil.getLevelId()!=5
				&&SharedPreferenceUtil.getLevelId()!=4) {
			setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
			setCustomTitle("查看图片");
		}else{
			if (SharedPreferenceUtil.getLevelId()==6 && !canDelete) {
				setCustomActionBarButtonVisible(View.VISIBLE, View.GONE);
				setCustomTitle("查看图片");
			}else {
				btn_actionbar_right.setText("删除");
				setCustomTitle("编辑图片");
			}
		}
		btn_actionbar_back.setText("完成");
		setContentView(R.layout.activity_imagepager);
		Intent curIntent = getIntent();
		imagePaths = curIntent.getStringArrayExtra("extra_image_path");
		
		imageInfos = (ArrayList<ImageInfo>) curIntent
				.getSerializableExtra("extra_image_infos");
		
		int pagerPosition = intent.getIntExtra(
				"extra_image_position", 0);
		// A position saved by a recreated activity takes precedence over the one passed in the
		// intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		images = new ArrayList<String>();
		initView();
		
		refreshUI(pagerPosition);
		
	}
	
	private void initView() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default)
				.showImageForEmptyUri(R.drawable.icon_default)
				.showImageOnFail(R.drawable.icon_default)
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();

		viewPager = (ViewPager) findViewById(R.id.pager);
		btn_actionbar_back.setOnClickListener(this);
		btn_actionbar_right.setOnClickListener(this);
	}
	
	/**
	 * Holds the ids of removed server images, returned to the caller. A removed path that matches
	 * several ImageInfo entries adds each of their ids.
	 */
	private ArrayList<Integer> image_ids = new ArrayList<Integer>();
	private void refreshUI(int pagerPosition){
		// With no paths the adapter is never set, and images stays empty, so delete falls to the
		// toast branch.
		if (imagePaths != null && imagePaths.length > 0) {
			images.clear();
			for (int i = 0; i < imagePaths.length; i++) {
				images.add(imagePaths[i]);
			}
			adapter = new FarmImagePagerAdapter();
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(pagerPosition);
		} 
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_actionbar_back://确定
			//确定时的跳转
			Intent intent = new Intent();
			intent.putStringArrayListExtra(EXTRA_BACK_IMAGEPAGER, images);
			intent.putIntegerArrayListExtra(EXTRA_BACK_IMAGE_IDS, image_ids);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btn_actionbar_right:
			// Needs more than one path left, so the last path is never removed. currentItem
			// indexes images directly, because page i shows images.get(i).
			if (images != null&&images.size()>1) {
				int currentItem = viewPager.getCurrentItem();
				String remove = images.remove(currentItem);
				if (imageInfos != null && !imageInfos.isEmpty()) {
					for (ImageInfo imageInfo : imageInfos) {
						// Only paths starting with "http" count as server images; local paths are
						// dropped from the list without recording an id.
						if (imageInfo.image_url.startsWith("http")&&remove.equals(imageInfo.image_url)) {//服务器上的图片
							image_ids.add(imageInfo.image_id);
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else{
				T.showShort(getApplicationContext(), "当前没有图片显示");
			}

			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra(EXTRA_BACK_IMAGEPAGER, images);
		intent.putIntegerArrayListExtra(EXTRA_BACK_IMAGE_IDS, image_ids);
		setResult(RESULT_OK, intent);
		finish();
	}

	class FarmImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public FarmImagePagerAdapter() {
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		
		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// When deletion is allowed, the last path gets no page, e.g. 4 paths show 3 pages. It
			// is still returned in EXTRA_BACK_IMAGEPAGER.
			if (canDelete) {
				return images.size()-1;
			} else {
				return images.size();
			}
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged,
			// so after a removal the later pages shift down by one.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			String imagePath = images.get(position);
			// An empty path leaves the inflated page without a load request.
			if (TextUtils.isEmpty(imagePath)) {
				// nothing to do
			} else {
				if (!imagePath.startsWith("http")) {//如果不是以http开头
					if (imagePath.startsWith("drawable")) {
						imagePath = null;//空
					}else {
						imagePath = "file:///" + imagePath;
					}
				}
				imageLoader.displayImage(imagePath, imageView, options,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								spinner.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								String message = null;
								// Failure types not listed here leave message null, so the log
								// line then ends in "null".
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "Input/Output error";
									break;
								case DECODING_ERROR:
									message = "Image can't be decoded";
									break;
								case NETWORK_DENIED:
									message = "Downloads are denied";
									break;
								case OUT_OF_MEMORY:
									message = "Out Of Memory error";
									break;
								case UNKNOWN:
									message = "Unknown error";
									break;
								}
								L.e(TAG+message);
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
							}
						});
			}

			((ViewPager) view).addView(imageLayout, 0);//注意index
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page layout itself, so a page is matched to its object
			// by equality.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}
	
}
