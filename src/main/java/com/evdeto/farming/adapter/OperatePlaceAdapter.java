/*
 * Lists place entries in a popup, each row pairing a place name with a checkbox whose state is
 * read from the entry. The backing list is exposed through getList so the checked entries can be
 * read from the same objects the rows display.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantInfo;

import java.util.ArrayList;

/**
 * 临时加的操作地点PopupWin的adapter
 */
public class OperatePlaceAdapter extends BaseAdapter {
    public Context context;
    private ArrayList<PlantInfo> plantInfos;
    int current_base_id;

    public OperatePlaceAdapter(Context context, ArrayList<PlantInfo> plantInfos) {
        this.context = context;
        this.plantInfos = plantInfos;
        this.current_base_id = current_base_id;

    }

    // 获取数据源的大小
    public int getCount() {
        // The list is not null-checked, so a list must be supplied before the adapter is attached.
        return plantInfos.size();
    }

    // 获取单项数据
    public Object getItem(int position) {
        return plantInfos.get(position);
    }

    // 获取单项id
    public long getItemId(int position) {
        return position;
    }

    // 获取某一位置的视图
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.popup_operate_place_item, null);
            holder.tv_operate_place_pop = (TextView) convertView.findViewById(R.id.tv_operate_place_pop);
            holder.cb_operate_place_pop = (CheckBox) convertView.findViewById(R.id.cb_operate_place_pop);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_operate_place_pop.setText(plantInfos.get(position).place_plant);
        // The checkbox is set from is_checked on every bind, so a recycled row never carries over
        // another entry's checked state. Nothing here writes the checkbox state back to the entry;
        // the model stays the source of truth.
        updateCheckBox(plantInfos.get(position).is_checked, holder.cb_operate_place_pop);

        return convertView;
    }

    private void updateCheckBox(boolean isChecked, CheckBox cb_operate_place_pop) {
        cb_operate_place_pop.setChecked(isChecked);
    }

    /**
     * Returns the adapter's own list reference, so the entries read here are the same objects the
     * rows display.
     */
    public ArrayList<PlantInfo> getList() {
        return plantInfos;
    }


    class ViewHolder {
        TextView tv_operate_place_pop;
        CheckBox cb_operate_place_pop;

    }

}
