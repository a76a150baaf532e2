/*
 * A company with its id, its name and the list of BaseInfo bases under it.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

public class CompanyInfo implements Serializable {

    private static final long serialVersionUID = -6420546609794314870L;
    public int company_id;
    public String company_name;
    public List<BaseInfo> base_infos;
}
