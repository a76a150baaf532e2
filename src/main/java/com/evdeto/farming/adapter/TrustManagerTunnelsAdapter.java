/*
 * Feeds an ExpandableListView with partitions as groups and each partition's tunnel_info_list as
 * that group's children. Group rows show the partition name and an expand icon; child rows show a
 * plant picture loaded through Universal Image Loader, the tunnel name, the plant names, and a
 * checkbox. The checkbox follows each TunnelInfo's isChoice flag, which getChildView sets to true
 * when the tunnel's id appears in alreadyTunnelIds, so binding a row writes back into the caller's
 * data. Both lists are kept by reference.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.PlantPartitionInfo;
import com.evdeto.farming.bean.PlantingCropInfo;
import com.evdeto.farming.bean.TunnelInfo;
import com.evdeto.farming.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * ExpandableListView Adapter
 */
public class TrustManagerTunnelsAdapter extends BaseExpandableListAdapter {

    /**
     * Groups in display order; each entry's tunnel_info_list supplies that group's children.
     */
    private ArrayList<PlantPartitionInfo> mPartTunnels;

    /**
     * Ids of tunnels chosen earlier; when it is null or empty, the isChoice flags are left
     * unchanged.
     */
    private ArrayList<Integer> alreadyTunnelIds;

    private Context mContext;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private ImageLoadingListener animateFirstListener;

    public TrustManagerTunnelsAdapter(Context mContext, ArrayList<PlantPartitionInfo> mPartTunnels, ArrayList<Integer> alreadyTunnelIds, ImageLoader imageLoader,
                                      ImageLoadingListener animateFirstListener) {
        super();
        this.mContext = mContext;
        this.mPartTunnels = mPartTunnels;
        this.alreadyTunnelIds = alreadyTunnelIds;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;

        // One placeholder is used while loading, for an empty URI and on failure; images are
        // cached in memory and on disk and scaled to the view's exact size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.pic_plant_no)
                .showImageForEmptyUri(R.drawable.pic_plant_no)
                .showImageOnFail(R.drawable.pic_plant_no)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getGroupCount() {
        return mPartTunnels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mPartTunnels.get(groupPosition).tunnel_info_list.size();
    }

    @Override
    public PlantPartitionInfo getGroup(int groupPosition) {
        return mPartTunnels.get(groupPosition);
    }

    @Override
    public TunnelInfo getChild(int groupPosition, int childPosition) {
        return mPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are the position within the group, so children of different groups can share
        // an id.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        // A new header is inflated only when there is no view to recycle; its views are looked up
        // once and kept in the tag.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext, R.layout.pinnedlist_header_item_plant_space, null);

            holder.tv_pinned_list_header = (TextView) convertView.findViewById(R.id.tv_pinned_list_header);
            holder.tv_pinned_list_header_total_num = (TextView) convertView.findViewById(R.id.tv_pinned_list_header_total_num);
            holder.im_pinned_list_header_expand = (ImageView) convertView.findViewById(R.id.im_pinned_list_header_expand);

            // AbsListView params because the header is a child of a list view; it spans the list's
            // width.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // 绑定数据
        PlantPartitionInfo info = mPartTunnels.get(groupPosition);
        // A null partition name clears the text and hides the expand icon; both views are set in
        // each branch for recycled headers.
        if (info.p_name != null) {
            holder.im_pinned_list_header_expand.setVisibility(View.VISIBLE);
            holder.tv_pinned_list_header.setText(info.p_name);
        } else {
            holder.tv_pinned_list_header.setText("");
            holder.im_pinned_list_header_expand.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_trust_manager_tunnel, null);

            holder.riv_list_item_plant = (RoundImageView) convertView.findViewById(R.id.riv_list_item_plant);
            holder.tv_list_item_tunnel_name = (TextView) convertView.findViewById(R.id.tv_list_item_tunnel_name);
            holder.tv_list_item_plants = (TextView) convertView.findViewById(R.id.tv_list_item_plants);

            holder.cb_selected = (CheckBox) convertView.findViewById(R.id.cb_selected);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 绑定数据
        TunnelInfo info = mPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition);

        // When the tunnel entry is null, the view is returned without being rebound.
        if (info != null) {
            // Compares tunnel_info_id with each Integer in the list using equals and stops at the
            // first match. The flag is only ever set to true here, so a matched tunnel stays
            // checked until other code clears isChoice.
            if (alreadyTunnelIds != null && alreadyTunnelIds.size() > 0) {
                for (int i = 0; i < alreadyTunnelIds.size(); i++) {
                    if (info.tunnel_info_id.equals(alreadyTunnelIds.get(i))) {
                        info.isChoice = true;
                        break;
                    }
                }
            }

            if (info.plants != null && info.plants.size() == 1) {
                // The suffix is appended to the stored image URL as is.
                imageLoader.displayImage(info.plants.get(0).plant_image + "@80w_80h_1e_1c_100q_1sh_90-1ci.png", holder.riv_list_item_plant, options, animateFirstListener);
            } else if (info.plants != null && info.plants.size() > 1) {
                imageLoader.displayImage("drawable://2131231980",
                        holder.riv_list_item_plant, options, animateFirstListener);
            } else {
                imageLoader.displayImage("drawable://2131231981",
                        holder.riv_list_item_plant, options, animateFirstListener);
            }

            holder.tv_list_item_tunnel_name.setText(info.tunnel_name);
            // Plant names are joined with a space after each; plants A and B give "A B ", and a
            // null or empty list gives "".
            StringBuilder builder = new StringBuilder();
            if (info.plants != null) {
                for (PlantingCropInfo plantingCropInfo : info.plants) {
                    builder.append(plantingCropInfo.plant_name);
                    builder.append(" ");
                }
            }
            holder.tv_list_item_plants.setText(builder.toString());

            // The checkbox is set both ways on every bind, so a recycled row never keeps another
            // tunnel's check.
            if (info.isChoice) {
                holder.cb_selected.setChecked(true);
            } else {
                holder.cb_selected.setChecked(false);
            }
        }
        return convertView;
    }

    /**
     * Caches a header's views so they are looked up once per inflated header.
     */
    private static class HeaderViewHolder {
        TextView tv_pinned_list_header;
        TextView tv_pinned_list_header_total_num;
        ImageView im_pinned_list_header_expand;
    }

    /**
     * Caches a child row's views so they are looked up once per inflated row.
     */
    private static class ViewHolder {
        RoundImageView riv_list_item_plant;
        TextView tv_list_item_tunnel_name;
        TextView tv_list_item_plants;
        CheckBox cb_selected;
    }
}
