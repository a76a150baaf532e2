/*
 * Fills a two-level expandable list in which each group is a PlantPartitionInfo and each child is
 * one TunnelInfo from that group's tunnel_info_list. The list is held by reference, so counts and
 * rows are read from it again on every call. Both row kinds reuse recycled views through a holder
 * kept in the view's tag. Child rows load their picture through the shared ImageLoader with
 * options built once in the constructor.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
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

public class TrusteeshipTunnelAdapter extends BaseExpandableListAdapter {

    private Context mContext;

    /**
     * Groups in display order; each entry's tunnel_info_list supplies that group's children, so it
     * must be non-null for any group the list asks about.
     */
    private ArrayList<PlantPartitionInfo> mPartTunnels;
    private ImageLoader imageLoader;

    /**
     * 显示大图设置
     */
    private DisplayImageOptions options;
    /**
     * 监听帧加载动画
     */
    private ImageLoadingListener animateFirstListener;

    public TrusteeshipTunnelAdapter(Context context, ArrayList<PlantPartitionInfo> partTunnels, ImageLoader imageLoader, ImageLoadingListener animateFirstListener){
        this.mContext = context;
        this.mPartTunnels = partTunnels;
        this.imageLoader = imageLoader;
        this.animateFirstListener = animateFirstListener;
        // One options object serves every child row: the same placeholder is shown while loading,
        // for an empty URI and on failure, and results are cached in memory and on disk.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_plant_no)
                .showImageForEmptyUri(R.drawable.pic_plant_no)
                .showImageOnFail(R.drawable.pic_plant_no).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getGroupCount() {
        return mPartTunnels.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return mPartTunnels.get(i).tunnel_info_list.size();
    }

    @Override
    public PlantPartitionInfo getGroup(int i) {
        return mPartTunnels.get(i);
    }

    @Override
    public TunnelInfo getChild(int groupPosition, int childPosition) {
        return mPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    /**
     * Ids are only the child's index within its group, so children of different groups share ids;
     * hasStableIds returning false tells the list not to rely on them.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header layout is inflated only when no recycled view is passed in; later calls just
        // rebind, so every field set below has to be set on every call or a previous group's
        // values would show.
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.pinnedlist_header_item_plant_space, null);
            holder.tv_pinned_list_header = (TextView) convertView.findViewById(R.id.tv_pinned_list_header);
            holder.tv_pinned_list_header_total_num = (TextView)convertView.findViewById(R.id.tv_pinned_list_header_total_num);
            holder.im_pinned_list_header_expand =(ImageView)convertView.findViewById(R.id.im_pinned_list_header_expand);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        // The arrow drawable follows the expansion state: one image when expanded, another when
        // collapsed.
        if(isExpanded){
            holder.im_pinned_list_header_expand.setImageResource(R.drawable.allpurchase_order_low);
        }else{
            holder.im_pinned_list_header_expand.setImageResource(R.drawable.supply_demand_price);
        }

        PlantPartitionInfo groupInfo = mPartTunnels.get(groupPosition);
        // A group without a name gets an empty title and no arrow, and GONE removes the arrow from
        // the layout rather than leaving blank space.
        if(groupInfo.p_name!=null){
            holder.im_pinned_list_header_expand.setVisibility(View.VISIBLE);
            holder.tv_pinned_list_header.setText(groupInfo.p_name);
        }else{
            holder.tv_pinned_list_header.setText("");
            holder.im_pinned_list_header_expand.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext,
                    R.layout.item_trusteeship_tunnel, null);
            holder.riv_list_item_plant = (RoundImageView) convertView.findViewById(R.id.riv_list_item_plant);
            holder.tv_list_item_tunnel_name = (TextView) convertView.findViewById(R.id.tv_list_item_tunnel_name);
            holder.tv_list_item_plants = (TextView) convertView.findViewById(R.id.tv_list_item_plants);
            holder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, leaving whatever the recycled view last showed.
        TunnelInfo tunnelInfo = mPartTunnels.get(groupPosition).tunnel_info_list.get(childPosition);
        if(tunnelInfo!=null){
            // The picture depends on how many plants the tunnel holds: exactly one uses that
            // plant's image URL with a fixed suffix appended, more than one uses one fixed
            // drawable URI, and an empty or null list uses another.
            if(tunnelInfo.plants!=null && tunnelInfo.plants.size()==1){
                imageLoader.displayImage(tunnelInfo.plants.get(0).plant_image+"@80w_80h_1e_1c_100q_1sh_90-1ci.png", holder.riv_list_item_plant, options,
                        animateFirstListener);
            }else  if(tunnelInfo.plants!=null && tunnelInfo.plants.size()>1){
                imageLoader.displayImage("drawable://2131231980", holder.riv_list_item_plant, options,
                        animateFirstListener);
            }else{
                imageLoader.displayImage("drawable://2131231981", holder.riv_list_item_plant, options,
                        animateFirstListener);
            }
            holder.tv_list_item_tunnel_name.setText(tunnelInfo.tunnel_name);
            // Plant names are joined with a space after each, so plants named A and B give "A B "
            // with a trailing space; a null list gives an empty label.
            StringBuilder sb = new StringBuilder();
            if (tunnelInfo.plants != null) {
                for (PlantingCropInfo plantingCropInfo:tunnelInfo.plants){
                    sb.append(plantingCropInfo.plant_name).append(" ");
                }
            }
            holder.tv_list_item_plants.setText(sb.toString());

             // Only states 0 and 1 change the mark; any other value keeps the visibility the
             // recycled view already had.
             if(tunnelInfo.trusteeship_tunnel_state == 0){
                holder.iv_mark.setVisibility(View.GONE);
            }else if(tunnelInfo.trusteeship_tunnel_state == 1){
                 holder.iv_mark.setVisibility(View.VISIBLE);
             }
        }
        return convertView;
    }


    /**
     * Every child can be selected, so child click listeners receive taps.
     */
    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
    private static class ViewHolder {
        ImageView iv_mark;
        RoundImageView riv_list_item_plant;
        TextView tv_list_item_tunnel_name;
        TextView tv_list_item_plants;
    }

    private static class HeaderViewHolder {
        TextView tv_pinned_list_header;
        TextView tv_pinned_list_header_total_num;
        ImageView im_pinned_list_header_expand;
    }
}
