package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 退出登录返回类
 */
public class NewLoginoutInfo extends BaseResponse {
}
