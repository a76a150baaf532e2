/*
 * Feeds a pinned-header sectioned list with one section per EquipmentLandSensor. Each header shows
 * pname and the section's device count, and each row is an EquipmentSensor from device_arr,
 * showing device_name, tunnel_name and a fixed sensor icon. Row and header views come from the
 * video-list layouts and are reused through separate holders.
 */
package com.evdeto.farming.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdeto.farming.R;
import com.evdeto.farming.bean.EquipmentLandSensor;
import com.evdeto.farming.bean.EquipmentSensor;
import com.evdeto.farming.imageloader.AnimateFirstDisplayListener;
import com.evdeto.farming.widget.pinnedheaderlistview.SectionedBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 传感器列表：每个标段一组，组内为该标段的传感器（device_arr）
 */
public class SensorListAdapter extends SectionedBaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<EquipmentLandSensor> equipmentLandSensors;

    public SensorListAdapter(Context context, ArrayList<EquipmentLandSensor> equipmentLandSensors, ImageLoader imageLoader,
                             AnimateFirstDisplayListener animateFirstListener) {
        this.equipmentLandSensors = equipmentLandSensors;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int section, int position) {
        // device_arr is not null-checked here; a section with a null array reports zero rows, so
        // no row position exists for it.
        return equipmentLandSensors.get(section).device_arr.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Ids restart at 0 in each section, so the same id appears in several sections.
        return position;
    }

    @Override
    public int getSectionCount() {
        return equipmentLandSensors.size();
    }

    @Override
    public int getCountForSection(int section) {
        // A null device_arr counts as an empty section; its header still shows "0个".
        return equipmentLandSensors.get(section).device_arr == null ? 0 : equipmentLandSensors.get(section).device_arr.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row layout is the camera list's; its camera views here show sensor fields.
            convertView = inflater.inflate(R.layout.item_video_list, null);
            holder.iv_video_pic = (ImageView) convertView.findViewById(R.id.iv_video_pic);
            holder.tv_camera_name = (TextView) convertView.findViewById(R.id.tv_camera_name);
            holder.tv_camera_area_name = (TextView) convertView.findViewById(R.id.tv_camera_area_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EquipmentSensor equipmentSensor = equipmentLandSensors.get(section).device_arr.get(position);
        // The icon is set on every bind, so a recycled row never keeps another image.
        holder.iv_video_pic.setImageResource(R.drawable.sensor);
        holder.tv_camera_name.setText(equipmentSensor.device_name);
        holder.tv_camera_area_name.setText(equipmentSensor.tunnel_name);
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_video_info_head, null);
            holder.tv_video_info_head = (TextView) convertView.findViewById(R.id.tv_video_info_head);
            holder.tv_video_info_total = (TextView) convertView.findViewById(R.id.tv_video_info_total);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.tv_video_info_head.setText(equipmentLandSensors.get(section).pname);
        // The total comes from getCountForSection, e.g. 3 devices show "3个".
        holder.tv_video_info_total.setText(getCountForSection(section) + "个");
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_video_pic;
        TextView tv_camera_name;
        TextView tv_camera_area_name;
    }

    private static class HeaderViewHolder {
        TextView tv_video_info_head;
        TextView tv_video_info_total;
    }
}
