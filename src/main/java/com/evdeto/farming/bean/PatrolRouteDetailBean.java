/*
 * Wraps one PatrolRouteDetailInfo in a BaseBean subclass through the public patrollLineInfo field.
 */
package com.evdeto.farming.bean;

/**
 * 巡检线路详情实体
 *
 */

public class PatrolRouteDetailBean extends BaseBean {

    public PatrolRouteDetailInfo patrollLineInfo;

}
