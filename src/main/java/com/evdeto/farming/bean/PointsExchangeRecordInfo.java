/*
 * Holds one points-exchange order: product, time, points spent, quantity, recipient, delivery and
 * courier details, status and remark.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 积分兑换历史信息
 */

public class PointsExchangeRecordInfo implements Serializable {
    /**
     * Fixed stream id; changing it breaks earlier serialized copies.
     */
    private static final long serialVersionUID = -159802386067208603L;
    public String order_code;
    public String product_images;
    public String name;
    public Long convert_time;
    public Integer points_num;
    public String receive_name;
    public String phone;
    public String deliver_address;
    public Integer convert_num;
    public String express_name;
    public String express_code;
    public Integer status;
    public String remark;
}
