/*
 * Lists PlantInfo places, each with its name, a year date taken from plant_begin_time and a
 * checkbox, and uses the hosting ListView's checked positions to decide which rows are
 * highlighted. While binding, updateSelect also keeps the caller's mSelectList in step: a checked
 * row adds its item and an unchecked row removes entries with the same real_plant_id. This syncing
 * happens only inside getView, so mSelectList reflects the rows bound since the last change in
 * checks; getSelectList returns it. When isEdit is true, each checked row clears the list before
 * adding itself.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantInfo;
import com.evdeto.farming.util.DateManager;

import java.util.ArrayList;
import java.util.Iterator;

/**
 *  自定义薪酬 农事地点
 * 
 */
public class CustomFarmPlaceAdapter extends BaseAdapter {

    private Context mContext ;
    private ArrayList<PlantInfo> mList ;
    /**
     * Caller-owned and changed in place here; when it is null the syncing in updateSelect is
     * skipped and only the styling applies.
     */
    private ArrayList<PlantInfo> mSelectList ; //返回选中数据 
    private ListView mListView ;//背景色改变使用
    /**
     * Makes selection single-valued: each checked row bound clears mSelectList first. For example,
     * with rows 0 and 2 checked and bound in that order, the list ends up holding only row 2's
     * item.
     */
    private boolean isEdit ;
    
    public CustomFarmPlaceAdapter(Context context, ArrayList<PlantInfo> list, ArrayList<PlantInfo> selectList, ListView listView, boolean isEdit) {
        super();
        this.mContext = context;
        this.mList = list;
        this.mSelectList = selectList ;
        this.mListView = listView;
        this.isEdit = isEdit ;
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
            convertView = View.inflate(mContext, R.layout.item_custom_farm_place, null);
            holder.ll_custom_farm_place_container = (LinearLayout) convertView.findViewById(R.id.ll_custom_farm_place_container);
            holder.ll_custom_farm_place_text_container = (LinearLayout) convertView.findViewById(R.id.ll_custom_farm_place_text_container);
            holder.tv_custom_farm_place_name = (TextView) convertView.findViewById(R.id.tv_custom_farm_place_name);
            holder.tv_custom_farm_place_time = (TextView) convertView.findViewById(R.id.tv_custom_farm_place_time);
            holder.cb_custom_farm_place_select = (CheckBox) convertView.findViewById(R.id.cb_custom_farm_place_select);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag() ;
        }
        
        PlantInfo plantInfo = getItem(position);
        if (plantInfo != null) {
            holder.tv_custom_farm_place_name.setText(plantInfo.place_plant);
            
            String outputDate = DateManager.getYearDate(plantInfo.plant_begin_time);
            // TextUtils.isEmpty is true for null as well as empty, so a missing date shows a blank
            // field instead of "null".
            holder.tv_custom_farm_place_time.setText(TextUtils.isEmpty(outputDate) ? "" : outputDate);
            
            updateSelect(position, holder);
        }
        return convertView;
    }
    
    /**
     * Returns the same list instance that was passed to the constructor, not a copy.
     */
    public ArrayList<PlantInfo> getSelectList() {
        return mSelectList ;
    }
    
    private void updateSelect(int position, ViewHolder holder) {
        if (mListView.isItemChecked(position)) {
            
            if (mSelectList != null) {
                if (isEdit) {
                    mSelectList.clear();
                }
                // contains relies on PlantInfo.equals, so binding a checked row again does not add
                // it twice.
                if (!mSelectList.contains(mList.get(position))) {
                    mSelectList.add(mList.get(position));
                }
            }
            
            holder.ll_custom_farm_place_container.setBackgroundColor(Color.parseColor("#F6F6F6"));
            holder.ll_custom_farm_place_text_container.setBackgroundColor(Color.parseColor("#F6F6F6"));
            holder.cb_custom_farm_place_select.setChecked(true);
        } else {
            
            // Removal matches by real_plant_id instead of equals and drops every entry with that
            // id; iterator.remove is used so that removing during the loop does not throw
            // ConcurrentModificationException.
            if (mSelectList !=null && !mSelectList.isEmpty()) {
                Iterator<PlantInfo> iterator = mSelectList.iterator();
                while (iterator.hasNext()) {
                    PlantInfo next = iterator.next();
                    if (next.real_plant_id == mList.get(position).real_plant_id) {
                        iterator.remove();
                    }
                }
            }
            holder.ll_custom_farm_place_container.setBackgroundColor(Color.WHITE);
            holder.ll_custom_farm_place_text_container.setBackgroundColor(Color.WHITE);
            holder.cb_custom_farm_place_select.setChecked(false);
        }
    }
    
    private static class ViewHolder {
        private LinearLayout ll_custom_farm_place_container;
        private LinearLayout ll_custom_farm_place_text_container;
        private TextView tv_custom_farm_place_name;
        private TextView tv_custom_farm_place_time;
        private CheckBox cb_custom_farm_place_select;
    }
}
