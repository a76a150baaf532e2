/*
 * Home to-do lists split by state: daily items, then finished, unfinished, awaiting review and
 * awaiting approval items.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeFarmListInfo implements Serializable {

	public ArrayList<DayFarmInfoArrInfo> dayFarmInfoArr;
    public ArrayList<FarmInfoArrInfo> finshFarmInfoArr;
    public ArrayList<FarmInfoArrInfo> unFinshFarmInfoArr;//未完成
	public ArrayList<FarmInfoArrInfo> unReviewFarmInfoArr;//待审核
	public ArrayList<FarmInfoArrInfo> unExamineFarmInfoArr;//待审批




}
