/*
 * Wraps a list of PlantPartitionInfo in a BaseBean subclass through cultivate_plant_list.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class PlantAreaBean extends BaseBean {

    public ArrayList<PlantPartitionInfo> cultivate_plant_list;

}
