/*
 * Serializable description of one tunnel: its device, base, enterprise, environment type, position
 * groups and planted crops. Many numeric fields are boxed Integers that may be null, while the int
 * and boolean fields default to 0 and false. The isChoice flag holds selection state next to the
 * data, and toString builds a label from the tunnel name and crop names.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 大棚实体类
 *
 */
public class TunnelInfo implements Serializable {

    private static final long serialVersionUID = -2676627103292146931L;

    /**
     * Boxed, so it may be null; unboxing it without a check throws NullPointerException.
     */
    public Integer tunnel_info_id;

    public String tunnel_name;

    //大棚是否正在托管
    public int trusteeship_tunnel_state;

    //托管状态下,当地语言总共多少茬商品作物
    public String total_plants_name;

    //未完成的计划数
    public Integer unfinished_plan_num;

    public String color;

    public String area;
    public Integer base_id;

    public Integer device_id;
    public String device_name;
    public String device_sn;

    public Integer index_num;

    // 大棚的位置信息
    public ArrayList<PartitionPosition> coordinate_group;

    // 大棚中种植的所有农作物名称，例如：韭菜-蒜苔-韭菜
    public ArrayList<PlantingCropInfo> plants;

    //地图显示是否要有标记的标示.
    // 规则：无设备的情况，有设备但定位模式为上员　且　定位数据有原因不能确定的.
    public boolean exist_device;

    public Integer enterprise_info_id;

    //设备所在大棚是否有定位数据以及是否可配置.已有数据，或虽无数据但可配置　返回1，否则返回0.
    public int exist_coordinate_group;

    //大棚的植物环境名称
    public String plant_env_type_name;

    //大棚的植物环境类型
    public Integer plant_env_type_id;

    /**
     * Starts false for every new instance and changes only when a caller assigns it.
     */
    public boolean isChoice = false;

    //大棚详情需要的字段,大棚共有已审核通过过的农事记录相片
    public int agricultural_exist_picture_num;

    @Override
    public String toString() {
        // Concatenates the tunnel name with each crop's plant_name, with no separator. For
        // example, "A1" with plants "Leek" and "Garlic" gives "A1LeekGarlic". If tunnel_name is
        // null, the result is null when plants is empty, and otherwise it starts with "null".
        String content = tunnel_name;
        if (plants != null && plants.size() > 0) {

            for (PlantingCropInfo plant_Info : plants) {
                content += plant_Info.plant_name;
            }
        }
        return content;
    }


}
