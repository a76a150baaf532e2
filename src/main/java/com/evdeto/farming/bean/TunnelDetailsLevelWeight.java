/*
 * Pairs a level name with its weight, held as a primitive float.
 */
package com.evdeto.farming.bean;

public class TunnelDetailsLevelWeight {
    public float weight;
    public String level_name;
}
