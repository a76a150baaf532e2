/*
 * Lists plain strings in a ListView using the plantation-order row layout, showing each string as
 * the row's text and hiding the row's checkbox.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.util.List;

/**
 * 功能列表适配器
 */
public class TrusteeshipFunctionAdapter extends BaseAdapter {

    private List<String> mList;
    private Context mContext;
    private static final String TAG = "PlantationOrderAdapter";

    public TrusteeshipFunctionAdapter(Context context, List<String> data) {
        super();
        this.mContext = context;
        this.mList = data;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is ignored, so no view holder is
        // needed.
        convertView = View.inflate(mContext, R.layout.item_plantation_order, null);

        TextView mTv_anthesis = (TextView) convertView.findViewById(R.id.tv_plantation_order_select);
        CheckBox cb_select = (CheckBox) convertView.findViewById(R.id.cb_plantation_order_select);

        String item = getItem(position);

        // A null item leaves the row's text and checkbox as the layout defines them.
        if (item != null) {
            mTv_anthesis.setText(item);
            cb_select.setVisibility(View.GONE);
        }

        return convertView;
    }
}
