/*
 * Supplies a list of DeviceSubjectionInfo entries to an AdapterView, showing each entry's
 * subjection_name in a single-TextView row. The caller's list is used directly as the data source,
 * and rows are recycled through a ViewHolder kept in the view tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.DeviceSubjectionInfo;

import java.util.ArrayList;

public class DeviceTypeAdapter extends BaseAdapter {
    private LayoutInflater inflater = null;
    private ArrayList<DeviceSubjectionInfo> mList;
    private Context mContext;
    private static final String TAG = "DeviceTypeAdapter";

    public DeviceTypeAdapter(Context context, ArrayList<DeviceSubjectionInfo> list) {
        mContext = context;
        mList = list;
        // The inflater is fetched once here and reused by every getView call.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public DeviceSubjectionInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        TextView item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        // New rows inflate R.layout.items and cache its TextView; recycled rows reuse the cached
        // holder. A null entry leaves the text unchanged, which on a recycled row is the previous
        // entry's name.
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.items, null);
            holder.item = (TextView) view.findViewById(R.id.item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        DeviceSubjectionInfo deviceSubjectionInfo = getItem(position);
        if (deviceSubjectionInfo != null) {
            holder.item.setText(deviceSubjectionInfo.subjection_name);
        }
        return view;
    }

}
