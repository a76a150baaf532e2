/*
 * Serializable partition record. It holds the partition's identity, its display fields, its area
 * in mu, its centre point, its boundary as a list of PartitionPosition points, its map image and
 * its plot count. The fields are public and only some have setters, so most code writes them
 * directly. setCoordinate_group stores the given list itself, so later changes made by the caller
 * show up here.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 分区信息：边界坐标、颜色、亩数、地图
 */
public class SubAreaInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 分区ID，新添加的分区没有ID */
	public int partitions_id;
	/**
	 * base_id and enterprise_info_id are boxed and may be null. partitions_id is a primitive int
	 * and reads 0 until it is set, as for a newly added partition.
	 */
	public Integer base_id;
	public Integer enterprise_info_id;
	/** 分区名称 */
	public String name;
	/** 分区地图颜色 */
	public String color;
	/** 分区联系方式 */
	public String contact;
	/** 分区描述 */
	public String description;
	/** 分区亩数 */
	public Double mu_number;
	/** 分区坐标中心点X */
	public Double coordinate_X;
	/** 分区坐标中心点Y */
	public Double coordinate_Y;
	/** 分区坐标点集合 */
	public ArrayList<PartitionPosition> coordinate_group;
	/** 分区的地图 */
	public String picture;
	/** 分区下的地块数 */
	public Integer tunnel_info_count;
	/** 分区序号 */
	public Integer index_num;

	public ArrayList<PartitionPosition> getCoordinate_group() {
		return coordinate_group;
	}

	public void setCoordinate_group(ArrayList<PartitionPosition> coordinate_group) {
		this.coordinate_group = coordinate_group;
	}

	public void setPartitions_id(int partitions_id) {
		this.partitions_id = partitions_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setMu_number(Double mu_number) {
		this.mu_number = mu_number;
	}

	public void setCoordinate_X(Double coordinate_X) {
		this.coordinate_X = coordinate_X;
	}

	public void setCoordinate_Y(Double coordinate_Y) {
		this.coordinate_Y = coordinate_Y;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}
}
