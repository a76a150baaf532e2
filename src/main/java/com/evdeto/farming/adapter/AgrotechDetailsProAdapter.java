/*
 * Shows a list of images as an endlessly swipeable pager and opens a full-screen viewer when one
 * is tapped. getCount reports a huge page count, and instantiateItem wraps each page position onto
 * the list with a modulo, so the pages cycle through the same images. Each page inflates its own
 * layout and requests its image through the injected ImageLoader, with a size suffix built from
 * the screen width. destroyItem removes the page again. A tap hands the whole list and the wrapped
 * index to imageBrower, which builds parallel URL and description lists for ImageCycleActivity.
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

public class AgrotechDetailsProAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<AgrotechImgInfo> pro_list;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;


    public AgrotechDetailsProAdapter(Context context, ArrayList<AgrotechImgInfo> pro_list,ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.pro_list =pro_list;
        this.imageLoader = imageLoader;
        this.animateFirstListener=animateFirstListener;
        // The same placeholder drawable is shown while loading, for an empty URI and on failure.
        // Results are cached in memory and on disk and stretched to fill the view.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farm_tech_detail_is_null)
                .showImageForEmptyUri(R.drawable.farm_tech_detail_is_null)
                .showImageOnFail(R.drawable.farm_tech_detail_is_null)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_farm_technology, container, false);
        ImageView iv_viewpager = (ImageView) view.findViewById(R.id.iv_viewpager);
        // Maps the pager position onto the list: position 7 with 3 images gives index 1. An empty
        // list makes this throw ArithmeticException.
        final int finalPosition = position%pro_list.size();

        iv_viewpager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageBrower(finalPosition,pro_list);
            }
        });

        int screenWidth=BaseActivity.SCREENWIDE;
        // Height keeps a 16:9 ratio with integer division, so a width of 1080 gives 9720 / 16 =
        // 607.
        int imageHeight = (screenWidth*9)/16;
        // The template is cut at each "c", and width and height are placed between the first three
        // pieces. It must therefore split into at least three pieces, or the indexing throws.
        String[] split = Constants.APP_IMAGE_OSS_FARM_TECHNOLOGY.split("c");
        String photo_url = split[0]+screenWidth+split[1]+imageHeight+split[2];

        imageLoader.displayImage(pro_list.get(finalPosition).image_url + photo_url,iv_viewpager, options, animateFirstListener);

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        // A very large fixed count lets the user keep swiping without reaching an end; the real
        // list index comes from the modulo in instantiateItem.
        return 1073741823;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page key returned by instantiateItem is the view itself, so identity comparison is
        // enough.
        return arg0 == arg1;
    }



    /**
     * 图片浏览
     *
     * @param imgList
     */
    protected void imageBrower(int position, ArrayList<AgrotechImgInfo> imgList) {
        // 图片 的实际地址
        ArrayList<String> maps = new ArrayList<String>();
        // 图片的描述
        ArrayList<String> scription = new ArrayList<String>();
        for (int i = 0; i<imgList.size(); i++) {
            if (imgList.get(i).image_url.toString().contains("http://") || imgList.get(i).image_url.toString().contains("https://")) {
                maps.add(imgList.get(i).image_url.toString());
                scription.add(imgList.get(i).image_description==null?"":imgList.get(i).image_description.toString());
            }else{
                maps.add("file://"+imgList.get(i).image_url.toString());
                scription.add(imgList.get(i).image_description==null?"":imgList.get(i).image_description.toString());
            }
        }

        Intent intent = new Intent(context, ImageCycleActivity.class);
        intent.putExtra("image_index", position);
        intent.putExtra("image_urls", maps);
        intent.putExtra("image_content", scription);
        context.startActivity(intent);
    }
}
