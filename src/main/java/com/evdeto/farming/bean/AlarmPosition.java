/*
 * Plain pair of a group index and a child index, passed around as one object.
 */
package com.evdeto.farming.bean;

/**
 * 报警列表中被点击的分组和子项位置
 */
public class AlarmPosition {
	public int groupPosition;
	public int childPosition;
}
