/*
 * Holds one plant entry with an int plant_id, a plant_name and an int floristics_type.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class SchedulingFour implements Serializable {
    private static final long serialVersionUID = 6150319996836055624L;
    public int plant_id;
    public String plant_name;
    public int floristics_type;
}
