/*
 * Serializable record of one input entry, with ids for the farmer, unit, storage type, input,
 * storage room and goods, plus amount, cost, batch lists and display names.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;

public class InputRecord implements Serializable{
	private static final long serialVersionUID = 2771602811702582219L;
	public String expire_date;
	public int farmer_info_id;
	public int goods_unit_id;
	public int goods_storage_type_id;
	public int input_id;
	public String input_spec;
	public int temp_input_id;
	public int input_record_id;
	public String image_url;
	/**
	 * amount is a primitive float that defaults to 0, while cost is a nullable Double that stays
	 * null when unset.
	 */
	public float amount;
	public Double cost;
	//商品批次编号列表
	public String batch_code_lists;
	//商品批次id列表
	public String goods_batch_id_lists;
	public String input_name;
	/**
	 * Several values appear twice in different forms, such as farmer_info_id (int) and
	 * farmerInfoId (nullable Integer); each pair is two independent fields.
	 */
	public Integer farmerInfoId;
	public String storage_change_form_id;
	//库存房id
	public Integer storageRoomId;
	public String goodsBatchId;
	public String net_content;
	//净含量
	public String netContent;
	//单位名称
	public String unit_name;
	public String pack_spec;
	public Integer goodsInfoId;
	public int storage_room_id;
	public int input_type;
	public String room_name;
	public String name;
}
