/*
 * Wraps a list of PlantGoodsInfo in a BaseBean subclass through plant_info_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class PlantGoodsBean extends BaseBean{

    public ArrayList<PlantGoodsInfo> plant_info_array;

}
