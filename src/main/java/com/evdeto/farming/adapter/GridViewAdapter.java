/*
 * Fills a grid with one icon cell per drawable resource id in the array passed to the constructor.
 * The cell count is the array length, and rows are inflated from popup_menuitem through a
 * LayoutInflater fetched once. Items carry no data objects, so a caller can only map a position
 * back to its own array.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evdeto.farming.R;

/**
 * 网格视图上的自定义适配器
 */
public class GridViewAdapter extends BaseAdapter {

    private Context m_oContext;
    private LayoutInflater m_layoutInflater;
    private int[] m_arrFunctionIcons;
    private int[] m_arrFunctionNames;


    /**
     * The array is kept by reference, and getCount reads its length on each call.
     */
    public GridViewAdapter(Context context, int[] arrFunctionIcons) {
        this.m_oContext = context;
        this.m_arrFunctionIcons = arrFunctionIcons;

        this.m_layoutInflater = (LayoutInflater) this.m_oContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return this.m_arrFunctionIcons.length;
    }

    /**
     * Returns null for every position, and getItemId returns 0 for every position, so click
     * handlers must rely on the position.
     */
    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // The inflation and the icon lookup happen once per cell; recycled cells take the holder
        // back from the tag.
        if (convertView == null) {
            convertView = this.m_layoutInflater.inflate(
                    R.layout.popup_menuitem, null);
            viewHolder = new ViewHolder();

            viewHolder.m_ivIcon = (ImageView) convertView
                    .findViewById(R.id.popupitem_icon);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A 0 entry skips setImageResource, so the ImageView keeps whatever it showed before, such
        // as a recycled cell's earlier icon.
        if (this.m_arrFunctionIcons[position] != 0) {
            viewHolder.m_ivIcon
                    .setImageResource(this.m_arrFunctionIcons[position]);
        }

        return convertView;
    }

    static class ViewHolder {
        ImageView m_ivIcon;
    }

}
