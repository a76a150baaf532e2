/*
 * Serializable pairing of a real plant id with its plant_img_round image string.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 绘制品种信息
 */

public class PaintingRealPlantInfo implements Serializable {

    public String plant_img_round;
    public int real_plant_id;
}
