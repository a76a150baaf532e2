/*
 * Serializable record of one app activity: id, material type, name, image, click count and start
 * and end times. All fields are boxed, so any of them may be null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class ActiveImageInfo implements Serializable {

	private static final long serialVersionUID = 7786217018148471006L;

	/**
	 * 活动标识
	 */
	public Integer app_activity_info_id;

	/**
	 * 素材类型
	 */
	public Integer activity_type;

	/**
	 * 活动名字
	 */
	public String activity_name;

	/**
	 * 活动图片
	 */
	public String activity_img;

	/**
	 * 点击量
	 */
	public Integer visit_num;


	/**
	 * 活动开始时间
	 */
	public Long activity_begin_time;


	/**
	 * 活动结束时间
	 */
	public Long activity_end_time;

}
