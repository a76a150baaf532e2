/*
 * Pages through planting records in a ViewPager, one page per PlotRealPlantInfo, showing an image,
 * plant name, breed name and a date range. instantiateItem inflates a fresh page, binds it, adds
 * it to the container and returns the view itself as the page key. destroyItem removes that same
 * view, and isViewFromObject matches a page to its key by identity. The image loader, listener and
 * one rounded-corner options object are shared across all pages.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.util.DateManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 实时种植信息Viewpager适配器
 */
public class RealPlantAdapter extends PagerAdapter {

    private ArrayList<PlotRealPlantInfo> real_plant_info_list;

    private Context context;
    // 定义图片的加载选项
    private DisplayImageOptions options;

    private ImageLoader imageLoader;

    private ImageLoadingListener animateFirstListener;

    public RealPlantAdapter(Context context, ArrayList<PlotRealPlantInfo> real_plant_info_list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        super();
        this.context = context;
        this.real_plant_info_list = real_plant_info_list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // RoundedBitmapDisplayer(10) draws the loaded bitmap with corners rounded to a 10-pixel
        // radius. The same default drawable covers loading, an empty URI and failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_plant_no_cycle) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_plant_no_cycle) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_plant_no_cycle) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(10))
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }


    @Override
    public int getCount() {
        return real_plant_info_list.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly below. Nothing is recycled: each call builds a new page.
        View convertView = LayoutInflater.from(context).inflate(R.layout.viewpager_real_plant, container, false);

        ImageView plant_image = (ImageView) convertView.findViewById(R.id.iv_real_plant);
        TextView plant_name = (TextView) convertView.findViewById(R.id.tv_real_plant_name);
        TextView plant_breed = (TextView) convertView.findViewById(R.id.tv_real_plant_breed);
        TextView plant_time = (TextView) convertView.findViewById(R.id.tv_real_plant_time);
        // A fixed suffix is appended to plant_image, and the joined string is the URL requested.
        imageLoader.displayImage(real_plant_info_list.get(position).plant_image + "@80w_80h_1e_1c_100q_1sh_90-1ci.png", plant_image, options, animateFirstListener);
        // A null time gives an empty string instead of calling the formatter; with both times null
        // the label reads just "-".
        String f_time = real_plant_info_list.get(position).plant_begin_time == null ? "" : DateManager.getYearDataFormat2(real_plant_info_list.get(position).plant_begin_time);
        String t_time = real_plant_info_list.get(position).plant_end_time == null ? "" : DateManager.getYearDataFormat2(real_plant_info_list.get(position).plant_end_time);
        plant_name.setText(real_plant_info_list.get(position).plant_name);
        plant_breed.setText(real_plant_info_list.get(position).breed_name);
        // Begin and end times are formatted by DateManager.getYearDataFormat2 and joined by "-"; a
        // missing one is left empty.
        plant_time.setText(f_time + "-" + t_time);

        // The page must be added here, because destroyItem later removes it from the same
        // container.
        container.addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view that instantiateItem returned, so it can be cast back and removed
        // directly.
        View convertView = (View) object;
        container.removeView(convertView);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return arg0 == arg1;
    }

}
