/*
 * Response wrapper carrying the agricultural technique list on BaseBean.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * @Description 类描述：农技中心列表JSON
 */
public class AgriculturalBean extends BaseBean {
    public ArrayList<AgriculturalInfo> agrotechnique_list;
}
