/*
 * Feeds a list of agricultural entries to a ListView. Each row shows the entry's company, category
 * and feature text beside an image pager with a current/total counter. Row text comes from
 * agrotechnique_list and the images from allImage, and both are read with the same position.
 * allImage therefore needs at least as many entries as agrotechnique_list, in the same order. Each
 * bind gives the row's DecoratorViewPager a new ListViewPagerAdapter and a new page-change
 * listener, and that listener keeps the counter in step with the pager.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgriculturalInfo;
import com.evdeto.farming.widget.DecoratorViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * 技术百科的fragment中listview的自定义适配器
 */

public class AgriculturalAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the pager index read during the latest bind only. Every row overwrites it, so it
     * belongs to no single row.
     */
    private int currentPosition;

    /**
     * The outer list is indexed by row position, and the size of each inner list is shown as that
     * row's total.
     */
    private ArrayList<ArrayList<String>> allImage;
    private ArrayList<AgriculturalInfo> agrotechnique_list;

    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;


    public AgriculturalAdapter(Context context, ImageLoader imageLoader, ImageLoadingListener animateFirstListener, ArrayList<AgriculturalInfo> agrotechnique_list, ArrayList<ArrayList<String>> allImage) {

        this.context = context;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.agrotechnique_list = agrotechnique_list;
        this.allImage = allImage;
    }

    @Override
    public int getCount() {
        return agrotechnique_list.size();
    }

    @Override
    public Object getItem(int position) {
        return agrotechnique_list.get(position);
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
            convertView = View.inflate(context, R.layout.item_agricultural, null);
            /*特色农业*/
            viewHolder.lv_viewpager = (DecoratorViewPager) convertView.findViewById(R.id.lv_viewpager);
            viewHolder.tv_agrotechnichll_company = (TextView) convertView.findViewById(R.id.tv_agrotechnichll_company);//从哪里来
            viewHolder.tv_agrotechnichl_service_classify = (TextView) convertView.findViewById(R.id.tv_agrotechnichl_service_classify); //所属类别
            viewHolder.tv_agrotechnichl_service_feature = (TextView) convertView.findViewById(R.id.tv_agrotechnichl_service_feature); // 特色
            viewHolder.tv_agrotechnichl_total = (TextView) convertView.findViewById(R.id.tv_agrotechnichl_total); //总数量
            viewHolder.tv_agrotechnichll_current = (TextView) convertView.findViewById(R.id.tv_agrotechnichl_current);  //现在的数量

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AgriculturalInfo agrotechnique_list_item= (AgriculturalInfo) this.getItem(position);
        viewHolder.tv_agrotechnichll_company.setText(agrotechnique_list_item.enterprise_info_name);
        viewHolder.tv_agrotechnichl_service_classify.setText(agrotechnique_list_item.second_ac_name);
        viewHolder.tv_agrotechnichl_service_feature.setText(agrotechnique_list_item.feature);
        // The total is a slash plus the image count, so three images give "/3". The current number
        // goes in a separate TextView, and together the two read like "1/3".
        viewHolder.tv_agrotechnichl_total.setText("/" + String.valueOf(allImage.get(position).size()));

        // A fresh pager adapter is made on every bind, so a recycled row is tied to this row's
        // position and images instead of those of the row it showed before.
        ListViewPagerAdapter mListViewPagerAdapter = new ListViewPagerAdapter(context,position, imageLoader, animateFirstListener,viewHolder.lv_viewpager,agrotechnique_list,allImage);// 实例化当前viewpage对应的适配器
        viewHolder.lv_viewpager.setAdapter(mListViewPagerAdapter);// 下标需要有viewpage所对应的适配器获取
        // The counter is seeded from the pager's current item plus one, so index 0 shows "1".
        currentPosition = viewHolder.lv_viewpager.getCurrentItem();
        viewHolder.tv_agrotechnichll_current.setText(String.valueOf(currentPosition + 1)); //现在的数量
        // The listener is replaced on every bind. Only onPageScrollStateChanged acts, so the
        // number updates when a drag starts or settles, not on every scrolled pixel.
        viewHolder.lv_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Shows the pager's current index plus one; for example, index 2 shows "3".
                viewHolder.tv_agrotechnichll_current.setText(String.valueOf(viewHolder.lv_viewpager.getCurrentItem() + 1));//修改数字
                viewHolder.lv_viewpager.getCurrentItem();
            }
        });// 需要每一个listitem的viewpage有自己的适配器 最外面有一个存放持有的数组

        return convertView;
    }

    /**
     * Holds one row's views so recycled rows skip the findViewById lookups.
     */
    class ViewHolder {
        //特色农业
        DecoratorViewPager lv_viewpager;
        TextView tv_agrotechnichll_company;//从哪里来
        TextView tv_agrotechnichl_service_classify;//所属类别
        TextView tv_agrotechnichl_service_feature;// 特色
        TextView tv_agrotechnichl_total; //总数据
        TextView tv_agrotechnichll_current;//现在数据
    }
}
