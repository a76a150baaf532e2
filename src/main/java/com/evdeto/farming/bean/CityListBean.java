/*
 * Response wrapper whose city_list is a single ProvinceListBean object, not a list.
 */
package com.evdeto.farming.bean;

public class CityListBean extends BaseBean {

    public ProvinceListBean city_list;
}
