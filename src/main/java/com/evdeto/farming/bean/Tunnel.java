/*
 * One tunnel's harvest entry: plant, level, weight, image, receive time and ids. Unlike most
 * sibling beans, it is not Serializable.
 */
package com.evdeto.farming.bean;

public class Tunnel {
    public String level_name;
    public String plant_name;
    public float weight;
    public String tunnel_name;
    public String image_url;
    public int real_plant_id;
    public String recive_time;
    public int tunnel_id;
}
