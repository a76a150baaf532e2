/*
 * Holds one schedule harvest record as public fields: ids, plant and breed names, times, crop
 * area, status and one value for each calendar month.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ScheduleHarvest implements Serializable {
    private static final long serialVersionUID = -9145149505216434299L;
    public String tunnel_info_id;
    /**
     * The ids here are Strings, while plant_id is an int in SchedulingFour and
     * SchedulingFourSearch, so matching them needs a conversion.
     */
    public String plant_id;
    public String base_id;
    public String breed_id;
    public int floristics_type;
    /**
     * Begin, harvest and end times are longs, while xiu_mian_time, cs_start_time and cs_end_time
     * are held as Strings.
     */
    public long plant_begin_time;
    public String xiu_mian_time;
    public long harvest_time;
    /**
     * There are twelve month fields, january_mu through december_mu. All are Strings and stay null
     * unless set.
     */
    public String january_mu;
    public String february_mu;
    public String march_mu;
    public String april_mu;
    public String may_mu;
    public String june_mu;
    public String july_mu;
    public String august_mu;
    public String september_mu;
    public String october_mu;
    public String november_mu;
    public String december_mu;
    public long plant_end_time;
    public String plant_name;
    public String breed_name;
    public String plant_standard;
    public String plant_img_square;
    public String crop_area;
    public int plant_stauts;
    public String real_plant_id;
    public String cs_start_time;
    public String cs_end_time;
    public int insert_user;
}
