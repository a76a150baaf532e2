/*
 * Backs a pick list of farmer roles, showing the type_name of each FarmerTypesArrBean in one
 * popup_pick_listview_item row. The adapter keeps the caller's list reference, so changes to that
 * list appear once the list view is told its data changed.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmerManagerInfo;

import java.util.ArrayList;

public class FarmerChoiseRoleAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<FarmerManagerInfo.FarmerTypesArrBean> list;

    public FarmerChoiseRoleAdapter(Context context, ArrayList<FarmerManagerInfo.FarmerTypesArrBean> arrayList){
        this.context = context;
        this.list = arrayList;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the same row layout as the farm base pick list. The check box is hidden with GONE on
     * each bind, and the ViewHolder in the tag avoids looking up views again for recycled rows.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null ) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.popup_pick_listview_item, null);
            viewHolder.textView = (TextView)convertView
                    .findViewById(R.id.pick_item);
            viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.cb_pick_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.textView.setText(list.get(position).type_name);
        viewHolder.checkBox.setVisibility(View.GONE);
        return convertView;
    }
    /**
     * Holds the row's text view and check box between binds of a recycled row.
     */
    class ViewHolder {
        TextView textView;
        CheckBox checkBox;
    }
}
