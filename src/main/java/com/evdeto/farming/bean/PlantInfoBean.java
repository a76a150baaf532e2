/*
 * Wraps a list of PlantInfo in a BaseBean subclass through plant_infos.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class PlantInfoBean extends BaseBean {

    public ArrayList<PlantInfo> plant_infos;

}
