/*
 * Serializable description of a sub-area partition: id, names, area in mu, notes, phone, marker
 * colour, a coordinate pair, a coordinate group string, a tunnel count and an index. The fields
 * are public and are also reached through getters and setters. partitions_id, tunnel_info_count
 * and index_num have no accessors, so code that uses only the getters cannot read them. The Double
 * and Integer fields are boxed, so they stay null when unset instead of defaulting to 0, and any
 * caller that unboxes them must check for null first.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class AddSubareaInfo implements Serializable{
	private static final long serialVersionUID = 1719805108413513154L;
	/**区域ID*/
	public int partitions_id;
	/** 区域名称*/
	public String subarea_name;
	/**片区名称*/
	public String partition_name;
	/**分区亩数*/
	public Double partition_mu_number;
	/**分区备注信息*/
	public String description;
	/**分区联系方式*/
	public String phone;
	/**分区标记颜色*/
	public String partition_color;
	/**分区坐标X 经度*/
	public Double partition_coordinate_X;
	/**分区坐标Y 纬度*/
	public Double partition_coordinate_Y;
	/**区域坐标组*/
	public String coordinate_group;

	/**子片区下大棚数*/
	public Integer tunnel_info_count;
	/**子片区序号*/
	public Integer index_num;

	/**
	 * The accessors read and write the public fields directly with no checks, so direct field
	 * access and the accessors always see the same value.
	 */
	public String getSubarea_name() {
		return subarea_name;
	}

	public void setSubarea_name(String subarea_name) {
		this.subarea_name = subarea_name;
	}

	public String getPartition_name() {
		return partition_name;
	}

	public void setPartition_name(String partition_name) {
		this.partition_name = partition_name;
	}

	public Double getPartition_mu_number() {
		return partition_mu_number;
	}

	public void setPartition_mu_number(Double partition_mu_number) {
		this.partition_mu_number = partition_mu_number;
	}

	public Double getPartition_coordinate_X() {
		return partition_coordinate_X;
	}

	public void setPartition_coordinate_X(Double partition_coordinate_X) {
		this.partition_coordinate_X = partition_coordinate_X;
	}

	public Double getPartition_coordinate_Y() {
		return partition_coordinate_Y;
	}

	public void setPartition_coordinate_Y(Double partition_coordinate_Y) {
		this.partition_coordinate_Y = partition_coordinate_Y;
	}

	public String getPartition_color() {
		return partition_color;
	}

	public void setPartition_color(String partition_color) {
		this.partition_color = partition_color;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCoordinate_group() {
		return coordinate_group;
	}

	public void setCoordinate_group(String coordinate_group) {
		this.coordinate_group = coordinate_group;
	}
}
