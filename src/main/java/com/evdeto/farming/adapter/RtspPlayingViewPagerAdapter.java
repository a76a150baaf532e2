/*
 * Supplies ViewPager pages, one per PlotVideoInfo entry, each inflated from
 * item_viewpager_video_playing and added to the container. The page view itself is returned as the
 * page key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlotVideoInfo;
import com.evdeto.farming.hkmonitor.HikManager;
import com.evdeto.farming.hkmonitor.HikSurfaceView;

import java.util.ArrayList;

/**
 * RTSP摄像头播放ViewPager适配器
 */
public class RtspPlayingViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<PlotVideoInfo> videoInfos;
    private HikManager hikManager;

    public RtspPlayingViewPagerAdapter(Context context, ArrayList<PlotVideoInfo> videoInfos) {
        this.context = context;
        this.videoInfos = videoInfos;
    }

    @Override
    public int getCount() {
        return videoInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_video_playing, container, false);
        //获取显示器
        HikSurfaceView hvSurfaceView = view.findViewById(R.id.sf_VideoMonitor);

        // If the new surface view reports that it is showing, its SDK resources are released
        // before the page is attached.
        if (hvSurfaceView.isShowing()) {
            //释放Sdk资源
            hvSurfaceView.destroy();
        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
