package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 农机实体类
 */
public class MachineBean extends BaseBean {

	/** 农机信息数组 */
	public ArrayList<MachineInfo> instrumentArr;

}
