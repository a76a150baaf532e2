/*
 * Feeds a list with one row per CostDataFarmerInfo, showing the person's name, their cost as text
 * and their head image. The caller's list, ImageLoader and display listener are kept as given, and
 * one options set with a person placeholder is built for all rows. getView inflates
 * item_data_analysis_labor_cost only when nothing is recycled and caches its views in a ViewHolder
 * tag. It then rebinds the row from getItem(position) and starts an asynchronous image load.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CostDataFarmerInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.util.NumberHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DataAnalysisLaborCostAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list reference, read on every getCount and getItem call, so the row
     * count follows its current size.
     */
    private List<CostDataFarmerInfo> mList;

    /**
     * Built once and shared by every row. person_manager_head covers loading, failure and an empty
     * URL, with caching on and a 5 pixel corner radius.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private AnimateFirstDisplayListener animateFirstDisplayListener;

    public DataAnalysisLaborCostAdapter(Context lContext, ArrayList<CostDataFarmerInfo> list,
                                        ImageLoader imageLoader, AnimateFirstDisplayListener animateFirstDisplayListener) {
        mContext = lContext;
        mList = list;
        this.imageLoader = imageLoader;
        this.animateFirstDisplayListener = animateFirstDisplayListener;
        //展示组件加载属性
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.person_manager_head)       //加载图片时的图片
                .showImageOnFail(R.drawable.person_manager_head)          //加载清秀获取不到时的图片
                .showImageForEmptyUri(R.drawable.person_manager_head)     //设置图片Uri为空或是错误的时候显示的图片
                .cacheOnDisk(true)                         //设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)                       //设置下载的图片是否缓存在内存中
                .displayer(new RoundedBitmapDisplayer(5))  // 设置成圆角图片
                .build();                                  //构建完成
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CostDataFarmerInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A recycled row already holds its ViewHolder tag, so the views are looked up only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_data_analysis_labor_cost, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CostDataFarmerInfo item = getItem(position);
        // A null entry leaves the row's views untouched, so a recycled row keeps its earlier
        // content.
        if (item != null) {
            viewHolder.tv_item_labor_cost_name.setText(item.farmerInfoName);
            // A null cost shows "0". Otherwise the value is formatted by
            // NumberHelper.doubleFormatTwoNoZero and turned into a String by concatenation with
            // "".
            viewHolder.tv_item_labor_cost_time_num.setText(item.farmerInfoCost == null ? "0"
                    : "" + NumberHelper.doubleFormatTwoNoZero(item.farmerInfoCost));
            // The image is set on every bind because the ImageView of a recycled row still shows
            // the previous person's bitmap.
            imageLoader.displayImage(item.farmerInfoImg, viewHolder.iv_item_labor_cost_icon,
                    options, animateFirstDisplayListener);
        }

        return convertView;

    }

    /**
     * Holds the row's views found once at inflation, so rebinding a recycled row needs no lookups.
     */
    public static class ViewHolder {

        public View rootView;
        public ImageView iv_item_labor_cost_icon;
        public TextView tv_item_labor_cost_name;
        public TextView tv_item_labor_cost_time_num;
        public LinearLayout ll_custom_farm_place_text_container;

        public ViewHolder(View rootView) {

            this.rootView = rootView;
            this.iv_item_labor_cost_icon = (ImageView) rootView.findViewById(R.id.iv_item_labor_cost_icon);
            this.tv_item_labor_cost_name = (TextView) rootView.findViewById(R.id.tv_item_labor_cost_name);
            this.tv_item_labor_cost_time_num = (TextView) rootView.findViewById(R.id.tv_item_labor_cost_time_num);
            ll_custom_farm_place_text_container = (LinearLayout) rootView.findViewById(R.id.ll_custom_farm_place_text_container);
        }
    }

}
