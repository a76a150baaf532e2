/*
 * Pairs an int id with a name; unlike most beans here, it is not Serializable.
 */
package com.evdeto.farming.bean;

public class PlantPeriodInfoListBean {

    public int id;
    public String name;

}
