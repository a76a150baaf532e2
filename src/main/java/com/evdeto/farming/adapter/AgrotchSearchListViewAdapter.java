/*
 * Lists first-level categories for the search screen. Each row shows a category name and a
 * NoScrollGridView of that category's second-level entries. getView reuses rows through a
 * ViewHolder. On every bind it gives the grid a new AgrotechSearchGridViewAdapter built from the
 * row entry's second_category_array.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgriculturalSearchInfo;
import com.evdeto.farming.bean.AgriculturalSearchTwoInfo;
import com.evdeto.farming.widget.NoScrollGridView;

import java.util.ArrayList;

/**
 * 技术百科的fragment→search：的自定义适配器
 */

public class AgrotchSearchListViewAdapter extends BaseAdapter {

    private Context context;
    private String strSearch;
    /**
     * getCount reads the size of this list, so it must be non-null by the time the ListView asks
     * for rows.
     */
    private ArrayList<AgriculturalSearchInfo> classify_list;

    public AgrotchSearchListViewAdapter(Context context, ArrayList<AgriculturalSearchInfo> classify_list) {
        this.classify_list = classify_list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return classify_list.size();
    }

    @Override
    public Object getItem(int position) {
        return classify_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_agrotech_search_listview, null);
            /*分类listView*/
            holder.tv_one_category_name = (TextView) convertView.findViewById(R.id.tv_agrotech_search);//一级分类名字
            holder.mgv_second_category_array = (NoScrollGridView) convertView.findViewById(R.id.mgv_agrotech_item_gridview); //二级分类名字

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        /* 农技分类*/
        if (classify_list != null) {
            holder.tv_one_category_name.setText(classify_list.get(position).one_category_name);
            // The grid is bound only when the inflated layout contains it. A new adapter on each
            // bind keeps a recycled row from showing the previous row's subcategories.
            if (holder.mgv_second_category_array != null) {
                final ArrayList<AgriculturalSearchTwoInfo> second_category_array = classify_list.get(position).second_category_array;//二级分类
                AgrotechSearchGridViewAdapter mAdapter = new AgrotechSearchGridViewAdapter(context, second_category_array);
                holder.mgv_second_category_array.setAdapter(mAdapter);
            }
        }
        return convertView;
    }

    /**
     * Static holder that caches the two views of one row.
     */
    private static class ViewHolder {
        TextView tv_one_category_name;
        NoScrollGridView mgv_second_category_array;
    }

    public String getStrSearch() {
        return strSearch;
    }
}
