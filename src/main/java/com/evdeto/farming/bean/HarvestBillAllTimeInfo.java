/*
 * Daily summary row inside a month group; cost and weight are boxed and may be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 收获账本单日汇总
 */
public class HarvestBillAllTimeInfo implements Serializable {

    private static final long serialVersionUID = 7960879308987271234L;
    public Double cost;
    public Double weight;
    public String yearMonthDay;
    public String yearMonth;
    public int indexNum;




}
