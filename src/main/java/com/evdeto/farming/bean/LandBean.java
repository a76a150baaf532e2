/*
 * BaseBean response that holds a list of LandData rows in harvest_records.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 田块管理实体类
 */
public class LandBean extends BaseBean {

	public ArrayList<LandData> harvest_records;

}
