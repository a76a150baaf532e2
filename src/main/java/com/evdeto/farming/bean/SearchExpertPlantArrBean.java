/*
 * Extends BaseBean with a List, not an ArrayList, of SearchExpertPlantArrInfo entries.
 */
package com.evdeto.farming.bean;

import java.util.List;

public class SearchExpertPlantArrBean extends BaseBean {

    public List<SearchExpertPlantArrInfo> plant_info_arr;

}
