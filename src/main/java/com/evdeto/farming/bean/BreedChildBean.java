/*
 * Response wrapper adding a plant_info_arr list of BreedChildInfo entries to BaseBean's status
 * fields.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class BreedChildBean extends BaseBean {

    public ArrayList<BreedChildInfo> plant_info_arr;
}
