package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 直播申请返回类
 */
public class LiveBroadcastApplyInfo extends BaseResponse {
}
