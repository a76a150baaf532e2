/*
 * Serializable tunnel to draw: its id, name, colour, an X and Y coordinate, an outline as
 * PartitionPosition points, and the plants it holds as PaintingRealPlantInfo items.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 绘制塘口信息
 */

public class PaintingTunInfo implements Serializable {

    public double t_coordinate_X;
    public String t_color;
    public ArrayList<PaintingRealPlantInfo> real_plant_arr;
    public int tunnel_info_id;
    public String t_name;
    public double t_coordinate_Y;
    public ArrayList<PartitionPosition> t_coordinate_group;
}
