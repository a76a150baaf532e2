/*
 * Shows second-level categories as a grid of buttons and turns a tap into a broadcast. getView
 * labels each button with second_category_name. The click listener reads the button's current
 * text, stores it in strSearch and sends it as the "agrotech_search_click" extra with the action
 * "agrotechfragment", so any receiver registered for that action gets the label.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AgriculturalSearchTwoInfo;

import java.util.ArrayList;

public class AgrotechSearchGridViewAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<AgriculturalSearchTwoInfo> agTwo;
    private String strSearch;

    public AgrotechSearchGridViewAdapter(Context context, ArrayList<AgriculturalSearchTwoInfo> agTwo){
        this.context = context;
        this.agTwo = agTwo;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid instead of throwing.
        return agTwo == null ? 0 : agTwo.size();
    }

    @Override
    public Object getItem(int position) {
        return agTwo == null ? null : agTwo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Inflates the row and finds its button only once; recycled rows reuse the holder stored
        // in the view's tag.
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_agrotech_search_gridview,null);
            viewHolder.btn_agrotech_search = (Button)convertView.findViewById(R.id.btn_agrotech_search);
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        if (agTwo!=null&&viewHolder.btn_agrotech_search!=null){
            viewHolder.btn_agrotech_search.setText(agTwo.get(position).second_category_name.toString());
            final ViewHolder finalViewHolder = viewHolder;
            // The listener is replaced on every bind and reads the text at click time, so a
            // recycled button always sends the label it currently shows.
            viewHolder.btn_agrotech_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    strSearch = finalViewHolder.btn_agrotech_search.getText().toString();
                    //发送广播
                    Intent broadcast = new Intent();
                    broadcast.setAction("agrotechfragment");
                    broadcast.putExtra("agrotech_search_click", strSearch);//搜索二级分类标识
                    context.sendBroadcast(broadcast);
                }
            });
        }
        return convertView;
    }

    /**
     * 控件容器
     */
    private static class ViewHolder{
        Button btn_agrotech_search;
    }
}
