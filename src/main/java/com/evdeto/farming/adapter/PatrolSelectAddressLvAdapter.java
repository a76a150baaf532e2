/*
 * Lists patrol addresses to choose from, showing each tunnel name and greying out rows whose
 * tunnelExistGroup is 0. updateListView swaps in a new list and redraws, and getView reuses the
 * ViewHolder kept in the row tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.SelectPatrolAddressInfo;

import java.util.ArrayList;

/**
 * 巡田选择位置的列表适配器
 */
public class PatrolSelectAddressLvAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<SelectPatrolAddressInfo> list;

    public PatrolSelectAddressLvAdapter(Context context, ArrayList<SelectPatrolAddressInfo> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list reference rather than copying into the old one; notifyDataSetChanged then
     * makes the ListView call getView again with the new rows.
     */
    public void updateListView(ArrayList<SelectPatrolAddressInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.item_select_address, null);
            holder.tv_address_name = (TextView) view.findViewById(R.id.tv_address_name);
            holder.ll_address_container = (LinearLayout) view.findViewById(R.id.ll_address_container);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SelectPatrolAddressInfo bean = list.get(i);
        holder.tv_address_name.setText(bean.tunnelInfoName);
        // Both branches set the background and the text color, so a recycled view never keeps the
        // grey look of another row; any nonzero value gets a white background and black text.
        if (bean.tunnelExistGroup == 0){
            holder.ll_address_container.setBackgroundResource(R.color.list_tunnel_no_exist);
            holder.tv_address_name.setTextColor(Color.parseColor("#9A9A9A"));
        } else {
            holder.ll_address_container.setBackgroundResource(R.color.white);
            holder.tv_address_name.setTextColor(Color.BLACK);
        }
        return view;
    }

    /**
     * Child views of one row, kept in the view's tag.
     */
    class ViewHolder {
        TextView tv_address_name;
        LinearLayout ll_address_container;
    }
}
