/*
 * Ties a pre-harvest id to its PlanningHarvestRecord list; the class extends BaseBean and is also
 * declared Serializable itself.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class PlanningHarvestInfo extends BaseBean implements Serializable {

    private static final long serialVersionUID = 3188800397150372715L;

    public int pre_harvest_id;
    public ArrayList<PlanningHarvestRecord> pre_harvest_records;

}
