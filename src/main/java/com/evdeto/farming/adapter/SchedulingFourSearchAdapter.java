/*
 * Shows each SchedulingFourSearch result as one row holding its plant_name and, after a " - "
 * separator, its breed_name. Rows are inflated from item_simple_item once and then reused through
 * a ViewHolder kept in the view's tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SchedulingFourSearch;

import java.util.ArrayList;

/** 功    能：  新建，编辑任务的 4 ， 5级分类adapter */ 
public class SchedulingFourSearchAdapter extends BaseAdapter{


    private ArrayList<SchedulingFourSearch> schedulingFourSearches;
    private Context context;
    private LayoutInflater inflater;

    /**
     * The list is kept by reference, and getCount reads its current size on every call.
     */
    public SchedulingFourSearchAdapter(Context context, ArrayList<SchedulingFourSearch> schedulingFourSearches) {
        this.context = context;
        this.schedulingFourSearches = schedulingFourSearches;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return schedulingFourSearches.size();
    }

    @Override
    public SchedulingFourSearch getItem(int position) {
        return schedulingFourSearches.get(position);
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

            convertView = inflater.inflate(R.layout.item_simple_item, null);
            holder.tv_item_fourth = (TextView) convertView.findViewById(R.id.tv_item_fourth);
            holder.tv_item_fifth = (TextView) convertView.findViewById(R.id.tv_item_fifth);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            holder.tv_item_fourth.setText(getItem(position).plant_name) ;
            // String concatenation turns a null breed_name into the text " - null" instead of
            // leaving it empty.
            holder.tv_item_fifth.setText(" - " + getItem(position).breed_name);
        return convertView;
    }

    /**
     * Holds the two text views of a row, so a recycled row skips the lookups.
     */
    static class ViewHolder {
        TextView tv_item_fourth ;
        TextView tv_item_fifth ;
    }

}
