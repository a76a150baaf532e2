/*
 * Groups a province name with its list of cities.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceInfo implements Serializable {
    private static final long serialVersionUID = 7988042082449844750L;
    public String province_name;
    public ArrayList<CityInfo> provinces_cities;
}
