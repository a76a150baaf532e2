/*
 * Holds one delivery address with recipient, phone, full text and region names in two languages.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 积分收货地址
 */

public class PointsReceivingAddressInfo implements Serializable {
    private static final long serialVersionUID = -6298081238654094962L;
    public Integer user_deliver_address_id;
    public String receive_name;
    public String phone;
    public String deliver_address;
    public String prov_cn;
    public String name_cn;
    public String district_cn;
    public String prov_en;
    public String name_en;
    public String district_en;
    /**
     * Boxed, so an unset flag is null and unboxing it throws.
     */
    public Integer default_address;
}
