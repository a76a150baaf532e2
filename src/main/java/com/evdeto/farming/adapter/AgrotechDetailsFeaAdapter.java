/*
 * Feeds a ViewPager with a looping run of images taken from a plain list of URL strings. The page
 * count is a large constant, and each page index is wrapped onto fea_list with a modulo before its
 * image is loaded through the ImageLoader. Tapping a page builds a viewer URL list from the whole
 * of fea_list and opens ImageCycleActivity at the tapped image's index.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.evdeto.farming.ui.viewimage.ImageCycleActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 技术百科的fragment→> 详情：的图片自定义适配器
 */

public class AgrotechDetailsFeaAdapter extends PagerAdapter {

    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ArrayList<String> fea_list;
    private ImageLoadingListener animateFirstListener;


    public AgrotechDetailsFeaAdapter(Context context, ArrayList<String> fea_list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.fea_list = fea_list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // Loading, empty-URI and failure states share one drawable. EXACTLY_STRETCHED allows
        // scaling up as well as down.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farm_tech_detail_is_null) // resource or drawable
                .showImageForEmptyUri(R.drawable.farm_tech_detail_is_null) // resource or drawable
                .showImageOnFail(R.drawable.farm_tech_detail_is_null) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * 页数取大值，实现循环滑动
     */
    @Override
    public int getCount() {
        // A large count lets swiping run far in either direction, and instantiateItem wraps each
        // page back onto the list.
        return 1073741823;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison matches
        // them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_viewpager_farm_technology, view, false);
        final ImageView image = (ImageView) v.findViewById(R.id.iv_viewpager);
        int position_new=position;
        // With an empty list no image is loaded, and the click index stays the raw pager position.
        if (fea_list.size()>0) {
            // For example, with 4 images page 9 maps to image 1.
            position_new = position % fea_list.size();
            imageLoader.displayImage(fea_list.get(position_new), image, options, animateFirstListener);
        }
        // A final copy so the click listener opens the viewer at the wrapped index.
        final int finalPosition = position_new;
        image.setOnClickListener(new View.OnClickListener() { //为子view设置点击事件

            @Override
            public void onClick(View arg0) {
                imageBrower(finalPosition, fea_list);
            }
        });

        // Added here and removed in destroyItem, which receives this same view as object.
        view.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 打开图片查看器
     * @param position
     *            图片的坐标
     */
    protected void imageBrower(int position, ArrayList<String> fea_list) {
        // urls and contents grow together, with one empty string in contents per image.
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> contents = new ArrayList<String>();
        for (int i = 0; i < fea_list.size(); i++) {
            if(fea_list.get(i).contains("http://") || fea_list.get(i).contains("https://")){
                urls.add(fea_list.get(i));
                contents.add("");
            }else{
                urls.add("file://"+fea_list.get(i));
                contents.add("");
            }
        }
        Intent intent = new Intent(context, ImageCycleActivity.class);
        // Extras read by the viewer: the starting index, the URL list and the parallel text list.
        intent.putExtra("image_index", position);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_content", contents);
        context.startActivity(intent);
    }

}
