/*
 * Extends BaseBean with the list of PurchaseArea entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 種子求购页-地区bean
 */

public class PurchaseAreaBean extends BaseBean{
    public ArrayList<PurchaseArea> get_area_list;
}
