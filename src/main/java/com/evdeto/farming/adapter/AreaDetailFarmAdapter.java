/*
 * Binds PlotFarmInfo farm records to item_area_detail_farm rows, one row per entry, showing who
 * did the operation and when. The time is formatted with more or less detail depending on
 * farm_status, and a missing time leaves the field empty. Rows are recycled with a holder kept in
 * each view's tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlotFarmInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;

public class AreaDetailFarmAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<PlotFarmInfo> mList;

    public AreaDetailFarmAdapter(Context context, ArrayList<PlotFarmInfo> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PlotFarmInfo getItem(int i) {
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
        // Views are inflated and looked up only for a new row; a recycled row gets its holder back
        // from the tag and is rebound below.
        if (view == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_area_detail_farm, null);
            viewHolder.tv_area_farm_operation = (TextView) convertView.findViewById(R.id.tv_area_farm_operation);
            viewHolder.tv_area_farm_time = (TextView) convertView.findViewById(R.id.tv_area_farm_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            convertView = view;
        }

        PlotFarmInfo plotFarmInfo = getItem(i);
        if (plotFarmInfo != null) {
            //农事操作
            viewHolder.tv_area_farm_operation.setText(TextUtils.isEmpty(plotFarmInfo.operater) ? "" : plotFarmInfo.operater);
            //农事操作时间
            if (plotFarmInfo.operating_time != null) {
                //状态为1或3时显示到分，其余显示到日
                if (plotFarmInfo.farm_status == 1 || plotFarmInfo.farm_status == 3) {
                    // Statuses 1 and 3 use DateManager.getMonthDayHourDataFormat.
                    String time = DateManager.getMonthDayHourDataFormat(plotFarmInfo.operating_time);
                    viewHolder.tv_area_farm_time.setText(time);
                } else {
                    // Every other farm_status value, 0 included, takes this shorter
                    // DateManager.getMonthDayDataFormat form.
                    String time = DateManager.getMonthDayDataFormat(plotFarmInfo.operating_time);
                    viewHolder.tv_area_farm_time.setText(time);
                }
            } else {
                // The time is cleared here so that a recycled row does not show the previous
                // record's time.
                viewHolder.tv_area_farm_time.setText("");
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        private TextView tv_area_farm_operation;
        private TextView tv_area_farm_time;
    }
}
