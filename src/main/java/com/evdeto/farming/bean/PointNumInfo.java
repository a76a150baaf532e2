/*
 * Holds today's points count and the remaining points, both null when unset.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 积分数量信息
 */

public class PointNumInfo implements Serializable {
    private static final long serialVersionUID = 4713575453157875402L;
    public Integer today_points_num;
    public Integer surplus_points;//剩余积分
}
