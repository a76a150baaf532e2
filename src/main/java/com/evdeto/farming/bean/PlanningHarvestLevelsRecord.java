/*
 * Holds one level of a planned harvest: level id and name, unit id and name, and weekly and daily
 * weights.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 计划采收的详细信息
 *
 */

public class PlanningHarvestLevelsRecord implements Serializable {

    private static final long serialVersionUID = -1433935833324221705L;

    public int level_id;
    public String level_name;
    /**
     * This is an Integer, so it can be null, unlike the int level_id, which defaults to 0.
     */
    public Integer pre_harvest_record_id;
    public String unit_id;
    public String unit_name;
    public float week_weight;
    public float day_weight;

}
