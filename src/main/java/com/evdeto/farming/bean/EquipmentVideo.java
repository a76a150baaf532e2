/*
 * Serializable camera entry with its tunnel name and ID, plus the camera's integer ID and name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 设备
 */
public class EquipmentVideo implements Serializable{
    private static final long serialVersionUID = 7388846148503536735L;

    public String tunnel_name; //大棚名称
    public int tunnel_id; // 大棚ID
    public int video_id; //设备ID
    public String video_name; //设备名称
}
