/*
 * Serializable tunnel-level task entry that carries its task and plant lists. Its equals and
 * hashCode use only locationTunnelId, so two entries with the same tunnel count as duplicates in
 * sets and maps.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 作业详情
 */
public class LocationTaskArrBean implements Serializable {

    private static final long serialVersionUID = -5889372913445316073L;

    public int locationTunnelId;
    public int indexNum;
    public String locationTunnelName;
    public int locationId;
    public List<LocationTaskInfoArrBean> locationTaskInfoArr;
    public List<PlantNameArrBean> plantNameArr;

    @Override
    public boolean equals(Object obj) {
        LocationTaskArrBean bean = (LocationTaskArrBean)obj;
        return this.locationTunnelId == bean.locationTunnelId;
    }

    @Override
    public int hashCode() {
        // Hashes the decimal text of the id, so equal ids give equal hashes; for example, id 12
        // hashes as "12".hashCode() = 49*31+50 = 1569.
        return String.valueOf(locationTunnelId).hashCode();
    }
}
