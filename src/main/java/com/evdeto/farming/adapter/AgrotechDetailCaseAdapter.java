/*
 * Supplies a ViewPager with a looping run of case images. The page count is a large constant, and
 * each page index is wrapped onto case_list with a modulo. Each page loads its image through the
 * ImageLoader with a size suffix derived from the screen width. Tapping a page opens
 * ImageCycleActivity with the whole list and the tapped index. The suffix is built the same way in
 * both instantiateItem and imageBrower, from Constants.APP_IMAGE_OSS_FARM_TECHNOLOGY and
 * BaseActivity.SCREENWIDE.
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
import com.evdeto.farming.bean.AgrotechImgInfo;
import com.evdeto.farming.ui.BaseActivity;
import com.evdeto.farming.ui.viewimage.ImageCycleActivity;
import com.evdeto.farming.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AgrotechDetailCaseAdapter extends PagerAdapter {

    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ArrayList<AgrotechImgInfo> case_list;
    private ImageLoadingListener animateFirstListener;


    public AgrotechDetailCaseAdapter(Context context, ArrayList<AgrotechImgInfo> case_list, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.case_list = case_list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // Loading, empty-URI and failure states share one drawable. EXACTLY_STRETCHED lets the
        // image scale up as well as down to fill the target size.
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
        // A large count lets swiping run far in either direction, and instantiateItem maps each
        // page back onto the list.
        return 1073741823;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated page view itself as the key, so an identity test
        // matches them.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup view, final int position) {
        View item = LayoutInflater.from(context).inflate(R.layout.item_viewpager_farm_technology, view, false);
        final ImageView image = (ImageView) item.findViewById(R.id.iv_viewpager);
        int position_new=position;
        // With an empty list no image is loaded, and position_new stays the raw pager index.
        if (case_list.size()>0) {
            // For example, with 5 images page 12 maps to image 2.
            position_new = position % case_list.size();
            int SCREEN_WIDHT = BaseActivity.SCREENWIDE;
            // The height is 9/16 of the width using integer division, so a width of 1080 gives
            // 607.
            int SCREEN_HEIGHT = SCREEN_WIDHT*9/16;
            String original = Constants.APP_IMAGE_OSS_FARM_TECHNOLOGY;
            // The constant is split on the letter 'c' and must yield at least three parts. The
            // width goes between the first and second parts and the height between the second and
            // third. Any parts after the third are dropped.
            String arrayStrings[] = original.split("c");
            String append = arrayStrings[0] + String.valueOf(SCREEN_WIDHT) + arrayStrings[1] + String.valueOf(SCREEN_HEIGHT) + arrayStrings[2];
            // The size suffix is appended directly to the image's raw image_url.
            imageLoader.displayImage(case_list.get(position_new).image_url + append, image, options, animateFirstListener);
        }
        // A final copy so the click listener opens the viewer at the wrapped index rather than the
        // raw page number.
        final int finalPosition = position_new;
        image.setOnClickListener(new View.OnClickListener() { //为子view设置点击事件

            @Override
            public void onClick(View arg0) {
                imageBrower(finalPosition, case_list);
            }
        });

        // The page is added to the container here. destroyItem later removes the same view, which
        // it receives as object.
        view.addView(item);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 打开图片查看器
     *
     */
    protected void imageBrower(int position, ArrayList<AgrotechImgInfo> case_list) {
        // urls and contents are filled in step, with one empty string in contents per image.
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> contents = new ArrayList<String>();
        int SCREEN_WIDHT = BaseActivity.SCREENWIDE;
        int SCREEN_HEIGHT = SCREEN_WIDHT*9/16;
        String original = Constants.APP_IMAGE_OSS_FARM_TECHNOLOGY;
        String arrayStrings[] = original.split("c");
        String append = arrayStrings[0] + String.valueOf(SCREEN_WIDHT) + arrayStrings[1] + String.valueOf(SCREEN_HEIGHT) + arrayStrings[2];
        for (int i = 0; i < case_list.size(); i++) {
            if(case_list.get(i).image_url.toString().contains("http://") || case_list.get(i).image_url.toString().contains("https://")){
                urls.add(case_list.get(i).image_url.toString() + append);
                contents.add("");
            }else{
                urls.add("file://"+case_list.get(i).image_url.toString());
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
