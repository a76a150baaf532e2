/*
 * Describes a crop being planted by its names, ids, begin and end times, and image.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class PlantingCropInfo implements Serializable {

    private static final long serialVersionUID = -2495946277929225439L;

    public String plant_name;
    public String breed_name;
    /**
     * The Long and Integer fields here may be null, so unboxing them to primitives throws
     * NullPointerException.
     */
    public Long plant_begin_time;
    public Long plant_end_time;
    public Integer real_plant_id;
    public Integer plant_id;

    public String plant_image;

}
