/*
 * Backs a pick list of farm bases, showing the base_name of each FarmInformation in one
 * popup_pick_listview_item row. Rows are recycled through a ViewHolder stored in the view tag. The
 * row's check box is always hidden, so the layout acts as a plain text list here.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmInformation;

import java.util.ArrayList;

public class FarmerChoiseBaseAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<FarmInformation> list;

    public FarmerChoiseBaseAdapter(Context context, ArrayList<FarmInformation> arrayList){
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
     * A row is inflated only when the list passes no view to reuse; otherwise the held views come
     * from the tag. The check box is set to GONE on every bind, so it takes no space even in a
     * recycled row.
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
        viewHolder.textView.setText(list.get(position).base_name);
        viewHolder.checkBox.setVisibility(View.GONE);
        return convertView;
    }
    /**
     * Keeps the looked-up text view and check box with the row view, so binding a recycled row
     * needs no lookups.
     */
    class ViewHolder {
        TextView textView;
        CheckBox checkBox;
    }
}
