/*
 * Renders ScheduleHarvest entries as a timeline of rows. Each row shows the planting start time
 * split into a year part and a mouth part, a round plant image, the plant name, a status badge,
 * the breed, the end time and the crop area. The up and down connectors and the bottom line are
 * switched by position so that the last row closes the line. Images load through the passed
 * ImageLoader with one set of options built in the constructor, and both times are formatted by
 * DateManager.getYearDataFormat2.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.ScheduleHarvest;
import com.evdeto.farming.util.DateManager;
import com.evdeto.farming.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class SchedulingManagerAdapter extends BaseAdapter {

    private ArrayList<ScheduleHarvest> scheduleHarvestLists;
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;

    public SchedulingManagerAdapter(Context context, ArrayList<ScheduleHarvest> scheduleHarvestLists,
            ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        this.scheduleHarvestLists = scheduleHarvestLists;
        inflater = LayoutInflater.from(context);
        // Loading, empty-URI and failure states all show R.drawable.logo. Loaded images are cached
        // in memory and on disk and scaled to the exact target size.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.logo)
                .showImageForEmptyUri(R.drawable.logo).showImageOnFail(R.drawable.logo).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    @Override
    public int getCount() {
        return scheduleHarvestLists.size();
    }

    @Override
    public ScheduleHarvest getItem(int position) {
        return scheduleHarvestLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_scheduling_manager, null);
            holder.tv_scheduling_mouth = (TextView) convertView.findViewById(R.id.tv_scheduling_mouth);
            holder.tv_scheduling_year = (TextView) convertView.findViewById(R.id.tv_scheduling_year);
            holder.riv_scheduling_plant = (RoundImageView) convertView.findViewById(R.id.riv_scheduling_plant);
            holder.tv_scheduling_plant = (TextView) convertView.findViewById(R.id.tv_scheduling_plant);
            holder.tv_scheduling_period = (TextView) convertView.findViewById(R.id.tv_scheduling_period);
            holder.tv_scheduling_variety = (TextView) convertView.findViewById(R.id.tv_scheduling_variety);
            holder.tv_scheduling_end_time = (TextView) convertView.findViewById(R.id.tv_scheduling_end_time);
            holder.tv_scheduling_variety = (TextView) convertView.findViewById(R.id.tv_scheduling_variety);
            holder.tv_scheduling_acreage = (TextView) convertView.findViewById(R.id.tv_scheduling_acreage);
            holder.iv_scheduling_plant_down = (ImageView) convertView.findViewById(R.id.iv_scheduling_plant_down);
            holder.view_scheduling_bottom_line = convertView.findViewById(R.id.view_scheduling_bottom_line);
            holder.iv_scheduling_plant_up = (ImageView) convertView.findViewById(R.id.iv_scheduling_plant_up);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ScheduleHarvest scheduleHarvest = getItem(position);
        // Only the final row hides its down arrow and bottom line. For a list of 3 items,
        // positions 0 and 1 show them and position 2 hides them; the up arrow shows in every row.
        if (position == getCount() - 1) {
            holder.iv_scheduling_plant_up.setVisibility(View.VISIBLE);
            holder.iv_scheduling_plant_down.setVisibility(View.INVISIBLE);
            holder.view_scheduling_bottom_line.setVisibility(View.INVISIBLE);
        } else {
            // Both branches set all three views, because a recycled row that was last before would
            // otherwise keep its hidden arrow and line.
            holder.iv_scheduling_plant_up.setVisibility(View.VISIBLE);
            holder.iv_scheduling_plant_down.setVisibility(View.VISIBLE);
            holder.view_scheduling_bottom_line.setVisibility(View.VISIBLE);
        }
        // Characters 0 to 3 of the formatted start time go to the year view and characters 5 to 9
        // to the mouth view. The string must therefore be at least 10 characters long, or
        // substring throws StringIndexOutOfBoundsException.
        String begin_time = DateManager.getYearDataFormat2(scheduleHarvest.plant_begin_time);
        holder.tv_scheduling_mouth.setText(begin_time.substring(5, 10));
        holder.tv_scheduling_year.setText(begin_time.substring(0, 4));
        // The shared options supply the logo placeholder while plant_img_square loads or when it
        // is empty or fails.
        imageLoader.displayImage(scheduleHarvest.plant_img_square, holder.riv_scheduling_plant, options,
                animateFirstListener);

        holder.tv_scheduling_plant.setText(scheduleHarvest.plant_name);
        // plant_stauts picks the badge text and background: 1 gives "当前种植", 2 gives "计划种植", and
        // any other value, including 0 or a negative number, falls through to "历史种植".
        if (scheduleHarvest.plant_stauts == 1) {
            holder.tv_scheduling_period.setText("当前种植") ;
            holder.tv_scheduling_period.setBackgroundResource(R.drawable.scheduling_period_nowadays);
        }
        else if (scheduleHarvest.plant_stauts == 2) {
            holder.tv_scheduling_period.setText("计划种植") ;
            holder.tv_scheduling_period.setBackgroundResource(R.drawable.scheduling_period_plan);
        }
        else {
            holder.tv_scheduling_period.setText("历史种植") ;
            holder.tv_scheduling_period.setBackgroundResource(R.drawable.scheduling_period_history);
        }
        holder.tv_scheduling_variety.setText(scheduleHarvest.breed_name);
        // The end time is shown whole, unlike the start time, which is split into two views.
        String end_time = DateManager.getYearDataFormat2(scheduleHarvest.plant_end_time);
        holder.tv_scheduling_end_time.setText(end_time);
        // crop_area is shown as it is, with the unit "亩" appended.
        holder.tv_scheduling_acreage.setText(scheduleHarvest.crop_area + "亩");
        return convertView;
    }

    /**
     * Row views are looked up once at inflation and reused for as long as the row is recycled.
     */
    class ViewHolder {
        TextView tv_scheduling_mouth;
        TextView tv_scheduling_year;
        TextView tv_scheduling_plant;
        TextView tv_scheduling_period;
        TextView tv_scheduling_variety;
        TextView tv_scheduling_end_time;
        TextView tv_scheduling_acreage;
        RoundImageView riv_scheduling_plant;
        ImageView iv_scheduling_plant_up;
        ImageView iv_scheduling_plant_down;
        View view_scheduling_bottom_line;
    }

}
