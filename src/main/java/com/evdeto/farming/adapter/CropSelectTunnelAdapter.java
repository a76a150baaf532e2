/*
 * Lists CropAddSelectTunnel items, each with its name and a checkbox, and treats each item's
 * isChoice flag as the source of the checkbox state. Tapping a checkbox flips isChoice on the item
 * itself, so the caller reads the selection back from the same list it passed in. Rows are
 * recycled through a ViewHolder kept in the row's tag.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.CropAddSelectTunnel;

import java.util.ArrayList;

/**
 *  精细化农业 - 添加  选择    大棚适配器
 * 
 */
public class CropSelectTunnelAdapter extends BaseAdapter {

    private Context context ;
    /**
     * Shared by reference with the caller; the click handler writes isChoice straight into these
     * items.
     */
    private ArrayList<CropAddSelectTunnel> mCropTunnels ;
    
    public CropSelectTunnelAdapter(Context context, ArrayList<CropAddSelectTunnel> CropAddSelectTunnels) {
        super();
        this.context = context;
        this.mCropTunnels = CropAddSelectTunnels;
    }

    @Override
    public int getCount() {
        return mCropTunnels.size();
    }

    /**
     * The covariant return type lets getView and callers use the item without a cast.
     */
    @Override
    public CropAddSelectTunnel getItem(int position) {
        return mCropTunnels.get(position);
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
            convertView = View.inflate(context, R.layout.item_crop_tunnel, null);
            holder.tv_tunnel_name = (TextView)convertView.findViewById(R.id.tv_tunnel_name);
            holder.cb_check = (CheckBox)convertView.findViewById(R.id.cb_check);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag() ;
        }
        
        final CropAddSelectTunnel CropAddSelectTunnel =  getItem(position) ;
        holder.tv_tunnel_name.setText(CropAddSelectTunnel.tunnelInfoName);
        // Set from isChoice on every bind, because a recycled row would otherwise keep the
        // previous item's check mark.
        if (CropAddSelectTunnel.isChoice) {
            holder.cb_check.setChecked(true);
        }else {
            holder.cb_check.setChecked(false);
        }
        
        // Final copy so the anonymous listener can capture the holder.
        final ViewHolder viewHolder = holder ;
        holder.cb_check.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The toggle is driven by isChoice, not by the checkbox's own state, and both are
                // then set to match; for example, isChoice false leads to the checkbox set checked
                // and isChoice set true.
                if (CropAddSelectTunnel.isChoice) {
                    viewHolder.cb_check.setChecked(false);
                    CropAddSelectTunnel.isChoice = false ;
                } else {
                    viewHolder.cb_check.setChecked(true);
                    CropAddSelectTunnel.isChoice = true ;
                }
            }
        });
        return convertView;
    }

    private class ViewHolder{
        public TextView tv_tunnel_name ;
        public CheckBox cb_check ;
    }
}
