/*
 * Shows breed search results as a list of names, one BreedChildInfo per row, using the grid item
 * layout with a single name text view. getView inflates a row only when there is no recycled view,
 * keeps its text view in a ViewHolder tag, and sets the item's name.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.BreedChildInfo;

import java.util.ArrayList;

/**
 * 品种搜索结果适配器
 */
public class QuestionBreedSearchAdapter extends BaseAdapter {

    private ArrayList<BreedChildInfo> mList;

    private Context mContext;


    public QuestionBreedSearchAdapter(Context mContext, ArrayList<BreedChildInfo> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for any position
        // while it is null.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public BreedChildInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_mutual_classify_grid, null);
            holder.tv_mutual_plant_name = (TextView) convertView.findViewById(R.id.tv_mutual_plant_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BreedChildInfo def_key_para_info = getItem(position);

        // The name is set only for a non-null entry; a null entry leaves whatever text the
        // recycled row showed before.
        if (def_key_para_info != null) {
            holder.tv_mutual_plant_name.setText(def_key_para_info.name);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_mutual_plant_name;
    }

}
