/*
 * Serializable description of one batch of goods: goods and inputs ids, type ids, registration and
 * product details such as crops, constituents, manufacturer and packaging, an expiry date, and the
 * storage rooms that hold the batch, listed in storage_room_list.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InputsBatchInfo  implements Serializable{

	private static final long serialVersionUID = 8226032097220168937L;

	//已出库或已入库
	public int is_use;
	//商品单位名字
	public String goods_unit_name;
	public int goods_info_id;
	public String regist_id;
	public String application_process;
	public String applicable_crop;
	public String crops;
	//过期时间
	public String expire_date;
	//商品类型ID
	public int goods_storage_type_id;
	public String nutrient_content;
	//商品名字
	public String goods_info_name;
	public String input_remark;
	public String effective_constituent;
	public String applicable_method;
	public String manufacturer;
	public String defend_object;
	public String packing_images_url;
	//商品类型
	public int inputs_type_id;
	/**
	 * net_content and pack_spec are free text strings, not parsed numbers.
	 */
	public String net_content;
	public String pack_spec;
	public String safe_interval;
	public int temp_input_id;
	//包含房间信息那两小个字段
	public ArrayList<StorageRoomList> storage_room_list;
	public int inputs_info_id;
	//单位名称
	public String unit_info_name;
	public int inputs_type;
	public int unit_info_id;
	public String applicable_standard;
}
