/*
 * Shows a list of strings as single-line rows using the popup_item_single layout. Rows are
 * recycled: a new view and holder are created only when convertView is null. Otherwise the holder
 * kept in the view's tag is reused and only the text changes.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.util.ArrayList;

/**
 * 报警种类适配器
 */
public class AlarmKindAdapter extends BaseAdapter {
    public Context context;
    /**
     * Public and read directly by getCount and getView, so changing or replacing it from outside
     * changes what the next layout pass shows.
     */
    public ArrayList<String> list;

    public AlarmKindAdapter(Context context, ArrayList<String> list){
        this.context = context;
        this.list = list;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The first call for a row inflates it and caches the TextView; later calls skip the
        // inflate and the lookup.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.popup_item_single,null);
            viewHolder.textView = (TextView)convertView.findViewById(R.id.pick_item);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.textView.setText(list.get(position));
        return convertView;
    }

    class ViewHolder{
        TextView textView;
    }
}
