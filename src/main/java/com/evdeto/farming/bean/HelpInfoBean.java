/*
 * Response wrapper carrying a list of help requests.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

/**
 * 求助信息实体
 */
public class HelpInfoBean extends BaseBean {

	public ArrayList<HelpInfo> help_infos;
}
