/*
 * Shows a list of quality names, one text row per string, with item IDs equal to positions. Rows
 * reuse recycled views through a holder stored in each view's tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.util.ArrayList;

public class QualityAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so changes made by the caller appear after the list view rebinds.
     */
    private ArrayList<String> qualityName;

    public QualityAdapter(Context context, ArrayList<String> qualityName) {
        this.context = context;
        this.qualityName = qualityName;
    }

    @Override
    public int getCount() {
        return qualityName.size();
    }

    @Override
    public Object getItem(int position) {
        return qualityName.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_purchase_search_quality, null);
            viewHolder.tv_item_quality = (TextView) convertView.findViewById(R.id.tv_item_quality);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reads the string directly by position, the same value that `getItem` returns.
        viewHolder.tv_item_quality.setText(qualityName.get(position));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView tv_item_quality;
    }
}
