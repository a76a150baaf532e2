/*
 * Wraps a single EquipmentVideoInfo under the video_info field.
 */
package com.evdeto.farming.bean;

public class EquipmentVideoInfoBean extends BaseBean {
    public EquipmentVideoInfo video_info;
}
