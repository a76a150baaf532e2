/*
 * Response listing the harvest detail records for one day.
 */
package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

import java.util.ArrayList;

public class HarvestBillDayDetailBean extends BaseResponse {


    public ArrayList<HarvestBillDayDetailInfo> data;
}
