package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 获取邀请id的应答
 */
public class InviteInfo extends BaseResponse {
}
