/*
 * Records one soil test report for a plot: test organisation and date, nutrient, trace-element and
 * heavy-metal contents, physical properties, and the tunnel and partition ids.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 小区土壤成分
 *
 */

public class PlotEnvironmentSoil implements Serializable {

    /**
     * Keep this value fixed, because changing it makes reports serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = -3165619999751833L;

    /**
     * Every field is a String, including this flag and the ids, so any numeric or boolean use
     * needs parsing and a null check.
     */
    public String deleted;
    // 检测机构
    public String test_org;
    public String wffective_molybdenum;
    public String soil_composition;
    public String total_ca;
    public String test_date;
    public String potassium;
    public String effective_copper;
    public String nitrogen;
    public String effective_iron;
    public String soil_bulk_density;
    // 铬
    public String count_chrome;
    // 镉
    public String count_cadmium;
    // ec
    public String ec_val;
    public String available_nitrogen;
    // 硫酸根离子
    public String sulfate_ion_content;
    // 汞
    public String count_mercury;
    public String effective_silicon;
    public String redox_potential;
    // ph
    public String ph_val;
    // 氯离子含量
    public String chloride_ion_content;
    public String exchange_ca;
    // 砷
    public String count_arsenic;
    public String exchange_mg;
    public String wffective_zn;
    // 土壤水分
    public String soil_water;

    public String insert_user;
    public String exchange_total_base;
    public String cec;
    // 除草剂残留
    public String herbicide_residues;
    public String effective_sulfur;
    // 磷
    public String phosphorus;
    public String available_phosphorus;
    public String count_se;
    public String available_k;
    public String count_lead;
    public String total_mg;
    public String total_sodium;
    public String effective_manganese;
    public String effective_boron;
    // 有机质
    public String organic_val;
    // 大棚
    public String tunnel_info_id;
    /**
     * tunnel_info_id and partition_id are strings here, unlike the int tunnel_id and partition_id
     * in PlantInfo.
     */
    public String partition_id;
    public String count_nickel;

}
