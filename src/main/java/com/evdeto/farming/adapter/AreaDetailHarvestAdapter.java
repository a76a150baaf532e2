/*
 * Binds a list of pre-harvest records to rows showing a crop name, future-week and next-day
 * weights with units, and today and yesterday weights. getView inflates or reuses a row, keeps its
 * views in a ViewHolder stored as the row's tag, and then fills them from the record at that
 * position. Each row has two tappable containers. One opens OutputActivity with the record's
 * tunnel_id plus the whole real-plant list in a Bundle; the other opens PlanningActivity with only
 * the tunnel_id. All rows share the real-plant list, and it is not indexed by position.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlotPreHarvestInfo;
import com.evdeto.farming.bean.PlotRealPlantInfo;
import com.evdeto.farming.ui.OutputActivity;
import com.evdeto.farming.ui.fragment.PlanningActivity;
import com.evdeto.farming.util.NumberHelper;

import java.util.ArrayList;

/**
 * 预收获 收获
 */
public class AreaDetailHarvestAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start the two activities from the row click handlers.
     */
    private Context mContext;
    /**
     * Row source: getCount and getItem read it directly, so an empty list shows no rows.
     */
    private ArrayList<PlotPreHarvestInfo> mList;
    /**
     * Sent unchanged with every harvest-container tap, whichever row was tapped.
     */
    private ArrayList<PlotRealPlantInfo> real_plant_info_list;

    public AreaDetailHarvestAdapter(Context context, ArrayList<PlotPreHarvestInfo> list, ArrayList<PlotRealPlantInfo> real_plant_info_list) {
        this.mContext = context;
        this.mList = list;
        this.real_plant_info_list = real_plant_info_list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PlotPreHarvestInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row looks up all nine child views once and stores them in the tag; a recycled
        // row just reads that holder back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_area_detail_harvest, null);
            holder.ll_item_area_detail_pre_harvest_container = (LinearLayout) convertView.findViewById(R.id.ll_item_area_detail_pre_harvest_container);
            holder.ll_item_area_detail_harvest_container = (LinearLayout) convertView.findViewById(R.id.ll_item_area_detail_harvest_container);
            holder.tv_area_detail_crop = (TextView) convertView.findViewById(R.id.tv_area_detail_crop);
            holder.tv_area_detail_future_weight = (TextView) convertView.findViewById(R.id.tv_area_detail_future_weight);
            holder.tv_area_detail_future_weight_unit = (TextView) convertView.findViewById(R.id.tv_area_detail_future_weight_unit);
            holder.tv_area_detail_tommorrow_weight = (TextView) convertView.findViewById(R.id.tv_area_detail_tommorrow_weight);
            holder.tv_area_detail_tommorrow_weight_unit = (TextView) convertView.findViewById(R.id.tv_area_detail_tommorrow_weight_unit);
            holder.tv_area_detail_today_weight = (TextView) convertView.findViewById(R.id.tv_area_detail_today_weight);
            holder.tv_area_detail_yesterday_weight = (TextView) convertView.findViewById(R.id.tv_area_detail_yesterday_weight);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PlotPreHarvestInfo item = getItem(position);
        // A null entry leaves the row untouched, so a recycled view keeps the previous record's
        // text and listeners.
        if (null != item) {
            // Both listeners are replaced on every bind because the view may be recycled from
            // another position; each new listener captures this row's item.
            holder.ll_item_area_detail_harvest_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OutputActivity.class);
                    intent.putExtra("extra_to_production", item.tunnel_id);
                    Bundle bundle = new Bundle();
                    // The list goes into a nested Bundle under "move_item_recycler", and that
                    // Bundle goes into the intent as "add_subarea_edit", so the receiver must
                    // unwrap both keys.
                    bundle.putSerializable("move_item_recycler", real_plant_info_list);
                    intent.putExtra("add_subarea_edit", bundle);
                    mContext.startActivity(intent);
                }
            });
            holder.ll_item_area_detail_pre_harvest_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PlanningActivity.class);
                    intent.putExtra("extra_to_production", item.tunnel_id);
                    mContext.startActivity(intent);
                }
            });
            holder.tv_area_detail_crop.setText(item.plant_name);
            // Week and day weights pass through NumberHelper.floatFormatTwoNoZero before display,
            // while the today and yesterday values below are set as given, with no unit label.
            holder.tv_area_detail_future_weight.setText(NumberHelper.floatFormatTwoNoZero(item.week_weight));
            holder.tv_area_detail_future_weight_unit.setText(item.unit_name);
            holder.tv_area_detail_tommorrow_weight.setText(NumberHelper.floatFormatTwoNoZero(item.day_weight));
            holder.tv_area_detail_tommorrow_weight_unit.setText(item.unit_name);
            holder.tv_area_detail_today_weight.setText(item.today_wegiht);
            holder.tv_area_detail_yesterday_weight.setText(item.yesterday_wegiht);
        }
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout ll_item_area_detail_harvest_container;
        LinearLayout ll_item_area_detail_pre_harvest_container;
        TextView tv_area_detail_crop;
        TextView tv_area_detail_future_weight;
        TextView tv_area_detail_future_weight_unit;
        TextView tv_area_detail_tommorrow_weight;
        TextView tv_area_detail_tommorrow_weight_unit;
        TextView tv_area_detail_today_weight;
        TextView tv_area_detail_yesterday_weight;

    }
}
