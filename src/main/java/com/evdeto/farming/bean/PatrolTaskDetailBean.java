/*
 * Wraps one PatrolTaskDetailInfo in a BaseBean subclass through the public patrolTaskInfo field.
 */
package com.evdeto.farming.bean;

/**
 * 巡检任务详情实体
 *
 */

public class PatrolTaskDetailBean extends BaseBean {

    public PatrolTaskDetailInfo patrolTaskInfo;

}
