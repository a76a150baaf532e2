/*
 * Response wrapper adding the all_purchase list of AllPurchase entries to BaseBean's status
 * fields.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class AllPurchaseBean extends BaseBean {

    public ArrayList<AllPurchase> all_purchase;
}
