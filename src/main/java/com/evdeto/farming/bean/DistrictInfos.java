/*
 * Serializable region record: province and city names, plus the list of counties belonging to
 * them.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 区域信息
 */

public class DistrictInfos implements Serializable {
    private static final long serialVersionUID = 2225828084532457173L;

    public String city; //市
    public String prov; //省
    public ArrayList<DistrictInfo> districts_list; //县
}
