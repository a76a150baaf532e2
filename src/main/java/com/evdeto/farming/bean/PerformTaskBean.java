/*
 * Holds a content string plus two GrowthEnvironmentBean lists, kept as air and soil entries,
 * behind getters and setters.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and any field change
 * breaks reading copies serialized earlier. Serializing also needs every list element to be
 * serializable.
 */
public class PerformTaskBean implements Serializable {
    private String content;
    private ArrayList<GrowthEnvironmentBean> airList;
    private ArrayList<GrowthEnvironmentBean> soilList;

    public ArrayList<GrowthEnvironmentBean> getSoilList() {
        return soilList;
    }

    public void setSoilList(ArrayList<GrowthEnvironmentBean> soilList) {
        this.soilList = soilList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<GrowthEnvironmentBean> getAirList() {
        return airList;
    }

    public void setAirList(ArrayList<GrowthEnvironmentBean> airList) {
        this.airList = airList;
    }
}
