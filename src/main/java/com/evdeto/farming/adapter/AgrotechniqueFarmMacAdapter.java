/*
 * Shows a list of strings, one text row each, from item_agrotechnique_farmmac. getView inflates a
 * fresh row with its own holder on every call instead of reusing convertView, then sets the row's
 * text to the string at that position.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.util.ArrayList;

/**
 * 适用作物内容
 */

public class AgrotechniqueFarmMacAdapter extends BaseAdapter {

    private ArrayList<String> farmMac;
    private Context context;

    public AgrotechniqueFarmMacAdapter(ArrayList<String> farmMac,Context context){
        this.farmMac = farmMac;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null, since the count is read straight from it with no null check.
        return farmMac.size();
    }

    @Override
    public Object getItem(int position) {
        return farmMac.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = View.inflate(context, R.layout.item_agrotechnique_farmmac,null);
        viewHolder.tv_farmMac = (TextView)view.findViewById(R.id.tv_item_agrotechnique_farmmac);
        view.setTag(viewHolder);
        // The position indexes the list directly, so it must stay below getCount().
        viewHolder.tv_farmMac.setText(farmMac.get(position));
        return view;
    }

    class ViewHolder{
        TextView tv_farmMac;
    }
}
