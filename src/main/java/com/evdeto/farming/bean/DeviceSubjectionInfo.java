package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 二级设备
 */

public class DeviceSubjectionInfo implements Serializable {
    private static final long serialVersionUID = 1214806584787817635L;

    public Integer subjection_id; //从属类型id
    /**
     * A boxed Integer that may be null; unboxing it without a check throws.
     */
    public Integer farther_id; //父属类型id 1：农机设备 2：农业仪器 3：大棚器械
    public String subjection_name; //从属类型名称
}
