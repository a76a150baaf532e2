/*
 * Shows a list of search strings as plain text rows, reusing inflated rows through a tag-held
 * ViewHolder.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdeto.farming.R;

import java.util.ArrayList;

public class NoScrollAllSearchAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<String> mList;

    public NoScrollAllSearchAdapter(Context context,ArrayList<String> list){
        this.mContext=context;
        this.mList=list;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter view shows no rows instead of failing.
        return mList==null?0:mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if(convertView==null){
            mHolder=new ViewHolder();
            convertView= View.inflate(mContext, R.layout.items,null);
            mHolder.item=(TextView) convertView.findViewById(R.id.item);
            // Padding is set only when the row is inflated; recycled rows keep it, so it need not
            // be set again on each bind.
            mHolder.item.setPadding(40,10,10,10);
            convertView.setTag(mHolder);
        }else{
            mHolder=(ViewHolder) convertView.getTag();
        }
        String allSearch=getItem(position);
        // A null entry skips setText, so the row's text view is left unchanged for that position.
        if(allSearch!=null){
            mHolder.item.setText(allSearch);
        }
        return convertView;
    }
    private static class ViewHolder{
        TextView item;
    }
}
