/*
 * Describes one base: its enterprise and base ids, name, static picture, area, position, boundary
 * coordinates, colour and lists of devices, videos and partitions. The fields are public, and each
 * getter and setter only reads or assigns its field, so both routes see the same state; the
 * device, video and partition lists have no accessors and are used through the fields.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 园区信息实体
 */
public class FarmInformation implements Serializable {


    private static final long serialVersionUID = -3629201732328997842L;
    public Integer enterprise_info_id;//企业ID
    public Integer base_id;//园区ID
    public String base_name;//地块名字 String
    public String static_picture;//静态图
    /**
     * Boxed, so it can be null, while coordinate_X and coordinate_Y are primitives that read 0.0
     * when never set.
     */
    public Double mu_number;//亩数double
    public double coordinate_X;//X坐标
    public double coordinate_Y;//Y坐标
    public ArrayList<PartitionPosition> coordinate_group;
    public String color;
    public ArrayList<PaintingDeviceInfo> device_info_arr;/**环境监控设备信息*/
    public ArrayList<PaintingVideoInfo> video_info_arr;/**视频信息*/
    public ArrayList<PaintingParInfo> par_info_arr;/**分区信息*/


    public FarmInformation() {

    }

    public Integer getEnterprise_info_id() {
        return enterprise_info_id;
    }

    public void setEnterprise_info_id(Integer enterprise_info_id) {
        this.enterprise_info_id = enterprise_info_id;
    }

    public Integer getBase_id() {
        return base_id;
    }

    public void setBase_id(Integer base_id) {
        this.base_id = base_id;
    }

    public String getBase_name() {
        return base_name;
    }

    public void setBase_name(String base_name) {
        this.base_name = base_name;
    }

    public String getStatic_picture() {
        return static_picture;
    }

    public void setStatic_picture(String static_picture) {
        this.static_picture = static_picture;
    }

    public Double getMu_number() {
        return mu_number;
    }

    public void setMu_number(Double mu_number) {
        this.mu_number = mu_number;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public double getCoordinate_X() {
        return coordinate_X;
    }

    public void setCoordinate_X(double coordinate_X) {
        this.coordinate_X = coordinate_X;
    }

    public double getCoordinate_Y() {
        return coordinate_Y;
    }

    public void setCoordinate_Y(double coordinate_Y) {
        this.coordinate_Y = coordinate_Y;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this object; the setter
     * likewise keeps the caller's list.
     */
    public ArrayList<PartitionPosition> getCoordinate_group() {
        return coordinate_group;
    }

    public void setCoordinate_group(ArrayList<PartitionPosition> coordinate_group) {
        this.coordinate_group = coordinate_group;
    }
}
