/*
 * Shows a list of strings, one text row each, from item_agrotechnique_plantpro. getView inflates a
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
 *植保用药
 */

public class AgrotechquePlantProAdapter extends BaseAdapter {



    private ArrayList<String> plantMPro;
    private Context context;

    public AgrotechquePlantProAdapter(ArrayList<String> plantMPro,Context context){
        this.plantMPro = plantMPro;
        this.context = context;
    }
    @Override
    public int getCount() {
        // The list must be non-null, since the count is read straight from it with no null check.
        return plantMPro.size();
    }

    @Override
    public Object getItem(int position) {
        return plantMPro.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = View.inflate(context,R.layout.item_agrotechnique_plantpro,null);
        viewHolder.tv_plantPro = (TextView)view.findViewById(R.id.tv_item_agrotechnique_plantpro);
        view.setTag(viewHolder);
        // The position indexes the list directly, so it must stay below getCount().
        viewHolder.tv_plantPro.setText(plantMPro.get(position));
        return view;
    }

    class ViewHolder{
        TextView tv_plantPro;
    }
}
