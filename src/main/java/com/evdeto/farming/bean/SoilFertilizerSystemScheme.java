/*
 * Holds one scheme row: an int data_dic_id plus stage_name, standard_name and descrption strings,
 * in a Serializable class.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 土壤施肥规范
 */
public class SoilFertilizerSystemScheme implements Serializable {
    private static final long serialVersionUID = -6155511015825245863L;
    public int data_dic_id;
    public String stage_name;
    public String standard_name;
    public String descrption;
}
