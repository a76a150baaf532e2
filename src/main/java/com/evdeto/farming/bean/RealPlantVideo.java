/*
 * Holds one planting video's id, play count, duration and address.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 地块详情页视频信息
 */

public class RealPlantVideo implements Serializable {
    private static final long serialVersionUID = -7765964730768391675L;
    //TYPE:real_plant_id,video_play_times,video_duration,video_url
    public int real_plant_id;
    public int video_play_times;
    public float video_duration;
    public String video_url;
}
