/*
 * Shows up to 12 strings as grid or list items, and when the list is long enough the twelfth slot
 * becomes a blue "更多" entry instead of data. Rows are recycled through a tag-held ViewHolder,
 * which also keeps the text view's original colors so a recycled "更多" row can be turned back into
 * a normal one.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.util.ArrayList;

public class OrginAdapter extends BaseAdapter {
    ArrayList<String> orgin;
    private Context context;
    /**
     * Shared field reassigned on each getView call; it only holds the holder for the row being
     * bound.
     */
    ViewHolder holder=null;
    public OrginAdapter(Context context,ArrayList<String> orgin){
        this.context=context;
        this.orgin=orgin;
    }
    @Override
    public int getCount() {
        // Caps the count at 12, so 20 entries give 12 rows and 5 entries give 5.
        return Math.min(orgin.size(), 12);
    }

    @Override
    public Object getItem(int position) {
        return orgin.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(context, R.layout.item_purchase_search,null);
            holder.tv_item_orgin=(TextView) convertView.findViewById(R.id.tv_item_orgin);
            // The inflated default colors are captured once per row, before any recolouring, so
            // they can be restored later.
            holder.defaultColors=holder.tv_item_orgin.getTextColors();
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // Positions 0 to 10 show data in the default colors. Position 11 always shows "更多", so
        // with 20 entries items 11 to 19 are hidden, and with exactly 12 entries the twelfth item
        // is replaced.
        if(position<11){
            holder.tv_item_orgin.setText(orgin.get(position));
            holder.tv_item_orgin.setTextColor(holder.defaultColors);
        }else if(position==11){
            holder.tv_item_orgin.setText("更多");
            holder.tv_item_orgin.setTextColor(0xFF1F92C8);
        }
        return convertView;
    }
    class ViewHolder{
        TextView tv_item_orgin;
        ColorStateList defaultColors;
    }
}
