/*
 * Extends BaseBean with a list of Production harvest records.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ProductionBean extends BaseBean {
    public ArrayList<Production> harvest_records;
}
