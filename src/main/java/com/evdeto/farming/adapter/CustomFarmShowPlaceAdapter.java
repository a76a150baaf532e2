/*
 * Shows a read-only list of PlantInfo rows, each giving tunnel_name followed directly by
 * plant_name in one TextView, with no selection or click handling. Rows are recycled through a
 * ViewHolder kept in the tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantInfo;

import java.util.ArrayList;

/**
 *  自定义薪酬 显示数据
 * 
 */
public class CustomFarmShowPlaceAdapter extends BaseAdapter {

    private Context mContext ;
    private ArrayList<PlantInfo> mList ;
        
    public CustomFarmShowPlaceAdapter(Context context, ArrayList<PlantInfo> list) {
        super();
        this.mContext = context;
        this.mList = list;
    }
    
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public PlantInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        ViewHolder holder ;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_custom_farm_textview, null);
            holder.custom_farm_item_textview = (TextView) convertView.findViewById(R.id.custom_farm_item_textview);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag() ;
        }
        
        // A null entry leaves the text as it was bound before.
        PlantInfo plantInfo = getItem(position);
        if (plantInfo != null) {
            // Joined with no separator, so "A1" and "Tomato" give "A1Tomato"; by string
            // concatenation rules a null field shows up as "null".
            holder.custom_farm_item_textview.setText(plantInfo.tunnel_name+plantInfo.plant_name);
        }
               
        return convertView;
    }
    
    private static class ViewHolder {
        private TextView custom_farm_item_textview;
    }
}
