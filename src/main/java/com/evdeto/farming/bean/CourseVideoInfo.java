/*
 * One video within a course: name, id, full play URL, a screenshot image and a play count. The two
 * Integer fields can be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class CourseVideoInfo implements Serializable {

    private static final long serialVersionUID = 2431641741501841081L;

    public String video_name;//	视频知识名称
    public Integer tutorial_video_id;//	视频知识id
    public String video_url;//	视频知识播放全路径
    public String capture_images;//	截屏图片
    public Integer play_num;//	播放次数
}
