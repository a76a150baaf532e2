/*
 * Pages through plant videos, inflating a fresh player page for each RealPlantVideo whenever a
 * page is instantiated. The page key returned is the inflated view itself, which isViewFromObject
 * compares by identity and destroyItem removes from the container.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.RealPlantVideo;
import com.evdeto.farming.widget.JCVideoPlayerCustom;

import java.util.ArrayList;

public class VideoRootViewPagerAdapter extends PagerAdapter {

    private ArrayList<RealPlantVideo> netVideo;
    private Context context;

    public VideoRootViewPagerAdapter(Context context,
                                     ArrayList<RealPlantVideo> netVideo) {
        this.context = context;
        this.netVideo = netVideo;
    }

    @Override
    public int getCount() {
        return netVideo.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // attachToRoot is false so the view gets the container's layout parameters without being
        // added yet; addView below adds it exactly once.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_viewpager_root_video, container, false);
        JCVideoPlayerCustom videoPlayer = (JCVideoPlayerCustom) view
                .findViewById(R.id.video);

        String video_url = netVideo.get(position).video_url;
        // A page whose video_url is null still shows a player, just with no source set.
        if (video_url != null) {
            videoPlayer.setUp(video_url, 0, "");
        }
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
