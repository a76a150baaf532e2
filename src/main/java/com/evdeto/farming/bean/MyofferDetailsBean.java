/*
 * Extends BaseBean with one MyofferDetails object in my_quote_List; the field name uses a capital
 * L.
 */
package com.evdeto.farming.bean;

/**
 * 我的采购详情实体类
 */

public class MyofferDetailsBean extends BaseBean {
    public MyofferDetails my_quote_List;
}
