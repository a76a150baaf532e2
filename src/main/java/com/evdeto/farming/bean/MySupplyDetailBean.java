/*
 * Extends BaseBean with a single MySupplyDetailInfo object, held in the field my_quote_list.
 */
package com.evdeto.farming.bean;

/**
 * 我的供货列表详情实体类
 */

public class MySupplyDetailBean extends BaseBean {

    public MySupplyDetailInfo my_quote_list;
}
