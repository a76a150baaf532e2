/*
 * Serializable display item for one environment reading, with name, value and unit strings plus
 * alarm and selection flags.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 环境数据项
 */

public class EnvironmentDataInfo implements Serializable {
    private static final long serialVersionUID = -7206874349781564065L;

    public String environment_name; // 项目名称
    public String environment_data; // 项目数据
    public String environment_unit; // 项目单位
    public Integer isAlarm; // 项目是否报警
    public boolean isChoise; // 该项是否被选
    public int plant_img; // 项目图片
}
