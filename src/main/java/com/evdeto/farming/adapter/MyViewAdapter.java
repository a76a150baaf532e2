/*
 * Pages through a list of image URLs in a ViewPager. Each page inflates its own layout and loads
 * one image through the caller's ImageLoader. The page count depends on the tag given at
 * construction, and the tag also decides whether positions wrap around the list. Pages are added
 * to the container when created and removed by their returned view when destroyed.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdeto.farming.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MyViewAdapter extends PagerAdapter  {

    private Context context;
    private ArrayList<String> image_urls;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;
    private DisplayImageOptions options;
    /**
     * Chooses the paging mode in getCount: a null tag means wrap-around paging, and the one
     * matching string means one page per URL.
     */
    private String tag ;

    public MyViewAdapter(Context context, ArrayList<String> image_urls, ImageLoader imageLoader, ImageLoadingListener animateFirstListener,String tag) {
        this.context = context;
        this.image_urls = image_urls;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.tag = tag;
        options=new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.iv_rtsp_pic_null)
                .showImageForEmptyUri(R.drawable.iv_rtsp_pic_null)
                .showImageOnFail(R.drawable.iv_rtsp_pic_null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    @Override
    public int getCount() {
        // With the matching tag, 5 URLs give 5 pages; any other non-null tag gives 0 pages. A null
        // tag gives 1073741823 pages, so the pager can be scrolled for a very long way.
        if(tag!=null){
            if(tag .equals("EnvironmentFargment")){
                return image_urls.size();
            }else {
                return 0;
            }
        }else {
            // effectively endless paging; positions wrap around in instantiateItem
            return Integer.MAX_VALUE / 2;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Passing the container with false takes its layout params without attaching the view; the
        // addView below attaches it.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_viewpager_farm_technology,container,false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_viewpager);
        // Maps the pager position onto the list, so with 5 URLs position 12 shows URL 2. The list
        // must not be empty whenever a page is created here, since the modulo divides by its size.
        position %= image_urls.size();
        imageLoader.displayImage(image_urls.get(position),imageView,options,animateFirstListener);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it removes exactly that
        // page, whatever the wrapped position.
        container.removeView((View)object);
    }
}
