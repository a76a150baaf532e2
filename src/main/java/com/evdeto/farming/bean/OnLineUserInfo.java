package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 推流用户在线人数返回类
 */
public class OnLineUserInfo extends BaseResponse {
}
