/*
 * Serializable result of a farm record upload: planting day progress, filled item count, the
 * server-assigned record id and the server-side image list.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AddFarmRecordResult implements Serializable {
	private static final long serialVersionUID = 3320583397264048730L;
	/** 当前种植到第几天 */
	public int real_plant_day;
	/** 总共种植多少天 */
	public int register_day;
	/** 已填写了多少项  */
	public int finish_number;
	/** 返回服务端产生的农事专属编号  */
	public int farm_record_id;

	/** 返回服务端产生图片  */
	public ArrayList<String> farm_record_img;

}
