/*
 * Response carrying the company list shown on the home page.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页公司信息
 */
public class HomeInfo extends BaseBean implements Serializable{

	private static final long serialVersionUID = 2532140504991901586L;

	public ArrayList<CompanyInfo> company_infos;
	
}
