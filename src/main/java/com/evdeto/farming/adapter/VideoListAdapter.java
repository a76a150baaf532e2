/*
 * Shows cameras grouped into sections: each EquipmentLandVideo is one section whose header gives
 * its pname and a count of its videos, and each EquipmentVideo in its video_arr is one row with
 * the video name and tunnel name. Views are inflated through a LayoutInflater created once from
 * the context and recycled through holders kept in the view tag. Rows show one fixed drawable as
 * their picture rather than loading an image per video.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.EquipmentLandVideo;
import com.evdeto.farming.bean.EquipmentVideo;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class VideoListAdapter extends SectionedBaseAdapter {

    private LayoutInflater inflater;

    private Context context;
    /**
     * Sections in display order; each entry's video_arr must be non-null, since counts, rows and
     * header totals read it directly.
     */
    private ArrayList<EquipmentLandVideo> equipmentLandVideos;

    private DisplayImageOptions options;

    private ImageLoadingListener animateFirstListener;
    private ImageLoader imageLoader;


    public VideoListAdapter(Context context, ArrayList<EquipmentLandVideo> equipmentLandVideos,ImageLoader imageLoader, ImageLoadingListener animateFirstListener) {
        this.context=context;
        this.imageLoader=imageLoader;
        this.animateFirstListener=animateFirstListener;

        this.equipmentLandVideos = equipmentLandVideos;
        inflater = LayoutInflater.from(context);

        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ask_answer_default)
                .showImageForEmptyUri(R.drawable.ask_answer_default)
                .showImageOnFail(R.drawable.ask_answer_default).cacheInMemory(true)
                .cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns the EquipmentVideo at that position inside the section's video_arr.
        return equipmentLandVideos.get(section).video_arr.get(position);
    }

    @Override
    public int getSectionCount() {
        // The number of sections in the list
        return equipmentLandVideos.size();
    }

    @Override
    public int getCountForSection(int section) {
        // The number of items for the specify section

        return equipmentLandVideos.get(section).video_arr.size();
    }


    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied; the list assigns its defaults.
            convertView=inflater.inflate(R.layout.item_video_list,null);
            holder.iv_video_pic=(ImageView)convertView.findViewById(R.id.iv_video_pic);
            holder.tv_camera_name=(TextView)convertView.findViewById(R.id.tv_camera_name);
            holder.tv_camera_area_name=(TextView)convertView.findViewById(R.id.tv_camera_area_name);
            holder.ll_click_delete=(LinearLayout)convertView.findViewById(R.id.ll_click_delete);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        EquipmentVideo equipmentVideo=equipmentLandVideos.get(section).video_arr.get(position);
        // The picture is reset from the same drawable on every bind, so every row looks alike
        // regardless of the video.
        holder.iv_video_pic.setImageResource(R.drawable.camera_list_item_drawable);
        holder.tv_camera_name.setText(equipmentVideo.video_name);
        holder.tv_camera_area_name.setText(equipmentVideo.tunnel_name);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder = null;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_video_info_head,null);
            holder.tv_video_info_head = (TextView)convertView.findViewById(R.id.tv_video_info_head);
            holder.tv_video_info_total=(TextView)convertView.findViewById(R.id.tv_video_info_total);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.tv_video_info_head.setText(equipmentLandVideos.get(section).pname);
        // The count is the size of the section's video_arr followed by "个", so a section with 3
        // videos shows "3个".
        holder.tv_video_info_total.setText(equipmentLandVideos.get(section).video_arr.size()+"个");
        return convertView;
    }

    @Override
    public long getItemId(int section, int position) {
        return position;
    }

    /**
     * Holds the widgets of one camera row so findViewById runs only when a view is first inflated.
     */
    private static class ViewHolder { // 子项
        ImageView iv_video_pic;
        TextView tv_camera_name;
        TextView tv_camera_area_name;
        LinearLayout ll_click_delete;
    }

    private static class HeaderViewHolder {//头部
        TextView tv_video_info_head;
        TextView tv_video_info_total;
    }
}
