/*
 * Extends BaseBean with one points-count payload.
 */
package com.evdeto.farming.bean;

/**
 * 返回积分数量的bean
 */

public class PointNumBean extends BaseBean {
    public PointNumInfo user_points_info;
}
