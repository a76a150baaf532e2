/*
 * Generic response wrapper whose costDataInfos element type T is chosen by the caller.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class CostDataBean<T> extends BaseBean {

    public ArrayList<T> costDataInfos;

}
