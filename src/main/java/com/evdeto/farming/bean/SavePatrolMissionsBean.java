/*
 * Pairs one selected patrol address with a list of PatrolMissionsBean entries. Both sit behind
 * getters and setters in a Serializable class.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SavePatrolMissionsBean implements Serializable {
    private static final long serialVersionUID = 2506659731810119684L;
    private SelectPatrolAddressInfo selectPatrolAddressInfo;
    /**
     * Starts as an empty list, so getList returns null only after setList has been given null.
     */
    private ArrayList<PatrolMissionsBean> list = new ArrayList<>();

    public SelectPatrolAddressInfo getSelectPatrolAddressInfo() {
        return selectPatrolAddressInfo;
    }

    public void setSelectPatrolAddressInfo(SelectPatrolAddressInfo selectPatrolAddressInfo) {
        this.selectPatrolAddressInfo = selectPatrolAddressInfo;
    }

    /**
     * Returns the stored list itself rather than a copy, so a caller that adds or removes entries
     * changes this bean.
     */
    public ArrayList<PatrolMissionsBean> getList() {
        return list;
    }

    public void setList(ArrayList<PatrolMissionsBean> list) {
        this.list = list;
    }
}
