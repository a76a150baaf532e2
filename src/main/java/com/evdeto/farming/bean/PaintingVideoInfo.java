/*
 * Serializable position of one video source, with X and Y coordinates, a video id and a base id
 * stored as a double.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 绘制视频信息
 */

public class PaintingVideoInfo implements Serializable {

    public double coordinate_X;
    public double coordinate_Y;
    public double base_id;
    public int video_id;


}
