/*
 * Extends BaseBean with a list of supply entries, each held as a MySupplyInfo in my_sale_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 我的供货列表实体类
 */

public class MySupplyBean extends BaseBean {

    public ArrayList<MySupplyInfo> my_sale_list;
}
