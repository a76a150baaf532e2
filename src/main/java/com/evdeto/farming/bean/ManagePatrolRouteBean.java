/*
 * BaseBean response that carries patrol line entries in artificialPatrollLineArr.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 管理巡检路线
 */
public class ManagePatrolRouteBean extends BaseBean {
    public ArrayList<ManagePatrolRouteInfo> artificialPatrollLineArr;

}
