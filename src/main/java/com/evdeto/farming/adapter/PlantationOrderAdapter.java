/*
 * Binds plantation orders to rows that each show the order name beside a checkbox mirroring its
 * isCheck flag, with checked rows drawn in a fixed highlight colour and unchecked rows in white.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantationOrder;

import java.util.List;

public class PlantationOrderAdapter extends BaseAdapter {

    private Context mContext;
    private static final String TAG = "PlantationOrderAdapter";
    private List<PlantationOrder> mList;

    public PlantationOrderAdapter(Context c, List<PlantationOrder> list) {
        mContext = c;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PlantationOrder getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no state from a
        // previous item can carry into this one.
        View view = View.inflate(mContext, R.layout.item_plantation_order, null);
        TextView textView = (TextView) view
                .findViewById(R.id.tv_plantation_order_select);
        CheckBox checkBox = (CheckBox) view
                .findViewById(R.id.cb_plantation_order_select);

        PlantationOrder item = getItem(position);
        // A null item leaves the freshly inflated layout's default text and check state.
        if (item != null) {
            textView.setText(item.name);
            checkBox.setChecked(item.isCheck);
            if (item.isCheck)
                textView.setTextColor(Color.parseColor("#A0D21C"));// 文字变色
            else
                textView.setTextColor(Color.WHITE);// 文字变色
        }
        return view;
    }

}
