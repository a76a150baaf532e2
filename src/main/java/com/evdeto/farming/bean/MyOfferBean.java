/*
 * BaseBean response that carries the MyOffer list in my_quote_List.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 我的报价实体类
 */
public class MyOfferBean extends BaseBean {

    public ArrayList<MyOffer> my_quote_List;

}
