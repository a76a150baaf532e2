/*
 * Wraps the province list without extending BaseBean.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceListBean implements Serializable {
    private static final long serialVersionUID = -3318333997678808229L;
    public ArrayList<ProvinceInfo> province;
}
