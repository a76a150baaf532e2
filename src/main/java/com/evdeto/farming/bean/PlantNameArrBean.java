/*
 * Pairs a plant name with its image string.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlantNameArrBean implements Serializable {

    private static final long serialVersionUID = -3417326528563023846L;

    public String plantName;
    public String plantImg;

}
