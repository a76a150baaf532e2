/*
 * Pairs a nullable Integer plant id with the plant's name.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlantGoodsInfo implements Serializable{


    private static final long serialVersionUID = 7552508438271260967L;
    public Integer plant_id;
    public String plant_name;

}
