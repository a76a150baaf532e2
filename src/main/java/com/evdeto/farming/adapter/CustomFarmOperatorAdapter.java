/*
 * Shows FarmerInfo names with a checkbox and takes each row's selection from the hosting
 * ListView's checked-item state instead of keeping its own. Each bind calls updateSelect, which
 * highlights and checks the rows the ListView reports as checked. Since the adapter stores no
 * selection, the ListView needs a choice mode that records checked positions, and a row's look
 * changes only when getView runs again, for example after notifyDataSetChanged.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.FarmerInfo;

import java.util.ArrayList;

/**
 *  自定义薪酬 农事操作人
 * 
 */
public class CustomFarmOperatorAdapter extends BaseAdapter {

    private Context mContext ;
    private ArrayList<FarmerInfo> mList ;
    /**
     * Used only to ask isItemChecked(position) in updateSelect.
     */
    private ListView mListView ;//背景色改变使用
    
    public CustomFarmOperatorAdapter(Context context, ArrayList<FarmerInfo> farmerInfos, ListView listView) {
        super();
        this.mContext = context;
        this.mList = farmerInfos;
        this.mListView = listView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public FarmerInfo getItem(int position) {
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
            convertView = View.inflate(mContext, R.layout.item_custom_farm_operator, null);
            holder.ll_custom_farm_operator_container = (LinearLayout) convertView.findViewById(R.id.ll_custom_farm_operator_container);
            holder.tv_custom_farm_operator = (TextView) convertView.findViewById(R.id.tv_custom_farm_operator);
            holder.cb_custom_farm_operator_select = (CheckBox) convertView.findViewById(R.id.cb_custom_farm_operator_select);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag() ;
        }
        
        FarmerInfo farmerInfo = getItem(position);
        // A null entry skips both the name and the selection styling.
        if (farmerInfo != null) {
            holder.tv_custom_farm_operator.setText(farmerInfo.farmer_name);
            updateSelect(position, holder);
        }
        
        return convertView;
    }
    /**
     * Both branches set the background and the checkbox, so a recycled row never keeps the
     * highlight of another position.
     */
    private void updateSelect(int position,ViewHolder holder) {
        if (mListView.isItemChecked(position)) {
            holder.ll_custom_farm_operator_container.setBackgroundColor(Color.parseColor("#F6F6F6"));
            holder.cb_custom_farm_operator_select.setChecked(true);
        } else {

            // Unchecked rows go back to a white background with the checkbox cleared.
            holder.ll_custom_farm_operator_container.setBackgroundColor(Color.WHITE);
            holder.cb_custom_farm_operator_select.setChecked(false);
        }
    }
    
    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        private LinearLayout ll_custom_farm_operator_container;
        private TextView tv_custom_farm_operator;
        private CheckBox cb_custom_farm_operator_select;
    }
}
