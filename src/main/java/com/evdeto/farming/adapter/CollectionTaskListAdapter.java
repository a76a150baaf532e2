/*
 * Shows collection tasks in a list, one row per task with its test name, creation time and
 * assigned area, copied straight from the bean fields. The adapter keeps the caller's list
 * reference, so changes the caller makes appear once the list view is refreshed.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CollectionTaskListBean;

import java.util.ArrayList;

public class CollectionTaskListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read on every getCount and getView call, so the caller's later edits to this list are what
     * the adapter shows.
     */
    private ArrayList<CollectionTaskListBean> list;

    public CollectionTaskListAdapter(Context context, ArrayList<CollectionTaskListBean> list) {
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

    /**
     * Reuses the recycled row and its tagged holder when one is given, so findViewById runs once
     * per inflated row. All three fields are rewritten on every call, so a reused row never keeps
     * the previous task's text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_collection_task_list, null);
            holder.tv_collection_test_name = (TextView) convertView.findViewById(R.id.tv_collection_test_name);
            holder.tv_collection_creation_date = (TextView)convertView.findViewById(R.id.tv_collection_creation_date);
            holder.tv_collection_allocation_area = (TextView)convertView.findViewById(R.id.tv_collection_allocation_area);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry's fields are read without a null check, so the list must not hold null
        // entries.
        CollectionTaskListBean bean = list.get(position);
        holder.tv_collection_test_name.setText(bean.testName);
        holder.tv_collection_creation_date.setText(bean.insertTime);
        holder.tv_collection_allocation_area.setText(bean.tunnelName);
        return convertView;
    }

    public static class ViewHolder{
        TextView tv_collection_test_name;//'测试名称'
        TextView tv_collection_creation_date;//'创建日期'
        TextView tv_collection_allocation_area;//'分配区域'
    }
}
