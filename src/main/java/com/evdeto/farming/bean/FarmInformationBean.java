package com.evdeto.farming.bean;

import java.util.ArrayList;

public class FarmInformationBean extends BaseBean {
    public int base_id;/**园区主键*/
    public String name;/**园区名*/
    public Double mu_number;/** 园区亩数*/
    public String color;/**园区颜色*/
    public Double coordinate_X;/**园区位置X坐标*/
    public Double coordinate_Y;/**园区位置Y坐标*/
    /**
     * Here coordinate_group is one String, while FarmInformation holds it as a list of
     * PartitionPosition.
     */
    public String coordinate_group;/**园区范围坐标组经纬度String*/
    public String description;/**简介*/
    public String address;/**地址*/
    public String contact;/**联系人*/
    public String phone;/**手机*/
    public int enterprise_info_id;/**公司主键*/
    public ArrayList<AddSubareaInfo> partitions_add;/**添加一个分区 经纬度*/

}
