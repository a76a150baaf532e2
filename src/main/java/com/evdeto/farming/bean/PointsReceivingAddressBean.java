/*
 * Extends BaseBean with the user's delivery address list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 积分收货地址
 */

public class PointsReceivingAddressBean extends BaseBean {
    public ArrayList<PointsReceivingAddressInfo> user_deliver_address_arr;
}
