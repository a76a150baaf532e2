/*
 * Extends BaseBean with an exchange-record list and a boxed status.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 返回积分兑换记录bean
 */

public class PointsExchangeRecordBean extends BaseBean {
    public ArrayList<PointsExchangeRecordInfo> convert_points_record_arr;
    public Integer status;

}
