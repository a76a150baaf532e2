/*
 * A province and city pair, with each name stored in both Chinese and English and no logic.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class CityInfo implements Serializable {

    private static final long serialVersionUID = 7328928825886050282L;

    public String prov_cn;// 省份（中文）
    public String prov_en;// 省份（英文）
    public String district_cn;// 城市（中文）
    public String district_en;// 城市（英文）

}
