/*
 * Response wrapper adding a list of activity image entries to BaseBean.
 */
package com.evdeto.farming.bean;

import java.util.ArrayList;

public class ActiveImageBean extends BaseBean {

	public ArrayList<ActiveImageInfo> app_activity_info_arr;

}
