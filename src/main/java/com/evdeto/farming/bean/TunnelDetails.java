/*
 * Harvest detail for one tunnel: name, image, total weight and count, per-level weights in
 * level_weight and single records in harvest_records. Either list may be null.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class TunnelDetails {
    public String plant_name;
    public float total_weight;
    public String image_url;
    public String tunnel_name;
    public int harvest_count;
    public ArrayList<TunnelDetailsLevelWeight> level_weight;
    public ArrayList<TunnelDetailsHarvestRecord> harvest_records;
}
