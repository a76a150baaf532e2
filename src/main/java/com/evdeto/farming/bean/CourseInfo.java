/*
 * A course with its name, play count, id and intro, three int category levels, and its list of
 * CourseVideoInfo videos.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CourseInfo implements Serializable {

    private static final long serialVersionUID = -5277481897988846875L;
    public String name;//	课程名称
    public Integer play_num;//	播放次数
    public Integer tutorial_info_id;//	课程id
    public String intro;//	课程简介
    /**
     * Plain ints, so an absent category reads as 0, unlike the Integer fields above, which stay
     * null.
     */
    public int first_category;
    public int second_category;
    public int third_category;
    public ArrayList<CourseVideoInfo> videos;
}
