/*
 * Binds PlotRealPlantInfo crops to item_area_detail_crop rows, one row per entry. Each row has a
 * round plant image, the name, an optional price, an optional area in 亩, the breed and period
 * names, and a begin–end date range. A SpringProgressView shows the days already planted out of
 * sum_day. The image loader and its listener come from the caller. The display options are built
 * once in the constructor and shared by every row. getView fills the views through a holder that
 * is kept in the tag of each recycled row.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.RoundImageView;
import com.evdeto.farming.widget.SpringProgressView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class AreaDetailCropAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PlotRealPlantInfo> mList;

    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;
    private ImageLoader imageLoader;

    public AreaDetailCropAdapter(Context context, ArrayList<PlotRealPlantInfo> list, ImageLoader imageLoader,
                                 ImageLoadingListener animateFirstListener) {
        this.mContext = context;
        this.mList = list;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // The pic_plant_no drawable stands in while an image loads, when the URI is empty and when
        // loading fails. Images are cached in memory and on disk and scaled with
        // ImageScaleType.EXACTLY.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_plant_no) // 设置图片加载期间显示的图片
                .showImageForEmptyUri(R.drawable.pic_plant_no) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.pic_plant_no) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PlotRealPlantInfo getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        final View convertView;
        // A new row is inflated only when no recycled view is passed in. Its child views are
        // looked up once and kept in the tag, and later calls read them back in the else branch.
        if (view == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_area_detail_crop, null);
            viewHolder.riv_item_crop = (RoundImageView) convertView.findViewById(R.id.riv_item_crop);
            viewHolder.tv_item_crop_name = (TextView) convertView.findViewById(R.id.tv_item_crop_name);
            viewHolder.tv_item_crop_price = (TextView) convertView.findViewById(R.id.tv_item_crop_price);
            viewHolder.tv_item_crop_price_unit = (TextView) convertView.findViewById(R.id.tv_item_crop_price_unit);
            viewHolder.tv_item_crop_second_level_name = (TextView) convertView.findViewById(R.id.tv_item_crop_second_level_name);
            viewHolder.tv_item_crop_second_mu_num = (TextView) convertView.findViewById(R.id.tv_item_crop_second_mu_num);
            viewHolder.tv_item_crop_start_end = (TextView) convertView.findViewById(R.id.tv_item_crop_start_end);
            viewHolder.tv_item_crop_growth_name = (TextView) convertView.findViewById(R.id.tv_item_crop_growth_name);
            viewHolder.tv_item_crop_growth = (TextView) convertView.findViewById(R.id.tv_item_crop_growth);
            viewHolder.tv_item_crop_date = (TextView) convertView.findViewById(R.id.tv_item_crop_date);
            viewHolder.sprogress_growth_cycle = (SpringProgressView) convertView.findViewById(R.id.sprogress_growth_cycle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            // The recycled view is returned as the row, so it must be bound again below; each
            // field is given a value in both branches of its check.
            convertView = view;
        }

        PlotRealPlantInfo plotRealPlantInfo = getItem(i);
        // A null item leaves the row unbound; the row view is still returned, so the list always
        // gets a view for the position.
        if (plotRealPlantInfo != null) {
            //作物名称
            viewHolder.tv_item_crop_name.setText(plotRealPlantInfo.plant_name);
            //作物图片加载
            imageLoader.displayImage(plotRealPlantInfo.plant_image, viewHolder.riv_item_crop, options, animateFirstListener);
            // A null price clears the text and hides the unit with INVISIBLE, which keeps the
            // unit's space in the layout so the neighbouring views do not shift.
            if (plotRealPlantInfo.price == null) {
                viewHolder.tv_item_crop_price.setText("");
                viewHolder.tv_item_crop_price_unit.setVisibility(View.INVISIBLE);
            } else {
                // The price is turned into text with String.valueOf, so it shows in that value's
                // default form, with no rounding or unit formatting.
                viewHolder.tv_item_crop_price.setText(String.valueOf(plotRealPlantInfo.price));
                viewHolder.tv_item_crop_price_unit.setVisibility(View.VISIBLE);
            }
            // When the area is missing, its view is removed with GONE and the rest of the row
            // closes up. When present, the area is formatted by NumberHelper.doubleFormatTwoNoZero
            // and 亩 is appended.
            if (plotRealPlantInfo.cropArea == null) {
                viewHolder.tv_item_crop_second_mu_num.setVisibility(View.GONE);
            } else {
                viewHolder.tv_item_crop_second_mu_num.setVisibility(View.VISIBLE);
                viewHolder.tv_item_crop_second_mu_num.setText(NumberHelper.doubleFormatTwoNoZero(plotRealPlantInfo.cropArea.doubleValue()) + "亩");
            }
            //生长期内容显示
            viewHolder.tv_item_crop_growth_name.setText(TextUtils.isEmpty(plotRealPlantInfo.initial_period_name) ? "" : plotRealPlantInfo.initial_period_name);
            //二级名称显示
            viewHolder.tv_item_crop_second_level_name.setText(TextUtils.isEmpty(plotRealPlantInfo.breed_name) ? "" : plotRealPlantInfo.breed_name);
            //生长期开始结束日期
            if (plotRealPlantInfo.plant_begin_time != null && plotRealPlantInfo.plant_end_time != null) {
                // Each date is formatted with DateManager.getYearDataFormat2 and joined with " -
                // ". When either date is null, the field is set to an empty string, so a recycled
                // row does not keep an older range.
                String cropStartEnd = DateManager.getYearDataFormat2(plotRealPlantInfo.plant_begin_time) + " - " + DateManager.getYearDataFormat2(plotRealPlantInfo.plant_end_time);
                viewHolder.tv_item_crop_start_end.setText(cropStartEnd);
            } else {
                viewHolder.tv_item_crop_start_end.setText("");
            }
            //生长期内容
            viewHolder.tv_item_crop_growth.setText(TextUtils.isEmpty(plotRealPlantInfo.period_name) ? "" : plotRealPlantInfo.period_name);
            //已播种时间
            viewHolder.tv_item_crop_date.setText(plotRealPlantInfo.alreay_plant_days == null ? "" : ("（第" + plotRealPlantInfo.alreay_plant_days + "天）"));
            // A null sum_day gives a max count of 0. For example,
            // alreay_plant_days 12 and sum_day 90 put the bar at 12 of 90 and the label at
            // "（第12天）". A null alreay_plant_days gives an empty label and 0 progress.
            viewHolder.sprogress_growth_cycle.setMaxCount(plotRealPlantInfo.sum_day == null ? 0 : plotRealPlantInfo.sum_day.intValue());
            viewHolder.sprogress_growth_cycle.setCurrentCount(plotRealPlantInfo.alreay_plant_days == null ? 0 : plotRealPlantInfo.alreay_plant_days.intValue());
        }

        return convertView;
    }


    /**
     * The holder is static and has only view fields, so it holds no reference to the adapter.
     */
    private static class ViewHolder {
        private RoundImageView riv_item_crop;
        private TextView tv_item_crop_name;
        private TextView tv_item_crop_price;
        private TextView tv_item_crop_price_unit;
        private TextView tv_item_crop_second_level_name;
        private TextView tv_item_crop_second_mu_num;
        private TextView tv_item_crop_start_end;
        private TextView tv_item_crop_growth_name;
        private TextView tv_item_crop_growth;
        private TextView tv_item_crop_date;
        private SpringProgressView sprogress_growth_cycle;
    }
}
