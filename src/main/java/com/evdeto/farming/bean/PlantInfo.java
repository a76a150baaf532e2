/*
 * Holds one crop cycle's tunnel, partition, timing, chart images, keeper, video and coordinate
 * data; equality compares only real_plant_id.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 作物详情实体
 *
 */

public class PlantInfo implements Serializable {

    private static final long serialVersionUID = 3804298536768030397L;

    //隧道Id
    public int tunnel_id;
    //隧道名
    public String tunnel_name;
    //作物名
    public String plant_name;
    //品种
    public String breed_name;
    //所处位置
    public String place_plant;
    //播种时间
    public long begin_time;
    //预计收获时间
    public long end_time;
    // 种植周期开始时间
    public long plant_begin_time;
    //作物周期id
    public int real_plant_id;
    //基地Id
    public int base_id;
    //分区Id
    public int partition_id;
    //分区名
    public String partition_name;
    //作物示范图
    public String plant_image;
    //饼图
    public String plant_chart;
    //近期环境图
    public String humiture_chart;
    //作物健康度图
    public String health_chart;
    //是否勾选 更新作物位置的过滤
    public boolean is_checked;
    //看护人Id
    public int keeper_id;
    // 作物生长标准id
    public int plant_standard;
    // true标识能打开直播界面
    public boolean videoEnable;
    // 视频id
    public int video_id;

    public double latitude;
    public double longitude;

    public GatherData gather_data;

    public String cycle_image;

    /**
     * Two PlantInfo objects with real_plant_id 5 are equal even when every other field differs,
     * and List.contains, indexOf and remove rely on this. Any other argument, including null,
     * falls back to Object identity, so null gives false.
     */
    @Override
    public boolean equals(Object o) {
        if(o instanceof PlantInfo){
            PlantInfo other = (PlantInfo) o;
            return other.real_plant_id == real_plant_id;
        }
        return super.equals(o);
    }
}
