/*
 * Shows a list of subareas, binding each AddSubareaInfo's name into a single TextView per row and
 * reusing recycled rows through a view holder.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AddSubareaInfo;

import java.util.ArrayList;

/**
 * 分区列表
 */
public class AddSubareaAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AddSubareaInfo> subList;
    private String[] subArea;

    public AddSubareaAdapter(Context context, ArrayList<AddSubareaInfo> subList) {
        this.context = context;
        this.subList = subList;
    }

    @Override
    public int getCount() {
        return subList.size();
    }

    @Override
    public Object getItem(int position) {
        return subList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        // Inflate and look up only for a new row; recycled rows bring their holder in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_add_subarea, null);
            holder.tv_subarea_name = (TextView) view.findViewById(R.id.tv_subarea_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Reads the public `subarea_name` field of the item at this position.
        holder.tv_subarea_name.setText(subList.get(position).subarea_name);
        return view;
    }

    class ViewHolder {
        TextView tv_subarea_name;
    }
}
