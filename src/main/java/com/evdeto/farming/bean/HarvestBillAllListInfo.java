/*
 * One month group of the full ledger, holding that month's daily summaries as
 * HarvestBillAllTimeInfo.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收获账本全部账单，按年月分组
 */
public class HarvestBillAllListInfo implements Serializable {

    private static final long serialVersionUID = -5226431992256113968L;
    public String yearMonth;

    public ArrayList<HarvestBillAllTimeInfo> harvestAccountBookYearVoList;
}
