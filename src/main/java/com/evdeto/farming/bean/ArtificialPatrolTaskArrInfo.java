/*
 * One patrol task with id, name, image, state and time. The state is an int whose codes are not
 * defined here, and the time is a long rather than text.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

/**
 * 人工巡更区域
 */
public class ArtificialPatrolTaskArrInfo implements Serializable {

    private static final long serialVersionUID = 1156589100507007724L;

    public int patrolTaskInfoId;// 任务id
    public String patrolTaskInfoName;// 巡更任务名称
    public String patrolTaskInfoImg;// 巡更任务图片
    public int patrolTaskInfoState;// 巡更任务状态
    public long patrolTaskInfoTime;// 巡更时间戳
}
