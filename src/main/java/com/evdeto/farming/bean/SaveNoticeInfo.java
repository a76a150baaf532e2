package com.evdeto.farming.bean;

import com.evdeto.acsmretrofit.BaseResponse;

/**
 * 直播公告、点赞、访问量等只看结果码的应答
 */
public class SaveNoticeInfo extends BaseResponse {
}
