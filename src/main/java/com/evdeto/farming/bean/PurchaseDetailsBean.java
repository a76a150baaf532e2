/*
 * Extends BaseBean with one purchase-detail payload.
 */
package com.evdeto.farming.bean;

public class PurchaseDetailsBean extends BaseBean{
    public PurchaseDetails get_purchase_detail;
}
