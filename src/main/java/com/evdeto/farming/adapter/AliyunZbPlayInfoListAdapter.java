/*
 * Adapts a list of AliyunZbPlayInfo items to rows inflated from item_play_show_info. getView
 * inflates a row only when convertView is null and stores a ViewHolder in its tag. Every call then
 * passes the item at that position, together with the tagged holder, to initializeViews. setDatas
 * swaps in a new list and calls notifyDataSetChanged so the list view redraws.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.AliyunZbPlayInfo;

import java.util.ArrayList;
import java.util.List;

public class AliyunZbPlayInfoListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The constructor replaces this empty list. Passing null there or to setDatas makes getCount
     * throw NullPointerException.
     */
    private List<AliyunZbPlayInfo> objects = new ArrayList<>();
    private Context context;

    public AliyunZbPlayInfoListAdapter(Context context, ArrayList<AliyunZbPlayInfo> list) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        objects = list;
    }

    public void setDatas(ArrayList<AliyunZbPlayInfo> list) {
        // Keeps the caller's list itself, so later changes to that list reach the adapter on the
        // next redraw.
        this.objects = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public AliyunZbPlayInfo getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false gives the row the parent's layout params without attaching
            // it; the list view attaches the row itself.
            convertView = layoutInflater.inflate(R.layout.item_play_show_info, parent, false);
            convertView.setTag(new ViewHolder(convertView));
        } else {
            ViewHolder holder = (ViewHolder) convertView.getTag();
        }

        initializeViews(getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final AliyunZbPlayInfo data, ViewHolder holder) {
    }

    private static class ViewHolder {
        private TextView tvMark;
        private TextView tvPlayerName;
        private TextView tvShowTitle;
        private TextView tvViewer;
        private ImageView ivPic;

        /**
         * Finds the five views once per inflated row, so rebinding a recycled row needs no further
         * lookups.
         */
        public ViewHolder(View view) {
            tvPlayerName = view.findViewById(R.id.tv_player_name);
            tvViewer = view.findViewById(R.id.tv_viewer);
            ivPic = view.findViewById(R.id.iv_pic);
            tvMark = view.findViewById(R.id.tv_mark);
            tvShowTitle = view.findViewById(R.id.tv_show_title);
        }
    }
}
