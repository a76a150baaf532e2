/*
 * Extends BaseBean with a list of Product entries.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ProductBean extends BaseBean {

    public ArrayList<Product> products;
}
