/*
 * Pairs a province name with its list of MarketInfo entries.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 省市区县列表信息
 */

public class ProvincePlaceInfo implements Serializable {
    private static final long serialVersionUID = -3887746860018392359L;
    public String province_name;
    public ArrayList<MarketInfo> market_info;
}
