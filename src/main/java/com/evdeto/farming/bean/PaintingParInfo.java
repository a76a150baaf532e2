/*
 * Serializable partition to draw: its id, name, colour, an X and Y coordinate, an outline as a
 * list of PartitionPosition points, and its tunnels as PaintingTunInfo items.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 绘制分区信息
 */

public class PaintingParInfo implements Serializable {

    public ArrayList<PaintingTunInfo> tun_info_arr;
    public double p_coordinate_X;
    public String p_name;
    public String p_color;
    public ArrayList<PartitionPosition> p_coordinate_group;
    public int p_id;
    public double p_coordinate_Y;
}
