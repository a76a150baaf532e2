/*
 * Pages through the image URLs of one entry of allImage, chosen by num, and shows each at screen
 * width with a 16:9 height through Universal Image Loader. Tapping an image opens the detail
 * screen for the matching entry of agrotechnique_list. getCount and instantiateItem both index
 * allImage by num, and the click handler uses the same index into agrotechnique_list, so the two
 * lists must line up. The pager calls instantiateItem and destroyItem to add and remove each
 * page's view in the container.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgriculturalInfo;
import com.evdeto.farming.ui.AgricultureDetailsActivity;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.util.Constants;
import com.evdeto.farming.widget.DecoratorViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ListViewPagerAdapter extends PagerAdapter{

	private Context context;
	/**
	 * Index fixed at construction into both allImage and agrotechnique_list; every page of this
	 * adapter shares it.
	 */
	int num;
	private DecoratorViewPager parent;
	private ArrayList<AgriculturalInfo> agrotechnique_list;
	private ImageLoader imageLoader;
	private ImageLoadingListener animateFirstListener;
	private DisplayImageOptions options;
	private ArrayList<ArrayList<String>> allImage;
	
	/**
	 * 构造函数
	 */
	public ListViewPagerAdapter(Context context,int position,ImageLoader imageLoader, ImageLoadingListener animateFirstListener,
			DecoratorViewPager parent,ArrayList<AgriculturalInfo> agrotechnique_list,
			ArrayList<ArrayList<String>> allImage) {
		this.context = context;
		this.num = position;
		this.imageLoader = imageLoader;
		this.animateFirstListener = animateFirstListener;
		this.parent = parent;
		this.agrotechnique_list = agrotechnique_list;
		this.allImage = allImage;
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.farm_tech_detail_is_null) // 设置图片下载期间显示的图片
						.showImageForEmptyUri(R.drawable.farm_tech_detail_is_null) // 设置图片Uri为空或是错误的时候显示的图片
						.showImageOnFail(R.drawable.farm_tech_detail_is_null) // 设置图片加载/解码过程中错误时候显示的图片
						.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
						.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.build(); // 创建配置过得DisplayImageOption对象
				
	}
	
	@Override
	public int getCount() {
		return allImage.get(num).size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are matched by their root view, because instantiateItem returns that view as the
		// page key.
		return arg0 == arg1;
	}

	/**
	 * 初始化每一个view的话，就append一个view数据
	 * 
	 * @param container
	 * @param position
	 * @return
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(container.getContext()).inflate(
				R.layout.item_listview_viewpager, null);
		ImageView image = (ImageView) view.findViewById(R.id.iv_lv_viewpager);
		int screenWide = BaseActivity.SCREENWIDE;
		int imageWideth=screenWide;
		// Integer arithmetic truncates, e.g. a width of 1080 gives 1080*9/16 = 607.
		int imageHeight=screenWide*9/16;
		// The constant is split on the letter "c", and the width and height are inserted between
		// its first three pieces, so it must contain at least two "c" characters or indexing
		// tem_size fails.
		String[] tem_size = Constants.APP_IMAGE_OSS_FARM_TECHNOLOGY.split("c");
		String sizeString=tem_size[0]+imageWideth+tem_size[1]+imageHeight+tem_size[2];
		// The sized suffix is appended to this page's base URL from the selected entry's image
		// list.
		String temImageUrl = allImage.get(num).get(position)+sizeString;
		imageLoader.displayImage(temImageUrl, image, options, animateFirstListener);
		
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Every page opens the same entry, agrotechnique_list.get(num), no matter which
				// image was tapped; it is passed as a Serializable under "agrotechnichl".
				Intent intent = new Intent(context,AgricultureDetailsActivity.class);
				AgriculturalInfo agriculturalInfo = new AgriculturalInfo();
				agriculturalInfo = agrotechnique_list.get(num);
				Bundle bundle = new Bundle();
		    	bundle.putSerializable("agrotechnichl", agriculturalInfo);
		    	intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// The view added here is the object returned, which destroyItem later removes and
		// isViewFromObject compares.
		container.addView(view);// 一个view相当于一个item
		return view;
	}

	/**
	 * 当划出屏幕后，不需要数据保存的话，就移除该view对象
	 * 
	 * @param container
	 * @param position
	 * @param object
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
