package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 停止推流的应答
 */
public class StopPushInfo extends BaseResponse {
}
