/*
 * Fills a pinned-header list in which each section is a plant partition and each row under it is a
 * tunnel. headers and contents are parallel lists: the partition at index n heads the tunnels in
 * contents at index n, so both must have the same length and order. getSectionHeaderView shows the
 * partition name and its plot count. getItemView shows an image chosen by how many plants the
 * tunnel holds, an unfinished-plan badge, the tunnel name and the plant names. Both bind recycled
 * views through their own holder class.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantPartitionInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.util.L;
import com.evdeto.farming.util.NumberHelper;
import com.evdeto.farming.widget.RoundImageView;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class PlantAreaAdapter extends SectionedBaseAdapter {
    private String TAG = "PlantAreaAdapter";
    private Context mContext;
    private ArrayList<PlantPartitionInfo> headers;
    /**
     * One inner list per header; getSectionCount counts headers, while getCountForSection and
     * getItem read this list, so a missing inner list for a header index throws.
     */
    private ArrayList<ArrayList<TunnelInfo>> contents;
    private ImageLoader imageLoader; // load images
    /**
     * Uses the no-plant picture while loading, for an empty URI and on failure, with memory and
     * disk caching and exact scaling.
     */
    private DisplayImageOptions options;
    private ImageLoadingListener animateFirstListener;

    public PlantAreaAdapter(Context mContext, ArrayList<PlantPartitionInfo> headers, ArrayList<ArrayList<TunnelInfo>> contents, ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.mContext = mContext;

        this.headers = headers;
        this.contents = contents;

        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_plant_no)
                .showImageForEmptyUri(R.drawable.pic_plant_no)
                .showImageOnFail(R.drawable.pic_plant_no).cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();

    }

    @Override
    public TunnelInfo getItem(int section, int position) {
        // Looks up the section first, then the row inside it; indices are those the sectioned base
        // class passes in.
        return contents.get(section).get(position);
    }


    @Override
    public int getSectionCount() {
        return headers.size();
    }

    @Override
    public int getCountForSection(int section) {
        return contents.get(section).size();
    }


    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.pinnedlist_item_palnt_space, null);
            holder.riv_list_item_plant = (RoundImageView) convertView.findViewById(R.id.riv_list_item_plant);
            holder.tv_unread_palnt_planning = (TextView) convertView.findViewById(R.id.tv_unread_palnt_planning);
            holder.tv_list_item_tunnel_name = (TextView) convertView.findViewById(R.id.tv_list_item_tunnel_name);
            holder.tv_list_item_plants = (TextView) convertView.findViewById(R.id.tv_list_item_plants);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is logged and the row is returned as bound up to that point.
        try {
            final TunnelInfo item = getItem(section, position);
            // Exactly one plant loads that plant's image from its URL with a fixed suffix
            // appended; more than one shows the many-plants drawable; a null or empty plant list
            // shows the empty-tunnel drawable.
            if (item.plants != null && item.plants.size() == 1) {
                imageLoader.displayImage(item.plants.get(0).plant_image + "@80w_80h_1e_1c_100q_1sh_90-1ci.png", holder.riv_list_item_plant,
                        options, animateFirstListener);
            } else if (item.plants != null && item.plants.size() > 1) {
                imageLoader.displayImage("drawable://" + R.drawable.pic_plants_many, holder.riv_list_item_plant,
                        options, animateFirstListener);
            }else{
                imageLoader.displayImage("drawable://" + R.drawable.pic_plant_tunnel_empty, holder.riv_list_item_plant,
                        options, animateFirstListener);
            }
            // The badge appears only for a non-null count above zero; INVISIBLE rather than GONE
            // keeps its space so the row layout does not shift between rows with and without it.
            if(item.unfinished_plan_num != null && item.unfinished_plan_num > 0){
                holder.tv_unread_palnt_planning.setVisibility(View.VISIBLE);
                holder.tv_unread_palnt_planning.setText(String.valueOf(item.unfinished_plan_num));
            }else{
                holder.tv_unread_palnt_planning.setVisibility(View.INVISIBLE);
            }
            holder.tv_list_item_tunnel_name.setText(item.tunnel_name);
            // Rows with no combined plant names hide that label completely.
            if (item.total_plants_name != null) {
                holder.tv_list_item_plants.setVisibility(View.VISIBLE);
                holder.tv_list_item_plants.setText(item.total_plants_name);
            } else {
                holder.tv_list_item_plants.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            L.e(TAG + "- unknown error", e);
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.pinnedlist_header_item_plant_space, null);
            holder.tv_pinned_list_header = (TextView) convertView.findViewById(R.id.tv_pinned_list_header);
            holder.tv_pinned_list_header_total_num = (TextView) convertView.findViewById(R.id.tv_pinned_list_header_total_num);
            // The header is inflated without a parent, so list layout params are set here to make
            // it fill the width and wrap its height.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        PlantPartitionInfo item = headers.get(section);
        holder.tv_pinned_list_header.setText(item.p_name);
        holder.tv_pinned_list_header_total_num.setVisibility(View.VISIBLE);
        // The partition's tunnel count goes through NumberHelper.doubleFormatOneNoZero and is
        // followed by the plot-count suffix.
        holder.tv_pinned_list_header_total_num.setText(NumberHelper.doubleFormatOneNoZero(item.tunnel_num) + "个地块");
        return convertView;
    }

    @Override
    public long getItemId(int section, int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }


    private static class HeaderViewHolder {
        TextView tv_pinned_list_header;
        TextView tv_pinned_list_header_total_num;
    }

    private static class ViewHolder {
        RoundImageView riv_list_item_plant;
        TextView tv_unread_palnt_planning;
        TextView tv_list_item_tunnel_name;
        TextView tv_list_item_plants;
    }

}
