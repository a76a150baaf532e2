/*
 * Drives a ListView of cases, where each row is a list of AgrotechImgInfo images shown in its own
 * pager, with a current/total counter and an intro text. getView reuses rows through a ViewHolder
 * and builds a new AgrotechDetailCaseAdapter for the row's image list. It seeds the counter from
 * the pager and installs a listener that updates the counter as paging starts and settles.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgrotechImgInfo;
import com.evdeto.farming.widget.DecoratorViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 技术百科的fragment→> 详情：的自定义适配器
 */

public class AgrotechCaseAdapter extends BaseAdapter {

    public Context context;
    private int currentPosition;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;

    /**
     * Holds one inner list per row. Every inner list must hold at least one image, because getView
     * reads its first entry for the intro text.
     */
    public ArrayList<ArrayList<AgrotechImgInfo>> case_images_array;

    public AgrotechCaseAdapter(Context context,ImageLoader imageLoader, ImageLoadingListener animateFirstListener, ArrayList<ArrayList<AgrotechImgInfo>> case_images_array) {

        this.context = context;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.case_images_array = case_images_array;
    }

    @Override
    public int getCount() {
        return case_images_array.size();
    }

    @Override
    public Object getItem(int position) {
        return case_images_array.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_agricultural_details, null);
            viewHolder.lv_aotech_details_viewpager = (DecoratorViewPager) convertView.findViewById(R.id.lv_aotech_details_viewpager);
            viewHolder.tv_agrotech_details_current = (TextView) convertView.findViewById(R.id.tv_agrotech_details_current);
            viewHolder.tv_agrotech_details_total = (TextView) convertView.findViewById(R.id.tv_agrotech_details_total); //总数量
            viewHolder.tv_agrotech_case_intro = (TextView) convertView.findViewById(R.id.tv_agrotech_case_intro); //案例介绍

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A new pager adapter on each bind ties the recycled pager to this row's images.
        AgrotechDetailCaseAdapter mAgrotechCaseAdapter = new AgrotechDetailCaseAdapter(context, case_images_array.get(position), imageLoader, animateFirstListener);
        viewHolder.lv_aotech_details_viewpager.setAdapter(mAgrotechCaseAdapter);// 下标需要有viewpage所对应的适配器获取
        currentPosition = viewHolder.lv_aotech_details_viewpager.getCurrentItem();
        // The total is a slash plus this row's image count, such as "/4".
        viewHolder.tv_agrotech_details_total.setText(String.valueOf("/" + case_images_array.get(position).size()));
        // The seed value is the raw current item plus one; the modulo is applied only in the
        // listener below.
        viewHolder.tv_agrotech_details_current.setText(""+(currentPosition+1));
        // The intro text comes from the first image only and does not change as the pages move.
        viewHolder.tv_agrotech_case_intro.setText(case_images_array.get(position).get(0).image_description);

        viewHolder.lv_aotech_details_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The pager adapter reports a very large page count and wraps positions, so the
                // index is reduced modulo the row's image count. With 3 images, item 7 shows 7 % 3
                // + 1 = 2. Here position is getView's row position, captured by the listener.
                viewHolder.tv_agrotech_details_current.setText(String.valueOf((viewHolder.lv_aotech_details_viewpager.getCurrentItem())%case_images_array.get(position).size() + 1));
                //修改数字
                viewHolder.lv_aotech_details_viewpager.getCurrentItem();
            }
        });

        return convertView;
    }

    /**
     * Caches one row's pager and three TextViews so recycled rows skip the lookups.
     */
    class ViewHolder {
        DecoratorViewPager lv_aotech_details_viewpager;
        TextView tv_agrotech_details_current;
        TextView tv_agrotech_details_total;
        TextView tv_agrotech_case_intro;
    }
}
