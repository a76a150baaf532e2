/*
 * Describes one crop's planned harvest in a tunnel and carries its PlanningHarvestLevelsRecord
 * list. Here real_plant_id is a string, while breed_id and tunnel_id are ints.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 计划采收记录
 *
 */

public class PlanningHarvestRecord implements Serializable {

    private static final long serialVersionUID = -3918348314461216853L;

    public String real_plant_id;
    public String plant_name;
    public int breed_id;
    public int tunnel_id;
    public String tunnel_name;
    public ArrayList<PlanningHarvestLevelsRecord> pre_harvest_levels;

}
