/*
 * Wraps the list of GoodsInfo entries under goods_info_array.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class GoodsBean extends BaseBean {
    public ArrayList<GoodsInfo> goods_info_array;
}
