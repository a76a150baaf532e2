/*
 * Binds one page of EnvironmentDataInfo readings to a GridView. Each cell shows the reading's
 * name, icon, value with unit, a selection mark and an alarm mark. EnvironmentVpAdapter builds one
 * of these adapters per ViewPager page and passes in that page's GridView, which getView uses to
 * size each cell. Rows are recycled through a ViewHolder held in the view tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.EnvironmentDataInfo;

import java.util.ArrayList;

/**
 * 环境数据每页GridView的适配器，用于设置每页显示的Item条目
 */

public class EnvironmentVpItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EnvironmentDataInfo> environment_list;
    /**
     * Held only so getView can read the grid's current height when sizing cells.
     */
    private GridView gv_environment_item;

    public EnvironmentVpItemAdapter(Context context, ArrayList<EnvironmentDataInfo> environment_list, GridView gv_environment_item) {
        this.context = context;
        this.environment_list = environment_list;
        this.gv_environment_item = gv_environment_item;
    }

    @Override
    public int getCount() {
        return environment_list.size();
    }

    @Override
    public EnvironmentDataInfo getItem(int position) {
        return environment_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        //编辑选择item
        LinearLayout ll_environment_vp_item;
        ImageView iv_environment_item_img;
        //编辑选择item
        ImageView iv_environment_vp_item;
        //报警logo
        ImageView iv_environment_alarm;

        TextView tv_environment_item_name;
        TextView tv_environment_item_data;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.viewpager_environment_item, null);
            holder.ll_environment_vp_item = (LinearLayout) convertView.findViewById(R.id.ll_environment_vp_item);
            holder.iv_environment_item_img = (ImageView) convertView.findViewById(R.id.iv_environment_item_img);
            holder.iv_environment_vp_item = (ImageView) convertView.findViewById(R.id.iv_environment_vp_item);
            holder.iv_environment_alarm = (ImageView) convertView.findViewById(R.id.iv_environment_alarm);

            holder.tv_environment_item_name = (TextView) convertView.findViewById(R.id.tv_environment_item_name);
            holder.tv_environment_item_data = (TextView) convertView.findViewById(R.id.tv_environment_item_data);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final EnvironmentDataInfo environmentDataInfo = getItem(position);
        holder.tv_environment_item_name.setText(environmentDataInfo.environment_name);
        // plant_img is used directly as a drawable resource id.
        holder.iv_environment_item_img.setImageResource(environmentDataInfo.plant_img);
        // Value and unit are joined with no separator; for example, a value "25" and unit "%" show
        // as 25%.
        holder.tv_environment_item_data.setText(environmentDataInfo.environment_data + environmentDataInfo.environment_unit);
        // Hiding the selection mark with INVISIBLE keeps its space, so the cell layout does not
        // shift when selection changes.
        if (!environmentDataInfo.isChoise) {
            holder.iv_environment_vp_item.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_environment_vp_item.setVisibility(View.VISIBLE);
        }
        // The null test must come first: the comparison with 0 unboxes isAlarm, and unboxing null
        // would throw. Null and 0 hide the alarm logo with GONE; any other value shows it.
        if (environmentDataInfo.isAlarm == null || environmentDataInfo.isAlarm == 0) {
            holder.iv_environment_alarm.setVisibility(View.GONE);
        } else {
            holder.iv_environment_alarm.setVisibility(View.VISIBLE);
        }

        // Each cell is given the grid's full current height (divided by 1) and the parent's width,
        // so in a grid 600 px tall every cell is 600 px tall. Before the grid has been laid out,
        // getHeight returns 0, which gives zero-height cells.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams
                (AbsListView.LayoutParams.MATCH_PARENT, gv_environment_item.getHeight() / 1);
        convertView.setLayoutParams(params);
        return convertView;
    }
}
