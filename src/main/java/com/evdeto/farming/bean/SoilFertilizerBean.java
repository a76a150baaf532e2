/*
 * Extends BaseBean with a public list of SoilFertilizer entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class SoilFertilizerBean extends BaseBean {
    public ArrayList<SoilFertilizer> soil_fertilize_list;
}
