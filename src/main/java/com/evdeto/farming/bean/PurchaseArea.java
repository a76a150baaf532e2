/*
 * Holds one region's display name and its value text.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 种子求购页-地区信息类
 */

public class PurchaseArea implements Serializable {
    private static final long serialVersionUID = -2671521021164449789L;
    public String prov_name;
    public String prov_val;
}
