package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 农事指导实体类
 */
public class InformationBean extends BaseBean {

	/** 信息数组 */
	public ArrayList<InformationInfo> app_information_info_arr;

}
