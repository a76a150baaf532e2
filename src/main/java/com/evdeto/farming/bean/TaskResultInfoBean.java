/*
 * Serializable patrol task result: a score and remark, the task id, its time and update role, and
 * the farmer's name and image.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class TaskResultInfoBean implements Serializable {
	private static final long serialVersionUID = -9188314115091276169L;
	public int taskResultId;
	public String taskResultRemark;
	public int taskResultScore;
	public int patrolTaskId;
	public long patrolTaskTime;
	public int patrolTaskUpdateRole;
	public String farmerName;
	public String farmerImg;
}
