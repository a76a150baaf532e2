/*
 * Extends BaseBean with the list of points-mall products.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class PointsMallBean extends BaseBean {
    public ArrayList<PointsMallInfo> points_productinfo_arr;

}
