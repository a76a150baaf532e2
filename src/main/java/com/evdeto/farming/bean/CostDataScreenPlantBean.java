/*
 * Response wrapper adding a plantInfoArr list of CostDataPlantInfo entries to BaseBean's status
 * fields.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class CostDataScreenPlantBean extends BaseBean {

    public ArrayList<CostDataPlantInfo> plantInfoArr;
}
