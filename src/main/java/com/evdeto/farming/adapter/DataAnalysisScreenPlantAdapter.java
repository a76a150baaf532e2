/*
 * Feeds a selection list with one row per CostDataPlantInfo, showing the plant's name and image in
 * the generic item_data_analysis_screen_general row. Rows are inflated only when none is recycled,
 * and their views are cached in a ViewHolder tag. Each getView call rebinds the name and passes
 * the image URL to the caller's ImageLoader, which uses one options set built in the constructor.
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
import com.evdeto.farming.bean.CostDataPlantInfo;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class DataAnalysisScreenPlantAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * This is the caller's list reference, read on each getCount and getItem call.
     */
    private List<CostDataPlantInfo> mList;

    /**
     * Built once and shared by every row: farming_logo is shown while loading, on failure and for
     * an empty URL, with caching on and a 10 pixel corner radius.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private AnimateFirstDisplayListener animateFirstDisplayListener;

    public DataAnalysisScreenPlantAdapter(Context lContext, ArrayList<CostDataPlantInfo> list,
                                          ImageLoader imageLoader, AnimateFirstDisplayListener animateFirstDisplayListener) {
        mContext = lContext;
        mList = list;
        this.imageLoader = imageLoader;
        this.animateFirstDisplayListener = animateFirstDisplayListener;
        //展示组件加载属性
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.farming_logo)       //加载图片时的图片
                .showImageOnFail(R.drawable.farming_logo)          //加载清秀获取不到时的图片
                .showImageForEmptyUri(R.drawable.farming_logo)     //设置图片Uri为空或是错误的时候显示的图片
                .cacheOnDisk(true)                         //设置下载的图片是否缓存在SD卡中
                .cacheInMemory(true)                       //设置下载的图片是否缓存在内存中
                .displayer(new RoundedBitmapDisplayer(10))  // 设置成圆角图片
                .build();                                  //构建完成
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CostDataPlantInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView forces inflation. Otherwise the recycled row's tag supplies its
        // ViewHolder without another findViewById.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_data_analysis_screen_general, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CostDataPlantInfo item = getItem(position);
        // A null entry skips binding, and a recycled row keeps its earlier name and image.
        if (item != null) {
            viewHolder.tv_item_data_analysis_screen_general_name.setText(item.plantInfoName);

            // The icon's visibility is not set here, so it follows the layout's default.
            imageLoader.displayImage(item.plantInfoImg, viewHolder.iv_item_data_analysis_screen_general_icon,
                    options, animateFirstDisplayListener);
        }

        return convertView;

    }

    /**
     * Caches the icon and name views of the shared row layout once per inflation.
     */
    public static class ViewHolder {

        public View rootView;
        public ImageView iv_item_data_analysis_screen_general_icon;
        public TextView tv_item_data_analysis_screen_general_name;
        public LinearLayout ll_custom_farm_place_text_container;

        public ViewHolder(View rootView) {

            this.rootView = rootView;
            this.iv_item_data_analysis_screen_general_icon = (ImageView) rootView.findViewById(R.id.iv_item_data_analysis_screen_general_icon);
            this.tv_item_data_analysis_screen_general_name = (TextView) rootView.findViewById(R.id.tv_item_data_analysis_screen_general_name);
            ll_custom_farm_place_text_container = (LinearLayout) rootView.findViewById(R.id.ll_custom_farm_place_text_container);
        }
    }

}
