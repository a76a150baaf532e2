/*
 * Stores one plot's identity, owners, base, area, colour, location, order, picture and boundary
 * points. Each field is public and also has a getter and setter that only read or write it, so
 * both routes reach the same storage. All numeric fields are boxed, so absent values stay null
 * rather than 0.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlotTunnelDetailInfo implements Serializable{
    /**
     * Fixed stream id; changing it breaks reading back earlier serialized copies.
     */
    private static final long serialVersionUID = -2386590308384847722L;
    /*tunnel_info_id;//地块Id
    enterprise_info_id;//所属企业id
    tunnel_group_id;//地块组id
    partitions_id;//分区id
    device_id;//设备id
    tunnel_name;//地块名称
    code;//地块编号*/
    public Integer tunnel_info_id;
    public Integer enterprise_info_id;
    public Integer tunnel_group_id;
    public Integer partitions_id;
    public Integer device_id;
    public String tunnel_name;
    /**
     * Held as text, so it is compared as a string, not as a number.
     */
    public String code;

    public Integer master_info;  //主负责人id
    public Integer keeper_info; //副负责人id
    public Integer base_id;  //所属基地id
    /**
     * area and mu_number are stored independently; nothing here derives one from the other or
     * keeps them in step.
     */
    public Float area; //地块面积
    public Float mu_number; //地块亩数
    /**
     * Kept as text; no format is enforced here.
     */
    public String color; //地块颜色
    public Integer plant_env_type_id;//地块种植类别
    public String description; //描述信息
    /**
     * Boxed, so a plot without coordinates keeps null here; unboxing into a double throws
     * NullPointerException.
     */
    public Double latitude; //地块纬度
    public Double longitude; //地块经度
    public Integer index_num; //地块排序
    public String static_picture;//静态图
    /**
     * Points stay in the order given; the setter stores the caller's list reference and the getter
     * hands that same list back, so edits through either side change this object.
     */
    public ArrayList<PartitionPosition> coordinate_group;//标点数组
/**
 * Accessors below only return or assign the field; nothing checks ranges or nulls.
 */
public Float getArea() {
        return area;
    }

    public void setArea(Float area) {
        this.area = area;
    }

    public Integer getBase_id() {
        return base_id;
    }

    public void setBase_id(Integer base_id) {
        this.base_id = base_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<PartitionPosition> getCoordinate_group() {
        return coordinate_group;
    }

    /**
     * Assigning null here leaves getCoordinate_group returning null, not an empty list.
     */
    public void setCoordinate_group(ArrayList<PartitionPosition> coordinate_group) {
        this.coordinate_group = coordinate_group;
    }

    public Integer getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Integer device_id) {
        this.device_id = device_id;
    }

    public Integer getEnterprise_info_id() {
        return enterprise_info_id;
    }

    public void setEnterprise_info_id(Integer enterprise_info_id) {
        this.enterprise_info_id = enterprise_info_id;
    }

    public Integer getIndex_num() {
        return index_num;
    }

    public void setIndex_num(Integer index_num) {
        this.index_num = index_num;
    }

    public Integer getKeeper_info() {
        return keeper_info;
    }

    public void setKeeper_info(Integer keeper_info) {
        this.keeper_info = keeper_info;
    }

    /**
     * Returns null when no latitude was set; callers unboxing to double must check first.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Integer getMaster_info() {
        return master_info;
    }

    public void setMaster_info(Integer master_info) {
        this.master_info = master_info;
    }

    public Float getMu_number() {
        return mu_number;
    }

    public void setMu_number(Float mu_number) {
        this.mu_number = mu_number;
    }

    public Integer getPartitions_id() {
        return partitions_id;
    }

    public void setPartitions_id(Integer partitions_id) {
        this.partitions_id = partitions_id;
    }

    public Integer getPlant_env_type_id() {
        return plant_env_type_id;
    }

    public void setPlant_env_type_id(Integer plant_env_type_id) {
        this.plant_env_type_id = plant_env_type_id;
    }

    public String getStatic_picture() {
        return static_picture;
    }

    public void setStatic_picture(String static_picture) {
        this.static_picture = static_picture;
    }

    public Integer getTunnel_group_id() {
        return tunnel_group_id;
    }

    public void setTunnel_group_id(Integer tunnel_group_id) {
        this.tunnel_group_id = tunnel_group_id;
    }

    public Integer getTunnel_info_id() {
        return tunnel_info_id;
    }

    public void setTunnel_info_id(Integer tunnel_info_id) {
        this.tunnel_info_id = tunnel_info_id;
    }

    public String getTunnel_name() {
        return tunnel_name;
    }

    public void setTunnel_name(String tunnel_name) {
        this.tunnel_name = tunnel_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
